/*
 * bind finds the title and the related-product grid by id and casts each to its field's type;
 * unbind clears both fields.
 */
package com.lanvenix.rei.ui.product;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

/**
 * ButterKnife 7 binder of ProductAccessoriesFragment.ViewHolder, in the form its processor writes (the build runs no processor).
 */
public class ProductAccessoriesFragment$ViewHolder$$ViewBinder<T extends ProductAccessoriesFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout without this id makes findRequiredView fail, naming the field in its message.
    view = finder.findRequiredView(source, R.id.related_product_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.related_product_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.related_product_grid, "field 'mList'");
    target.mList = finder.castView(view, R.id.related_product_grid, "field 'mList'");
  }

  /**
   * Dropping the references lets the views be freed after the holder's view is gone.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mList = null;
  }
}
