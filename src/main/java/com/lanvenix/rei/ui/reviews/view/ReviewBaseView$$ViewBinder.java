/*
 * Connects a review field view to its shared child views: bind finds the title, error text,
 * checkmark and error image by id under the source and casts each into its field, and unbind
 * clears all four so the view keeps no child references.
 */
package com.lanvenix.rei.ui.reviews.view;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ReviewBaseView$$ViewBinder<T extends ReviewBaseView> implements ButterKnife.ViewBinder<T> {
  /**
   * Subclass binders call this first and then bind their own extra views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.review_field_name, "field 'mTitle'"), R.id.review_field_name, "field 'mTitle'");
    target.mErrorText = finder.castView(finder.findRequiredView(source, R.id.review_field_error, "field 'mErrorText'"), R.id.review_field_error, "field 'mErrorText'");
    target.mCheckImage = finder.castView(finder.findRequiredView(source, R.id.review_field_check, "field 'mCheckImage'"), R.id.review_field_check, "field 'mCheckImage'");
    target.mErrorImage = finder.castView(finder.findRequiredView(source, R.id.review_field_error_image, "field 'mErrorImage'"), R.id.review_field_error_image, "field 'mErrorImage'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mErrorText = null;
    target.mCheckImage = null;
    target.mErrorImage = null;
  }
}
