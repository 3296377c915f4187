/*
 * Singleton Rx map function that runs OrderUtils.removeHiddenItems on each order and then returns
 * the same instance it received, so it fits inside a map step.
 */
package com.lanvenix.rei.ui.checkout;

import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.util.OrderUtils;

import rx.functions.Func1;

public final class OrderValidationAction implements Func1<Order, Order> {
    
    public static final OrderValidationAction INSTANCE = new OrderValidationAction();
    
    private OrderValidationAction() {
    }
    
    @Override
    public final Order call(Order order) {
        OrderUtils.removeHiddenItems(order);
        return order;
    }
}
