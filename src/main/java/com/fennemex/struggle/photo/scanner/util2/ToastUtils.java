/*
 * Shows short or long toasts, with showError using the R.string.error text; doNothing ignores its
 * message.
 */
package com.fennemex.struggle.photo.scanner.util2;

import android.content.Context;
import android.widget.Toast;

import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.R;

public class ToastUtils {

    public static void showToast(String message) {
        // The application context lets code without an activity show a toast.
        showToast(AppApplication.getContext(), message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showError(Context context) {
        showToast(context, context.getString(R.string.error));
    }

    /** A silenced debug message: shows nothing. */
    public static void doNothing(String message) {
    }
}
