/*
 * Shows a form for entering or editing a payment card and hands its input to a
 * CheckoutCreditCardPresenter. The factories store a card, or a tender with its order, as
 * arguments. onCreate builds the presenter from the tender and order, onCreateView binds the
 * views, and onResume registers the fragment with the presenter through attachView. The CardView2
 * overrides (showCard, checkInput, setSubmitEnabled, showUseCardOption, onCardSubmitted) are not
 * called from inside this class. Edits to the text fields and spinner selections call the
 * presenter's refresh or reload, and submit passes the raw field values to submitCard. The result
 * goes to the host activity through CreditCardListener.
 */
package com.lanvenix.rei.ui.creditcard;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.user.UserCreditCard;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.event.CvvInfoEvent;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.model.checkout.CreditCard;
import com.lanvenix.rei.model.creditcard.CreditCardResult;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.adapter.CreditCardSpinnerAdapter;
import com.lanvenix.rei.ui.adapter.StringSpinnerAdapter;
import com.lanvenix.rei.ui.checkout.CheckoutCreditCardPresenter;
import com.lanvenix.rei.ui.creditcard.CreditCardPresenter.CardView2;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.DateStringUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment to submit credit card info
 */

public class CreditCardFragment extends ThemeableFragment implements CardView2, CompoundButton.OnCheckedChangeListener {

    /**
     * Created once in onCreate; the null check there keeps an existing presenter.
     */
    private CheckoutCreditCardPresenter mPresenter;
    /**
     * The limit applies to the displayed text, which includes the spaces that mCardNumberWatcher
     * inserts.
     */
    private final InputFilter mCardNumberFilter = new InputFilter.LengthFilter(23);
    private final InputFilter mSecurityCodeFilter = new InputFilter.LengthFilter(4);
    /**
     * Index 0 is a placeholder, so "01" sits at index 1; checkInput treats position 0 as unset,
     * and showCard maps a stored "07" to index 7 with indexOf.
     */
    private static final List<String> MONTHS = Arrays.asList("MM *", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12");
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.numberField)
    EditText mCardNumber;
    @Bind(R.id.number_clear)
    ImageView mNumberClearButton;
    @Bind(R.id.spinnerMonth)
    Spinner mMonthSpinner;
    @Bind(R.id.spinnerYear)
    Spinner mYearSpinner;
    @Bind(R.id.creditCardExpiredError)
    TextView mCardExpiredError;
    @Bind(R.id.errorText)
    TextView mErrorText;
    @Bind(R.id.btn_submit)
    Button mSubmitButton;
    @Bind(R.id.cvv)
    EditText mSecurityCode;
    @Bind(R.id.credit_card_add_to_account_wrapper)
    ViewGroup mAccountContainer;
    @Bind(R.id.credit_card_existing_card_wrapper)
    ViewGroup mExistingCardContainer;
    @Bind(R.id.credit_card_add_to_account_toggle)
    PatternSwitchRowView mSaveSwitch;
    @Bind(R.id.removeExistingCardInfo)
    View mReplaceCardInfo;
    @Bind(R.id.credit_card_existing_card_spinner)
    Spinner mExistingCardSpinner;
    @Bind(R.id.progress_overlay)
    RelativeLayout mProgressOverlay;
    @Bind(R.id.credit_card_cvv_wrapper)
    LinearLayout creditCardCvvWrapper;

    /**
     * The cast assumes the host activity implements CreditCardListener; onCardSubmitted calls
     * through it unguarded, while onViewClicked checks with instanceof first.
     */
    private CreditCardListener getListener() {
        return (CreditCardListener) getActivity();
    }

    /**
     * Strips the display spaces, so "4111 1111" becomes "41111111"; returns "" once the views are
     * unbound.
     */
    private String getCardNumber(){
        if(mCardNumber!=null) {
            return mCardNumber.getText().toString().replace(" ", "");
        }
        return "";
    }

