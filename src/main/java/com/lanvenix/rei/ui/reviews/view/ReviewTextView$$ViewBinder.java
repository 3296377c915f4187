package com.lanvenix.rei.ui.reviews.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

/**
 * ButterKnife 7 binder of ReviewTextView, in the form its processor writes (the build runs no
 * processor): the base view's fields, then the edit text.
 */
public class ReviewTextView$$ViewBinder<T extends ReviewTextView> extends ReviewBaseView$$ViewBinder<T> {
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
