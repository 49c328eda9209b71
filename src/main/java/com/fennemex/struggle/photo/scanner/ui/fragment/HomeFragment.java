/*
 * Home screen fragment with six feature entries, a banner ad and an interstitial ad. initView
 * creates and loads the interstitial; each dismissal recycles and reloads it, and each failure
 * retries one second later through the handler. onResume reloads the banner once the last fill is
 * older than NetworkConfig.adReloadMillis. Entry taps feed a persistent counter that periodically
 * shows the interstitial instead of opening a screen. The camera entry passes a permission check,
 * then CameraActivity, and its result is stored as a record before the detail screen opens;
 * onDestroy stops retries and releases both ad workers.
 */
package com.fennemex.struggle.photo.scanner.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.config.NetworkConfig;
import com.fennemex.struggle.photo.scanner.config.StoragePaths;
import com.fennemex.struggle.photo.scanner.base.BaseFragment;
import com.fennemex.struggle.photo.scanner.base.WeakHandler;
import com.fennemex.struggle.photo.scanner.db.repository.AsyncRepository;
import com.fennemex.struggle.photo.scanner.db.repository.PhotoItemRepository;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.ui.model.ProgressHolder;
import com.fennemex.struggle.photo.scanner.ui.activity.CameraActivity;
import com.fennemex.struggle.photo.scanner.ui.activity.IDCardPDFCreateActivity;
import com.fennemex.struggle.photo.scanner.ui.activity.PhotoChangeBgMainActivity;
import com.fennemex.struggle.photo.scanner.ui.activity.PhotoCutActivity;
import com.fennemex.struggle.photo.scanner.ui.activity.PhotoDetailActivity;
import com.fennemex.struggle.photo.scanner.ui.activity.PhotoMakerActivity;
import com.fennemex.struggle.photo.scanner.ui.activity.PhotoResizeActivity;
import com.fennemex.struggle.photo.scanner.util.DataCache;
import com.fennemex.struggle.photo.scanner.util.PrefsHelper;
import com.fennemex.struggle.photo.scanner.util.RecordFactory;
import com.fennemex.struggle.photo.scanner.util2.ToastUtils;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * MessageListener is what the WeakHandler needs from its owner; PermissionCallbacks receives the
 * outcome of the camera permission request.
 */
public class HomeFragment extends BaseFragment implements WeakHandler.MessageListener, EasyPermissions.PermissionCallbacks {


    @BindView(R.id.iv_banner)
    ViewGroup iv_banner;

    /**
     * Created on the first banner load and reused after that, so it is null until onResume has
     * found the SDK ready.
     */
    IAdWorker bannerAdWorker;
    /**
     * Created in initView. If the fragment had no activity then, or creation threw, it stays null,
     * and the later calls on it throw and are caught.
     */
    IAdWorker interstitialAdWorker;

    /**
     * Epoch milliseconds of the last banner fill; the initial 0 makes the first onResume always
     * request a banner.
     */
    private long lastAdLoadTime = 0;
    /**
     * Incremented once per interstitial actually shown.
     */
    private int interstitialShowCount = 0;

