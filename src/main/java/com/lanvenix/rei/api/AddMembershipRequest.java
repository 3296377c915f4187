/*
 * Calls the cartAddMembership endpoint and converts the reply into an Order. After the callback
 * has been notified, it reloads the cart through CartManager when no error was recorded.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.model.converter.OrderConverter;

import unnamed.UrlBuilder;

public class AddMembershipRequest extends ReiRequestTask<Void, Order> {

    public AddMembershipRequest(RequestCallback<Order> listener) {
        super("cartAddMembership", UrlBuilder.getUrl("cartAddMembership"), new OrderConverter(), listener);
    }

    @Override
    protected void onPostExecute(Order order) {
        // The callback hears the result first; the cart reload starts only after that.
        super.onPostExecute(order);
        // only reload cart if there wasn't an error
        if (getError() == null) {
            CartManager.getInstance().loadCart();
        }
    }
}
