/*
 * Creates a new AddMembershipRequest, bound to the given order callback, each time a task is
 * requested.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.checkout.Order;

public class AddMembershipFactory implements TaskFactory<Order> {

    @Override
    public AddMembershipRequest createTask(RequestCallback<Order> listener) {
        return new AddMembershipRequest(listener);
    }
}
