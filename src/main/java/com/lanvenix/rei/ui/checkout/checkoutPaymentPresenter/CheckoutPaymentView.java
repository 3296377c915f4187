/*
 * Screen contract the payment presenter drives. It covers the saved-card list with a content or
 * empty state, submit enabled or invalid, error text, and card form and email display. It also has
 * two exits: useTender for a chosen saved tender and returnResult for an entered card.
 */
package com.lanvenix.rei.ui.checkout.checkoutPaymentPresenter;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.lanvenix.rei.model.creditcard.CreditCardResult;
import com.lanvenix.rei.ui.creditcard.CardFields;

import java.util.List;

/**
 * View of the checkout payment screen: saved cards and the card entry form
 */

public interface CheckoutPaymentView {
    void showSavedCards(List<SavedCardItem> content);

    void showContent();

    void showEmptyState();

    void showInvalid();

    void enableSubmit();

    void showError(String message);

    void useTender(CheckoutTender tender);

    void showCreditCard(CardFields cardData);

    void showEmail(String paypalEmail);

    void returnResult(CreditCardResult result);
}
