/*
 * Lets the user pan and zoom a photo inside a frame shaped like the target size, then crops what
 * the frame covers and saves it as a new record. initData reads the source path, target pixel size
 * and spec text from the Intent, sizes the frame and the PhotoView from the screen width, and
 * shows a copy of the photo scaled so it matches the frame in one dimension and covers it in the
 * other. The save click maps PhotoView's user zoom and pan back to pixels of that scaled copy,
 * crops, resizes to the target size, writes the file and inserts an EditRecord. The toolbar arrow
 * and back key open a confirmation dialog. Both dialogs carry a newsfeed ad whose worker is kept
 * in a field, reused across calls and recycled in onDestroy.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.chrisbanes.photoview.PhotoView;
import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.fennemex.struggle.photo.scanner.base.WithTitleBaseActivity;
import com.fennemex.struggle.photo.scanner.db.repository.AsyncRepository;
import com.fennemex.struggle.photo.scanner.db.repository.PhotoItemRepository;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.ui.model.ProgressHolder;
import com.fennemex.struggle.photo.scanner.util.DataCache;
import com.fennemex.struggle.photo.scanner.util.RecordFactory;
import com.fennemex.struggle.photo.scanner.util2.BitmapUtils;
import com.fennemex.struggle.photo.scanner.util2.DensityUtils;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.common.pojo.AdType;

import java.io.IOException;

/**
 *显示预览裁剪， 一是显示裁切大小， 二是用于调整缩放位置获得理想的裁剪结果
 */
public class PhotoCutDealActivity extends WithTitleBaseActivity {

