/*
 * Keeps an attached CardView2 through StateHolder and drives it from validity checks and a view
 * update supplied by subclasses. attachView stores the view and pushes the card, the use-card
 * option and the submit state. submitCard asks the view to check input, then builds a
 * CreditCardResult and hands it back to the view. setInCheckout and submitCard call getValue(), so
 * a view must be attached first.
 */
package com.lanvenix.rei.ui.creditcard;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.user.UserCreditCard;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.creditcard.CreditCardResult;
import com.lanvenix.rei.ui.StateHolder;

public abstract class CreditCardPresenter extends StateHolder<CreditCardPresenter.CardView2>
{

    protected boolean inCheckout;
    protected UserCreditCard creditCard;
    protected CheckoutTender tender;

    public interface CardView2 {
        void setSubmitEnabled(boolean enabled);
        boolean checkInput(boolean status1, boolean status2, int requirement);
        void showCard(UserCreditCard creditCard, CheckoutTender tender);
        void showUseCardOption(int resource, boolean canUseCard);
        void onCardSubmitted(CreditCardResult result);
    }


    @Override
    public void clearValue()
    {
        super.clearValue();
    }

    protected abstract boolean isNumberValid();

    protected abstract boolean isExpiryValid();

    protected abstract void updateView();

    public void reload(){
        updateView();
    }

    public void attachView(CardView2 view)
    {
        super.setValue(view);
        // The view's answer decides whether the use-card option is offered, while submit is
        // enabled from expiry validity alone.
        boolean isVerifiable = getValue().checkInput(isNumberValid(),isExpiryValid(), 2);
        getValue().showCard(creditCard,tender);
        getValue().showUseCardOption(R.string.useCard, isVerifiable);
        getValue().setSubmitEnabled(isExpiryValid());
    }

    public void setInCheckout(boolean inCheckout){
        this.inCheckout = inCheckout;
        updateView();
        // getValue() must already hold a view, or this throws.
        getValue().setSubmitEnabled(isExpiryValid());
    }

    public void refresh(){
        updateView();
    }

    public void submitCard(String cardNumber, String yearStr, String monthStr, String securityCode)
    {
        Long sequenceId = null;
        CheckoutTender.CreditCardType cardType = null;
        // When the view rejects the input, nothing is submitted and onCardSubmitted is not called.
        if(!getValue().checkInput(isNumberValid(),isExpiryValid(), 2)){
            return;
        }
        // A saved creditCard takes priority over tender, and only the tender path supplies a card
        // type. A tender sequence id of -1 becomes null, while 42 becomes 42.
        if (creditCard != null)
        {
            sequenceId = creditCard.getSequenceId();
        }
        else if (tender != null) {
            sequenceId = tender.getSequenceId() != -1L ? Long.valueOf(tender.getSequenceId()) : null;
            cardType = tender.getCreditCardType();
        }

        CreditCardResult card = new CreditCardResult(cardNumber, yearStr, monthStr, securityCode, sequenceId, inCheckout, cardType);
        getValue().onCardSubmitted(card);
    }

}
