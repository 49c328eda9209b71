/*
 * Links PhotoEditActivity's annotated fields to their views in the given layout and routes clicks
 * on tvReset, ivBackPage and ivConfirm to bindViewClick. unbind then undoes everything, and it may
 * be called only once.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennemex.struggle.photo.scanner.R;
import com.xw.repo.BubbleSeekBar;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PhotoEditActivity_ViewBinding<T extends PhotoEditActivity> implements Unbinder {
    protected T target;

    /**
     * The click targets are kept so that unbind can detach their listeners.
     */
    private View tvResetView;
    private View ivBackPageView;
    private View ivConfirmView;

    @UiThread
    public PhotoEditActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Fails at bind time if the id is absent from the layout or has a different view type,
        // rather than leaving a null field.
        target.gpuImageView = Utils.findRequiredViewAsType(source, R.id.gpuImageView, "field 'gpuImageView'", GPUImageView.class);
        target.rcvFilter = Utils.findRequiredViewAsType(source, R.id.rcvFilter, "field 'rcvFilter'", RecyclerView.class);
        target.editSeekBar = Utils.findRequiredViewAsType(source, R.id.editSeekBar, "field 'editSeekBar'", BubbleSeekBar.class);
        view = Utils.findRequiredView(source, R.id.tvReset, "field 'tvReset' and method 'bindViewClick'");
        target.tvReset = Utils.castView(view, R.id.tvReset, "field 'tvReset'", TextView.class);
        tvResetView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier click is still
        // being handled, so a double tap cannot, for example, start two saves.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBackPage, "method 'bindViewClick'");
        ivBackPageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivConfirm, "method 'bindViewClick'");
        ivConfirmView = view;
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
        // A second unbind throws, because target is cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields stops the binding from keeping views alive through the activity.
        target.gpuImageView = null;
        target.rcvFilter = null;
        target.editSeekBar = null;
        target.tvReset = null;

        tvResetView.setOnClickListener(null);
        tvResetView = null;
        ivBackPageView.setOnClickListener(null);
        ivBackPageView = null;
        ivConfirmView.setOnClickListener(null);
        ivConfirmView = null;

        this.target = null;
    }
}
