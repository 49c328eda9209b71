/*
 * Reads and writes values in the app's private preference file "setting_info"; reads return the
 * given default for a missing key, and putInt writes synchronously and returns whether the commit
 * succeeded.
 */
package com.fennemex.struggle.photo.scanner.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static String getString(Context ctx, String key, String defValue) {
        return getPrefs(ctx).getString(key, defValue);
    }

    public static int getInt(Context ctx, String key, int defValue) {
        return getPrefs(ctx).getInt(key, defValue);
    }

    public static boolean putInt(Context ctx, String key, int value) {
        SharedPreferences.Editor e = getPrefs(ctx).edit();
        e.putInt(key, value);
        return e.commit();
    }

    public static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences("setting_info", Context.MODE_PRIVATE);
    }
}
