/*
 * Event class constructed from a checkout-model OrderAddress; it declares no fields.
 */
package com.lanvenix.rei.event;

public class OrderAddressEvent {
    public OrderAddressEvent(com.lanvenix.rei.model.checkout.OrderAddress orderAddress){
    }
}
