/*
 * Screen for making ID photos: the user picks an image from the gallery, crops it in
 * CommonPhotoCutActivity (request 101), and chooses a print size from a horizontal list. Tapping
 * the change-background button sends the cropped photo to BaiduBodyApi for person cut-out, showing
 * a loading dialog that also loads a news-feed ad. A successful cut is saved and passed to
 * PhotoChangeBgSelectColorActivity (request 102). That result is forwarded with the chosen size to
 * PhotoCutDealActivity. photoPath and selectedIndex carry state between these steps, and both must
 * be set before the cut starts.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennemex.baidulib.body.BaiduBodyApi;
import com.fennemex.baidulib.body.BodyInitListener;
import com.fennemex.baidulib.body.ImageCutListener;
import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.fennemex.struggle.photo.scanner.bean.DocumentItem;
import com.fennemex.struggle.photo.scanner.base.WithTitleBaseActivity;
import com.fennemex.struggle.photo.scanner.ui.adapter.CutSizeAdapter;
import com.fennemex.struggle.photo.scanner.util2.BitmapUtils;
import com.fennemex.struggle.photo.scanner.util2.KeyboardUtils;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;
import com.fennemex.struggle.photo.scanner.util2.UriUtils;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.common.pojo.AdType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoMakerActivity extends WithTitleBaseActivity implements BaseQuickAdapter.OnItemClickListener, ImageCutListener {

    @BindView(R.id.iv_img)
    ImageView iv_img;
    @BindView(R.id.iv_bg)
    ImageView iv_bg;
    @BindView(R.id.rl_size_list)
    RecyclerView rl_size_list;

    /**
     * Size entries shown by sizeAdapter; the same objects are mutated for selection and custom
     * dimensions, so the adapter must be notified after each change.
     */
    List<DocumentItem> sizeList = new ArrayList<>();
    /**
     * Path of the cropped photo returned by the crop screen; it stays null or empty until request
     * 101 succeeds, which blocks the background change.
     */
    private String photoPath;
    private CutSizeAdapter sizeAdapter;
    /**
     * Position of the chosen entry in sizeList, or -1 when nothing is chosen; at most one entry
     * has its selected flag set, and it is the one at this position.
     */
    private int selectedIndex = -1;

    @Override
    protected String getTitleText() {
        return "证件照制作";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_maker;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The size list scrolls horizontally, one card per DocumentItem.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rl_size_list.setLayoutManager(llm);
        sizeList.addAll(buildSizeList());
        sizeAdapter = new CutSizeAdapter(R.layout.item_cut_size_adapter, sizeList);
        sizeAdapter.setOnItemClickListener(this);
        rl_size_list.setAdapter(sizeAdapter);

        MobclickAgent.onEvent(AppApplication.getContext(),"page_photo_marker_open");

    }

    /**
     * Builds the fixed size presets, with width and height in pixels and desp as the label text,
     * e.g. 295 and 413 give "295x413px". The custom entry (kind 8) sits at position 0 with zero
     * size and an empty label until the dialog fills them in.
     */
    private List<DocumentItem> buildSizeList() {
        List<DocumentItem> sizeList = new ArrayList<>();
        sizeList.add(new DocumentItem(8, "自定义", "", 0, 0));
        sizeList.add(new DocumentItem(1, "一寸", "295x413px", 295, 413));
        sizeList.add(new DocumentItem(2, "小一寸", "260x378px", 260, 378));
        sizeList.add(new DocumentItem(3, "大一寸", "390x567px", 390, 567));
        sizeList.add(new DocumentItem(4, "二寸", "413x579px", 413, 579));
        sizeList.add(new DocumentItem(5, "小二寸", "413x531px", 413, 531));
        sizeList.add(new DocumentItem(6, "社保证", "385x441px", 385, 441));
        sizeList.add(new DocumentItem(7, "导游证", "285x385px", 285, 385));
        return sizeList;
    }

    /**
     * Handles both click targets: the upload area asks for storage read permission before opening
     * the gallery, and the change-background button checks its preconditions before cutting.
     */
    @OnClick({R.id.rl_upload, R.id.iv_change_bg})
    public void bindViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_upload:
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0x321);
                } else {
                    openAlbum();
                }
                break;
            case R.id.iv_change_bg:
                // The cut needs a cropped photo and a chosen size, because the 102 result later
                // reads sizeList.get(selectedIndex); -1 there would throw.
                if (TextUtils.isEmpty(photoPath)) {
                    ToastUtils.showToast("请先选择照片");
                    return;
                }
                if (selectedIndex == -1) {
                    ToastUtils.showToast("请先选择尺寸");
                    return;
                }
                startCut();
                break;
        }
    }

    /**
     * Shows the loading dialog, then initializes the body API to get an access token and only then
     * asks it to cut the person out of photoPath. Results come back through cutSuccess or
     * cutFailed on this activity; on init failure the dialog is hidden here.
     */
    private void startCut() {
        showLoading("图片处理中...");
        BaiduBodyApi.init(this, new BodyInitListener() {
            @Override
            public void initSuccess(String accessToken) {
                BaiduBodyApi.imageCut(AppApplication.getContext(), accessToken, photoPath, PhotoMakerActivity.this);
            }

            @Override
            public void initFailed(int errCode, String errMsg) {
                hideLoading();
                ToastUtils.showToast("服务初始化失败，请稍后重试！");
            }
        });
    }

    private void openAlbum() {
        // Gallery pick restricted to images; the result arrives in onActivityResult with request
        // code 100.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chains three requests: 100 (gallery pick) opens the crop screen with the real file path
        // and an output path, 101 (crop done) stores and previews the cropped file, and 102
        // (background chosen) opens the final sizing screen. Results that are not RESULT_OK are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            String realPath = UriUtils.getRealPath(data.getData());
            String outFilePath = StoragePaths.editedPhotoFilePath(this);
            Intent intent = new Intent(this, CommonPhotoCutActivity.class);
            intent.putExtra("filePath", realPath);
            intent.putExtra("outFilePath", outFilePath);
            startActivityForResult(intent, 101);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (data == null) return;
            photoPath = data.getStringExtra("fileEditPath");
            // The placeholder background is hidden and the cropped photo is shown in its place.
            iv_bg.setVisibility(View.GONE);
            if (iv_img.getVisibility() == View.GONE) {
                iv_img.setVisibility(View.VISIBLE);
            }
            Glide.with(getApplicationContext()).load(photoPath).into(iv_img);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            if (data == null) return;
            MobclickAgent.onEvent(AppApplication.getContext(),"photo_maker_resize_open");
            String filePath = data.getStringExtra("resultFilePath");
            Intent resultIntent = new Intent(this, PhotoCutDealActivity.class);
            resultIntent.putExtra("filePath", filePath);
            // Passes the chosen preset's name, label and pixel size; for the custom entry these
            // are the values entered in the dialog.
            resultIntent.putExtra("name", sizeList.get(selectedIndex).getName());
            resultIntent.putExtra("desp", sizeList.get(selectedIndex).getDesp());
            resultIntent.putExtra("width", sizeList.get(selectedIndex).getWidth());
            resultIntent.putExtra("height", sizeList.get(selectedIndex).getHeight());
            startActivity(resultIntent);
        }

    }


    @Override
    public void cutSuccess(Bitmap bitmap) {
        MobclickAgent.onEvent(AppApplication.getContext(),"get_baidu_body_Success");
        String filePath = StoragePaths.changeBgTempFilePath(this);
        hideLoading();
        try {
            BitmapUtils.saveBitmap(bitmap, filePath);
            Intent intent = new Intent(this, PhotoChangeBgSelectColorActivity.class);
            intent.putExtra("filePath", filePath);
            intent.putExtra("srcFilePath", photoPath);
            startActivityForResult(intent, 102);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast("图片保存出错！！！");
        }
    }

    @Override
    public void cutFailed(int status, String msg) {
        MobclickAgent.onEvent(AppApplication.getContext(),"get_baidu_body_failed");
        hideLoading();
        ToastUtils.showToast("图片质量或人像不清晰，请更换图片后重试");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedIndex = position;
        for (int j = 0; j < sizeList.size(); j++) {
            sizeList.get(j).setSelected(j == position);
        }
        // kind 8 is the custom-size entry
        if (sizeList.get(position).getKind() == 8) {
            showCustomSizeDialog();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dialog for a custom width and height. OK with two positive integers, e.g. "300" and "400",
     * stores them on the custom entry with the label "300x400px". Zero, negative or non-numeric
     * input, Cancel, Back and touching outside all clear the selection and reset selectedIndex to
     * -1.
     */
    private void showCustomSizeDialog() {
        View customView = LayoutInflater.from(this).inflate(R.layout.dialog_input_content_cut_size, null);
        EditText etWidth = customView.findViewById(R.id.et_width);
        EditText etHeight = customView.findViewById(R.id.et_height);
        new AlertDialog.Builder(this)
                .setTitle("请输入自定义宽高")
                .setView(customView)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyboardUtils.hideKeyboard(PhotoMakerActivity.this, etHeight);
                        String width = etWidth.getText().toString();
                        String height = etHeight.getText().toString();
                        try {
                            // Empty or non-numeric text makes parseInt throw
                            // NumberFormatException, which the catch below handles like an invalid
                            // value.
                            int widthInt = Integer.parseInt(width);
                            int heightInt = Integer.parseInt(height);
                            if (widthInt > 0 && heightInt > 0) {
                                dialog.dismiss();
                                sizeList.get(selectedIndex).setWidth(widthInt);
                                sizeList.get(selectedIndex).setHeight(heightInt);
                                sizeList.get(selectedIndex).setDesp(widthInt + "x" + heightInt + "px");
                                sizeAdapter.notifyDataSetChanged();
                            } else {
                                sizeList.get(selectedIndex).setSelected(false);
                                selectedIndex = -1;
                                sizeAdapter.notifyDataSetChanged();
                                ToastUtils.showToast("请输入合法的数值");
                            }
                        } catch (Exception e) {
                            sizeList.get(selectedIndex).setSelected(false);
                            selectedIndex = -1;
                            sizeAdapter.notifyDataSetChanged();
                            ToastUtils.showToast("请输入合法的数值");
                        }

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        KeyboardUtils.hideKeyboard(PhotoMakerActivity.this, etHeight);
                        sizeList.get(selectedIndex).setSelected(false);
                        selectedIndex = -1;
                        sizeAdapter.notifyDataSetChanged();
                    }
                })
                // Back or a touch outside leaves no size selected either, as cancel does.
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        sizeList.get(selectedIndex).setSelected(false);
                        selectedIndex = -1;
                        sizeAdapter.notifyDataSetChanged();
                    }
                })
                .create()
                .show();
    }

    /**
     * Ad worker created lazily by showLoading and reused on later calls; it is recycled on
     * destroy.
     */
    IAdWorker adWorker;
    AlertDialog loadingDialog;
    /**
     * Container inside the latest loading dialog; the ad callback adds its view here, so it always
     * targets the most recently shown dialog.
     */
    ViewGroup adContainer;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The catch also covers an adWorker that was never created because showLoading did not
        // run.
        try {
            adWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Non-cancelable loading dialog that also hosts a news-feed ad
    private void showLoading(String msg) {
        View loadingView = LayoutInflater.from(this).inflate(R.layout.ad_loading_dialog, null);
        adContainer = loadingView.findViewById(R.id.container);
        View line = loadingView.findViewById(R.id.line);
        line.setVisibility(View.VISIBLE);
        TextView tv_info = loadingView.findViewById(R.id.tv_info);
        tv_info.setText(msg);
        // Makes sure the ad slot is visible and empty before a new ad is loaded into it.
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        try {
            // Created only once; each call then recycles the previous ad and loads a new one,
            // which is added to adContainer when onAdLoaded fires.
            if (adWorker == null) {
                adWorker = AdWorkerFactory.getAdWorker(AppApplication.getContext(), adContainer, new MimoAdListener() {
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
                            adWorker.recycle();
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
                            adContainer.addView(adWorker.updateAdView(null, 0));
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
            adWorker.recycle();
            adWorker.load("YOUR_AD_POSITION_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadingDialog = new AlertDialog.Builder(this)
                .setTitle("")
                .setView(loadingView)
                .create();
        // Neither Back nor an outside touch can close it, so it stays until hideLoading runs from
        // one of the cut or init callbacks.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Can be called safely when no dialog was ever shown or it is already closed.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
