/*
 * Wraps BitmapFactory and Bitmap calls for loading, scaling, rotating and saving; loadBitmap is
 * the same as decodeFile.
 */
package com.fennemex.struggle.photo.scanner.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap loadBitmap(String path) {
        return decodeFile(path);
    }

    /**
     * Scales down so the longer side is maxSize; a bitmap already within it is returned as is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        // Both sides scale by maxSize/longer in integer math: 4000x3000 with maxSize 1000 gives
        // 1000x750, and Math.max(1, …) keeps a 5000x2 strip from getting a zero height.
        return scaleBitmap(bitmap, Math.max(1, bitmap.getWidth() * maxSize / longer),
                Math.max(1, bitmap.getHeight() * maxSize / longer));
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotates the whole bitmap about the origin with filtering; a 90 degree turn of 400x300
        // gives 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes PNG for a ".png" path (keeps transparency), JPEG otherwise; creates missing folders.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Lower-casing makes ".PNG" match as well.
        boolean png = path.toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false return from compress becomes an IOException so callers see the failure.
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed: " + path);
            }
        }
    }
}
