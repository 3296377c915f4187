/*
 * Presents a form for entering or editing a payment card (number, expiry month and year, security
 * code) and sends it either to the account as a saved card or through a plain submit task. Text
 * watchers and spinner listeners call updateSubmitState after each edit, which re-runs isFormValid
 * to enable the submit button. submit then picks one of four request shapes from
 * canSelectExistingCard and shouldSaveCard, and paymentCallback hides the loading state and either
 * hands the card on inside checkout or navigates back. The views holder lives only between
 * onViewCreated and onDestroyView, so callbacks that can arrive later check it for null first.
 */
package com.lanvenix.rei.ui.creditcard;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.AddCreditCardRequest;
import com.lanvenix.rei.api.ApiRequestTask;
import com.lanvenix.rei.api.ReiServiceError;
import com.lanvenix.rei.event.CreditCardEvent;
import com.lanvenix.rei.event.PaymentMethodSelectedEvent;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.Account;
import com.lanvenix.rei.model.checkout.CreditCard;
import com.lanvenix.rei.model.checkout.CreditCardType;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.model.checkout.PaymentMethod;
import com.lanvenix.rei.ui.BaseActivity;
import com.lanvenix.rei.ui.adapter.CreditCardSpinnerAdapter;
import com.lanvenix.rei.ui.adapter.SpinnerTextAdapter;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.DateStringUtils;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorType;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;

import unnamed.CheckoutTrackingEvent;
import org.greenrobot.eventbus.Subscribe;

