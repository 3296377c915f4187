/*
 * Shows a saved card's summary and asks for its security code before the card is submitted. The
 * view is built from getCard: a description line with the card type, last four digits and expiry,
 * then a code field and a submit button. The field length and the CvvWatcher both use the same
 * maximum length, 4 for American Express and 3 for any other type. newInstance builds the
 * arguments through createArguments from the account, the card and the showCvv flag.
 */
package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.data.checkout.CreditCard;
import com.lanvenix.rei.data.checkout.CreditCardType;

import unnamed.CvvWatcher;

public class ViewCreditCardFragment extends BaseCreditCardFragment {

    @Override
    public View a(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_view_credit_card, parent, false);

        // The card is dereferenced without a check, so the arguments must hold one.
        CreditCard card = getCard();

        TextView cardTypeTV = (TextView) contentView.findViewById(R.id.cardDescription);
        cardTypeTV.setText(a(R.string.endingInExpiresOn, card.getCardType()
                .getDisplayName(), card.getLastFour(), card.getExpirationMonth(), card.getShortYear()));

        View submitBtn = contentView.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(submitClickListener);

        // For example, an American Express card allows 4 characters, and any other type allows 3.
        int maxLength = card.getCardType() == CreditCardType.American_Express ? 4 : 3;

        TextView cvv = (TextView) contentView.findViewById(R.id.cvv);
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        // The LengthFilter replaces any filters the field already had and blocks input beyond
        // maxLength.
        cvv.setFilters(filters);

        CvvWatcher watcher = new CvvWatcher(submitBtn, maxLength);

        cvv.addTextChangedListener(watcher);
        // Sets the starting state from the current text, so an empty field leaves the button
        // disabled and a field already holding maxLength characters enables it.
        submitBtn.setEnabled(cvv.getText()
                .length() == maxLength);

        return contentView;
    }

    public static Fragment newInstance(Account account, CreditCard card, boolean showCvv) {
        Bundle args = createArguments(account, card, showCvv);
        Fragment fragment = new ViewCreditCardFragment();
        fragment.g(args);
        return fragment;
    }

    /**
     * Created when the fragment is constructed and receives this fragment. The view builder
     * attaches it to the submit button.
     */
    private final View.OnClickListener submitClickListener = new SubmitCardClickListener(this);
}
