/*
 * Lets the user choose a crop region on an image loaded from the path in the launching intent,
 * turn it, and save the crop. initData loads a full bitmap and a scaled preview that the crop view
 * shows. Rotate replaces both bitmaps through RotateCropTask and carries the crop points over.
 * Confirm crops on a worker thread, writes the file to the output path and returns that path as
 * the activity result. Back and the toolbar navigation both open an exit dialog that also loads an
 * ad, using one ad worker that is reused across dialogs and recycled on dismiss and on destroy.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.base.WithTitleBaseActivity;
import com.fennemex.struggle.photo.scanner.util2.BitmapUtils;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CommonPhotoCutActivity extends WithTitleBaseActivity {
    private String filePath;
    /**
     * Used as given by saveBitmap and handed back to the caller under the fileEditPath extra.
     */
    private String outFilePath;
    /**
     * Full-size image; every turn is applied to it and the preview is rebuilt from it.
     */
    private Bitmap originalBitmap;
    /**
     * Scaled copy shown in the crop view; the rotation code treats crop points as pixel
     * coordinates in this bitmap.
     */
    private Bitmap previewBitmap;

    @BindView(R.id.iv_crop)
    CropImageView iv_crop;
    @BindView(R.id.ivCancel)
    ImageView ivCancel;
    @BindView(R.id.ivRotate)
    ImageView ivRotate;
    @BindView(R.id.ivConfirm)
    ImageView ivConfirm;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_photo_cut;
    }

    @Override
    protected String getTitleText() {
        return "图片裁切";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        filePath = getIntent().getStringExtra("filePath");
        outFilePath = getIntent().getStringExtra("outFilePath");

        // An empty or missing path ends the activity, but finish() does not return early, so the
        // toolbar listener below is still installed.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showToast("图片路径不合法");
            finish();
        } else {
            originalBitmap = BitmapUtils.loadBitmap(filePath);
            // RotateCropTask rescales with the same 1000 argument, so the preview is built the
            // same way after each turn.
            previewBitmap = BitmapUtils.scaleBitmap(originalBitmap, 1000);
            iv_crop.setImageToCrop(previewBitmap);
            // Starts with the crop region covering the whole image.
            iv_crop.setFullImgCrop();
        }

        // Toolbar navigation goes through the same exit confirmation as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
    }

    @OnClick({R.id.ivCancel, R.id.ivRotate, R.id.ivConfirm})
    public void bindViewClick(View view) {
        switch (view.getId()) {
            case R.id.ivCancel:
                // Cancel leaves at once, with no confirmation and no result set.
                finish();
                break;
            case R.id.ivConfirm:
                // The progress dialog stays up until one of the two UI-thread callbacks below
                // dismisses it.
                showProgressDialog("裁切中...");
                // Crop and save off the UI thread, then return the saved path to the caller
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = iv_crop.crop();
                        try {
                            BitmapUtils.saveBitmap(bitmap, outFilePath);
                            // Dialog, result and finish calls are posted back to the UI thread;
                            // the caller reads the saved path from fileEditPath with RESULT_OK.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    Intent intent = new Intent();
                                    intent.putExtra("fileEditPath",outFilePath);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            });
                        } catch (final Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    ToastUtils.showToast(getString(R.string.error));
                                }
                            });
                        }
                    }
                }).start();
                break;
            case R.id.ivRotate:
                // -90 is the only angle passed, and the point mapping in RotateCropTask is written
                // for that turn.
                new RotateCropTask(-90).execute();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Created on the first exit dialog and reused afterwards; recycled before each load, on
     * dismiss and on destroy.
     */
    IAdWorker adWorker;
    /**
     * Replaced by each new dialog's container; the ad listener reads this field, so a loaded ad
     * goes into the most recent dialog.
     */
    ViewGroup adContainer;

    // Asks for confirmation before leaving and shows a news-feed ad inside the dialog
    private void showExitDialog() {
        View viewBack = LayoutInflater.from(this).inflate(R.layout.ad_back_dialog, null);
        adContainer = viewBack.findViewById(R.id.container);
        viewBack.findViewById(R.id.line).setVisibility(View.VISIBLE);
        TextView tv_info = viewBack.findViewById(R.id.tv_info);
        tv_info.setText("是否退出当前图片编辑，退出后，当前编辑图片将不被保存");
        // The layout is freshly inflated each time, so the container is forced visible and emptied
        // before an ad is added.
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if(adContainer.getChildCount() > 0){
            adContainer.removeAllViews();
        }
        try {
            if (adWorker == null) {
                // The listener is attached only when the worker is first created, so later dialogs
                // reuse it.
                adWorker = AdWorkerFactory.getAdWorker(AppApplication.getContext(), adContainer, new MimoAdListener() {
                    @Override
                    public void onAdPresent() {

                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdLoaded(int i) {
                        try {
                            // updateAdView builds the view for the loaded ad, which goes into
                            // whatever container the field holds when loading finishes.
                            adContainer.addView(adWorker.updateAdView(null, 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        try {
                            adWorker.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {

                    }

                    @Override
                    public void onStimulateSuccess() {

                    }
                }, AdType.AD_STANDARD_NEWSFEED);
            }
            // Recycling before load clears any ad left from an earlier dialog, so each dialog
            // makes a new request.
            adWorker.recycle();
            adWorker.load("YOUR_MIMO_AD_POSITION_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }


        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("").setView(viewBack).setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming leaves without setting a result, so the edit is dropped.
                        finish();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // dismiss() also fires the dismiss listener below, so recycle runs
                            // twice on this path.
                            adWorker.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).create();
        // Runs however the dialog closes, including outside taps, clearing the ad view and
        // recycling the worker.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adContainer.removeAllViews();
                try {
                    adWorker.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adWorker is still null if no exit dialog was ever opened; the catch absorbs that case as
        // well as recycle errors.
        try {
            adWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Rotates the source bitmap in the background and keeps the current crop points
    class RotateCropTask extends AsyncTask<Void, Void, Point[]> {

        int rotationAngle;

        public RotateCropTask(int rotationAngle) {
            this.rotationAngle = rotationAngle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getString(R.string.loading));
        }

        @Override
        protected Point[] doInBackground(Void... voids) {
            // The width must be read before previewBitmap is replaced, because the mapping below
            // needs the width from before the turn.
            int previewWidth = previewBitmap.getWidth();
            // Turning the full bitmap and rescaling it means repeated turns do not stack scaling
            // loss.
            originalBitmap = BitmapUtils.rotateBitmap(originalBitmap, rotationAngle);
            previewBitmap = BitmapUtils.scaleBitmap(originalBitmap, 1000);
            // The points are read before the new image is set, so they are the crop points of the
            // pre-rotation image. The -90 turn takes (x, y) to (y, previewWidth - x), and the old
            // right-top corner becomes the new left-top one.
            Point[] points = iv_crop.getCropPoints();
            Point[] rotated = new Point[points.length];
            // With previewWidth 1000, a point at (200, 50) maps to (50, 800); slot i takes point
            // i+1, so with four points rotated[3] comes from points[0].
            for (int i = 0; i < points.length; i++) {
                Point point = points[(i + 1) % points.length];
                rotated[i] = new Point(point.y, previewWidth - point.x);
            }
            return rotated;
        }

        @Override
        protected void onPostExecute(Point[] points) {
            super.onPostExecute(points);
            // The turned crop points are applied after the image swap.
            iv_crop.setImageBitmap(previewBitmap);
            iv_crop.setCropPoints(points);
            dismissProgressDialog();
        }
    }


}
