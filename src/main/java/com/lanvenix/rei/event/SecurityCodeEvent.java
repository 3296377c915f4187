package com.lanvenix.rei.event;

import com.lanvenix.rei.model.checkout.CreditCard;

/**
 * Posted when the security code of a card has to be entered.
 */
public class SecurityCodeEvent {

    private final CreditCard creditCard;

    public SecurityCodeEvent(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }
}
