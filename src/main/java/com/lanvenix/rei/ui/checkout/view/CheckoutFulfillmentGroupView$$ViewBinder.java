/*
 * Connects a CheckoutFulfillmentGroupView to its layout. bind finds six views by id, casts each to
 * the type of the matching target field and stores it. It also attaches a debouncing click
 * listener to the edit button that calls the target's onEditClicked. unbind clears the same six
 * fields, so the target stops holding the views.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class CheckoutFulfillmentGroupView$$ViewBinder<T extends com.lanvenix.rei.ui.checkout.view.CheckoutFulfillmentGroupView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the inflated layout, and castView fails if
    // the view is not of the field's type; the description string names the field in that error.
    view = finder.findRequiredView(source, R.id.pickup_ead_container, "field 'mEadContainer'");
    target.mEadContainer = finder.castView(view, R.id.pickup_ead_container, "field 'mEadContainer'");
    view = finder.findRequiredView(source, R.id.pickup_store, "field 'mStoreText'");
    target.mStoreText = finder.castView(view, R.id.pickup_store, "field 'mStoreText'");
    view = finder.findRequiredView(source, R.id.pickup_ead, "field 'mEadText'");
    target.mEadText = finder.castView(view, R.id.pickup_ead, "field 'mEadText'");
    view = finder.findRequiredView(source, R.id.pickup_edit, "field 'mEditButton' and method 'onEditClicked'");
    target.mEditButton = finder.castView(view, R.id.pickup_edit, "field 'mEditButton'");
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so
    // rapid taps reach onEditClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onEditClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.product_container, "field 'mProductContainer'");
    target.mProductContainer = finder.castView(view, R.id.product_container, "field 'mProductContainer'");
    view = finder.findRequiredView(source, R.id.curbsidePickupView, "field 'mCurbsidePickupView'");
    target.mCurbsidePickupView = finder.castView(view, R.id.curbsidePickupView, "field 'mCurbsidePickupView'");
  }

  @Override public void unbind(T target) {
    target.mEadContainer = null;
    target.mStoreText = null;
    target.mEadText = null;
    target.mEditButton = null;
    target.mProductContainer = null;
    target.mCurbsidePickupView = null;
  }
}