    /**
     * Returns true when the card is expired, and shows the expired error only in that case.
     */
    private boolean validateExpiry(String month, String year) {
        boolean isExpired = DateStringUtils.isExpired(month, year);
        ViewUtils.setVisibleOrGone(mCardExpiredError, isExpired);
        return isExpired;
    }

    /**
     * Prepare a CreditCardFragment given an existing checkout tender record
     */
    public static CreditCardFragment newInstanceForTender(CheckoutTender tender, Order order){
        // The argument keys are read back in onCreate; a key left unset reads as null there.
        CreditCardFragment ccf = new CreditCardFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_TENDER", tender);
        args.putParcelable("KEY_ORDER", order);
        ccf.setArguments(args);
        return ccf;
    }

    /**
     * Prepare a CreditCardFragment given an existing user credit card record
     */
    public static CreditCardFragment newInstanceForCard(UserCreditCard creditCard){
        // onCreate builds the presenter from KEY_TENDER and KEY_ORDER, neither of which this
        // factory sets.
        CreditCardFragment ccf = new CreditCardFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_CARD", creditCard);
        ccf.setArguments(args);
        return ccf;
    }

    /**
     * Shows or hides the existing card picker, filling it with the account's cards when shown
     */
    @Override
    public void setSubmitEnabled(boolean enabled) {
        // After unbind the bound views are null, so late calls do nothing.
        if (mExistingCardContainer == null) {
            return;
        }
        ViewUtils.setVisibleOrGone(mReplaceCardInfo, enabled);
        ViewUtils.setVisibleOrGone(mExistingCardContainer, enabled);
        if (enabled) {
            Account user = AccountResourceManager.getInstance().getResource();
            // With no account resource the adapter gets an empty list and the picker shows no
            // cards.
            List partialCards = user != null ? user.getCreditCards() : new ArrayList<>(0);
            mExistingCardSpinner.setAdapter(new CreditCardSpinnerAdapter(partialCards));
        }
    }

