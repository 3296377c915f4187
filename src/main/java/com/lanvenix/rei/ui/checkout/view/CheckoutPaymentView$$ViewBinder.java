/*
 * Wires the seven view fields of a CheckoutPaymentView to the children of its inflated layout, and
 * releases them again. bind looks up each id in the source, fails on any required view that is
 * missing, casts the view to the field's declared type and stores it on the target. unbind sets
 * the same fields back to null, so the target keeps no references to its views. The quoted field
 * name passed with each lookup is used only to describe the field when a view is missing or has
 * the wrong type.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

// Generated code from Butter Knife. Do not modify!
public class CheckoutPaymentView$$ViewBinder<T extends CheckoutPaymentView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkout_billing_address, "field 'mBillingAddressRow'");
    target.mBillingAddressRow = finder.castView(view, R.id.checkout_billing_address, "field 'mBillingAddressRow'");
    view = finder.findRequiredView(source, R.id.checkout_payment_method, "field 'mPaymentMethodRow'");
    target.mPaymentMethodRow = finder.castView(view, R.id.checkout_payment_method, "field 'mPaymentMethodRow'");
    view = finder.findRequiredView(source, R.id.checkout_payment_cvv, "field 'mSecurityCodeRow'");
    target.mSecurityCodeRow = finder.castView(view, R.id.checkout_payment_cvv, "field 'mSecurityCodeRow'");
    view = finder.findRequiredView(source, R.id.checkout_giftcards, "field 'mGiftCardsRow'");
    target.mGiftCardsRow = finder.castView(view, R.id.checkout_giftcards, "field 'mGiftCardsRow'");
    view = finder.findRequiredView(source, R.id.checkout_giftcard_header, "field 'mGiftCardHeader'");
    target.mGiftCardHeader = finder.castView(view, R.id.checkout_giftcard_header, "field 'mGiftCardHeader'");
    view = finder.findRequiredView(source, R.id.checkout_giftcard_header_hint, "field 'mGiftCardHeaderHint'");
    target.mGiftCardHeaderHint = finder.castView(view, R.id.checkout_giftcard_header_hint, "field 'mGiftCardHeaderHint'");
    view = finder.findRequiredView(source, R.id.checkout_giftcard_icons, "field 'mGiftCardIcons'");
    target.mGiftCardIcons = finder.castView(view, R.id.checkout_giftcard_icons, "field 'mGiftCardIcons'");
  }

  /**
   * Clears exactly the fields that bind assigns, so any field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.mBillingAddressRow = null;
    target.mPaymentMethodRow = null;
    target.mSecurityCodeRow = null;
    target.mGiftCardsRow = null;
    target.mGiftCardHeader = null;
    target.mGiftCardHeaderHint = null;
    target.mGiftCardIcons = null;
  }
}
