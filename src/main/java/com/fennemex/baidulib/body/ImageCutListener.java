/*
 * Receives the result of imageCut: the foreground Bitmap, or code 1 or 2 with a message.
 */
package com.fennemex.baidulib.body;

import android.graphics.Bitmap;

public interface ImageCutListener {
    void cutSuccess(Bitmap bitmap);

    void cutFailed(int code, String errorMsg);
}
