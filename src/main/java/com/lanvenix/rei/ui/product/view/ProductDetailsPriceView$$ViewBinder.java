/*
 * Connects a product price view to its layout. bind looks up eleven child views by id and stores
 * each one in the matching field of the target. It also attaches a click handler to the map info
 * view. unbind clears those fields again. The view calls bind from its setup and again on each
 * attach, and calls unbind on each detach, so the fields are only filled while the view is bound.
 */
package com.lanvenix.rei.ui.product.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class ProductDetailsPriceView$$ViewBinder<T extends com.lanvenix.rei.ui.product.view.ProductDetailsPriceView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required. If the layout lacks the id, the finder fails with an error that
    // names the field given in the text. castView then fails in the same way if the found view is
    // not of the field's type.
    view = finder.findRequiredView(source, R.id.product_price_minimum, "field 'mPriceMinimum'");
    target.mPriceMinimum = finder.castView(view, R.id.product_price_minimum, "field 'mPriceMinimum'");
    view = finder.findRequiredView(source, R.id.product_price_range_divider, "field 'mPriceRangeDivider'");
    target.mPriceRangeDivider = finder.castView(view, R.id.product_price_range_divider, "field 'mPriceRangeDivider'");
    view = finder.findRequiredView(source, R.id.product_price_maximium, "field 'mPriceMaximium'");
    target.mPriceMaximium = finder.castView(view, R.id.product_price_maximium, "field 'mPriceMaximium'");
    view = finder.findRequiredView(source, R.id.product_price_oringal, "field 'mPriceOringal'");
    target.mPriceOringal = finder.castView(view, R.id.product_price_oringal, "field 'mPriceOringal'");
    view = finder.findRequiredView(source, R.id.product_price_intermediate_label, "field 'mIntermediateLabel'");
    target.mIntermediateLabel = finder.castView(view, R.id.product_price_intermediate_label, "field 'mIntermediateLabel'");
    view = finder.findRequiredView(source, R.id.product_price_savings_minimum, "field 'mPriceSavingsMinimum'");
    target.mPriceSavingsMinimum = finder.castView(view, R.id.product_price_savings_minimum, "field 'mPriceSavingsMinimum'");
    view = finder.findRequiredView(source, R.id.product_price_savings_divider, "field 'mPriceSavingsDivider'");
    target.mPriceSavingsDivider = finder.castView(view, R.id.product_price_savings_divider, "field 'mPriceSavingsDivider'");
    view = finder.findRequiredView(source, R.id.product_price_savings_maximum, "field 'mPriceSavingsMaximum'");
    target.mPriceSavingsMaximum = finder.castView(view, R.id.product_price_savings_maximum, "field 'mPriceSavingsMaximum'");
    view = finder.findRequiredView(source, R.id.product_price_reduced_label, "field 'mReducedPriceLabel'");
    target.mReducedPriceLabel = finder.castView(view, R.id.product_price_reduced_label, "field 'mReducedPriceLabel'");
    view = finder.findRequiredView(source, R.id.product_price_savings_wrapper, "field 'mPriceSavingsWrapper'");
    target.mPriceSavingsWrapper = finder.castView(view, R.id.product_price_savings_wrapper, "field 'mPriceSavingsWrapper'");
    view = finder.findRequiredView(source, R.id.product_price_map_info, "field 'mMapInfo' and method 'onMapInfoClicked'");
    target.mMapInfo = finder.castView(view, R.id.product_price_map_info, "field 'mMapInfo'");
    // The debouncing listener drops further clicks until the current one has been dispatched, so a
    // fast double tap calls onMapInfoClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMapInfoClicked();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listener on the map info view stays in place, which is
   * why the view removes it itself in onDetachedFromWindow.
   */
  @Override public void unbind(T target) {
    target.mPriceMinimum = null;
    target.mPriceRangeDivider = null;
    target.mPriceMaximium = null;
    target.mPriceOringal = null;
    target.mIntermediateLabel = null;
    target.mPriceSavingsMinimum = null;
    target.mPriceSavingsDivider = null;
    target.mPriceSavingsMaximum = null;
    target.mReducedPriceLabel = null;
    target.mPriceSavingsWrapper = null;
    target.mMapInfo = null;
  }
}
