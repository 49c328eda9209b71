package com.fennemex.struggle.photo.scanner.config;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File paths and document names, all under the app's own storage. Each new path or name carries a
 * timestamp that no earlier call of this process has used, so none repeats.
 */
public class StoragePaths {
    private static long lastStamp;

    private static synchronized String stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(lastStamp));
    }

    private static String dir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        File dir = new File(root != null ? root : context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String newPhotoFilePath(Context context) {
        return dir(context, "photo") + "IMG_" + stamp() + ".jpg";
    }

    public static String editedPhotoFilePath(Context context) {
        return dir(context, "photo") + "IMG_" + stamp() + "_edit.jpg";
    }

    public static String cutPhotoFilePath(Context context) {
        return dir(context, "photo") + "ID_" + stamp() + ".jpg";
    }

    /** The body cut-out keeps its transparency, hence PNG. */
    public static String changeBgTempFilePath(Context context) {
        return dir(context, "temp") + "CUT_" + stamp() + ".png";
    }

    public static String pdfFilePath(Context context, String name) {
        return dir(context, "pdf") + name + ".pdf";
    }

    /** The watermarked copy made for sharing; each one replaces the last. */
    public static String pdfTempFilePath(Context context) {
        return dir(context, "temp") + "watermark.pdf";
    }

    public static String newIdCardDocumentName(Context context) {
        return "身份证复印件_" + stamp();
    }

    public static String newNamedChangeBgDocumentName(Context context, String bgName) {
        return "证件照_" + bgName + "_" + stamp();
    }

    public static String newResizeDocumentName(Context context) {
        return "图片放大_" + stamp();
    }

    public static String newChangeBgDocumentName(Context context) {
        return "换背景_" + stamp();
    }

    public static String newDocumentName(Context context) {
        return "文档_" + stamp();
    }
}
