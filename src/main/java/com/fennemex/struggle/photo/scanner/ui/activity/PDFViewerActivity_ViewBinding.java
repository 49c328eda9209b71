/*
 * Connects PDFViewerActivity's pdfView and id_container fields to the views with those ids in
 * source. unbind clears both fields, and calling it twice throws IllegalStateException.
 */
package com.fennemex.struggle.photo.scanner.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.fennemex.struggle.photo.scanner.R;

public class PDFViewerActivity_ViewBinding<T extends PDFViewerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PDFViewerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type.
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);

    target.id_container = Utils.findRequiredViewAsType(source, R.id.id_container, "field 'id_container'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pdfView = null;
    target.id_container = null;

    this.target = null;
  }
}
