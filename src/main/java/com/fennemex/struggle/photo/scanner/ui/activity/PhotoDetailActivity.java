/*
 * Shows the image of the EditRecord handed over through DataCache and offers editing, sharing and
 * export to the device gallery. initData loads the record and its image; the edit action opens
 * PhotoEditActivity for a result and reloads when it returns OK. Export runs on a worker thread
 * behind a progress dialog, then returns to the UI thread to show a result dialog with a newsfeed
 * ad or a failure toast. onDestroy removes the DataCache entry unless the screen is being
 * recreated, and recycles the ad worker.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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
import com.fennemex.struggle.photo.scanner.base.WithTitleBaseActivity;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.util.DataCache;
import com.fennemex.struggle.photo.scanner.util2.ShareUtils;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.common.pojo.AdType;
import com.zhy.a.a.a_2;

import java.io.File;
import java.io.FileNotFoundException;

public class PhotoDetailActivity extends WithTitleBaseActivity {

    @BindView(R.id.photo_view)
    PhotoView photo_view;
    /**
     * Record read from DataCache in loadPhoto; null when nothing was handed over, in which case
     * every menu action does nothing.
     */
    EditRecord photoRecord;
    /**
     * Container and worker for the export dialog's ad; the worker is created with the first export
     * dialog and reused after.
     */
    ViewGroup resultAdContainer;
    IAdWorker resultAdWorker;
    AlertDialog resultDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadPhoto();
        MobclickAgent.onEvent(this, "open_photo_detail");
    }

    /**
     * A missing record or missing file leaves the view unchanged. The record's image path is
     * shown, and its label is the title, with "图片详情" when the label is empty.
     */
    private void loadPhoto() {
        // A value of another type under this key would fail the cast with a ClassCastException.
        photoRecord = (EditRecord) DataCache.getInstance().get("dh_current_doc_team");
        if(getSupportActionBar() != null && photoRecord != null) {
            getSupportActionBar().setTitle(TextUtils.isEmpty(photoRecord.getLabel()) ? "图片详情" : photoRecord.getLabel());
        }
        if(photoRecord != null && !TextUtils.isEmpty(photoRecord.getImagePath())) {
            File file = new File(photoRecord.getImagePath());
            // The existence check keeps a deleted file from being handed to the PhotoView.
            if(file.exists()){
                photo_view.setImageURI(a_2.a(AppApplication.getContext(), file));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_detail;
    }

    @OnClick({R.id.llMenuShare, R.id.llMenuEdit, R.id.llexport})
    public void bindViewClick(View view) {
        // Without a record (see loadPhoto) there is nothing to edit, share or export.
        if (photoRecord == null) return;
        int id = view.getId();
        switch (id) {
            case R.id.llMenuEdit: {
                MobclickAgent.onEvent(AppApplication.getContext(), "photo_edit_click");
                // Request code 1 is the one onActivityResult checks; no extras are sent with the
                // Intent.
                startActivityForResult(new Intent(this, PhotoEditActivity.class), 1);
                break;
            }

            case R.id.llMenuShare: {
                MobclickAgent.onEvent(AppApplication.getContext(), "photo_click_share");
                ShareUtils.shareFile(this, new File(photoRecord.getImagePath()));
                break;
            }

            case R.id.llexport: {
                // 导出到相册
                exportToAlbum();
                break;
            }
        }
    }

    private void exportToAlbum() {
        MobclickAgent.onEvent(this, "export_to_xiangce");
        // The progress dialog opens on the UI thread before the worker starts, and both outcomes
        // below close it there.
        showProgressDialog("导出中...");

        // insertImage reads the whole file, so it runs on a new thread rather than the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // insertImage throws FileNotFoundException when the file at the image path is
                    // gone, and answers null when the gallery takes no copy. Every failure is
                    // turned into a toast.
                    if (MediaStore.Images.Media.insertImage(getContentResolver(), photoRecord.getImagePath(), photoRecord.getLabel(), null) == null) {
                        throw new FileNotFoundException(photoRecord.getImagePath());
                    }
                    Uri localUri = a_2.a(PhotoDetailActivity.this, new File(photoRecord.getImagePath()));
                    // After the gallery copy, a scan request is broadcast for the Uri of the
                    // original file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // A screen the user has left shows no dialog.
                            if (isFinishing() || isDestroyed()) return;
                            showExportResultDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are reported on the UI thread, where dismissProgressDialog and the
                    // toast run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            ToastUtils.showToast("导出失败...");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the edit request reloads, so a cancelled edit keeps the
        // current image and title.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // 编辑更新了
            loadPhoto();
        }
    }

    @Override
    protected String getTitleText() {
        // The title is set on the action bar from the record's label in loadPhoto.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handoff so a later detail screen cannot pick up this record; a screen
        // recreated for a configuration change keeps it.
        if (!isChangingConfigurations()) {
            DataCache.getInstance().remove("dh_current_doc_team");
        }
        try {
            // Exceptions from recycle are printed and dropped, which also covers a worker never
            // created because no export finished.
            resultAdWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the export success dialog with one confirm button; the ad follows the pattern of the
     * crop screen's result dialog, with resultAdWorker made once and recycled before each load.
     */
    private void showExportResultDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.ad_common_result_dialog, null);

        resultAdContainer = view.findViewById(R.id.container);
        View line = view.findViewById(R.id.line);
        line.setVisibility(View.VISIBLE);
        TextView tv_info = view.findViewById(R.id.tv_info);
        tv_info.setText("导出到相册成功，可在相册中查看图片！");

        Button btn_left = view.findViewById(R.id.btn_left);
        btn_left.setText("确定");

        Button btn_right = view.findViewById(R.id.btn_right);
        // Only the left button is used here, so the right one is removed from the layout.
        btn_right.setVisibility(View.GONE);

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    resultDialog.dismiss();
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
                            // The listener reads the field, so the ad goes into the container of
                            // the latest export dialog.
                            resultAdContainer.addView(resultAdWorker.updateAdView(null, 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, AdType.AD_STANDARD_NEWSFEED);
            }

            // The prior ad is recycled before the reused worker loads again.
            resultAdWorker.recycle();
            resultAdWorker.load("YOUR_RESULT_AD_POSITION_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultDialog = new AlertDialog.Builder(this).setTitle("").setView(view).create();
        // Touching outside does not close the dialog; the confirm button and the back key still
        // do.
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.show();
    }
}
