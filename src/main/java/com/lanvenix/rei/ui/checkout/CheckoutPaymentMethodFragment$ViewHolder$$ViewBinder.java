/*
 * Wires the view holder to its layout by finding each required view in the source view, casting it
 * and storing it on the target. It sets the three row fields, a debounced click listener on the
 * info view, and a list of the same three rows. bind has to run before any of these fields are
 * read, and unbind clears the row fields but leaves the info view's listener attached.
 */
package com.lanvenix.rei.ui.checkout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternRadioRowView;

public class CheckoutPaymentMethodFragment$ViewHolder$$ViewBinder<T extends CheckoutPaymentMethodFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field when the id is missing from the
        // source, so a layout without any of these rows breaks binding outright.
        view = finder.findRequiredView(source, R.id.payment_methods_credit_card, "field 'mCreditCardRow'");
        target.mCreditCardRow = finder.castView(view, R.id.payment_methods_credit_card, "field 'mCreditCardRow'");
        view = finder.findRequiredView(source, R.id.payment_methods_rei_mastercard, "field 'mMastercardRow'");
        target.mMastercardRow = finder.castView(view, R.id.payment_methods_rei_mastercard, "field 'mMastercardRow'");
        view = finder.findRequiredView(source, R.id.payment_methods_paypal, "field 'mPaypalRow'");
        target.mPaypalRow = finder.castView(view, R.id.payment_methods_paypal, "field 'mPaypalRow'");
        view = finder.findRequiredView(source, R.id.payment_methods_info, "method 'onInfoClicked'");
        // DebouncingOnClickListener drops extra clicks that land in quick succession, so a double
        // tap posts only one info event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onInfoClicked();
            }
        });
        // List order is Mastercard, PayPal, credit card, matching the id array on the field; the
        // entries are the same views as the three single fields.
        target.mPaymentRows = ButterKnife.Finder.listOf(
            finder.<PatternRadioRowView>findRequiredView(source, R.id.payment_methods_rei_mastercard, "field 'mPaymentRows'"),
            finder.<PatternRadioRowView>findRequiredView(source, R.id.payment_methods_paypal, "field 'mPaymentRows'"),
            finder.<PatternRadioRowView>findRequiredView(source, R.id.payment_methods_credit_card, "field 'mPaymentRows'")
        );
    }

    /**
     * Only the four view fields are nulled; the info click listener stays on the view.
     */
    @Override public void unbind(T target) {
        target.mCreditCardRow = null;
        target.mMastercardRow = null;
        target.mPaypalRow = null;
        target.mPaymentRows = null;
    }
}
