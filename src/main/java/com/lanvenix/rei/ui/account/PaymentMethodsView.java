/*
 * Display operations that AccountPaymentMethodsPresenter calls on its attached view for loading,
 * listing, confirming and deleting payment cards.
 */
package com.lanvenix.rei.ui.account;

import com.lanvenix.rei.model.checkout.CreditCard;

import java.util.List;

public interface PaymentMethodsView {
    void showCards(List<CreditCard> cards);
    void showLoading();
    void hideLoading();
    void showContent();
    void showDeleteSuccess();
    void showDeleteFailure();
    void showDeleting();
    void showLoadError();
    void showDeleteConfirmation(CreditCard card);
    void showCardDetails(CreditCard card);

    void showEmptyState();
}