    /**
     * Validates all input fields, showing the expired card error as necessary, returns true if valid
     */
    @Override
    public boolean checkInput(boolean showError, boolean pickExisting, int initialCardSize) {
        //Elements might have been cleared from the view so we will return false.
        if(mCardNumber==null){
            return false;
        }
        // check that all fields are filled out
        boolean cardNumberValid = getCardNumber().length() > 0;
        // The security code only counts when showError is true, as the condition below shows.
        boolean cvvValid = StringUtils.isNotBlank(mSecurityCode.getText().toString());
        // Position 0 is the "YY *" or "MM *" placeholder, so a spinner left there fails the check.
        boolean yearValid = mYearSpinner.getSelectedItemPosition() != 0;
        boolean monthValid = mMonthSpinner.getSelectedItemPosition() != 0;

        boolean valid = false;
        if (yearValid && monthValid) {
            // Spinner items are the list strings themselves; the validateExpiry call below also
            // shows or hides the expired error, which happens only when both spinners are set.
            String month = (String) mMonthSpinner.getSelectedItem();
            String year = (String) mYearSpinner.getSelectedItem();
            Account user = AccountResourceManager.getInstance().getResource();
            // card not expired
            boolean cardExpired = validateExpiry(month, year);
            // The existing card picker is required only while the account still has
            // initialCardSize cards; for example, with initialCardSize 2 and three cards on the
            // account, the picker is ignored.
            boolean pickExistingEnabled = user != null && user.getCreditCards().size() == initialCardSize;
            boolean pickExistingValid = mExistingCardSpinner.getSelectedItemPosition() > 0;
            // A picker selection at position 0 fails only when pickExisting is true and the card
            // count still matches; with pickExisting false that part always passes.
            if (cardNumberValid && (!showError || cvvValid) && !cardExpired && (!pickExisting || !pickExistingEnabled || pickExistingValid)) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * When card is null the condition guarantees tender and its expiration are non-null before
     * they are dereferenced.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void showCard(UserCreditCard card, CheckoutTender tender) {
        //If there is a tender or a credit card our title should be Edit Credit Card, otherwise, it should be New Credit Card.
        mTitle.setText((card != null || tender != null) ? R.string.credit_card_edit : R.string.credit_card_new);
        // reset indicators
        ViewUtils.setVisibleOrGone(mCardExpiredError, false);
        ViewUtils.setVisibleOrGone(mErrorText, false);
        ViewUtils.setVisibleOrGone(mNumberClearButton, false);
        mCardNumber.setError(null);

        // setup expiration year
        List<String> yearList = new ArrayList<>();
        // Placeholder first, then the current year and the next 19, for 21 entries.
        yearList.add("YY *");
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        String year = null, month;
        for (int i = 0; i < 20; i++) {
            yearList.add(Integer.toString(currentYear + i));
        }
        int yearIndexToSet = 0;
        int monthIndexToSet = 0;
        // For a tender, the first two characters of the expiration are the month and the rest is
        // the year.
        if (card != null || (tender != null && tender.getExpiration() != null)) {
            year = card != null ? card.getYear() : tender.getExpiration().substring(2);
            month = card != null ? card.getMonth() : tender.getExpiration().substring(0, 2);
            // The year must be numeric text for Integer.valueOf; a past year is appended to the
            // end so an expired card's year can still be selected.
            if (Integer.valueOf(year) < currentYear) {
                yearList.add(year);
            }
            yearIndexToSet = yearList.indexOf(year);
            monthIndexToSet = MONTHS.indexOf(month);
            // The watchers are only added further down, so this first setText is not reformatted
            // or sent to the presenter.
            mCardNumber.setText(card != null ? card.getMaskedNumber() : tender.getNumber());
            ViewUtils.setVisibleOrGone(mNumberClearButton, true);
        }
        // set spinner values
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(getContext(), yearList);
        mYearSpinner.setAdapter(adapter);
        mYearSpinner.setSelection(yearIndexToSet);
        // The listener is attached after the adapter and selection are set.
        mYearSpinner.setOnItemSelectedListener(mItemSelectedListener);

        // setup expiration month
        adapter = new StringSpinnerAdapter(getContext(), MONTHS);
        mMonthSpinner.setAdapter(adapter);
        mMonthSpinner.setSelection(monthIndexToSet);
        mMonthSpinner.setOnItemSelectedListener(mItemSelectedListener);

        // others
        mCardNumber.setFilters(new InputFilter[]{mCardNumberFilter});
        mCardNumber.addTextChangedListener(mCardNumberWatcher);
        mCardNumber.addTextChangedListener(mPresenterWatcher);
        // Limits typed characters to digits and spaces, which the length filter then caps.
        mCardNumber.setKeyListener(new CardNumberKeyListener());
        mSecurityCode.setFilters(new InputFilter[]{mSecurityCodeFilter});
        mSecurityCode.addTextChangedListener(mPresenterWatcher);
        // Saving to the account is offered only to a logged-in user entering a new card.
        boolean showAccount = (REIAccountInfo.isLoggedIn() && card == null && tender == null);
        ViewUtils.setVisibleOrGone(mAccountContainer, showAccount);
        ViewUtils.setVisibleOrGone(mExistingCardContainer, false);
        // Toggling the save switch reaches the presenter through onCheckedChanged.
        mSaveSwitch.getSwitchView().setOnCheckedChangeListener(this);
        mExistingCardSpinner.setOnItemSelectedListener(mItemSelectedListener);
    }

    /**
     * Sets the submit button's text and whether it is enabled
     */
    @Override
    public void showUseCardOption(int buttonText, boolean availableEnabled) {
        // buttonText is a string resource ID.
        mSubmitButton.setText(buttonText);
        mSubmitButton.setEnabled(availableEnabled);
    }

    /**
     * Callbacks
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The save switch state becomes the presenter's in-checkout flag.
        mPresenter.setInCheckout(isChecked);
    }

    @OnClick(R.id.number_clear)
    public void onClearNumberClicked() {
        // Clearing the text runs both watchers: the number watcher leaves the button alone for
        // empty text, so it is hidden here, and the presenter refreshes.
        mCardNumber.setText("");
        mNumberClearButton.setVisibility(View.GONE);
    }

    /**
     * Shared by the month, year and existing card spinners; any selection reloads the presenter.
     */
    private final AdapterView.OnItemSelectedListener mItemSelectedListener =  new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mPresenter.reload();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    /**
     * Attached to both the number and the security code fields, so each edit refreshes the
     * presenter.
     */
    private final TextWatcher mPresenterWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {}

        @Override
        public void afterTextChanged(Editable s) {
            mPresenter.refresh();
        }
    };

    private final TextWatcher mCardNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {}

        @Override
        public void afterTextChanged(Editable s) {
            // clear error message
            mCardNumber.setError(null);
            ViewUtils.setVisibleOrGone(mErrorText, false);
            String number = s.toString();
            // Spaces are stripped before regrouping, so a space typed in the wrong place is moved.
            number = CreditCard.formatNumberWithSpaces(number.replace(" ", ""));
            // The clear button is only shown here; emptying the field by typing does not hide it.
            if (s.length() > 0) {
                ViewUtils.setVisibleOrGone(mNumberClearButton, true);
            }
            // s.replace runs this watcher again; the second pass finds the text already formatted
            // and stops, which prevents endless recursion.
            if (!number.equals(s.toString())) {
                s.replace(0, s.length(), number);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserCreditCard card = getArguments().getParcelable("KEY_CARD");
        Order order = getArguments().getParcelable("KEY_ORDER");
        CheckoutTender tender = getArguments().getParcelable("KEY_TENDER");
        if(mPresenter==null) {
            mPresenter = new CheckoutCreditCardPresenter(tender, order);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binding needs the inflated root, so it must follow the super call.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null until the next onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with attachView in onResume, so the presenter is cleared and reattached on every
        // pause and resume.
        mPresenter.clearValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(R.string.creditCardTitle);
        mPresenter.attachView(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_credit_card_edit;
    }

    @OnClick(R.id.btn_submit)
    public void onSubmitClicked() {
        String number = getCardNumber();
        String securityCode = mSecurityCode.getText().toString();
        // An unset spinner yields its placeholder string, which is passed on as is.
        String month = (String) mMonthSpinner.getSelectedItem();
        String year = (String) mYearSpinner.getSelectedItem();
        // The keyboard is hidden before the presenter starts its submit work.
        AndroidUtil.hideKeyboard(mSubmitButton);

        mPresenter.submitCard(number, securityCode, year, month);
    }

    @Override
    public void onCardSubmitted(CreditCardResult result) {
        getListener().onCardSaved(result);
    }

    @OnClick({R.id.btn_cvv_info})
    public void onViewClicked(View view) {
        AndroidUtil.hideKeyboard(view);

        // The event is posted first, then a host activity that implements the listener is told the
        // card entry was cancelled.
        ReiApplication.getAppState().post(new CvvInfoEvent());
        if (getActivity() instanceof CreditCardListener) {
            ((CreditCardListener)getActivity()).onCardCancelled();
        }
    }

    /**
     * The host activity must implement this to receive the result or the cancel.
     */
    public interface CreditCardListener {
        void onCardSaved(CreditCardResult result);
        void onCardCancelled();
    }

    /**
     * Extends the digit key listener so that spaces, which the number watcher inserts, can be
     * typed and kept while editing.
     */
    private class CardNumberKeyListener extends DigitsKeyListener {
        private final char[] ACCEPTED_CHARS = new char[] {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',' '
        };

        @Override
        protected char[] getAcceptedChars() {
            return ACCEPTED_CHARS;
        }
    }

    @Override
    protected boolean useActionBar() {
        return true;
    }
}
