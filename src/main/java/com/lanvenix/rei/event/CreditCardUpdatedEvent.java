/*
 * Event class taking a checkout-model CreditCard in its constructor; it declares no fields.
 */
package com.lanvenix.rei.event;

import com.lanvenix.rei.model.checkout.CreditCard;

public class CreditCardUpdatedEvent {
    public CreditCardUpdatedEvent(CreditCard creditCard){
    }
}
