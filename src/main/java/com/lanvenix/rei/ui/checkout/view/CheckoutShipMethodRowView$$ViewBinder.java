/*
 * Connects a CheckoutShipMethodRowView to its layout through ButterKnife: bind looks up the
 * required shipping_method_row view, stores it as mRowView and routes its clicks to onRowClicked
 * through a debouncing listener, while unbind clears the field.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternRadioRowView;

public class CheckoutShipMethodRowView$$ViewBinder<T extends CheckoutShipMethodRowView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.shipping_method_row, "field 'mRowView' and method 'onRowClicked'");
    target.mRowView = (PatternRadioRowView) finder.castView(view, R.id.shipping_method_row, "field 'mRowView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.onRowClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    // Only the field is cleared here; the click listener set in bind stays on the view.
    target.mRowView = null;
  }
}
