/*
 * Asks for the security code of a checkout tender passed in through newInstance, using the same
 * layout as the legacy verify screen. onCreate reads the tender, and onCreateView binds the views
 * with ButterKnife. onViewCreated fills in the title, number and expiry and sets the code length.
 * The submit handler builds a CreditCardResult from the tender and the typed code and hands it to
 * the activity. The info button posts a CvvInfoEvent and may cancel through the activity's
 * CreditCardListener.
 */
package com.lanvenix.rei.ui.creditcard;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.CvvInfoEvent;
import com.lanvenix.rei.model.creditcard.CreditCardResult;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.checkout.CheckoutCreditCardListRefactorFragment;
import com.lanvenix.rei.ui.util.LengthTextWatcher;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.OrderUtils;

public class CreditCardVerifyRefactorFragment extends ThemeableFragment
{

    @Bind(R.id.title)
    TextView mTitleText;
    @Bind(R.id.credit_card_number)
    TextView mNumberText;
    @Bind(R.id.credit_card_expiry)
    TextView mExpiryText;
    @Bind(R.id.cvv)
    EditText mSecurityCode;
    @Bind(R.id.submitBtn)
    Button mSubmitButton;

    /**
     * The only place KEY_CARD is written; creating the fragment any other way leaves tender null
     * and onViewCreated throws.
     */
    public static CreditCardVerifyRefactorFragment newInstance(CheckoutTender card)
    {
        CreditCardVerifyRefactorFragment fragment = new CreditCardVerifyRefactorFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_CARD", card);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_credit_card_verify;
    }

    private CheckoutTender tender;

    public interface CardSubmitCallback
    {
        void onCardSubmitted(CreditCardResult result);
    }

    public CardSubmitCallback getCallback()
    {
        // The cast has no instanceof check, so an activity that does not implement
        // CardSubmitCallback throws ClassCastException on submit.
        return (CardSubmitCallback)getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        tender = getArguments().getParcelable("KEY_CARD");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here sets the @Bind fields before onViewCreated reads them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Nulls the bound fields once the view is gone, so they must not be used after
        // onDestroyView.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.submitBtn)
    public void onSubmitClicked()
    {
        // Expects an expiration like MM/YY: the slash is removed, the first two characters become
        // the month and the rest the year, so the month must have two digits.
        String date = tender.getExpiration().replace("/","");
        CreditCardResult creditCardResult = new CreditCardResult.Builder()
                .number(tender.getNumber())
                .securityCode(mSecurityCode.getText().toString())
                .sequenceId(tender.getSequenceId())
                .month(date.substring(0, 2))
                .year(date.substring(2))
                .creditCardType(tender.getCreditCardType())
                .build();

        AndroidUtil.hideKeyboard(mSubmitButton);
        getCallback().onCardSubmitted(creditCardResult);
    }

    @OnClick(R.id.btn_cvv_info)
    public void onViewClicked(View view)
    {
        AndroidUtil.hideKeyboard(view);
        ReiApplication.getAppState().post(new CvvInfoEvent());
        // An info tap ends this screen through onCancelled only when the activity implements
        // CreditCardListener; the event is posted either way.
        if (getActivity() instanceof CheckoutCreditCardListRefactorFragment.CreditCardListener)
        {
            ((CheckoutCreditCardListRefactorFragment.CreditCardListener) getActivity()).onCancelled();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The "Acme " prefix depends only on getIsRei being non-null, so a false value still adds
        // it.
        String name = (tender.getIsRei() != null ? "Acme ": "") + tender.getType().getDisplayName();
        String maskedNumber = tender.getMaskedNumber();
        mTitleText.setText(name);
        // Repository cards show the last four characters of the masked number, which must be at
        // least four long or substring throws.
        if(tender.getType() == CheckoutTender.CheckoutTenderType.CREDITCARD_REPOSITORY){
            mNumberText.setText("***"+ maskedNumber.substring(maskedNumber.length() - 4));
        } else {
            mNumberText.setText(OrderUtils.formatCardNumber(tender));
        }
        mExpiryText.setText(OrderUtils.getExpirationText(getContext(), tender));

        // American Express codes take 4 digits and all other types 3. The filter caps input, and
        // the watcher and the initial check enable submit only at that exact length.
        int cvvLength = tender.getCreditCardType() == CheckoutTender.CreditCardType.AMERICAN_EXPRESS ? 4 : 3;
        mSecurityCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(cvvLength)});
        LengthTextWatcher watcher = new LengthTextWatcher(mSubmitButton, cvvLength);
        mSecurityCode.addTextChangedListener(watcher);
        mSubmitButton.setEnabled(mSecurityCode.getText().length() == cvvLength);
    }
}
