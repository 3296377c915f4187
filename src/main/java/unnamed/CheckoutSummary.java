/*
 * Holds an order together with its checkout line items. The constructor keeps the list reference
 * it is given, and getLineItems returns that same list, not a copy.
 */
package unnamed;

import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.Order;

import java.util.List;

public class CheckoutSummary {
    private Order order;
    private List<CheckoutLineItem> lineItems;

    public CheckoutSummary(Order order, List<CheckoutLineItem> checkoutLineItems) {
        this.order = order;
        this.lineItems = checkoutLineItems;
    }

    public List<CheckoutLineItem> getLineItems() {
        return lineItems;
    }

    public Order getOrder() {
        return order;
    }
}
