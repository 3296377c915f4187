/*
 * Links the eight view fields of a review row holder to the views with matching ids when
 * ButterKnife.bind runs in the holder's constructor. For each field, findRequiredView looks up the
 * view in source and fails if it is absent. castView then casts it to the field's type. The quoted
 * field description names the field in either error. unbind sets every field back to null so the
 * holder keeps no references to its views.
 */
package com.lanvenix.rei.ui.product.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternRatingBar;

/**
 * T is bounded by the holder class, and the binder sits in the same package, so it can assign the
 * package-access fields directly.
 */
public class ReviewsAdapter$ProductReviewViewHolder$$ViewBinder<T extends ReviewsAdapter.ProductReviewViewHolder> implements ButterKnife.ViewBinder<T> {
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
