/*
 * Loads any Glide-supported source into an ImageView, center-cropped, with one drawable for
 * loading, error and null sources, and a thumbnail at 0.2 of full size shown first. The cache
 * signature is a string read from preferences, so changing that stored value makes Glide treat
 * earlier cached results as stale.
 */
package com.fennemex.struggle.photo.scanner.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fennemex.struggle.photo.scanner.R;

public class ImageLoader {


    private static final RequestOptions DEFAULT_OPTIONS = new RequestOptions().centerCrop()
            .placeholder(R.drawable.ic_launcher_background)
            .error(R.drawable.ic_launcher_background)
            .fallback(R.drawable.ic_launcher_background);

    public static void load(Context context, Object target, ImageView imageView) {
        RequestOptions options = new RequestOptions().centerCrop()
                .placeholder(R.drawable.ic_launcher_background)
                .error(R.drawable.ic_launcher_background)
                .fallback(R.drawable.ic_launcher_background)
                .signature(new com.bumptech.glide.signature.ObjectKey(getSignature(context)));
        Glide.with(context)
                .load(target)
                .thumbnail(0.2f)
                .apply(options)
                .into(imageView);
    }

    /**
     * Returns an empty string when the "glide_sign" preference has never been set.
     */
    public static String  getSignature(Context context) {
        return PrefsHelper.getString(context, "glide_sign" , "");
    }

}
