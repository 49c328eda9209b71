// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent): keeps the application
// context, sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static Context applicationContext;

    public static void onEvent(Context context, String eventId) {
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
    }
}
