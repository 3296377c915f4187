/*
 * Singleton Rx map function that hands each order to CheckoutHubRefactorPresenter.updateLocalOrder
 * for its side effect and passes the same instance downstream.
 */
package com.lanvenix.rei.ui.checkout;

import com.valrivio.mobile.model.checkout.Order;

import rx.functions.Func1;

public final class OrderUpdateAction implements Func1<Order, Order> {
    
    public static final OrderUpdateAction INSTANCE = new OrderUpdateAction();
    
    private OrderUpdateAction() {
    }
    
    @Override
    public final Order call(Order order) {
        CheckoutHubRefactorPresenter.updateLocalOrder(order);
        return order;
    }
}
