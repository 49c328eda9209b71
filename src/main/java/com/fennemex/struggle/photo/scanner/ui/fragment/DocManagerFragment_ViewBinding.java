/*
 * Wires a DocManagerFragment's views from an inflated layout and sends their clicks to its
 * bindClickEvent method, then undoes that wiring. The constructor finds the recycler, the loading
 * and footer containers and the capture button, and stores them in the target's fields. It gives
 * the capture button and the delete, move and rename menu entries a debouncing listener, and all
 * four call the same target method with the clicked view. Those four views are kept here so unbind
 * can detach their listeners. unbind works once per instance; a second call throws.
 */
package com.fennemex.struggle.photo.scanner.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennemex.struggle.photo.scanner.R;

/**
 * T lets the binding serve any DocManagerFragment subtype, since it only touches fields and
 * methods declared there.
 */
public class DocManagerFragment_ViewBinding<T extends DocManagerFragment> implements Unbinder {
    /**
     * Set by the constructor and nulled at the end of unbind; the null is what the guard in unbind
     * checks.
     */
    protected T target;

    /**
     * Kept only so unbind can clear this view's click listener; the same view is also exposed to
     * the fragment as target.fabCapturePhoto.
     */
    private View fabCapturePhotoView;

    private View deleteMenuView;

    private View moveMenuView;

    private View renameMenuView;

    @UiThread
    public DocManagerFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails instead of returning null when the id is missing or the
        // view has another type, and the quoted text names the member in that error.
        target.rvDocTeam = Utils.findRequiredViewAsType(source, R.id.rvDocTeam, "field 'rvDocTeam'", RecyclerView.class);
        target.includeLoading = Utils.findRequiredViewAsType(source, R.id.includeLoading, "field 'includeLoading'", ViewGroup.class);
        target.includeSelectModeFooter = Utils.findRequiredViewAsType(source, R.id.includeSelectModeFooter, "field 'includeSelectModeFooter'", ViewGroup.class);
        // Looked up untyped first so the one view can be both cast into the field and given the
        // click listener.
        view = Utils.findRequiredView(source, R.id.fabCapturePhoto, "field 'fabCapturePhoto' and method 'bindClickEvent'");
        target.fabCapturePhoto = Utils.castView(view, R.id.fabCapturePhoto, "field 'fabCapturePhoto'", FloatingActionButton.class);
        fabCapturePhotoView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap reaches bindClickEvent once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bindClickEvent(p0);
            }
        });
        // The menu entries have no fragment field; only their listeners are bound, and
        // bindClickEvent gets the clicked view as its only way to tell the four sources apart.
        view = Utils.findRequiredView(source, R.id.llMenuDelete, "method 'bindClickEvent'");
        deleteMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bindClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llMenuMove, "method 'bindClickEvent'");
        moveMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bindClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llMenuRename, "method 'bindClickEvent'");
        renameMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bindClickEvent(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind on the same instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvDocTeam = null;
        target.includeLoading = null;
        target.includeSelectModeFooter = null;
        target.fabCapturePhoto = null;

        // Detaching the listeners drops the anonymous classes that capture target, so the views
        // stop referring to the fragment.
        fabCapturePhotoView.setOnClickListener(null);
        fabCapturePhotoView = null;
        deleteMenuView.setOnClickListener(null);
        deleteMenuView = null;
        moveMenuView.setOnClickListener(null);
        moveMenuView = null;
        renameMenuView.setOnClickListener(null);
        renameMenuView = null;

        // Cleared last; any later unbind now fails at the guard above.
        this.target = null;
    }
}
