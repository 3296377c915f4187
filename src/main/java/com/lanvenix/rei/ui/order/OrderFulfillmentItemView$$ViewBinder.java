/*
 * Copies the seven child views of an inflated OrderFulfillmentItemView layout into its fields on
 * bind, and nulls them on unbind. The OrderFulfillmentItemView constructor triggers bind through
 * ButterKnife.bind right after inflating the product layout.
 */
package com.lanvenix.rei.ui.order;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

// Generated code from Butter Knife. Do not modify!
public class OrderFulfillmentItemView$$ViewBinder<T extends com.lanvenix.rei.ui.order.OrderFulfillmentItemView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with the quoted field description if the id is missing from source or if its
   * view does not fit the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.product_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.product_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.product_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.product_description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.product_description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.product_sku, "field 'mSku'");
    target.mSku = finder.castView(view, R.id.product_sku, "field 'mSku'");
    view = finder.findRequiredView(source, R.id.product_quantity, "field 'mQuantity'");
    target.mQuantity = finder.castView(view, R.id.product_quantity, "field 'mQuantity'");
    // Here the field names differ from the ids: product_price fills mTotal and
    // product_price_discount fills mDiscountTotal.
    view = finder.findRequiredView(source, R.id.product_price, "field 'mTotal'");
    target.mTotal = finder.castView(view, R.id.product_price, "field 'mTotal'");
    view = finder.findRequiredView(source, R.id.product_price_discount, "field 'mDiscountTotal'");
    target.mDiscountTotal = finder.castView(view, R.id.product_price_discount, "field 'mDiscountTotal'");
  }

  /**
   * Clears each field that bind assigned.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mSku = null;
    target.mQuantity = null;
    target.mTotal = null;
    target.mDiscountTotal = null;
  }
}
