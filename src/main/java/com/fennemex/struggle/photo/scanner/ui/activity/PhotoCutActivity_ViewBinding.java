/*
 * Binds PhotoCutActivity's size list and two image views from the given layout. It also attaches
 * debounced click listeners to the cut and upload views, and both forward to target.bindViewClick.
 * unbind nulls those fields, detaches both listeners and clears target, and a second call throws.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennemex.struggle.photo.scanner.R;

public class PhotoCutActivity_ViewBinding<T extends PhotoCutActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the listener from the same view it was attached to.
     */
    private View viewCut;

    private View viewUpload;

    @UiThread
    public PhotoCutActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.rl_size_list = Utils.findRequiredViewAsType(source, R.id.rl_size_list, "field 'rl_size_list'", RecyclerView.class);
        target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
        target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
        // The description names the method, so a missing btn_cut or rl_upload id fails here with
        // that text instead of leaving the button silently inert.
        view = Utils.findRequiredView(source, R.id.btn_cut, "method 'bindViewClick'");
        viewCut = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindViewClick(v);
            }

        });
        view = Utils.findRequiredView(source, R.id.rl_upload, "method 'bindViewClick'");
        viewUpload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindViewClick(v);
            }

        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rl_size_list = null;
        target.iv_img = null;
        target.iv_bg = null;

        // Detaching the listeners drops their references to the target, so these views no longer
        // keep the activity alive.
        viewCut.setOnClickListener(null);
        viewCut = null;
        viewUpload.setOnClickListener(null);
        viewUpload = null;

        this.target = null;
    }
}
