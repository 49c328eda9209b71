/*
 * Binds PhotoMakerActivity's three view fields to the views in the given source and sends clicks
 * on the upload area and the change-background button to its bindViewClick. unbind reverses this
 * by clearing those fields and listeners. A second call to unbind throws, because the target is
 * cleared on the first.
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

public class PhotoMakerActivity_ViewBinding<T extends PhotoMakerActivity> implements Unbinder {
    protected T target;
    private View uploadView;
    private View changeBgView;

    @UiThread
    public PhotoMakerActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup fails with a message naming the field if the view is missing or of the wrong
        // type.
        target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
        target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
        target.rl_size_list = Utils.findRequiredViewAsType(source, R.id.rl_size_list, "field 'rl_size_list'", RecyclerView.class);


        uploadView = Utils.findRequiredView(source, R.id.rl_upload, "method 'bindViewClick'");
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // dispatched.
        uploadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bindViewClick(p0);
            }
        });

        changeBgView = Utils.findRequiredView(source, R.id.iv_change_bg, "method 'bindViewClick'");
        changeBgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bindViewClick(p0);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_img = null;
        target.iv_bg = null;
        target.rl_size_list = null;

        uploadView.setOnClickListener(null);
        uploadView = null;
        changeBgView.setOnClickListener(null);
        changeBgView = null;

        this.target = null;
    }
}
