// Stand-in for the Xiaomi Mimo ad SDK entry point (com.miui.zeus.mimo.sdk.MimoSdk), which no
// registry serves: init always reports success, and the SDK counts as ready from then on.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    private static volatile boolean sdkReady;

    public static void init(Context context, String appId, String appKey, String appToken, IMimoSdkListener listener) {
        sdkReady = true;
        if (listener != null) {
            listener.onSdkInitSuccess();
        }
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }
}