    /**
     * Carries the delayed interstitial retries; onDestroy removes everything pending on it.
     */
    private WeakHandler handler = new WeakHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }


    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        // Only the interstitial starts here; the banner waits for onResume.
        createInterstitialAd();
    }

    /**
     * Attaches the interstitial worker to the activity's decor view, the root of the whole window,
     * and then starts the first load.
     */
    private void createInterstitialAd() {
        if (getActivity() == null) {
            return;
        }
        try {
            interstitialAdWorker = AdWorkerFactory.getAdWorker(AppApplication.getContext(), (ViewGroup) getActivity().getWindow().getDecorView(), new MimoAdListener() {

                @Override
                public void onAdPresent() {
                    System.out.println("home_ad_cha =  onAdPresent");
                }

                @Override
                public void onAdClick() {
                    System.out.println("home_ad_cha =  onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    System.out.println("home_ad_cha =  onAdDismissed");
                    try {
                        // The dismissed ad is released before the same worker loads the next one,
                        // so a later showInterstitialAd normally finds one ready.
                        interstitialAdWorker.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    loadInterstitialAd();
                }

                @Override
                public void onAdFailed(String s) {
                    System.out.println("home_ad_cha =  onAdFailed  " + s);
                    // Retries every second with no limit until a load succeeds or onDestroy clears
                    // the handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadInterstitialAd();
                        }
                    }, 1000);
                }

                @Override
                public void onAdLoaded(int i) {
                    // The loaded interstitial waits for showInterstitialAd; the banner is not
                    // touched.
                    System.out.println("home_ad_cha =  onAdLoaded");
                }

                @Override
                public void onStimulateSuccess() {
                    System.out.println("home_ad_cha =  onStimulateSuccess");
                }
            }, AdType.AD_INTERSTITIAL);

            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Throttles banner reloads. With adReloadMillis at 30000, a resume 10 s after a fill keeps
        // the current banner, and one 40 s after reloads it.
        if (System.currentTimeMillis() - lastAdLoadTime > NetworkConfig.adReloadMillis) {
            loadBannerAd();
        }
    }

    @Override
    public void onMessageReceived(Message message) {

    }

    /**
     * Skipped silently while the ad SDK is not ready, and no retry is scheduled in that case.
     */
    private void loadInterstitialAd() {
        if(!MimoSdk.isSdkReady()){
            return;
        }
        try {
            interstitialAdWorker.load("0207397c1ce9183f8b398e85704ff8a2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the banner worker once, attached to iv_banner. Each call then releases the current ad
     * and requests a new one, whose view onAdLoaded adds to iv_banner.
     */
    private void loadBannerAd() {
        if(!MimoSdk.isSdkReady()){
            return;
        }
        try {
            if (bannerAdWorker == null) {
                bannerAdWorker = AdWorkerFactory.getAdWorker(AppApplication.getContext(), iv_banner, new MimoAdListener() {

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
                    }

                    @Override
                    public void onAdFailed(String s) {
                        System.out.println("home_ad =  onAdFailed  " + s);
                    }

                    @Override
                    public void onAdLoaded(int i) {
                        System.out.println("home_ad =  onAdLoaded");
                        try {
                            // Records the fill time that onResume compares against adReloadMillis.
                            iv_banner.addView(bannerAdWorker.updateAdView(null, 0));
                            lastAdLoadTime = System.currentTimeMillis();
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
            // The previous ad is released before each new request.
            bannerAdWorker.recycle();
            bannerAdWorker.load("5eda5ccf30c69a363b7d720b997145b1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick({R.id.ll_item_1, R.id.ll_item_2, R.id.ll_item_3, R.id.ll_item_4, R.id.ll_item_5, R.id.ll_item_6})
    public void bindViewClick(View view) {
        // Persistent tap counter shared by all entries. Every adTapInterval-th tap shows an
        // interstitial and opens nothing. With 5, taps 5, 10 and 15 do this. adTapInterval must be
        // nonzero.
        int count = PrefsHelper.getInt(getActivity(), "item_click_count", 0);
        PrefsHelper.putInt(getActivity(), "item_click_count", ++count);
        if (count % NetworkConfig.adTapInterval == 0) {
            showInterstitialAd();
            return;
        }
        // All entries except the camera one start their screen directly; the camera entry first
        // needs its permissions.
        switch (view.getId()) {
            case R.id.ll_item_1:
                startActivity(new Intent(getActivity(), PhotoMakerActivity.class));
                break;
            case R.id.ll_item_2:
                startActivity(new Intent(getActivity(), PhotoChangeBgMainActivity.class));
                break;
            case R.id.ll_item_3:
                startActivity(new Intent(getActivity(), PhotoCutActivity.class));
                break;
            case R.id.ll_item_4:
                requestCameraPermission();
                break;
            case R.id.ll_item_5:
                startActivity(new Intent(getActivity(), PhotoResizeActivity.class));
                break;
            case R.id.ll_item_6:
                startActivity(new Intent(getActivity(), IDCardPDFCreateActivity.class));
                break;
        }

    }

    /**
     * If the interstitial is not loaded yet, the tap that triggered this still opens nothing, and
     * no ad appears.
     */
    private void showInterstitialAd() {
        try {
            if (interstitialAdWorker.isReady()) {
                interstitialAdWorker.show();
                interstitialShowCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checked together: startCamera runs only when the app holds every permission listed here.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request code 2 is what onPermissionsGranted and onPermissionsDenied receive; neither checks
     * it.
     */
    private void requestCameraPermission() {
        if (EasyPermissions.hasPermissions(getActivity(), CAMERA_PERMISSIONS)) {
            startCamera();
            return;
        }
        EasyPermissions.requestPermissions(this, "程序运行需要相关权限", 2, CAMERA_PERMISSIONS);
    }


    /**
     * Sends both output paths to CameraActivity and expects the result under request code 0x6a,
     * which onActivityResult matches.
     */
    private void startCamera() {
        String filePath = StoragePaths.newPhotoFilePath(getActivity());
        String editFilePath = StoragePaths.editedPhotoFilePath(getActivity());
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("outputFilePath", filePath);
        intent.putExtra("outputFilePathEdit", editFilePath);
        startActivityForResult(intent, 0x6a);
    }


    /**
     * Receives the result of the CameraActivity started by startCamera.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x6a) {
            // The result comes back under the keys filePath and fileEditPath, not the
            // outputFilePath keys that were sent.
            String filePath = data.getStringExtra("filePath");
            String editFilePath = data.getStringExtra("fileEditPath");
            final EditRecord record = RecordFactory.createSignRecord(filePath, editFilePath, 0L);
            final PhotoItemRepository repository = PhotoItemRepository.getInstance();
            // The insert reports through a callback. Before the detail screen opens,
            // ProgressHolder(1) is posted on EventBus and the record is put into DataCache under
            // dh_current_doc_team.
            repository.insert(record, new AsyncRepository.ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    ToastUtils.doNothing("添加：" + result);
                    EventBus.getDefault().post(new ProgressHolder(1));
                    DataCache.getInstance().put("dh_current_doc_team", record);
                    // A fragment the user has left meanwhile opens nothing.
                    if (isAdded()) {
                        startActivity(new Intent(getActivity(), PhotoDetailActivity.class));
                    }
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the raw result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Re-checks rather than starting the camera directly. A grant may cover only part of the
        // request, so startCamera runs only once both are held; the rest is not asked for again.
        if (EasyPermissions.hasPermissions(getActivity(), CAMERA_PERMISSIONS)) {
            startCamera();
        }
    }

    /**
     * Acts only when a permission was denied with "don't ask again": it then offers to open the
     * app settings, listing the denied permissions one per line. Other denials pass silently.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Builds a newline-separated list of the denied permission names for the dialog's
            // rationale text.
            StringBuffer buffer = new StringBuffer();
            for (String per : perms) {
                buffer.append(per).append("\n");
            }
            // drop the trailing line break
            buffer.replace(buffer.length() - 1, buffer.length(), "");
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(HomeFragment.this).setRationale("此功能需要" + buffer + "权限，否则无法正常使用，是否打开设置").setPositiveButton("是").setNegativeButton("否").build().show();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending interstitial retries stop with the page.
        handler.removeCallbacksAndMessages(null);
        try {
            // Both ad workers are released; the banner one exists only once a banner has loaded.
            // Any exception is only logged.
            if (bannerAdWorker != null) bannerAdWorker.recycle();
            interstitialAdWorker.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
