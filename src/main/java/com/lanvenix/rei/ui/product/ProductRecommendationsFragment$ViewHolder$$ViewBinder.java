/*
 * Fills ViewHolder's three view fields from a view by id, casting each one to its field's type.
 * unbind sets them back to null. bind runs from the ViewHolder constructor once the fragment's
 * view exists.
 */
package com.lanvenix.rei.ui.product;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ProductRecommendationsFragment$ViewHolder$$ViewBinder<T extends ProductRecommendationsFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.productNotFoundText, "field 'mProductNotFound'");
    target.mProductNotFound = finder.castView(view, R.id.productNotFoundText, "field 'mProductNotFound'");
    view = finder.findRequiredView(source, R.id.product_list, "field 'mProductsList'");
    target.mProductsList = finder.castView(view, R.id.product_list, "field 'mProductsList'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scrollView, "field 'mScrollView'");
  }

  @Override public void unbind(T target) {
    target.mProductNotFound = null;
    target.mProductsList = null;
    target.mScrollView = null;
  }
}
