/*
 * Wraps an io.card.payment CreditCard (not the checkout-model CreditCard) given at construction
 * and returned by getCard.
 */
package com.lanvenix.rei.event;

import io.card.payment.CreditCard;

public class CreditCardEvent {

    private CreditCard card;

    public CreditCardEvent(CreditCard card) {
        this.card = card;
    }

    public CreditCard getCard(){return card;}
}
