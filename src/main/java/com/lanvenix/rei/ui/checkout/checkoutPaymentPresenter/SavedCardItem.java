/*
 * Pairs a saved tender with a selected flag that starts false. buildSavedTenders sets the flag,
 * and SavedCreditCardView reads it to draw a check or unchecked icon.
 */
package com.lanvenix.rei.ui.checkout.checkoutPaymentPresenter;

import com.valrivio.mobile.model.checkout.CheckoutTender;

public class SavedCardItem {
    private CheckoutTender tender;
    private boolean selected;

    public SavedCardItem(CheckoutTender tender) {
        this.tender = tender;
    }

    public CheckoutTender getTender() {
        return tender;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
