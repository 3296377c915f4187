/*
 * Connects a CheckoutPaymentRefactorView to the child views of its inflated layout. The view's
 * constructor starts this through ButterKnife.bind. bind looks up each required id in the source,
 * casts it into the matching field of the target, and for four rows also installs a click listener
 * that calls the target's handler method. unbind sets the same nine fields back to null.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternRowView;

public class CheckoutPaymentRefactorView$$ViewBinder<T extends com.lanvenix.rei.ui.checkout.view.CheckoutPaymentRefactorView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so an id missing from the layout raises an error instead of
   * leaving a null field. The quoted description names the field and method that needed that id.
   * The listeners capture the final target, so clicks keep reaching it for as long as the views
   * hold those listeners.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkout_billing_address, "field 'mBillingAddressRow' and method 'onBillingAddressClicked'");
    target.mBillingAddressRow = finder.castView(view, R.id.checkout_billing_address, "field 'mBillingAddressRow'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // pending, so a fast double tap calls onBillingAddressClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBillingAddressClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.checkout_payment_method, "field 'mPaymentMethodRow' and method 'onPaymentMethodClicked'");
    target.mPaymentMethodRow = finder.castView(view, R.id.checkout_payment_method, "field 'mPaymentMethodRow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPaymentMethodClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.checkout_payment_cvv, "field 'mSecurityCodeRow' and method 'onPaymentCVVClicked'");
    target.mSecurityCodeRow = finder.castView(view, R.id.checkout_payment_cvv, "field 'mSecurityCodeRow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPaymentCVVClicked();
      }
    });
    // The PIN field only gets its reference here; the view attaches its own text watcher later,
    // when it shows the field.
    view = finder.findRequiredView(source, R.id.txtPin, "field 'txtPin'");
    target.txtPin = finder.castView(view, R.id.txtPin, "field 'txtPin'");
    view = finder.findRequiredView(source, R.id.checkout_giftcards, "field 'mGiftCardsRow' and method 'onGiftCardsClicked'");
    target.mGiftCardsRow = finder.castView(view, R.id.checkout_giftcards, "field 'mGiftCardsRow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGiftCardsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.checkout_giftcard_header, "field 'mGiftCardHeader'");
    target.mGiftCardHeader = finder.castView(view, R.id.checkout_giftcard_header, "field 'mGiftCardHeader'");
    view = finder.findRequiredView(source, R.id.checkout_giftcard_header_hint, "field 'mGiftCardHeaderHint'");
    target.mGiftCardHeaderHint = finder.castView(view, R.id.checkout_giftcard_header_hint, "field 'mGiftCardHeaderHint'");
    view = finder.findRequiredView(source, R.id.checkout_giftcard_icons, "field 'mGiftCardIcons'");
    target.mGiftCardIcons = finder.castView(view, R.id.checkout_giftcard_icons, "field 'mGiftCardIcons'");
    view = finder.findRequiredView(source, R.id.lnPaymentErrorView, "field 'mLnPaymentErrorView'");
    target.mLnPaymentErrorView = finder.castView(view, R.id.lnPaymentErrorView, "field 'mLnPaymentErrorView'");
  }

  /**
   * Clears only the field references; the click listeners set in bind stay on the views and still
   * refer to the target.
   */
  @Override public void unbind(T target) {
    target.mBillingAddressRow = null;
    target.mPaymentMethodRow = null;
    target.mSecurityCodeRow = null;
    target.txtPin = null;
    target.mGiftCardsRow = null;
    target.mGiftCardHeader = null;
    target.mGiftCardHeaderHint = null;
    target.mGiftCardIcons = null;
    target.mLnPaymentErrorView = null;
  }
}
