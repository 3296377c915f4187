package com.lanvenix.rei.event;

import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.ui.checkout.billingAddresses.CheckoutAddressObjUI;

public class CheckoutAddressEvent {
    public CheckoutAddressObjUI getAddressView() {
        return addressView;
    }

    public String getLabel() {
        return label;
    }

    public Order getOrder() {
        return order;
    }

    public boolean getFlag(){ return flag;}


    CheckoutAddressObjUI addressView;
    Order order;
    String label;

    boolean flag;



    /**
     * Stores the order, label, flag and view exactly as passed, nulls included. Order is the
     * com.valrivio.mobile checkout type.
     */
    public CheckoutAddressEvent(Order order, String labelText, boolean flag,
                                CheckoutAddressObjUI view){
        this.addressView = view;
        this.order = order;
        this.label = labelText;
        this.flag = flag;
    }
}
