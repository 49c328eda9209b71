package com.fennemex.struggle.photo.scanner;

import android.app.Application;
import android.content.Context;

import com.fennemex.baidulib.body.BaiduBodyApi;
import com.fennemex.baidulib.body.BodyInitListener;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

/**
 * Keeps the application context and the Baidu access token requested at start (empty until it
 * arrives, or when the request fails).
 */
public class AppApplication extends Application {
    private static AppApplication instance;
    private static Context context;
    private String accessToken = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        BaiduBodyApi.init(this, new BodyInitListener() {
            @Override
            public void initSuccess(String accessToken) {
                AppApplication.this.accessToken = accessToken;
            }

            @Override
            public void initFailed(int code, String errorMsg) {
                System.out.println("initBaidu failed " + code + " " + errorMsg);
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    public static AppApplication getInstance() {
        return instance;
    }

    /** The Baidu access token. */
    public String getAccessToken() {
        return accessToken;
    }

    /** (Re)initialises the ad SDK, as the splash screen does on its first try. */
    public void initMimoSdk() {
        MimoSdk.init(this, "YOUR_APP_ID", "fake_app_key", "fake_app_token", new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
                System.out.println("mimo init success");
            }

            @Override
            public void onSdkInitFailed() {
                System.out.println("mimo init failed");
            }
        });
    }
}
