/*
 * Wires BarcodeActivity's camera preview. bind first runs the base binding, then finds
 * R.id.preview in the source and stores it in mPreview. unbind runs the base unbind and clears
 * that field.
 */
package com.lanvenix.rei.ui.barcode;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.BaseActivity$$ViewBinder;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("ALL")
public class BarcodeActivity$$ViewBinder<T extends BarcodeActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The string names the field in the error that is raised when the required view is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.preview, "field 'mPreview'");
    target.mPreview = finder.castView(view, R.id.preview, "field 'mPreview'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Dropping the reference keeps the unbound activity from holding the view.
    target.mPreview = null;
  }
}
