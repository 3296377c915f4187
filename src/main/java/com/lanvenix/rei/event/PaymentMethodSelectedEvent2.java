package com.lanvenix.rei.event;

/**
 * Posted when a payment method was chosen; the flag tells whether one is selected.
 */
public class PaymentMethodSelectedEvent2 {

    private final boolean selected;

    public PaymentMethodSelectedEvent2(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
