/*
 * Displays a PDF file passed in the intent and lets the user share it, either as is or with a text
 * watermark added. initData reads the filePath and title extras, loads the file into the PDFView
 * and requests a banner ad into id_container. The share menu item opens a dialog with two radio
 * buttons and its own ad. The watermark choice asks for text, writes a watermarked PDF through
 * PdfGenerator and shares the result. onDestroy dismisses the share dialog and recycles both ad
 * workers.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.base.WithTitleBaseActivity;
import com.fennemex.struggle.photo.scanner.util.DialogUtils;
import com.fennemex.struggle.photo.scanner.util.PdfGenerator;
import com.fennemex.struggle.photo.scanner.util2.FileUtils;
import com.fennemex.struggle.photo.scanner.util2.ShareUtils;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.common.pojo.AdType;

import java.io.File;

public class PDFViewerActivity extends WithTitleBaseActivity {

    @BindView(R.id.pdfView)
    PDFView pdfView;

    @BindView(R.id.id_container)
    ViewGroup id_container;

    /**
     * Created once in loadBannerAd and bound to id_container.
     */
    IAdWorker pdfAdWorker;

    /**
     * Used by the radio button listeners, which can only fire after showShareDialog assigns and
     * shows this dialog.
     */
    AlertDialog shareDialog;

    /**
     * Reassigned to the container of each newly inflated share dialog. The share ad listener reads
     * this field when an ad loads.
     */
    ViewGroup shareAdContainer;

    IAdWorker shareAdWorker;

    /**
     * Set in showPdf from the filePath extra and passed on by the share menu item.
     */
    private String filePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdfviewer;
    }

    @Override
    protected String getTitleText() {
        // No fixed title is given here; showPdf sets the action bar title from the intent instead.
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        registerFinishReceiver();
        showPdf();
        loadBannerAd();
    }

    private void showPdf() {
        filePath = getIntent().getStringExtra("filePath");
        String title = getIntent().getStringExtra("title");
        if (getSupportActionBar() != null) {
            // A missing title extra becomes an empty title rather than null.
            getSupportActionBar().setTitle(title == null ? "" : title);
        }
        try {
            // A null filePath makes new File throw a NullPointerException. The catch swallows it
            // and the viewer stays empty.
            File file = new File(filePath);
            // A path to a missing file shows a toast and leaves the viewer blank. filePath stays
            // set, so sharing is still offered.
            if (!file.exists()) {
                ToastUtils.showToast(this, "文件不存在！");
            } else {
                pdfView.fromFile(file).load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf_menu, menu);

        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    protected Toolbar.OnMenuItemClickListener getMenuItemClickListener() {
        return new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_set_share) {
                    // Any Throwable from the share flow, not only an Exception, becomes an error
                    // toast instead of a crash.
                    try {
                        share(filePath);
                    } catch (Throwable e) {
                        ToastUtils.showError(PDFViewerActivity.this);
                    }
                }

                // Returning true marks every item click as consumed, including ids other than
                // menu_set_share.
                return true;
            }
        };
    }

    /**
     * 分享文件
     */
    public void share(String filePath) {
        // isEmpty rejects both null and empty paths, which covers a viewer opened without a
        // filePath extra.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showLongToast(this, getString(R.string.not_select_any_file));
            return;
        }
        // 弹框询问 1、分享文件  2、分享水印文件
        showShareDialog(filePath);
    }

    private void shareWithWatermark(final String filePath) {
        // The progress dialog sits under the input dialog. It is closed by whichever comes first:
        // the input callback or the dismiss listener.
        showProgressDialog(getString(R.string.file_creating));
        AlertDialog input = DialogUtils.showInputDialog(this, getString(R.string.add_watermark), "",
                new DialogUtils.InputCallback<String>() {
                    @Override
                    public void onInput(String watermark) {
                        dismissProgressDialog();
                        // Empty watermark text only closes the progress dialog; nothing is shared.
                        if (!TextUtils.isEmpty(watermark)) {
                            createWatermarkPdf(filePath, watermark);
                        }
                    }
                });
        // Cancelling the input closes the progress dialog too: the user cannot dismiss it.
        input.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissProgressDialog();
            }
        });
        input.show();
    }

    private void createWatermarkPdf(String filePath, String watermark) {
        try {
            // This runs on the calling thread, which is the UI thread inside the input callback.
            // On success the callback shares the file at the path it returns.
            new PdfGenerator().addWatermark(watermark, FileUtils.createFile(filePath).getAbsolutePath(),
                    new PdfGenerator.PdfCallback() {
                        @Override
                        public void onComplete(String document) {
                            ShareUtils.shareFile(PDFViewerActivity.this, new File(document));
                        }
                    });
        } catch (Exception e) {
            // A failure shows the add_watermark_failed toast through the application context and
            // nothing is shared.
            ToastUtils.showToast(AppApplication.getContext(), getString(R.string.add_watermark_failed));
            e.printStackTrace();
        }
    }

    /**
     * 加载页面底部广告
     */
    private void loadBannerAd() {
        // No ad is requested until the ad SDK reports that it is ready. In that case the worker
        // stays null, and the try in onDestroy absorbs the result.
        if (!MimoSdk.isSdkReady())
            return;
        try {
            if (pdfAdWorker == null) {
                pdfAdWorker = AdWorkerFactory.getAdWorker(AppApplication.getContext(), id_container, new MimoAdListener() {
                    @Override
                    public void onAdPresent() {
                        System.out.println("home_ad =  onAdPresent");
                    }

                    @Override
                    public void onAdClick() {
                        System.out.println("home_ad =  onAdClick");
                    }

                    @Override
                    public void onAdDismissed() {
                        System.out.println("home_ad =  onAdDismissed");
                        try {
                            // When the ad is dismissed, the worker releases its current ad through
                            // recycle.
                            pdfAdWorker.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        System.out.println("home_ad =  onAdFailed  " + s);
                    }

                    @Override
                    public void onAdLoaded(int i) {
                        System.out.println("home_ad =  onAdLoaded");
                        try {
                            // updateAdView(null, 0) supplies the ad view that is appended under
                            // the PDF.
                            id_container.addView(pdfAdWorker.updateAdView(null, 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStimulateSuccess() {
                        System.out.println("home_ad =  onStimulateSuccess");
                    }
                }, AdType.AD_STANDARD_NEWSFEED);
            }
            // Calling recycle before load clears an earlier ad.
            pdfAdWorker.recycle();
            pdfAdWorker.load("YOUR_MIMO_AD_ID_PDF_VIEWER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showShareDialog(final String filePath) {
        // A new view is inflated on every share tap, so the listeners and the ad container are
        // fresh each time.
        View inputView = LayoutInflater.from(this).inflate(R.layout.ad_pdf_share_dialog, null);

        shareAdContainer = inputView.findViewById(R.id.container);
        inputView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        TextView tvInfo = inputView.findViewById(R.id.tv_info);
        tvInfo.setText("选择分享方式：");

        RadioButton rBtnPdfShare = inputView.findViewById(R.id.rBtn_pdf_share);
        RadioButton rBtnShareWithWatermark = inputView.findViewById(R.id.rBtn_share_with_watermark);

        rBtnPdfShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each choice closes the dialog first, then logs an analytics event and starts
                    // its share path.
                    shareDialog.dismiss();
                    MobclickAgent.onEvent(PDFViewerActivity.this, "PDF_share_normal_click");
                    ShareUtils.shareFile(PDFViewerActivity.this, new File(filePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rBtnShareWithWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    shareDialog.dismiss();
                    MobclickAgent.onEvent(PDFViewerActivity.this, "PDF_share_watermark_click");
                    shareWithWatermark(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The container is made visible and emptied before a new load, so an old ad view is not
        // shown alongside the new one.
        if (shareAdContainer.getVisibility() != View.VISIBLE) {
            shareAdContainer.setVisibility(View.VISIBLE);
        }
        if (shareAdContainer.getChildCount() > 0) {
            shareAdContainer.removeAllViews();
        }
        try {
            if (shareAdWorker == null) {
                // The worker is bound to the first dialog's container. onAdLoaded reads
                // shareAdContainer, so later ads are added to the current dialog.
                shareAdWorker = AdWorkerFactory.getAdWorker(AppApplication.getContext(), shareAdContainer, new MimoAdListener() {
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
                            shareAdWorker.recycle();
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
                            shareAdContainer.addView(shareAdWorker.updateAdView(null, 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, AdType.AD_STANDARD_NEWSFEED);
            }
            // Calling recycle before load means each opening of the dialog requests a fresh ad.
            shareAdWorker.recycle();
            shareAdWorker.load("YOUR_MIMO_AD_ID_PDF_SHARE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareDialog = new AlertDialog.Builder(this)
                .setTitle("")
                .setView(inputView)
                .create();
        // Touching outside does not close the dialog; the user must pick one of the two options or
        // press back.
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        // Each recycle has its own try, so a failure or a null worker in the first does not skip
        // the second.
        try {
            pdfAdWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            shareAdWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
