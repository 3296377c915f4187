/*
 * Connects a CheckoutCartShippingSummaryView to its inflated layout and stores four views in its
 * fields. The ship label gets a click listener that calls onShippingClicked, and the product strip
 * gets one that calls onShippingRowClicked. unbind nulls the four fields.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class CheckoutCartShippingSummaryView$$ViewBinder<T extends CheckoutCartShippingSummaryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkout_ship_container, "field 'mShipContainer'");
    target.mShipContainer = finder.castView(view, R.id.checkout_ship_container, "field 'mShipContainer'");
    // The label is both a stored field and a click target, so its lookup message names both.
    view = finder.findRequiredView(source, R.id.checkout_ship_label, "field 'mShipLabel' and method 'onShippingClicked'");
    target.mShipLabel = finder.castView(view, R.id.checkout_ship_label, "field 'mShipLabel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShippingClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ship_item_count, "field 'mShipItemCount'");
    target.mShipItemCount = finder.castView(view, R.id.ship_item_count, "field 'mShipItemCount'");
    view = finder.findRequiredView(source, R.id.checkout_ship_product, "field 'mShipProductContainer' and method 'onShippingRowClicked'");
    target.mShipProductContainer = finder.castView(view, R.id.checkout_ship_product, "field 'mShipProductContainer'");
    // The debouncing listener drops a click that follows too soon after the previous one, so a
    // quick double tap on the product strip reaches onShippingRowClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onShippingRowClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mShipContainer = null;
    target.mShipLabel = null;
    target.mShipItemCount = null;
    target.mShipProductContainer = null;
  }
}
