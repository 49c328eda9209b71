/*
 * Wires the crop screen's views and save button to PhotoCutDealActivity by resource id, and undoes
 * that wiring in unbind. The constructor assigns the activity's package-visible view fields and
 * routes save clicks through a debouncing listener to bindViewClick; unbind clears the fields and
 * listener and throws if called a second time.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.fennemex.struggle.photo.scanner.R;

public class PhotoCutDealActivity_ViewBinding<T extends PhotoCutDealActivity> implements Unbinder {
  protected T target;

  private View viewBtnSava;

  @UiThread
  public PhotoCutDealActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A view missing from the layout, or of the wrong type, fails here with the field's
    // description.
    target.photo_view = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'photo_view'", PhotoView.class);
    target.view_select = Utils.findRequiredView(source, R.id.view_select, "field 'view_select'");
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sava, "method 'bindViewClick'");
    viewBtnSava = view;
    // Debouncing drops rapid repeat clicks, so one tap starts one save.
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
    target.view_select = null;
    target.tv_tips = null;

    viewBtnSava.setOnClickListener(null);
    viewBtnSava = null;

    this.target = null;
  }
}
