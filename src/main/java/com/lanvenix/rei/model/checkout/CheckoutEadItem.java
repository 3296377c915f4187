/*
 * Pairs a checkout line item with its estimated arrival time in epoch milliseconds, its quantity
 * and a backorder flag, for CheckoutDestinationGroup to sort into arrival groups.
 */
package com.lanvenix.rei.model.checkout;

import com.valrivio.mobile.model.checkout.CheckoutLineItem;

public class CheckoutEadItem {

    private Long ead;
    private CheckoutLineItem item;
    private long quantity;
    /**
     * Not set by the constructor and false by default; CheckoutDestinationGroup reads it while
     * grouping, so setBackOrder must be called before that.
     */
    private boolean isBackOrder;

    public CheckoutEadItem(CheckoutLineItem item, Long ead, long quantity) {
        this.item = item;
        this.ead = ead;
        this.quantity = quantity;

    }

    /**
     * Maps a missing EAD to -1, so callers such as new Date(getEad()) never unbox a null.
     */
    public Long getEad() {
        return ead == null ? -1 : ead;
    }

    public CheckoutLineItem getLineItem() {
        return item;
    }
    public long getQuantity() {
        return quantity;
    }

    public boolean isBackOrder() {
        return isBackOrder;
    }

    public void setBackOrder(boolean backOrder) {
        isBackOrder = backOrder;
    }

    public void setEad(Long ead) {
        this.ead = ead;
    }

    public void setLineItem(CheckoutLineItem item) {
        this.item = item;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

}
