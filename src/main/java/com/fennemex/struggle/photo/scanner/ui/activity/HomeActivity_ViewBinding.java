/*
 * Connects HomeActivity's annotated fields and its click method to views in the given source
 * layout, and later disconnects them. The constructor looks up each view by id and casts it to the
 * field's type, failing if it is absent. It attaches debouncing click listeners that forward the
 * select-all label and back icon to bindClickView. unbind reverses this by nulling the fields and
 * listeners and clearing the target.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennemex.struggle.photo.scanner.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  /**
   * The click-source views are kept so that unbind can detach their listeners.
   */
  private View checkAllView;

  private View selectPageBackView;

  @UiThread
  public HomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.dlMainLayout = Utils.findRequiredViewAsType(source, R.id.dlMainLayout, "field 'dlMainLayout'", DrawerLayout.class);
    target.nvMainNavigation = Utils.findRequiredViewAsType(source, R.id.nvMainNavigation, "field 'nvMainNavigation'", NavigationView.class);
    target.includeSearchHeader = Utils.findRequiredViewAsType(source, R.id.includeSearchHeader, "field 'includeSearchHeader'", LinearLayout.class);
    target.includeSelectModeHeader = Utils.findRequiredViewAsType(source, R.id.includeSelectModeHeader, "field 'includeSelectModeHeader'", LinearLayout.class);
    target.tvCheckCount = Utils.findRequiredViewAsType(source, R.id.tvCheckCount, "field 'tvCheckCount'", TextView.class);
    View view;
    // tvCheckAll is both a field and a click source, so its view is looked up once and used for
    // both.
    view = Utils.findRequiredView(source, R.id.tvCheckAll, "field 'tvCheckAll' and method 'bindClickView'");
    target.tvCheckAll = Utils.castView(view, R.id.tvCheckAll, "field 'tvCheckAll'", TextView.class);
    checkAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.bindClickView(clickedView);
      }
    });
    target.etSearchInput = Utils.findRequiredViewAsType(source, R.id.etSearchInput, "field 'etSearchInput'", EditText.class);
    // The back icon has no field; only its listener is set.
    view = Utils.findRequiredView(source, R.id.ivSelectPageBack, "method 'bindClickView'");
    selectPageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.bindClickView(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dlMainLayout = null;
    target.nvMainNavigation = null;
    target.includeSearchHeader = null;
    target.includeSelectModeHeader = null;
    target.tvCheckCount = null;
    target.tvCheckAll = null;
    target.etSearchInput = null;

    checkAllView.setOnClickListener(null);
    checkAllView = null;
    selectPageBackView.setOnClickListener(null);
    selectPageBackView = null;

    this.target = null;
  }
}
