/*
 * Binds a size cell's holder to its button and its two status badges inside one inflated cell.
 * unbind releases all three fields again.
 */
package com.lanvenix.rei.ui.product.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ProductVariantSelectionView$SizeViewHolder$$ViewBinder<T extends com.lanvenix.rei.ui.product.view.ProductVariantSelectionView.SizeViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Uses the same button and badge ids as the color cell, but casts the button to a Button so the
   * size label can be shown as its text.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_variant_btn, "field 'button'");
    target.button = finder.castView(view, R.id.product_variant_btn, "field 'button'");
    view = finder.findRequiredView(source, R.id.product_variant_backorder_indicator, "field 'backorderBadge'");
    target.backorderBadge = finder.castView(view, R.id.product_variant_backorder_indicator, "field 'backorderBadge'");
    view = finder.findRequiredView(source, R.id.product_variant_availability_indicator, "field 'availabilityBadge'");
    target.availabilityBadge = finder.castView(view, R.id.product_variant_availability_indicator, "field 'availabilityBadge'");
  }

  /**
   * Nulls each field that bind assigned.
   */
  @Override public void unbind(T target) {
    target.button = null;
    target.backorderBadge = null;
    target.availabilityBadge = null;
  }
}
