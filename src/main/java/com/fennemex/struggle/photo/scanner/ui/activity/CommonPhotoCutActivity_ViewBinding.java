/*
 * Connects the activity's annotated fields and click handler to the views in its layout. The
 * constructor looks up each view by id, casts it and stores it in the activity. It gives the
 * cancel, rotate and confirm views debouncing listeners that all call bindViewClick, and keeps its
 * own references to those three views so unbind can remove the listeners later. unbind clears
 * every bound field and listener and may be called only once.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennemex.struggle.photo.scanner.R;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CommonPhotoCutActivity_ViewBinding<T extends CommonPhotoCutActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    protected T target;
    private View cancelView;
    private View rotateView;
    private View confirmView;

    @UiThread
    public CommonPhotoCutActivity_ViewBinding(final T target, View view) {
        this.target = target;
        // The findRequired lookups throw if the id is missing from the layout, and the description
        // string names the field in that error.
        target.iv_crop = Utils.findRequiredViewAsType(view, R.id.iv_crop, "field 'iv_crop'", CropImageView.class);
        View cancel = Utils.findRequiredView(view, R.id.ivCancel, "field 'ivCancel' and method 'bindViewClick'");
        target.ivCancel = Utils.castView(cancel, R.id.ivCancel, "field 'ivCancel'", ImageView.class);
        this.cancelView = cancel;
        // Clicks that follow another click very quickly are dropped, so a fast double tap on
        // confirm cannot start two crops.
        cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.bindViewClick(view);
            }
        });
        View rotate = Utils.findRequiredView(view, R.id.ivRotate, "field 'ivRotate' and method 'bindViewClick'");
        target.ivRotate = Utils.castView(rotate, R.id.ivRotate, "field 'ivRotate'", ImageView.class);
        this.rotateView = rotate;
        rotate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.bindViewClick(view);
            }
        });
        View ivConfirm = Utils.findRequiredView(view, R.id.ivConfirm, "field 'ivConfirm' and method 'bindViewClick'");
        target.ivConfirm = Utils.castView(ivConfirm, R.id.ivConfirm, "field 'ivConfirm'", ImageView.class);
        this.confirmView = ivConfirm;
        ivConfirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.bindViewClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // A second unbind fails loudly instead of silently doing nothing.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.iv_crop = null;
        t.ivCancel = null;
        t.ivRotate = null;
        t.ivConfirm = null;
        // The anonymous listeners capture target, so removing them keeps the views from holding
        // the activity after unbind.
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        this.rotateView.setOnClickListener(null);
        this.rotateView = null;
        this.confirmView.setOnClickListener(null);
        this.confirmView = null;
        this.target = null;
    }
}
