/*
 * Binds a color cell's holder to the views inside one inflated cell: the tappable frame, the
 * backorder and availability badges, and the swatch thumbnail. unbind clears all four fields.
 */
package com.lanvenix.rei.ui.product.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ProductVariantSelectionView$ColorViewHolder$$ViewBinder<T extends com.lanvenix.rei.ui.product.view.ProductVariantSelectionView.ColorViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Resolves all four ids within the single cell passed as source. Each id is required, so a cell
   * layout that lacks any of them cannot be bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_variant_btn, "field 'button'");
    target.button = finder.castView(view, R.id.product_variant_btn, "field 'button'");
    view = finder.findRequiredView(source, R.id.product_variant_backorder_indicator, "field 'backorderBadge'");
    target.backorderBadge = finder.castView(view, R.id.product_variant_backorder_indicator, "field 'backorderBadge'");
    view = finder.findRequiredView(source, R.id.product_variant_availability_indicator, "field 'availabilityBadge'");
    target.availabilityBadge = finder.castView(view, R.id.product_variant_availability_indicator, "field 'availabilityBadge'");
    view = finder.findRequiredView(source, R.id.product_variant_thumbnail, "field 'thumbnail'");
    target.thumbnail = finder.castView(view, R.id.product_variant_thumbnail, "field 'thumbnail'");
  }

  /**
   * Nulls every field that bind assigned.
   */
  @Override public void unbind(T target) {
    target.button = null;
    target.backorderBadge = null;
    target.availabilityBadge = null;
    target.thumbnail = null;
  }
}
