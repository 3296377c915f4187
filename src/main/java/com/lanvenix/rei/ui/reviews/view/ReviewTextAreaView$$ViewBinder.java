/*
 * Fills ReviewTextAreaView's edit text field from the layout after the ReviewTextView binder has
 * run, failing with the field name if the id is absent, and sets it to null on unbind.
 */
package com.lanvenix.rei.ui.reviews.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ReviewTextAreaView$$ViewBinder<T extends ReviewTextAreaView> extends ReviewTextView$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.review_field_edit_text, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.review_field_edit_text, "field 'mEditText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mEditText = null;
  }
}
