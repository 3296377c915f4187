/*
 * Fills the target's rating row list with the five star rows, looked up by id in order from one
 * star to five, so list index 0 holds the one-star row. Each lookup fails with an error if its id
 * is missing, and unbind drops the list.
 */
package com.lanvenix.rei.ui.product.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ProductReviewSummaryView$$ViewBinder<T extends com.lanvenix.rei.ui.product.view.ProductReviewSummaryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mRatingViews = ButterKnife.Finder.listOf(
      finder.<View>findRequiredView(source, R.id.rating_one_star, "field 'mRatingViews'"),
      finder.<View>findRequiredView(source, R.id.rating_two_star, "field 'mRatingViews'"),
      finder.<View>findRequiredView(source, R.id.rating_three_star, "field 'mRatingViews'"),
      finder.<View>findRequiredView(source, R.id.rating_four_star, "field 'mRatingViews'"),
      finder.<View>findRequiredView(source, R.id.rating_five_star, "field 'mRatingViews'")
    );
  }

  @Override public void unbind(T target) {
    target.mRatingViews = null;
  }
}
