/*
 * Connects IDCardPDFCreateActivity to its layout. The constructor looks up each view by id, casts
 * it into the activity's fields and attaches click listeners that forward to bindViewClick. unbind
 * reverses this by clearing those fields and listeners. A second call to unbind throws, because
 * target is already null.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennemex.struggle.photo.scanner.R;

public class IDCardPDFCreateActivity_ViewBinding<T extends IDCardPDFCreateActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so that unbind can detach their listeners.
   */
  private View uploadFontView;

  private View uploadBackView;

  /**
   * btn_create has no field in the activity, so this is the only reference used to detach its
   * listener.
   */
  private View createView;


  @UiThread
  public IDCardPDFCreateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source. The text argument names the field
    // and method in that error.
    View frontView = Utils.findRequiredView(source, R.id.rl_upload_font, "field 'rl_upload_font' and method 'bindViewClick'");
    target.rl_upload_font = Utils.castView(frontView, R.id.rl_upload_font, "field 'rl_upload_font'", RelativeLayout.class);
    uploadFontView = frontView;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so one tap on an upload area
    // starts one camera activity.
    frontView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.bindViewClick(view);
      }
    });

    View backView = Utils.findRequiredView(source, R.id.rl_upload_back, "field 'rl_upload_back' and method 'bindViewClick'");
    target.rl_upload_back = Utils.castView(backView, R.id.rl_upload_back, "field 'rl_upload_back'", RelativeLayout.class);
    uploadBackView = backView;
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.bindViewClick(view);
      }
    });

    target.iv_img_font = Utils.findRequiredViewAsType(source, R.id.iv_img_font, "field 'iv_img_font'", ImageView.class);

    target.iv_img_back = Utils.findRequiredViewAsType(source, R.id.iv_img_back, "field 'iv_img_back'", ImageView.class);

    target.iv_bg_1 = Utils.findRequiredViewAsType(source, R.id.iv_bg_1, "field 'iv_bg_1'", ImageView.class);

    target.iv_bg_2 = Utils.findRequiredViewAsType(source, R.id.iv_bg_2, "field 'iv_bg_2'", ImageView.class);

    // btn_create is bound only for its click and has no activity field.
    View createButton = Utils.findRequiredView(source, R.id.btn_create, "method 'bindViewClick'");
    createView = createButton;
    createButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.bindViewClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_upload_font = null;
    target.rl_upload_back = null;
    target.iv_img_font = null;
    target.iv_img_back = null;
    target.iv_bg_1 = null;
    target.iv_bg_2 = null;

    // Detaching the listeners drops their references to target, so these views no longer keep the
    // activity reachable.
    uploadFontView.setOnClickListener(null);
    uploadFontView = null;
    uploadBackView.setOnClickListener(null);
    uploadBackView = null;
    createView.setOnClickListener(null);
    createView = null;

    this.target = null;
  }
}
