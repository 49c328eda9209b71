/*
 * Wires an inflated layout to a PhotoChangeBgSelectColorActivity. The constructor looks up five
 * views by id and stores them in the target's fields. It then attaches click listeners to six
 * other views, and each listener forwards the tapped view to target.bindViewClick. Each view that
 * gets a listener is also kept in a private field so unbind can detach that listener later. unbind
 * clears all of this and must run only once, after the constructor; a second call throws.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennemex.struggle.photo.scanner.R;

public class PhotoChangeBgSelectColorActivity_ViewBinding<T extends PhotoChangeBgSelectColorActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null here marks the bindings as already
     * released.
     */
    protected T target;

    /**
     * These six fields each keep a view that received a listener, because unbind needs that same
     * view again to set its listener back to null.
     */
    private View viewColorBlue;

    private View viewColorRed;

    private View viewColorWhite;

    private View viewColorPick;

    private View viewCancel;

    private View viewFinish;

    @UiThread
    public PhotoChangeBgSelectColorActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // If the id is absent from the layout or the view has another type, findRequiredViewAsType
        // throws an exception that quotes the field text, so a layout change fails here rather
        // than as a later null.
        target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
        target.cb_color_red = Utils.findRequiredViewAsType(source, R.id.cb_color_red, "field 'cb_color_red'", CheckBox.class);
        target.cb_color_white = Utils.findRequiredViewAsType(source, R.id.cb_color_white, "field 'cb_color_white'", CheckBox.class);
        target.cb_color_blue = Utils.findRequiredViewAsType(source, R.id.cb_color_blue, "field 'cb_color_blue'", CheckBox.class);
        target.includeToolbar = Utils.findRequiredViewAsType(source, R.id.includeToolbar, "field 'includeToolbar'", Toolbar.class);
        // All six click targets go to the one bindViewClick method, which tells them apart by the
        // clicked view's id. The debouncing listener drops repeat taps that arrive before the
        // first one is handled.
        view = Utils.findRequiredView(source, R.id.rl_color_blue, "method 'bindViewClick'");
        viewColorBlue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindViewClick(v);
            }

        });
        view = Utils.findRequiredView(source, R.id.rl_color_red, "method 'bindViewClick'");
        viewColorRed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindViewClick(v);
            }

        });
        view = Utils.findRequiredView(source, R.id.rl_color_white, "method 'bindViewClick'");
        viewColorWhite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindViewClick(v);
            }

        });
        view = Utils.findRequiredView(source, R.id.rl_color_pick, "method 'bindViewClick'");
        viewColorPick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindViewClick(v);
            }

        });
        view = Utils.findRequiredView(source, R.id.ic_cancel, "method 'bindViewClick'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindViewClick(v);
            }

        });
        view = Utils.findRequiredView(source, R.id.ic_finish, "method 'bindViewClick'");
        viewFinish = view;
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
        // A repeated unbind stops here instead of dereferencing the fields below, which are
        // already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_img = null;
        target.cb_color_red = null;
        target.cb_color_white = null;
        target.cb_color_blue = null;
        target.includeToolbar = null;

        // Listeners are removed before the references are dropped, because each anonymous listener
        // holds the target and would otherwise keep the activity reachable through its view.
        viewColorBlue.setOnClickListener(null);
        viewColorBlue = null;
        viewColorRed.setOnClickListener(null);
        viewColorRed = null;
        viewColorWhite.setOnClickListener(null);
        viewColorWhite = null;
        viewColorPick.setOnClickListener(null);
        viewColorPick = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewFinish.setOnClickListener(null);
        viewFinish = null;

        this.target = null;
    }
}
