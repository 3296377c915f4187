/*
 * Event class constructed from a checkout-model CreditCard; it declares no fields.
 */
package com.lanvenix.rei.event;

import com.lanvenix.rei.model.checkout.CreditCard;

public class CreditCardAddedEvent {
    public CreditCardAddedEvent(CreditCard creditCard){
    }
}
