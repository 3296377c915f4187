/*
 * Connects CheckoutMembershipView to its inflated children by id and wires their clicks. Each
 * required view is looked up and, if it has a click handler, cast into its field and given a
 * listener that calls the matching target method. Four views get both a field and a click handler;
 * the divider gets a field only. The unbind method clears every field that bind set.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;

public class CheckoutMembershipView$$ViewBinder<T extends CheckoutMembershipView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so a layout missing
    // this row breaks binding rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.checkout_membership_number, "field 'mMembershipRow' and method 'onMembershipNumberClicked'");
    target.mMembershipRow = finder.castView(view, R.id.checkout_membership_number, "field 'mMembershipRow'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // handled, so a double tap posts only one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onMembershipNumberClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.checkout_membership_dividend, "field 'mDividendRow' and method 'onDividendAttachClicked'");
    target.mDividendRow = finder.castView(view, R.id.checkout_membership_dividend, "field 'mDividendRow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onDividendAttachClicked();
      }
    });
    // The divider's field is a plain View, so no cast is needed, and it has no click handler.
    target.mDividendDivider = finder.findRequiredView(source, R.id.checkout_membership_divider, "field 'mDividendDivider'");
    view = finder.findRequiredView(source, R.id.checkout_membership_info, "field 'mInfoView' and method 'onMembershipInfoClicked'");
    target.mInfoView = finder.castView(view, R.id.checkout_membership_info, "field 'mInfoView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onMembershipInfoClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.checkout_membership_add_to_cart, "field 'mAddMembershipButton' and method 'onAddMembershipClicked'");
    target.mAddMembershipButton = finder.castView(view, R.id.checkout_membership_add_to_cart, "field 'mAddMembershipButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onAddMembershipClicked();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views and
   * still hold the target.
   */
  @Override public void unbind(T target) {
    target.mMembershipRow = null;
    target.mDividendRow = null;
    target.mDividendDivider = null;
    target.mInfoView = null;
    target.mAddMembershipButton = null;
  }
}
