/*
 * Event class constructed from a PaymentMethod; it declares no fields or getters.
 */
package com.lanvenix.rei.event;

import com.lanvenix.rei.model.checkout.PaymentMethod;

public class PaymentMethodEvent {

    public PaymentMethodEvent(PaymentMethod paymentMethod) {
    }
}
