/*
 * Wraps an Order together with a warning flag and two int ids for a title and a warning message;
 * the ids stay 0 until their setters are called.
 */
package com.lanvenix.rei.model.checkout;

import com.valrivio.mobile.model.checkout.Order;

public class CheckoutOrder {
    Order order;

    boolean hasWarning;

    int titleId;

    int warningMsgId;

    public CheckoutOrder(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }

    public int getTitleId() {
        return titleId;
    }


    public int getWarningMsgId() {
        return warningMsgId;
    }


    public boolean hasWarning() {
        return hasWarning;
    }

    public void setHasWarning(boolean hasWarning) {
        this.hasWarning = hasWarning;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setWarningMsgId(int warningMsgId) {
        this.warningMsgId = warningMsgId;
    }

}
