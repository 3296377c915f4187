/*
 * Card-entry presenter for checkout that carries the tender being edited and the order. It reports
 * the card number as always valid. It treats the expiry as valid only when the order has at least
 * two tenders and inCheckout is set. updateView passes both flags to the view's checkInput, then
 * picks the use-card button label from guest status, whether a tender was passed and inCheckout.
 */
package com.lanvenix.rei.ui.checkout;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.creditcard.CreditCardPresenter;
import com.lanvenix.rei.util.OrderUtils;

import java.util.List;

/**
 * Credit card presenter used while entering a card during checkout
 */

public class CheckoutCreditCardPresenter extends CreditCardPresenter {
    private Order order;

    /**
     * tender is a field inherited from CreditCardPresenter; updateView treats a non-null tender as
     * editing an existing card.
     */
    public CheckoutCreditCardPresenter(CheckoutTender tender, Order order) {
        super();
        this.tender = tender;
        this.order = order;
    }

    @Override
    protected boolean isNumberValid() {
        return true;
    }

    @Override
    protected boolean isExpiryValid() {
        // An order with no tenders gives false at once. Otherwise the answer depends on the tender
        // count and inCheckout: one tender gives false, while two or more give true only when
        // inCheckout is also set.
        List<CheckoutTender> tenders = OrderUtils.getTenders(order);
        if (tenders.isEmpty()) {
            return false;
        } else {
            boolean hasGiftCards = tenders.size() >= 2;
            return hasGiftCards && inCheckout;
        }
    }

    @Override
    protected void updateView() {
        boolean isExpiringCard = tender != null;
        // The view decides whether the button is enabled from the two validity flags and the
        // literal 2.
        boolean enableButton = getValue().checkInput(isNumberValid(), isExpiryValid(), 2);

        boolean isGuest = REIAccountInfo.hasGuestToken();

        // This is the default label. Only a guest with a tender (update label) and a non-guest
        // with a tender or inCheckout set (save-and-use label) change it.
        int addCardText = R.string.useCard;
        if (isGuest) {
            if (isExpiringCard) {
                // guest with an existing card
                addCardText = R.string.credit_card_update;
            } else {
                // guest, new card
                addCardText = R.string.useCard;
            }
        } else {
            if (isExpiringCard || inCheckout) {
                // non-guest user
                addCardText = R.string.saveAndUseCard;
            } else {
                // non-guest, new card, not in checkout
                addCardText = R.string.useCard;
            }
        }

        // The label and the enable flag are pushed to the view together in one call.
        getValue().showUseCardOption(addCardText, enableButton);

    }
}
