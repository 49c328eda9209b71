/*
 * Shows a splash image, then a Mimo SDK splash ad in splashContainer, then opens HomeActivity and
 * finishes. If the SDK is not ready, onCreate starts its init and records startTime; init success
 * loads the ad, and init failure posts message 3. Ad callbacks post 1 (failed) or 2 (dismissed) to
 * the handler. onMessageReceived then opens home, waiting until at least 3 seconds after
 * startTime. The back key is swallowed while the ad container is visible.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;
import com.fennemex.struggle.photo.scanner.base.WeakHandler;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class SplashActivity extends Activity implements WeakHandler.MessageListener {

    /**
     * The ad worker draws the splash ad into this container; its visibility also decides whether
     * dispatchKeyEvent blocks the back key.
     */
    private ViewGroup splashContainer;
    /**
     * Built with this activity as its listener, so messages sent here arrive in onMessageReceived.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Set only when the SDK needs init; otherwise it stays 0, so the elapsed time in
     * onMessageReceived exceeds 3000 and home opens at once.
     */
    private long startTime;
    /**
     * Stays null until loadSplashAd creates a worker.
     */
    private IAdWorker adWorker;
    private IMimoSdkListener sdkListener = new IMimoSdkListener() {
        @Override
        public void onSdkInitSuccess() {
            System.out.println("splash_ad =  onSdkInitSuccess");
            loadSplashAd();
        }

        @Override
        public void onSdkInitFailed() {
            System.out.println("splash_ad =  onSdkInitFailed");
            // onMessageReceived handles 3 by asking the application to init the SDK again, then
            // opens home as it does for a failed ad.
            handler.sendEmptyMessage(3);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView ivSplashBg = findViewById(R.id.iv_splash_bg);
        Glide.with(getApplicationContext()).load(R.drawable.pic_splash).into(ivSplashBg);
        splashContainer = findViewById(R.id.splash_container);
        // An SDK that is already ready skips init and loads the ad at once, leaving startTime at
        // 0.
        if (!MimoSdk.isSdkReady()) {
            MimoSdk.init(this, "YOUR_APP_ID", "fake_app_key", "fake_app_token", sdkListener);
            // The time is taken just after the init call, so the 3-second minimum counts from the
            // start of init.
            startTime = System.currentTimeMillis();
        } else {
            loadSplashAd();
        }
    }

    private void loadSplashAd() {
        try {
            // An exception from creating or starting the worker is turned into message 1 in the
            // catch, so the user still reaches home.
            adWorker = AdWorkerFactory.getAdWorker(this, splashContainer, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    System.out.println("splash_ad =  onAdPresent");
                }

                @Override
                public void onAdClick() {
                    System.out.println("splash_ad =  onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    // Only dismissal and failure lead to navigation; the present, click, loaded
                    // and stimulate callbacks just log.
                    handler.sendEmptyMessage(2);
                    System.out.println("splash_ad =  onAdDismissed");
                }

                @Override
                public void onAdFailed(String s) {
                    handler.sendEmptyMessage(1);
                    System.out.println("splash_ad =  onAdFailed :" + s);
                }

                @Override
                public void onAdLoaded(int i) {
                    System.out.println("splash_ad =  onAdLoaded");
                }

                @Override
                public void onStimulateSuccess() {
                    System.out.println("splash_ad =  onStimulateSuccess");
                }
            }, AdType.AD_SPLASH);
            String splashPosId = "YOUR_SPLASH_POS_ID";
            adWorker.loadAndShow(splashPosId);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onMessageReceived(Message message) {
        switch (message.what) {
            case 3:
                AppApplication.getInstance().initMimoSdk();
                // 继续执行跳转逻辑
            case 1:
            case 2:
                long endTime = System.currentTimeMillis();
                // Example: if the message arrives 1200 ms after startTime, the jump is posted with
                // a 3000 - 1200 = 1800 ms delay; at 3500 ms it runs at once. In both cases
                // finish() takes the splash off the back stack.
                if (endTime - startTime > 3000) {
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    finish();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                            finish();
                        }
                    }, 3000 - (endTime - startTime));
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes back presses while the container is visible. Other keys, and
        // back once the container is hidden, pass through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && splashContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // adWorker is still null if loadSplashAd never ran; the empty catch absorbs that case
            // and any error from recycle.
            adWorker.recycle();
        } catch (Exception e) {
        }
    }
}
