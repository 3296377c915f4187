package com.lanvenix.rei.ui.checkout;

import rx.functions.Func1;

/**
 * Stateless mapper. It shows or hides the shipping sections as a side effect and passes the flag
 * through unchanged.
 */
public final class ShippingFlagAction implements Func1<Boolean, Boolean> {
    
    public static final ShippingFlagAction INSTANCE = new ShippingFlagAction();
    
    private ShippingFlagAction() {
    }
    
    @Override
    public final Boolean call(Boolean shippingSelected) {
        CheckoutShippingAddressRefactorFragment.hideShippingSections(shippingSelected);
        return shippingSelected;
    }
}
