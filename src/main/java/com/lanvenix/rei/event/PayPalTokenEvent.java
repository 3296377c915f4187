/*
 * Event class constructed from a PayPalToken; it declares no fields or getters.
 */
package com.lanvenix.rei.event;

import com.lanvenix.rei.model.checkout.PayPalToken;

public class PayPalTokenEvent {

    public PayPalTokenEvent(PayPalToken token){
    }
}