    /**
     * Path of the photo to crop, from the "filePath" extra; it also becomes the source path of the
     * saved record.
     */
    private String filePath;
    /**
     * Read from the "width" extra and must be positive, or initData finishes the screen.
     */
    private int targetWidth; // 裁剪之后的目标宽度
    private int targetHeight;
    /**
     * Spec name and description from the "name" and "desp" extras, shown in the tips and joined
     * with a space as the saved record's label.
     */
    private String itemName;
    private String itemDesp;

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData(Bundle savedInstanceState) {
        filePath = getIntent().getStringExtra("filePath");
        targetWidth = getIntent().getIntExtra("width", 0);
        targetHeight = getIntent().getIntExtra("height", 0);

        // All three extras are checked before any view is touched. The return keeps the rest of
        // setup from running on a screen that is finishing, and a zero target width would
        // otherwise divide by zero below.
        if (TextUtils.isEmpty(filePath) || targetWidth <= 0 || targetHeight <= 0) {
            ToastUtils.showToast("参数错误");
            finish();
            return;
        }

        // The toolbar arrow goes through the same exit confirmation as the back key (see
        // onBackPressed).
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });

        // 显示提示信息
        itemName = getIntent().getStringExtra("name");
        itemDesp = getIntent().getStringExtra("desp");

        tv_tips.setText("用手指可以移动放大调整图片位置\n当前规格：" + itemName + "  " + itemDesp);

        // 显示图片和选择框，裁剪区域根据图片在选择框中的位置计算
        // 计算view的显示大小
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The frame spans the screen width less 40dp, and its height keeps the target aspect ratio
        // in integer pixels. For example, a 1080 px wide screen at density 3 gives 1080 - 120 =
        // 960, and a 300x400 target gives a height of 960 * 400 / 300 = 1280.
        viewWidth = displayMetrics.widthPixels - DensityUtils.dp2px(getApplicationContext(), 40.0F);
        viewHeight = viewWidth * targetHeight / targetWidth;

        // 设置选择框宽高
        ViewGroup.LayoutParams selectViewParams = view_select.getLayoutParams();
        selectViewParams.width = viewWidth;
        selectViewParams.height = viewHeight;
        view_select.setLayoutParams(selectViewParams);

        // 设置图片容器的宽高
        ViewGroup.LayoutParams photoViewParams = photo_view.getLayoutParams();
        // The PhotoView gets the same size as the frame, so view pixels and frame pixels line up
        // in the crop math.
        photoViewParams.width = viewWidth;
        photoViewParams.height = viewHeight;

        photo_view.setLayoutParams(photoViewParams);

        // sourceBitmap is only used for sizing and scaling. scaledBitmap holds the scaled copy
        // that is shown and later cut.
        sourceBitmap = BitmapUtils.decodeFile(filePath);

        // 需要计算一下显示图片的宽高
        if ((viewWidth * 1.0) / (viewHeight * 1.0) >= (sourceBitmap.getWidth() * 1.0) / (sourceBitmap.getHeight() * 1.0)) {
            // 按照宽度计算显示宽高
            scaledWidth = viewWidth;
            // When the frame is relatively wider than the photo, the width is fixed to the frame
            // and the height follows the photo's ratio, so the copy is at least as tall as the
            // frame. With the 960x1280 frame above and a 3000x2000 photo, 0.75 >= 1.5 is false, so
            // the other branch runs.
            scaledHeight = scaledWidth * sourceBitmap.getHeight() / sourceBitmap.getWidth();

        } else {
            // 按照高度缩放显示
            scaledHeight = viewHeight;
            // Here the height is fixed to the frame: 1280 * 3000 / 2000 = 1920, so the copy is
            // 1920x1280, wider than the frame and leaving room to pan sideways.
            scaledWidth = scaledHeight * sourceBitmap.getWidth() / sourceBitmap.getHeight();
        }

        // 将图片进行缩放
        scaledBitmap = BitmapUtils.scaleBitmap(sourceBitmap, scaledWidth, scaledHeight);
        // Only the scaled copy is shown, so PhotoView's zoom and offsets refer to scaledBitmap,
        // which the crop in bindViewClick relies on.
        photo_view.setImageBitmap(scaledBitmap);
    }

    @BindView(R.id.photo_view)
    PhotoView photo_view;
    @BindView(R.id.view_select)
    View view_select;
    @BindView(R.id.tv_tips)
    TextView tv_tips;

    /**
     * Size of the copy shown in the PhotoView, chosen in initData so it matches the frame in one
     * dimension and covers it in the other.
     */
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Frame size in pixels; it is both the visible crop window and the PhotoView's size.
     */
    private int viewWidth;
    private int viewHeight;
    private Bitmap scaledBitmap;
    private Bitmap sourceBitmap;

    /**
     * Computes the crop from the PhotoView's current zoom and pan, then saves and records it; only
     * the save button is bound here.
     */
    @OnClick(R.id.btn_sava)
    public void bindViewClick(View view) {
        if (view.getId() == R.id.btn_sava) {
            // 计算真实的裁剪位置
            MobclickAgent.onEvent(this, "page_cut_crop");
            // The user zoom factor; 1 means the scaled copy is shown as laid out.
            float currentScale = photo_view.getScale();

            // The supplementary matrix holds the user's zoom and pan, and entries 2 and 5 of its
            // values are the x and y translation in view pixels.
            Matrix suppMatrix = new Matrix();
            photo_view.getSuppMatrix(suppMatrix);

            float[] matrixValues = new float[9];
            suppMatrix.getValues(matrixValues);

            int tl_x = (int) matrixValues[2];
            int tl_y = (int) matrixValues[5];
            // Negative translations are made positive, so both are read as a distance from the
            // image's origin.
            if (tl_y < 0) {
                tl_y = -tl_y;
            }
            if (tl_x < 0) {
                tl_x = -tl_x;
            }

            int cutWidth;
            int cutHeight;
            // Dividing by the scale turns view pixels into pixels of scaledBitmap. With scale 2
            // and a translation of -480, x becomes 480 and the crop starts at 240.
            float cutStartX = (tl_x) / currentScale;
            float cutStartY = (tl_y ) / currentScale;

            // 宽度
            if ((cutStartX + viewWidth / currentScale) > (scaledBitmap.getWidth())) {
                // If a frame-sized window would run past the right edge, the width is cut to what
                // remains. With scale 2 the window is 960 / 2 = 480 wide; from x 240 it ends at
                // 720, inside 1920, so the else branch keeps 480, while a start of 1700 would give
                // 1920 - 1700 = 220.
                cutWidth = (int) (scaledBitmap.getWidth() - cutStartX);
            } else {
                cutWidth = (int) (viewWidth / currentScale);
            }

            // 高度
            if ((cutStartY + viewHeight / currentScale) > (scaledBitmap.getHeight())) {
                // The same clamp for the bottom edge; with scale 2 the window is 1280 / 2 = 640
                // tall.
                cutHeight = (int) (scaledBitmap.getHeight() - cutStartY);
            } else {
                cutHeight = (int) (viewHeight / currentScale);
            }

            // 裁剪图片
            Bitmap resultCrop = Bitmap.createBitmap(scaledBitmap, (int) cutStartX, (int) cutStartY, cutWidth, cutHeight);
            // createBitmap needs the rectangle inside scaledBitmap, which the clamps keep for the
            // right and bottom edges. The crop is then resized to exactly targetWidth by
            // targetHeight, so the saved file has the requested pixel size.
            resultCrop = BitmapUtils.scaleBitmap(resultCrop, targetWidth, targetHeight);
            // The output path comes from StoragePaths; the source file at filePath is not written.
            final String savePath = StoragePaths.cutPhotoFilePath(this);
            try {
                BitmapUtils.saveBitmap(resultCrop, savePath);
                // The record links the source and output paths and uses name and description as
                // its label. It is built only after the file was written, so a failed write stores
                // no record.
                final EditRecord editRecord = RecordFactory.createImageRecord(filePath, savePath, itemName + " " + itemDesp, 0L);
                // 插入数据库
                PhotoItemRepository.getInstance().insert(editRecord, new AsyncRepository.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean value) {
                        // The insert reports its outcome to this callback; only on success is the
                        // progress event posted and the result dialog opened.
                        if(value) {
                            ToastUtils.doNothing("保存图片成功");
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ProgressHolder(1));
                            showResultDialog(editRecord);
                        } else {
                            ToastUtils.showToast("保存存储失败");
                        }
                    }
                });
            } catch (IOException e) {
                // Only a failed file write lands here; a failed insert is reported by the callback
                // instead.
                e.printStackTrace();
                ToastUtils.showToast("保存图片失败");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_cut_deal;
    }

    @Override
    protected String getTitleText() {
        return "裁切预览";
    }

    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    AlertDialog resultDialog;
    ViewGroup resultAdContainer;
    IAdWorker resultAdWorker;

    /**
     * Builds a dialog offering to continue or to open the saved record, with a newsfeed ad in its
     * container. Each call inflates a fresh layout and points resultAdContainer at it, while the
     * ad worker is built once and reused.
     */
    private void showResultDialog(final EditRecord editRecord) {
        View view = LayoutInflater.from(this).inflate(R.layout.ad_common_result_dialog, null);

        resultAdContainer = view.findViewById(R.id.container);
        View line = view.findViewById(R.id.line);
        line.setVisibility(View.VISIBLE);
        TextView tv_info = view.findViewById(R.id.tv_info);
        tv_info.setText("操作完成，结果保存，可再我的文档查看结果！");

        Button btn_left = view.findViewById(R.id.btn_left);
        btn_left.setText("继续制作");

        Button btn_right = view.findViewById(R.id.btn_right);
        btn_right.setText("查看结果");

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    resultDialog.dismiss();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    resultDialog.dismiss();
                    // The record goes through DataCache under "dh_current_doc_team";
                    // PhotoDetailActivity reads it from that key in loadPhoto and removes it when
                    // destroyed.
                    DataCache.getInstance().put("dh_current_doc_team", editRecord);
                    startActivity(new Intent(PhotoCutDealActivity.this, PhotoDetailActivity.class));
                    // Both buttons dismiss the dialog and finish this screen.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if(resultAdContainer.getVisibility() != View.VISIBLE) {
            resultAdContainer.setVisibility(View.VISIBLE);
        }

        if(resultAdContainer.getChildCount() > 0) {
            resultAdContainer.removeAllViews();
        }

        try {
            // The worker is made only once per screen; later calls reuse it.
            if(resultAdWorker == null) {
                resultAdWorker = AdWorkerFactory.getAdWorker(AppApplication.getContext(), resultAdContainer, new MimoAdListener() {
                    @Override
                    public void onStimulateSuccess() {

                    }

                    @Override
                    public void onAdPresent() {

                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdDismissed() {
                        try {
                            resultAdWorker.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {

                    }

                    @Override
                    public void onAdLoaded(int i) {
                        try {
                            // The listener reads the field, so the loaded ad goes into the
                            // container of the most recently built dialog, not necessarily the one
                            // the worker was made with.
                            resultAdContainer.addView(resultAdWorker.updateAdView(null, 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, AdType.AD_STANDARD_NEWSFEED);
            }

            // The previous ad is recycled before the reused worker loads a new one.
            resultAdWorker.recycle();
            resultAdWorker.load("YOUR_RESULT_AD_POSITION_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultDialog = new AlertDialog.Builder(this).setTitle("").setView(view).create();
        resultDialog.show();
    }

    IAdWorker backAdWorker;
    ViewGroup backAdContainer;

    /**
     * Asks whether to leave without saving, with a newsfeed ad handled the same way as in
     * showResultDialog through backAdWorker and backAdContainer.
     */
    private void showBackDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.ad_back_dialog, null);

        backAdContainer = view.findViewById(R.id.container);
        View line = view.findViewById(R.id.line);
        line.setVisibility(View.VISIBLE);
        TextView tv_info = view.findViewById(R.id.tv_info);
        tv_info.setText("是否退出当前图片编辑，退出后，当前编辑图片将不被保存");

        if(backAdContainer.getVisibility() != View.VISIBLE) {
            backAdContainer.setVisibility(View.VISIBLE);
        }

        if(backAdContainer.getChildCount() > 0) {
            backAdContainer.removeAllViews();
        }

        try {
            if(backAdWorker == null) {
                backAdWorker = AdWorkerFactory.getAdWorker(AppApplication.getContext(), backAdContainer, new MimoAdListener() {
                    @Override
                    public void onStimulateSuccess() {

                    }

                    @Override
                    public void onAdPresent() {

                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdDismissed() {
                        try {
                            backAdWorker.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {

                    }

                    @Override
                    public void onAdLoaded(int i) {
                        try {
                            backAdContainer.addView(backAdWorker.updateAdView(null, 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, AdType.AD_STANDARD_NEWSFEED);
            }
            backAdWorker.recycle();
            backAdWorker.load("YOUR_BACK_AD_POSITION_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 显示退出确认对话框
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("").setView(view).setPositiveButton("退出", new DialogInterface.OnClickListener() {
            // Leaving finishes the screen without saving anything.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 退出编辑
                PhotoCutDealActivity.this.finish();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    backAdWorker.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }).create();

        // However the dialog closes, the ad views are removed and the worker recycled; on cancel
        // this runs after the negative button's own recycle.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                backAdContainer.removeAllViews();
                try {
                    backAdWorker.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Each ad worker that was created is recycled; the null checks cover dialogs that were
        // never opened.
        super.onDestroy();
        try {
            if (backAdWorker != null) {
                backAdWorker.recycle();
            }
            if (resultAdWorker != null) {
                resultAdWorker.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
