package com.lanvenix.rei.ui.checkout;

import unnamed.ResultMapper;

/**
 * Stateless mapper. It shows or hides the shipping sections as a side effect and passes the flag
 * through unchanged.
 */
public final class ShippingFlagAction implements ResultMapper<Boolean, Boolean> {
    
    public static final ShippingFlagAction INSTANCE = new ShippingFlagAction();
    
    private ShippingFlagAction() {
    }
    
    @Override
    public final Boolean call(Boolean shippingSelected) {
        CheckoutShippingAddressRefactorFragment.hideShippingSections(shippingSelected);
        return shippingSelected;
    }
}
