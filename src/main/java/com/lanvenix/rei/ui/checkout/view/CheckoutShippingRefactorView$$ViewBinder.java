/*
 * Wires a CheckoutShippingRefactorView through ButterKnife. bind finds the required
 * checkout_ship_to and checkout_ship_option views and casts them into mAddressRow and
 * mShipMethodRow. It gives each a debouncing click listener that calls onAddressRowClicked or
 * onShipMethodRowClicked respectively, and unbind nulls both fields.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternRowView;

public class CheckoutShippingRefactorView$$ViewBinder<T extends CheckoutShippingRefactorView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.checkout_ship_to, "field 'mAddressRow' and method 'onAddressRowClicked'");
    target.mAddressRow = (PatternRowView) finder.castView(view, R.id.checkout_ship_to, "field 'mAddressRow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.onAddressRowClicked();
        }
      });
    // The same local is reused for the second row; each listener calls through target rather than
    // this variable, so the reassignment does not affect the first listener.
    view = (View) finder.findRequiredView(source, R.id.checkout_ship_option, "field 'mShipMethodRow' and method 'onShipMethodRowClicked'");
    target.mShipMethodRow = (PatternRowView) finder.castView(view, R.id.checkout_ship_option, "field 'mShipMethodRow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.onShipMethodRowClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    // The listeners set in bind remain on the views.
    target.mAddressRow = null;
    target.mShipMethodRow = null;
  }
}
