/*
 * Event class constructed from a checkout-model Order; it declares no fields.
 */
package com.lanvenix.rei.event;

import com.lanvenix.rei.model.checkout.Order;

public class OrderEvent {

    public OrderEvent(Order model) {
    }
}
