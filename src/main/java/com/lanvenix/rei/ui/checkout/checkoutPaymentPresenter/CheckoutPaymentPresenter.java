/*
 * Operations the checkout payment screen calls on its presenter: choose or set a tender, feed
 * typed or scanned card fields, load saved tenders, submit the card, and release references when
 * the screen is done.
 */
package com.lanvenix.rei.ui.checkout.checkoutPaymentPresenter;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.lanvenix.rei.event.CreditCardEvent;

/**
 * Presents the user with possible choices to pay for her order
 */

public interface CheckoutPaymentPresenter {
    void selectTender(CheckoutTender tender);

    void submitCard();

    void setCardNumber(String cardNumber);

    void onCardScanned(CreditCardEvent event);

    void loadTenders();

    void setCvv(String cvv);

    void setTender(CheckoutTender tender);

    void setExpiration(int year, int month, int day);


    void release();
}