@Instrumented
public class CreditCardEditFragment extends CreditCardLegacyFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * View references for the current layout; null before onViewCreated and after onDestroyView,
     * which is why most helpers test it before use.
     */
    private CreditCardViews views;

    /**
     * Prefill values read from the fragment arguments in onCreate; used only when no existing card
     * is being edited.
     */
    private String savedNumber;
    private String savedMonth;
    private String savedYear;
    /**
     * Year labels backing the year spinner; index 0 is a placeholder, kept as a field so
     * fillFromScannedCard can search it later.
     */
    private List<String> years;
    private ArrayAdapter<?> yearAdapter;

    private final InputFilter numberLengthFilter = new InputFilter.LengthFilter(23);   // 19CC + 4 Spaces
    private final InputFilter cvvLengthFilter = new InputFilter.LengthFilter(4);

    /**
     * Reformats the card number as the user types; attached only through setupNumberField, so a
     * prefilled masked number is left untouched until the field gains focus.
     */
    private final TextWatcher numberFormatWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            clearNumberError();
            final String inputString = editable.toString();
            final String formattedString = CreditCard.formatNumberWithSpaces(inputString.replace(" ", ""));
            // Returning early when the text is already formatted is what stops recursion, because
            // editable.replace below fires afterTextChanged again with the new text.
            if (inputString.equals(formattedString)) {
                return;
            }

            editable.replace(0, editable.length(), formattedString);
        }
    };

    /**
     * Attached to both the number and security code fields so every keystroke re-evaluates whether
     * submit is allowed.
     */
    private final TextWatcher updateWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(final Editable s) {
            updateSubmitState();
        }
    };

    /**
     * Shared by the month, year and existing-card spinners; any selection change re-validates the
     * form.
     */
    private final AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            updateSubmitState();
        }

        /**
         * Does Nothing
         */
        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
        }
    };

    private final View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(final View submit) {
            AndroidUtil.hideKeyboard(submit);
            submit();
        }
    };

    /**
     * Asks the hosting activity to start a card scan; a scan result posted as a CreditCardEvent is
     * handled by receivedCreditCardScannedInfo.
     */
    private void onSecurityInfoClick(View v) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startCardScan(false);
        }
    }

    /**
     * Receives the outcome of every request started by submit, whether AddCreditCardRequest or
     * SaveCardTask.
     */
    private final AddCreditCardRequest.CreditCardAddListener paymentCallback = new AddCreditCardRequest.CreditCardAddListener() {
        @Override
        public void onCardAdded(final CreditCard card, final String cvv) {
            // Inside checkout the card is handed to the listener and also published as the
            // selected payment method; outside checkout the screen simply closes.
            if (isInCheckout()) {
                hideLoading();
                if (getListener() != null) {
                    getListener().onCardVerified(card, cvv);
                }
                PaymentMethod paymentMethod = new PaymentMethod(card, cvv);
                ReiApplication.getEventBus().post(new PaymentMethodSelectedEvent(paymentMethod, true));
            } else {
                hideLoading();
                navigateBack();
            }
        }

        @Override
        public void handleNetworkRequestError(final HttpError error) {
            hideLoading();

            final String userMessage = ReiServiceError.getUserMessage(error);

            // The request can finish after onDestroyView has cleared views, so the message falls
            // back to a toast using the application context.
            if (views == null) {    // The view might be gone
                Toast.makeText(ReiApplication.getInstance(), userMessage, Toast.LENGTH_SHORT).show();
            } else {
                clearNumberError();
                Throwable cause = error.getCause();
                if (cause instanceof REIException) {
                    REIException e = (REIException) cause;

                    // An invalid card number is shown on the number field itself and returns
                    // before the general error text is made visible.
                    if (ServiceErrorType.INVALID_CARD_NUMBER == e.getErrorType()) {
                        views.numberField.setError(getString(R.string.creditCardInvalid));
                        return;
                    }
                }

                ViewUtils.setVisibleOrGone(views.errorText, true);
                views.errorText.setText(userMessage);
            }
        }
    };


    /**
     * Clears both the field error and the general error text; called on each number edit and
     * before showing a new request error.
     */
    private void clearNumberError() {
        if (views != null) {
            views.numberField.setError(null);
            ViewUtils.setVisibleOrGone(views.errorText, false);
        }
    }

    /**
     * Submits the credit card information.
     */
    private void submit() {
        // Account and card may be null; the name and user id below fall back to null and 0 in that
        // case.
        final Account account = getAccount();
        final CreditCard creditCard = getCard();

        final String cvv = views.cvvField.getText().toString();
        final String number = getCardNumber();

        final String month = (String) views.monthSpinner.getSelectedItem();
        final String year = (String) views.yearSpinner.getSelectedItem();

        final OrderAddress billingAddress = account != null ? account.getBillingAddress() : null;
        final String firstName = billingAddress != null ? billingAddress.getFirstName() : null;
        final String lastName = billingAddress != null ? billingAddress.getLastName() : null;
        final long userId = account != null ? account.getUserId() : 0;

        // Loading is shown before the request starts and is hidden again in either paymentCallback
        // method.
        showLoading();

        // Branch order matters: choosing an existing card slot wins, then updating a saved
        // non-temporary card with its own sequence id, then saving as a new card with the next
        // free sequence id, and otherwise the card is only submitted through SaveCardTask without
        // an account id.
        if (canSelectExistingCard()) {
            // The selected item is cast directly, so isFormValid must already have required a real
            // selection beyond position 0 before submit can be enabled.
            final CreditCard card = (CreditCard) views.existingCardSpinner.getSelectedItem();
            final AddCreditCardRequest request = new AddCreditCardRequest(paymentCallback, firstName, lastName,
                                                                          number, month, year, cvv,
                                                                          card.getSequenceId(), userId, false);
            AsyncTaskInstrumentation.execute(request, new Void[0]);

        } else if (shouldSaveCard() && creditCard != null && !creditCard.isTemporaryCard()) {
            final AddCreditCardRequest request = new AddCreditCardRequest(paymentCallback, firstName, lastName,
                                                                          creditCard.getType(), number, month, year,
                                                                          cvv, creditCard.getSequenceId(), userId, false);
            AsyncTaskInstrumentation.execute(request, new Void[0]);

        } else if (shouldSaveCard()) {
            final AddCreditCardRequest request = new AddCreditCardRequest(paymentCallback, firstName, lastName,
                                                                          number, month, year, cvv,
                                                                          nextCardSequenceId(), userId, true);
            AsyncTaskInstrumentation.execute(request, new Void[0]);

        } else {
            AsyncTaskInstrumentation.execute(new SaveCardTask(paymentCallback, firstName, lastName, number, month, year, cvv),
                    new Void[0]);
        }
    }

    /**
     * Returns the free card slot among ids 1 and 2, or -1 when there is no account or both are
     * taken, and 1 when the account has no card list.
     */
    private int nextCardSequenceId() {
        if (getAccount() == null) {
            return -1;
        }

        List<CreditCard> creditCards = getAccount().getCreditCards();
        if (creditCards == null) {
            return 1;
        }

        // The stack starts as [1, 2] with 2 on top, so with no slot used pop returns 2; if a card
        // uses 2, only 1 remains and 1 is returned.
        Stack<Integer> ids = new Stack<Integer>();
        for (int i = 1; i <= 2; i++) {
            ids.push(i);
        }

        for (CreditCard creditCard : getAccount().getCreditCards()) {
            // Integer.valueOf is required so remove deletes the matching value rather than the
            // element at that index.
            ids.remove(Integer.valueOf(creditCard.getSequenceId()));
        }

        if (ids.isEmpty()) {
            return -1;
        }

        return ids.pop();
    }

    /**
     * Static so it holds no reference to the fragment; results go only through the listener it was
     * given.
     */
    private static class SaveCardTask extends ApiRequestTask<Void> {

        AddCreditCardRequest.CreditCardAddListener listener;

        SaveCardTask(AddCreditCardRequest.CreditCardAddListener listener, String firstName, String lastName,
                     String cardNumber, String expMonth, String expYear, String cvv) {
            super(firstName, lastName, cardNumber, expMonth, expYear, cvv);

            this.listener = listener;
        }

        @Override
        protected void onRequestSuccess(Void unused) {
            if (listener != null) {
                // Builds the resulting card locally from the submitted fields, with
                // Integer.MAX_VALUE as sequence id, since the request returns no card.
                CreditCard card = new CreditCard(this.cardNumber, SaveCardTask.this.expMonth, SaveCardTask.this.expYear, Integer.MAX_VALUE, getCardType(), "", false);
                listener.onCardAdded(card, this.cvv);
            }
        }

        @Override
        protected void onRequestError(HttpError error) {
            if (listener != null) {
                listener.handleNetworkRequestError(error);
            }
        }


    }

    /**
     * Returns the entered number with the formatting spaces removed, or an empty string when there
     * is no view.
     */
    private String getCardNumber() {
        if (views != null && views.numberField != null) {
            return views.numberField.getText().toString().replace(" ", "");
        }

        return "";
    }

    private boolean isSecurityCodeValid(String cardNumber) {
        if (views == null) {
            return false;
        }

        // This placeholder number skips the security code check
        if (cardNumber.equals("000000000000")) {
            return true;
        }

        return views.cvvField.getText().toString().length() > 0;
    }

    /**
     * Returns true when the date is expired, not when it is valid, and shows or hides the expired
     * message as a side effect; callers negate it.
     */
    private boolean isExpiryValid(final String month, final String year) {
        boolean isExpired = DateStringUtils.isExpired(month, year);
        ViewUtils.setVisibleOrGone(views.expiredErrorText, isExpired);
        return isExpired;
    }

    /**
     * Existing-card selection is offered only when the account holds at least two cards and either
     * the card is new outside checkout or the add-to-account switch is on.
     */
    private boolean canSelectExistingCard() {
        final Account account = getAccount();
        if (account == null) {
            return false;
        }

        final List<CreditCard> cards = getAccount().getCreditCards();
        final boolean hasMultipleCards = cards != null && cards.size() >= 2;

        final boolean addToAccountChecked = views != null && views.addToAccountToggle.isChecked();
        // Java precedence groups this as (not in checkout and no card) or switch checked.
        final boolean addCardToAccount = !isInCheckout() && getCard() == null || addToAccountChecked;

        return hasMultipleCards && addCardToAccount;
    }

    /**
     * Saving to the account happens outside checkout, when editing a saved non-temporary card, or
     * when the user turned the add-to-account switch on; never without an account.
     */
    private boolean shouldSaveCard() {
        Account account = getAccount();
        if (account == null) {
            return false;
        }

        final boolean hasCard = getCard() != null && !getCard().isTemporaryCard();
        final boolean addToAccountChecked = views != null && views.addToAccountToggle.isChecked();

        return !isInCheckout() || hasCard || addToAccountChecked;
    }

    /**
     * @return true if the form is valid
     */
    private boolean isFormValid() {
        if (views == null) {
            return false;
        }

        final String number = getCardNumber();
        final boolean numberFilled = number.length() > 0;
        final boolean securityCodeValid = isSecurityCodeValid(number);

        // Position 0 in either spinner is the placeholder label, so the form is invalid until both
        // month and year are chosen.
        if (views.yearSpinner.getSelectedItemPosition() == 0 || views.monthSpinner.getSelectedItemPosition() == 0) {
            views.numberField.setError(null);
            return false;
        }

        final String month = (String) views.monthSpinner.getSelectedItem();
        final String year = (String) views.yearSpinner.getSelectedItem();
        // Negates isExpiryValid because that method reports expiry, so expiryValid is true only
        // for a date that has not expired.
        final boolean expiryValid = !isExpiryValid(month, year);

        boolean existingCardSelected = true;

        // When existing cards can be chosen the user must pick one past the spinner's first
        // position.
        if (canSelectExistingCard()) {
            existingCardSelected = getAccount().getCreditCards().size() < 2 ||
                views.existingCardSpinner.getSelectedItemPosition() > 0;
        }

        // The security code only counts inside checkout, matching cvvWrapper being visible only
        // there.
        return (numberFilled && (!isInCheckout() || securityCodeValid) && expiryValid && existingCardSelected);
    }

    /**
     * Shows or hides the existing card selection and refreshes its cards.
     */
    private void refreshExistingCards() {
        if (views == null) {
            return;
        }

        final boolean canSelectCard = canSelectExistingCard();

        // The info text and the card spinner are shown and hidden together.
        ViewUtils.setVisibleOrGone(views.existingCardWrapper, canSelectCard);
        ViewUtils.setVisibleOrGone(views.removeExistingCardInfo, canSelectCard);

        if (canSelectCard) {
            final Account account = getAccount();

            final List<CreditCard> creditCards = account != null ? account.getCreditCards() : new ArrayList<>(0);

            // A fresh adapter is installed on every refresh, so toggling the switch resets the
            // chosen existing card.
            views.existingCardSpinner.setAdapter(new CreditCardSpinnerAdapter(creditCards));
        }

        // Visibility changes alter isFormValid's existing-card rule, so the submit state is
        // recomputed here.
        updateSubmitState();
    }

    /**
     * Enables submit only when isFormValid passes; runs on every edit and spinner change.
     */
    private void updateSubmitState() {
        if (views == null) {
            return;
        }

        final String number = getCardNumber();
        final CreditCardType type = CreditCardType.guessType(number);
        if (type == null && CreditCard.isNumberMasked(number)) {
            final CreditCard card = getCard();
            card.getType();
        }

        final boolean enabled = isFormValid();
        views.submitButton.setEnabled(enabled);
    }

    /**
     * Label depends on checkout, guest status and whether the submission saves the card, mirroring
     * the shouldSaveCard conditions.
     */
    private void updateSubmitLabel() {
        final boolean isEdit = getCard() != null;

        if (!isInCheckout()) {
            views.submitButton.setText(R.string.saveCard);

        } else if (REIAccountInfo.hasGuestToken()) {
            views.submitButton.setText(isEdit ? R.string.credit_card_update : R.string.useCard);

        } else {

            // Saving applies when editing a non-temporary card or when the add-to-account switch
            // is on.
            final boolean savesCard =
                (isEdit && (!getCard().isTemporaryCard())) || views.addToAccountToggle.isChecked();

            views.submitButton.setText(savesCard ? R.string.saveAndUseCard : R.string.useCard);
        }
    }


    // Section: Fragment Lifecycle
    // ---------------------------

    public static CreditCardEditFragment newInstance(final Account account, boolean allowAccounts) {
        // Creates a fragment for entering a new card, with no card in its arguments.
        CreditCardEditFragment fragment = new CreditCardEditFragment();
        Bundle args = createArguments(account, null, allowAccounts);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a fragment for editing the given card.
     */
    public static CreditCardEditFragment newInstance(final Account account, final CreditCard card, boolean allowAccounts) {
        CreditCardEditFragment fragment = new CreditCardEditFragment();
        Bundle args = createArguments(account, card, allowAccounts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prefill values are read only on first creation; after recreation from saved state these
        // fields stay null.
        if (savedInstanceState == null) {
            this.savedNumber = getArguments().getString("KEY_NUMBER");
            this.savedMonth = getArguments().getString("KEY_MONTH");
            this.savedYear = getArguments().getString("KEY_YEAR");
        }
    }

    /**
     * The add-to-account switch changes both the button label and whether existing-card selection
     * is offered.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        updateSubmitLabel();

        refreshExistingCards();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the holder lets late callbacks detect that the layout is gone.
        views = null;

        // Pairs with the register call in onViewCreated, so scan events are received only while
        // the view exists.
        ReiApplication.getEventBus().unregister(this);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // The edit menu entry is hidden because this screen is already the editor.
        super.onPrepareOptionsMenu(menu);
        // Hide the 'edit' item
        final MenuItem editItem = menu.findItem(R.id.menu_edit);
        if (editItem != null) {
            editItem.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page views are tracked only inside checkout.
        if (isInCheckout()) {
            AnalyticsTracker.trackPageView(new CheckoutTrackingEvent("checkout:checkout credit card"));
        }

        setScreenTitle(R.string.creditCardTitle);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_credit_card_edit;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView so events always have a live views
        // holder.
        ReiApplication.getEventBus().register(this);

        this.views = new CreditCardViews(getView());

        final CreditCard creditCard = getCard();

        this.views.titleText.setText(creditCard != null ? R.string.credit_card_edit : R.string.credit_card_new);

        ViewUtils.setVisibleOrGone(views.expiredErrorText, false);
        ViewUtils.setVisibleOrGone(views.errorText, false);

        views.numberField.setError(null);

        // Setup years
        this.years = new ArrayList<>();
        this.years.add("YY *");
        final Calendar today = Calendar.getInstance();
        final int startYear = today.get(Calendar.YEAR);
        for (int i = 0; i < 20; i++) {
            this.years.add(Integer.toString(startYear + i));
        }

        int yearPosition = 0;
        String cardYear = null;
        // The card or saved year must parse as a number here, since Integer.valueOf throws
        // otherwise.
        if (creditCard != null || this.savedYear != null) {
            cardYear = (creditCard != null) ? creditCard.getYear() : this.savedYear;
            // A past year is inserted right after the placeholder so an expired card still shows
            // its real year; for example a year below Y goes to index 1 and the search below finds
            // it there.
            if (Integer.valueOf(cardYear) < startYear) {
                this.years.add(1, cardYear);
            }
            for (int i = 0; i < this.years.size(); i++) {
                if (this.years.get(i).equals(cardYear)) {
                    yearPosition = i;
                    break;
                }
            }
            // A year beyond Y+19 is not in the list, so it is inserted at index 1 and selected.
            if (yearPosition == 0) {
                this.years.add(1, cardYear);
                yearPosition = 1;
            }
        }

        this.yearAdapter = new SpinnerTextAdapter(this.getContext(), this.years);
        this.views.yearSpinner.setAdapter(this.yearAdapter);
        this.views.yearSpinner.setSelection(yearPosition);
        this.views.yearSpinner.setOnItemSelectedListener(this.spinnerListener);

        // Setup Months
        final String[] months = new String[]{"MM *", "01", "02", "03", "04", "05", "06", "07",
            "08", "09", "10", "11", "12"};
        final ArrayAdapter<?> monthAdapter = new SpinnerTextAdapter(this.getContext(), months);
        this.views.monthSpinner.setAdapter(monthAdapter);

        if (creditCard != null || this.savedMonth != null) {
            final String month = (creditCard != null) ? creditCard.getMonth() : this.savedMonth;
            boolean found = false;
            for (int i = 0; i < months.length; i++) {
                if (months[i].equals(month)) {
                    this.views.monthSpinner.setSelection(i);
                    found = true;
                    break;
                }
            }
            // An unknown month value leaves the placeholder selected, keeping submit disabled.
            if (!found) {
                this.views.monthSpinner.setSelection(0);
            }
        }
        this.views.monthSpinner.setOnItemSelectedListener(this.spinnerListener);

        this.views.submitButton.setOnClickListener(this.submitListener);

        updateSubmitLabel();

        // A new, unprefilled card gets formatting and digit-only input at once; a prefilled number
        // is shown as given.
        if (creditCard == null && this.savedNumber == null) {
            setupNumberField();
        } else {
            final String number = (creditCard != null) ? creditCard.getNumber() : this.savedNumber;
            this.views.numberField.setText(number);
            // The first focus clears the shown number and only then enables formatting, then
            // removes itself so this happens once.
            this.views.numberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        views.numberField.setText("");
                        setupNumberField();
                        views.numberField.setOnFocusChangeListener(null);
                    }
                }
            });
        }

        // Added after setText above so setting the prefill does not run the submit check before
        // the spinners and switch are wired.
        this.views.numberField.addTextChangedListener(this.updateWatcher);
        this.views.cvvField.setFilters(new InputFilter[]{this.cvvLengthFilter});
        this.views.cvvField.addTextChangedListener(this.updateWatcher);

        // The add-to-account switch appears only for signed-in users in checkout with a new or
        // temporary card.
        final boolean showAddToAccount = !REIAccountInfo.hasGuestToken()
            && (creditCard == null || creditCard.isTemporaryCard());
        ViewUtils.setVisibleOrGone(this.views.addToAccountWrapper, showAddToAccount && isInCheckout());

        // Hidden first; refreshExistingCards below decides its real visibility.
        ViewUtils.setVisibleOrGone(this.views.existingCardWrapper, false);

        this.views.addToAccountToggle.getSwitchView().setOnCheckedChangeListener(this);

        this.views.existingCardSpinner.setOnItemSelectedListener(spinnerListener);

        refreshExistingCards();

        ViewUtils.setVisibleOrGone(views.cvvWrapper, isInCheckout());

        // The layout starts it hidden, as CreditCardFragment (which shares the layout) has no scan.
        ViewUtils.setVisibleOrGone(views.scanCardButton, true);
        views.scanCardButton.setOnClickListener(v -> {
            onSecurityInfoClick(v);
        });
    }

    /**
     * Fills the form from a scanned card published on the event bus, ignoring events without a
     * card.
     */
    @Subscribe
    public void receivedCreditCardScannedInfo(CreditCardEvent event) {
        if (event != null && event.getCard() != null) {
            fillFromScannedCard(event.getCard());
        }
    }

    private void fillFromScannedCard(io.card.payment.CreditCard card) {
        if (card != null) {
            // If the one-time focus listener is still set, the prefilled number was never cleared,
            // so formatting is enabled here instead of on focus.
            if (views.numberField.getOnFocusChangeListener() != null) {
                views.numberField.setOnFocusChangeListener(null);
                setupNumberField();
            }
            views.numberField.setText(card.cardNumber);
            // Works because month n sits at spinner index n in the months array.
            views.monthSpinner.setSelection(card.expiryMonth);

            String year = String.valueOf(card.expiryYear);
            int yearPosition = -1;

            // The scanned year is selected only if it is already in the list; otherwise the
            // current year selection is left unchanged.
            for (int i = 0; i < years.size(); i++) {
                if (year.equalsIgnoreCase(years.get(i))) {
                    yearPosition = i;
                    break;
                }
            }

            if (yearPosition > -1) {
                views.yearSpinner.setSelection(yearPosition);
            }
        }
    }

    /**
     * Limits length, adds the space-inserting watcher and restricts keys; called once per view,
     * since calling it again would add a second watcher.
     */
    private void setupNumberField() {
        this.views.numberField.setFilters(new InputFilter[]{numberLengthFilter});
        this.views.numberField.addTextChangedListener(this.numberFormatWatcher);
        this.views.numberField.setKeyListener(new CardNumberKeyListener());
    }


    /**
     * Holds the layout's views looked up once when the view is created, so handlers avoid repeated
     * lookups.
     */
    private static final class CreditCardViews {

        TextView titleText;
        EditText numberField;
        Spinner monthSpinner, yearSpinner;
        TextView expiredErrorText;
        TextView errorText;
        Button submitButton;

        ViewGroup cvvWrapper;
        EditText cvvField;

        ViewGroup addToAccountWrapper;
        PatternSwitchRowView addToAccountToggle;

        View removeExistingCardInfo;
        ViewGroup existingCardWrapper;
        Spinner existingCardSpinner;
        ImageButton scanCardButton;

        public CreditCardViews(View parent) {
            titleText = (TextView) ViewUtils.findView(parent, R.id.title);

            numberField = (EditText) ViewUtils.findView(parent, R.id.numberField);
            monthSpinner = (Spinner) ViewUtils.findView(parent, R.id.spinnerMonth);
            yearSpinner = (Spinner) ViewUtils.findView(parent, R.id.spinnerYear);
            expiredErrorText = (TextView) ViewUtils.findView(parent, R.id.creditCardExpiredError);
            errorText = (TextView) ViewUtils.findView(parent, R.id.errorText);
            submitButton = (Button) ViewUtils.findView(parent, R.id.btn_submit);

            cvvWrapper = (ViewGroup) ViewUtils.findView(parent, R.id.credit_card_cvv_wrapper);
            cvvField = (EditText) ViewUtils.findView(parent, R.id.cvv);

            addToAccountWrapper = (ViewGroup) ViewUtils.findView(parent, R.id.credit_card_add_to_account_wrapper);
            addToAccountToggle = (PatternSwitchRowView) ViewUtils.findView(parent, R.id.credit_card_add_to_account_toggle);
            removeExistingCardInfo = ViewUtils.findView(parent, R.id.removeExistingCardInfo);

            existingCardWrapper = (ViewGroup) ViewUtils.findView(parent, R.id.credit_card_existing_card_wrapper);
            existingCardSpinner = (Spinner) ViewUtils.findView(parent, R.id.credit_card_existing_card_spinner);

            scanCardButton = (ImageButton) ViewUtils.findView(parent, R.id.btnScanCard);
        }
    }

    /**
     * Accepts digits plus space, so the spaces inserted by numberFormatWatcher are kept by the key
     * listener.
     */
    private class CardNumberKeyListener extends DigitsKeyListener {

        private final char[] acceptedChars = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ' '};

        @Override
        protected char[] getAcceptedChars() {
            return acceptedChars;
        }
    }
}
