// Stand-in for the file-uri helper com.zhy.a.a.a_2 (a FileProvider7-style helper), which no registry
// serves: a file's content uri through support-v4's FileProvider at "<package>.fileprovider", as
// the manifest declares; a plain file uri before Android 7.
package com.zhy.a.a;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class a_2 {

    public static Uri a(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
