/*
 * Collects checkout items that share one arrival date and one backorder state.
 * CheckoutDestinationGroup creates each group from its first item and then adds matching items to
 * the live list returned by getItems.
 */
package com.lanvenix.rei.model.checkout;

import com.lanvenix.rei.util.ShippingDateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CheckoutEadGroup {

    /**
     * Leaves arrivalDate null and isBackOrder false; only the item list is set.
     */
    public CheckoutEadGroup() {
        items = new ArrayList<>();
    }

    private Date arrivalDate;
    private List<CheckoutEadItem> items;
    private boolean isBackOrder;

    /**
     * Returns null when there is no item or no line item, and a fixed Date(-1) for restricted line
     * items. Otherwise it returns the item's EAD as epoch milliseconds, which is itself -1 when no
     * EAD was set.
     */
    private Date getArrivalDate(CheckoutEadItem checkoutEadItem) {
        if (checkoutEadItem == null || checkoutEadItem.getLineItem() == null) {
            return null;
        }
        if (ShippingDateUtils.isLineItemRestricted(checkoutEadItem.getLineItem())) {
            return new Date(-1);
        }
        return new Date(checkoutEadItem.getEad());
    }

    public List<CheckoutEadItem> getItems() {
        return items;
    }

    public boolean isBackOrder() {
        return isBackOrder;
    }

    public void setArrivalDate(Date arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setBackOrder(boolean backOrder) {
        isBackOrder = backOrder;
    }

    public void setItems(List<CheckoutEadItem> items) {
        this.items = items;
    }

    /**
     * The arrival date and the backorder flag are fixed from this first item; items added later
     * through getItems do not change them.
     */
    public CheckoutEadGroup(CheckoutEadItem item) {
        arrivalDate = getArrivalDate(item);
        items = new ArrayList<>(Collections.singletonList(item));
        isBackOrder = item.isBackOrder();
    }

    public Date getArrivalDate() {
        return arrivalDate;
    }
}
