package com.lanvenix.rei.model;

import com.valrivio.mobile.model.cart.AllowedShipMethod;

// Holds an allowed shipping method together with its shipping date for display.

public class AllowShipMethodUI {
    /**
     * The shipping date attached to a shipping method.
     */
    String shippingDate = null;

    AllowedShipMethod allowedShipMethod;

    /**
     * The shipping date stays null until setShippingDate is called, so getShippingDate returns
     * null before then.
     */
    public AllowShipMethodUI(AllowedShipMethod allowShipMethod) {
        this.allowedShipMethod = allowShipMethod;
    }

    public AllowedShipMethod getAllowedShipMethod() {
        return allowedShipMethod;
    }

    public String getShippingDate() {
        return shippingDate;
    }

    public void setAllowedShipMethod(AllowedShipMethod allowedShipMethod) {
        this.allowedShipMethod = allowedShipMethod;
    }

    public void setShippingDate(String shippingDate) {
        this.shippingDate = shippingDate;
    }
}
