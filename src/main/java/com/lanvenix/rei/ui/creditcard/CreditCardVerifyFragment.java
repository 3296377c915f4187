/*
 * Shows a saved card's name, masked number and expiry and asks for its security code. The code
 * field is capped at the card type's length, and a LengthTextWatcher switches the submit button on
 * that length. On submit, the card and code go to the activity's CardActionListener when present,
 * and a PaymentMethodSelectedEvent is posted in every case.
 */
package com.lanvenix.rei.ui.creditcard;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.PaymentMethodSelectedEvent;
import com.lanvenix.rei.model.checkout.CreditCard;
import com.lanvenix.rei.model.checkout.CreditCardType;
import com.lanvenix.rei.model.checkout.PaymentMethod;
import com.lanvenix.rei.ui.util.LengthTextWatcher;
import com.lanvenix.rei.util.AndroidUtil;

public class CreditCardVerifyFragment extends CreditCardLegacyFragment
{
    private final View.OnClickListener submitListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            AndroidUtil.hideKeyboard(v);
            /* Pass the card back */
            getOrder();
            View rootView = getView();
            TextView cvvEt = (TextView) rootView.findViewById(R.id.cvv);
            // The code is read from the field at click time, so whatever the filter allowed is
            // passed on.
            String securityCode = cvvEt.getText().toString();
            CreditCard card = getCard();
            if (getListener() != null)
            {
                getListener().onCardVerified(card, securityCode);
            }

            PaymentMethod method = new PaymentMethod(card, securityCode);
            // Posted even when no listener exists, so the event alone can carry the selection.
            ReiApplication.getAppState().post(new PaymentMethodSelectedEvent(method, false));
        }
    };

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_credit_card_verify;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        View rootView = getView();
        CreditCard card = getCard();
        TextView title = (TextView) rootView.findViewById(R.id.title);
        TextView creditCardNumber = (TextView) rootView.findViewById(R.id.credit_card_number);
        TextView creditCardExpiry = (TextView) rootView.findViewById(R.id.credit_card_expiry);

        // Cards flagged by isReiMastercard get an "Acme " prefix before the type's full name.
        String name = (card.isReiMastercard() ? "Acme ": "") + card.getType().getFullName();
        title.setText(name);
        // Temporary cards show only the last part of the masked number after "***". Others show
        // the full number with each X turned into * and grouped by formatNumberWithSpaces.
        if(card.isTemporaryCard()){
            creditCardNumber.setText("***"+card.getEndOfMaskedNumber());
        } else {
            creditCardNumber.setText(CreditCard.formatNumberWithSpaces(card.getNumber().replace("X", "*")));
        }
        creditCardExpiry.setText("Exp. " + card.getMonth() + "/" + card.getYearLastTwo());


        View submitBtn = rootView.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(submitListener);

        TextView cvv = (TextView) rootView.findViewById(R.id.cvv);
        // American Express codes take 4 digits and every other type 3. The initial state covers
        // text already present, so a restored "123" on a 3-digit card starts enabled.
        int cvvLength = card.getType() == CreditCardType.AMERICAN_EXPRESS ? 4 : 3;
        cvv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(cvvLength)});
        cvv.addTextChangedListener(new LengthTextWatcher(submitBtn, cvvLength));
        submitBtn.setEnabled(cvv.getText().length() == cvvLength);
    }

}
