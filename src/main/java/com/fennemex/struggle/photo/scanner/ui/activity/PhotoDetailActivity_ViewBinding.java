/*
 * Wires the detail screen's PhotoView and its share, edit and export menu views to
 * PhotoDetailActivity by resource id. All three menu views route through debouncing listeners to
 * the single bindViewClick, which branches on the clicked view's id; unbind removes each listener,
 * clears the view field and throws if the bindings were already cleared.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.fennemex.struggle.photo.scanner.R;

public class PhotoDetailActivity_ViewBinding<T extends PhotoDetailActivity> implements Unbinder {
  protected T target;

  private View viewMenuShare;

  private View viewMenuEdit;

  private View viewExport;

  @UiThread
  public PhotoDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view fails here with the field's description.
    target.photo_view = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'photo_view'", PhotoView.class);
    view = Utils.findRequiredView(source, R.id.llMenuShare, "method 'bindViewClick'");
    viewMenuShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMenuEdit, "method 'bindViewClick'");
    viewMenuEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llexport, "method 'bindViewClick'");
    viewExport = view;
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

    target.photo_view = null;

    // Each listener is detached before its reference is dropped, so a menu view that outlives the
    // binding no longer calls into the activity.
    viewMenuShare.setOnClickListener(null);
    viewMenuShare = null;
    viewMenuEdit.setOnClickListener(null);
    viewMenuEdit = null;
    viewExport.setOnClickListener(null);
    viewExport = null;

    this.target = null;
  }
}
