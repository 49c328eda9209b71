/*
 * Finds the four seek bars of a HomeFragmentTest in an inflated layout and assigns them to its
 * fields; unbind sets them back to null. No listeners are attached here. A second unbind on the
 * same instance throws, because the first one clears target at its end.
 */
package com.fennemex.struggle.photo.scanner.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennemex.struggle.photo.scanner.R;
import com.xw.repo.BubbleSeekBar;

public class HomeFragmentTest_ViewBinding<T extends HomeFragmentTest> implements Unbinder {
    protected T target;

    @UiThread
    public HomeFragmentTest_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a view that is not a BubbleSeekBar fails here, and the message names the
        // field.
        target.seekBar_H = Utils.findRequiredViewAsType(source, R.id.seekBar_H, "field 'seekBar_H'", BubbleSeekBar.class);
        target.seekBar_S = Utils.findRequiredViewAsType(source, R.id.seekBar_S, "field 'seekBar_S'", BubbleSeekBar.class);
        target.seekBar_V = Utils.findRequiredViewAsType(source, R.id.seekBar_V, "field 'seekBar_V'", BubbleSeekBar.class);
        target.seekBar_quse = Utils.findRequiredViewAsType(source, R.id.seekBar_quse, "field 'seekBar_quse'", BubbleSeekBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.seekBar_H = null;
        target.seekBar_S = null;
        target.seekBar_V = null;
        target.seekBar_quse = null;

        this.target = null;
    }
}
