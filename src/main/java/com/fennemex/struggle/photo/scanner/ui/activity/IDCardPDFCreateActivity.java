/*
 * Builds a PDF from camera photos of the front and back of an ID card. Tapping either card area
 * starts CameraActivity with request code 101 or 102, and onActivityResult stores the returned
 * path in frontImagePath or backImagePath and shows a preview with Glide. Once both paths are set,
 * the create button writes the PDF on a worker thread. The completion callback then returns to the
 * UI thread to insert an EditRecord, post a ProgressHolder event and show a result dialog with a
 * news-feed ad. That dialog either closes this screen or opens PDFViewerActivity on the new file.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.fennemex.struggle.photo.scanner.base.WithTitleBaseActivity;
import com.fennemex.struggle.photo.scanner.db.repository.AsyncRepository;
import com.fennemex.struggle.photo.scanner.db.repository.PhotoItemRepository;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.ui.model.ProgressHolder;
import com.fennemex.struggle.photo.scanner.util.PdfGenerator;
import com.fennemex.struggle.photo.scanner.util.RecordFactory;
import com.fennemex.struggle.photo.scanner.util2.DensityUtils;
import com.fennemex.struggle.photo.scanner.util2.FileUtils;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.common.pojo.AdType;

import org.greenrobot.eventbus.EventBus;

public class IDCardPDFCreateActivity extends WithTitleBaseActivity {

    @BindView(R.id.rl_upload_font)
    RelativeLayout rl_upload_font;

    @BindView(R.id.rl_upload_back)
    RelativeLayout rl_upload_back;

    @BindView(R.id.iv_img_font)
    ImageView iv_img_font;

    @BindView(R.id.iv_img_back)
    ImageView iv_img_back;

    @BindView(R.id.iv_bg_1)
    ImageView iv_bg_1;

    @BindView(R.id.iv_bg_2)
    ImageView iv_bg_2;

    /**
     * Set only by onActivityResult from the camera result. While this or backImagePath is null or
     * empty, the create button shows a toast instead of building a PDF. saveDocument also passes
     * it to RecordFactory with the PDF path.
     */
    private String frontImagePath;

    private String backImagePath;

    /**
     * Points to the container in the most recently inflated result dialog. The ad listener reads
     * this field when an ad loads, so the ad view goes into the latest dialog, not the one the
     * worker was created with.
     */
    ViewGroup adContainer;

    /**
     * Created on the first result dialog and reused after that. It is recycled before each load
     * and again in onDestroy.
     */
    IAdWorker adWorker;

    /**
     * Assigned just before show(). The button listeners dereference it, and they can only fire
     * after the dialog is shown, so by then it is set.
     */
    AlertDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idcard_pdfcreate;
    }

    @Override
    protected String getTitleText() {
        return "身份证复印件";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 设置大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both upload areas take the screen width minus 32dp. Only their height is changed; the
        // width comes from the layout.
        int width = dm.widthPixels - DensityUtils.dp2px(this, 32.0F);
        // The height keeps a 57:90 ratio to the width. For example, if the screen is 1080 px and
        // dp2px(32) returns 96, the width is 984 and the height is 984 * 57 / 90 = 56088 / 90 =
        // 623 after integer truncation.
        int height = width * 57 / 90;
        // The params are set back with setLayoutParams so that the changed height takes effect on
        // the next layout.
        ViewGroup.LayoutParams layoutParams1 = rl_upload_font.getLayoutParams();
        layoutParams1.height = height;
        rl_upload_font.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2 = rl_upload_back.getLayoutParams();
        layoutParams2.height = height;
        rl_upload_back.setLayoutParams(layoutParams2);

        MobclickAgent.onEvent(IDCardPDFCreateActivity.this, "page_id_card_open");
    }

    @OnClick({R.id.rl_upload_font, R.id.rl_upload_back, R.id.btn_create})
    public void bindViewClick(View v) {
        // This one handler serves the three views that the binding class attaches debouncing
        // listeners to.
        switch (v.getId()) {
            case R.id.rl_upload_font:
                openFrontCamera();
                break;
            case R.id.rl_upload_back:
                openBackCamera();
                break;
            case R.id.btn_create:
                MobclickAgent.onEvent(this, "page_id_card_create_click");
                // Both sides must be captured first. If either is missing, a toast asks for images
                // and no thread is started.
                if (TextUtils.isEmpty(frontImagePath) || TextUtils.isEmpty(backImagePath)) {
                    ToastUtils.showToast("请先选择图片");
                    return;
                }
                startCreatePdf();
                break;
            default:
                break;
        }
    }

    private void startCreatePdf() {
        // The progress dialog is shown on the UI thread before the worker starts. It is closed
        // either in saveDocument or in the catch block below.
        showProgressDialog("文件生成中...");
        // PDF writing runs on a new thread so that it does not block the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name comes from the current time in milliseconds, so each tap gets its
                // own output path.
                String createFilePath = StoragePaths.pdfFilePath(IDCardPDFCreateActivity.this, System.currentTimeMillis() + "");
                try {
                    // saveDocument is reached only through onComplete. If anything throws here,
                    // no record is saved: the dialog closes and the user is told.
                    new PdfGenerator().createSignedPdf(frontImagePath, backImagePath, FileUtils.createFile(createFilePath).getAbsolutePath(), new PdfGenerator.PdfCallback() {
                        @Override
                        public void onComplete(String document) {
                            saveDocument(document);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // The catch runs on the worker thread, so the dialog and toast updates are
                    // posted to the UI thread.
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
    }

    /**
     * The PDF callback may arrive on the worker thread, so all dialog, database and view work is
     * posted through runOnUiThread.
     */
    private void saveDocument(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                final EditRecord record = RecordFactory.createDocRecord(path, frontImagePath, 0L);
                // The insert reports back through the repository's async callback. The event and
                // the result dialog follow only once that callback fires.
                PhotoItemRepository.getInstance().insert(record, new AsyncRepository.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        EventBus.getDefault().post(new ProgressHolder(1));
                        showResultDialog(record);
                    }
                });
            }
        });
    }

    /**
     * 打开摄像机拍摄身份证正面照
     */
    private void openFrontCamera() {
        // Two output paths are sent, but the image is read back from the fileEditPath extra in
        // onActivityResult. Request code 101 marks the photo as the front side.
        String filePath = StoragePaths.newPhotoFilePath(this);
        String filePathEdit = StoragePaths.editedPhotoFilePath(this);
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("outputFilePath", filePath);
        intent.putExtra("outputFilePathEdit", filePathEdit);
        startActivityForResult(intent, 101);

    }

    /**
     * 打开摄像机拍摄身份证反面照
     */
    private void openBackCamera() {
        String filePath = StoragePaths.newPhotoFilePath(this);
        String filePathEdit = StoragePaths.editedPhotoFilePath(this);
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("outputFilePath", filePath);
        intent.putExtra("outputFilePathEdit", filePathEdit);
        // Request code 102 marks the back side; otherwise this matches openFrontCamera.
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result matches neither branch and leaves both stored paths
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // A RESULT_OK with no intent keeps the previous path, so an earlier photo stays
            // selected.
            if (data == null) {
                ToastUtils.showToast("获取图片失败");
                return;
            }
            frontImagePath = data.getStringExtra("fileEditPath");
            // The placeholder is swapped for the preview only the first time. Later retakes just
            // reload the image into the view that is already visible.
            if (iv_img_font.getVisibility() == View.GONE) {
                iv_bg_1.setVisibility(View.GONE);
                iv_img_font.setVisibility(View.VISIBLE);
            }
            // Glide is given the application context, so the load follows the app lifecycle rather
            // than this activity's.
            Glide.with(this.getApplicationContext())
                    .load(frontImagePath)
                    .into(iv_img_font);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            if (data == null) {
                ToastUtils.showToast("获取图片失败");
                return;
            }
            backImagePath = data.getStringExtra("fileEditPath");
            if (iv_img_back.getVisibility() == View.GONE) {
                iv_bg_2.setVisibility(View.GONE);
                iv_img_back.setVisibility(View.VISIBLE);
            }
            Glide.with(this.getApplicationContext())
                    .load(backImagePath)
                    .into(iv_img_back);
        }
    }


    private void showResultDialog(final EditRecord record) {
        // A new view is inflated on every call, so the buttons and the ad container are fresh each
        // time.
        View inputView = LayoutInflater.from(this).inflate(R.layout.ad_common_result_dialog, null);

        adContainer = inputView.findViewById(R.id.container);

        inputView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        TextView tvInfo = inputView.findViewById(R.id.tv_info);
        tvInfo.setText("操作完成，结果保存，可再我的文档查看结果！");

        Button btnLeft = inputView.findViewById(R.id.btn_left);
        btnLeft.setText("继续制作");
        Button btnRight = inputView.findViewById(R.id.btn_right);
        btnRight.setText("查看结果");

        // 继续制作：关闭弹框并结束当前页面
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The try keeps a failure in dismiss or finish from crashing the click.
                try {
                    dialog.dismiss();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 查看结果：打开生成的PDF
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                    Intent intent = new Intent(IDCardPDFCreateActivity.this, PDFViewerActivity.class);
                    // These extras use the filePath and title keys that PDFViewerActivity.showPdf
                    // reads.
                    intent.putExtra("filePath", record.getFilePath());
                    intent.putExtra("title", record.getLabel());
                    startActivity(intent);
                    // This screen finishes after starting the viewer, so pressing back in the
                    // viewer skips past it.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The container is made visible and emptied before loading, so an ad view left from an
        // earlier load is not shown twice.
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        try {
            // The worker is bound to the container from its first call. onAdLoaded reads the
            // adContainer field instead, so later ads are added to the newest dialog.
            if (adWorker == null) {
                adWorker = AdWorkerFactory.getAdWorker(AppApplication.getContext(), adContainer, new MimoAdListener() {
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
                            // When the ad is dismissed, the worker releases its current ad through
                            // recycle.
                            adWorker.recycle();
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
                            // updateAdView(null, 0) supplies the ad view that is appended to the
                            // container.
                            adContainer.addView(adWorker.updateAdView(null, 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, AdType.AD_STANDARD_NEWSFEED);
            }
            // Calling recycle before load drops any previous ad, so each dialog requests a fresh
            // one.
            adWorker.recycle();
            adWorker.load("YOUR_MIMO_AD_ID_PDF_CREATE_FINISH");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is built after the ad load starts. The ad arrives later, asynchronously,
        // through onAdLoaded.
        dialog = new AlertDialog.Builder(this)
                .setTitle("")
                .setView(inputView)
                .create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try lets onDestroy complete even if recycle throws, including when no result dialog
        // ever created the worker.
        try {
            adWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
