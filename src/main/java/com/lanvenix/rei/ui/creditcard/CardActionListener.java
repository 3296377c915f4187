/*
 * Callbacks an activity implements so card screens can report a verified security code, an info
 * tap or an edit request.
 */
package com.lanvenix.rei.ui.creditcard;

import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.model.checkout.CreditCard;

public interface CardActionListener
{

    public void onCardVerified(CreditCard card, String securityCode);

    public void onInfoClicked();

    public void onEditCard(CreditCard card, Account account, boolean isCheckout);
}
