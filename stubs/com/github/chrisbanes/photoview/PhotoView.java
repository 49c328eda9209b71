// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview.PhotoView), which no registry serves:
// it hands on to the served PhotoView 1.2.4 (uk.co.senab.photoview) and adds 2.x's getSuppMatrix.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import java.lang.reflect.Field;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Copies the user's zoom and pan (the matrix applied on top of the fitted image) into matrix.
     * 1.2.4 keeps it in its attacher's private mSuppMatrix.
     */
    public void getSuppMatrix(Matrix matrix) {
        try {
            Field field = PhotoViewAttacher.class.getDeclaredField("mSuppMatrix");
            field.setAccessible(true);
            matrix.set((Matrix) field.get(getIPhotoViewImplementation()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
