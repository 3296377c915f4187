/*
 * Event class taking a boolean and a checkout-model OrderAddress; it keeps neither.
 */
package com.lanvenix.rei.event;

public class OrderAddressFlagEvent {
    public OrderAddressFlagEvent(boolean flag,  com.lanvenix.rei.model.checkout.OrderAddress address){
    }
}
