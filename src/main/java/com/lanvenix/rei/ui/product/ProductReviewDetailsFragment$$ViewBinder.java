/*
 * Connects the review details fragment's layout to its view fields: bind looks up eight required
 * views by id in the source and casts each into the matching field of the target, and unbind sets
 * those same fields back to null. Bind has to run before the fragment touches any of these fields,
 * and unbind runs once its view is gone.
 */
package com.lanvenix.rei.ui.product;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ProductReviewDetailsFragment$$ViewBinder<T extends ProductReviewDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each quoted field description is what ButterKnife puts in its error message when the id is
   * missing from the source, so a layout without any one of these ids fails here. Each field's
   * type comes from the target's declaration through the generic cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.review_rating_bar, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.review_rating_bar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.review_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.review_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.review_name_location, "field 'mAuthor'");
    target.mAuthor = finder.castView(view, R.id.review_name_location, "field 'mAuthor'");
    view = finder.findRequiredView(source, R.id.review_date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.review_date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.review_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.review_text, "field 'mText'");
    view = finder.findRequiredView(source, R.id.review_source_container, "field 'mSourceContainer'");
    target.mSourceContainer = finder.castView(view, R.id.review_source_container, "field 'mSourceContainer'");
    view = finder.findRequiredView(source, R.id.review_source_logo, "field 'mSourceLogo'");
    target.mSourceLogo = finder.castView(view, R.id.review_source_logo, "field 'mSourceLogo'");
    view = finder.findRequiredView(source, R.id.review_source_text, "field 'mSourceText'");
    target.mSourceText = finder.castView(view, R.id.review_source_text, "field 'mSourceText'");
  }

  /**
   * Only the fields are cleared, so the views themselves can be released once the fragment's view
   * is destroyed.
   */
  @Override public void unbind(T target) {
    target.mRatingBar = null;
    target.mTitle = null;
    target.mAuthor = null;
    target.mDate = null;
    target.mText = null;
    target.mSourceContainer = null;
    target.mSourceLogo = null;
    target.mSourceText = null;
  }
}
