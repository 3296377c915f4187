package com.lanvenix.rei.ui.reviews.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

/**
 * ButterKnife 7 binder of ReviewSpinnerView, in the form its processor writes (the build runs no
 * processor): the base view's fields, then the spinner.
 */
public class ReviewSpinnerView$$ViewBinder<T extends ReviewSpinnerView> extends ReviewBaseView$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.review_field_spinner, "field 'mSpinner'");
    target.mSpinner = finder.castView(view, R.id.review_field_spinner, "field 'mSpinner'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mSpinner = null;
  }
}
