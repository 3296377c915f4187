/*
 * Event class constructed from a checkout-model CreditCard; it keeps no state.
 */
package com.lanvenix.rei.event;

import com.lanvenix.rei.model.checkout.CreditCard;

public class CreditCardSelectedEvent {
    public CreditCardSelectedEvent(CreditCard creditCard){
    }
}
