/*
 * Event class taking a PaymentMethod and a boolean; it declares no fields.
 */
package com.lanvenix.rei.event;

import com.lanvenix.rei.model.checkout.PaymentMethod;

public class PaymentMethodSelectedEvent {
    public PaymentMethodSelectedEvent(PaymentMethod paymentMethod, boolean tempOrPermanent){
    }
}
