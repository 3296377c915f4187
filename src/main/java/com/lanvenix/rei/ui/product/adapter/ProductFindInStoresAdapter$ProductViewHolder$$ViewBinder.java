/*
 * Connects each view field of a product row holder to the matching view in the inflated row. bind
 * looks up every view by id in the source and casts it to the field's type. unbind clears the same
 * five fields so the holder no longer keeps those views.
 */
package com.lanvenix.rei.ui.product.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ProductFindInStoresAdapter$ProductViewHolder$$ViewBinder<T extends ProductFindInStoresAdapter.ProductViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with the quoted field name in its message when the id is missing
    // from the layout, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.find_in_store_product_thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.find_in_store_product_thumbnail, "field 'thumbnail'");
    view = finder.findRequiredView(source, R.id.find_in_store_product_name, "field 'name'");
    target.name = finder.castView(view, R.id.find_in_store_product_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.find_in_store_product_size_color, "field 'sizeColor'");
    target.sizeColor = finder.castView(view, R.id.find_in_store_product_size_color, "field 'sizeColor'");
    view = finder.findRequiredView(source, R.id.find_in_store_product_sku, "field 'sku'");
    target.sku = finder.castView(view, R.id.find_in_store_product_sku, "field 'sku'");
    view = finder.findRequiredView(source, R.id.find_in_store_product_price, "field 'price'");
    target.price = finder.castView(view, R.id.find_in_store_product_price, "field 'price'");
  }

  /**
   * Clears the fields in the same set that bind filled.
   */
  @Override public void unbind(T target) {
    target.thumbnail = null;
    target.name = null;
    target.sizeColor = null;
    target.sku = null;
    target.price = null;
  }
}
