/*
 * Connects a HomeFragment to the views under a source view. The constructor stores iv_banner on
 * the fragment and gives six item views a debouncing click listener that passes the clicked view
 * to bindViewClick. unbind undoes all of this once: it removes the listeners and clears every
 * reference. The object must be constructed before unbind is called, and unbind may run only once.
 */
package com.fennemex.struggle.photo.scanner.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennemex.struggle.photo.scanner.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind, which also uses it to detect a repeated call.
     */
    protected T target;
    /**
     * The item views are held only so that unbind can detach their listeners; the fragment itself
     * gets no field for them.
     */
    private View item1;
    private View item2;
    private View item3;
    private View item4;
    private View item5;
    private View item6;

    @UiThread
    public HomeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Butterknife fails with the quoted description if the id is missing from source or the
        // view is not a ViewGroup. A layout change therefore shows up when the fragment binds, not
        // later as a null field.
        target.iv_banner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'iv_banner'", ViewGroup.class);
        item1 = Utils.findRequiredView(source, R.id.ll_item_1, "method 'bindViewClick'");
        // Every item shares one handler that receives the clicked view, so bindViewClick has to
        // tell the six items apart by that view, for example by its id.
        item1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.bindViewClick(clickedView);
            }
        });
        item2 = Utils.findRequiredView(source, R.id.ll_item_2, "method 'bindViewClick'");
        item2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.bindViewClick(clickedView);
            }
        });
        item3 = Utils.findRequiredView(source, R.id.ll_item_3, "method 'bindViewClick'");
        item3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.bindViewClick(clickedView);
            }
        });
        item4 = Utils.findRequiredView(source, R.id.ll_item_4, "method 'bindViewClick'");
        item4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.bindViewClick(clickedView);
            }
        });
        item5 = Utils.findRequiredView(source, R.id.ll_item_5, "method 'bindViewClick'");
        item5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.bindViewClick(clickedView);
            }
        });
        item6 = Utils.findRequiredView(source, R.id.ll_item_6, "method 'bindViewClick'");
        item6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.bindViewClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind, or one after clearing, stops here before any listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_banner = null;

        item1.setOnClickListener(null);
        item1 = null;
        item2.setOnClickListener(null);
        item2 = null;
        item3.setOnClickListener(null);
        item3 = null;
        item4.setOnClickListener(null);
        item4 = null;
        item5.setOnClickListener(null);
        item5 = null;
        item6.setOnClickListener(null);
        item6 = null;

        // Cleared last, so the null check above catches any later call.
        this.target = null;
    }
}
