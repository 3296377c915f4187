/*
 * Builds and validates the credit card form for adding a new card or editing an existing one, in
 * checkout or outside it. onCreateView fills the expiry spinners, card number, security code and
 * save controls, seeding them from the existing card when one is given, and then calls
 * updateSaveOptions. The listener fields call back into updateSubmitButton, updateSaveOptions,
 * hideErrorViews and submit. isFormValid and submit share canSaveCard, so the save-slot rules
 * agree between validation and submission. submit then starts one of three tasks: update a saved
 * card, add or replace a card on the account, or submit the card without saving it.
 */
package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.CheckoutSettings;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.data.checkout.CreditCard;
import com.lanvenix.rei.data.checkout.CreditCardType;
import com.lanvenix.rei.data.checkout.OrderAddress;
import com.lanvenix.rei.ui.adapter.CreditCardAdapter;
import com.lanvenix.rei.ui.adapter.StringSpinnerAdapter;
import com.lanvenix.rei.util.ExpiryUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.Analytics;
import unnamed.CreditCardSaveListener;
import unnamed.SaveCreditCardTask;
import unnamed.TrackingEvent;

/**
 * Form for entering a new credit card or editing an existing one.
 */
public class EditCreditCardFragment extends BaseCreditCardFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Caps the card number text at 23 characters; getCardNumber strips spaces afterwards, so this
     * limit applies to the text as typed, spaces included.
     */
    private final InputFilter cardNumberFilter = new InputFilter.LengthFilter(23);

    private final InputFilter securityCodeFilter = new InputFilter.LengthFilter(4);

    /**
     * The listener fields are created once per fragment and reused each time onCreateView rebuilds
     * the views, so they hold the fragment rather than any view.
     */
    private final TextWatcher cardNumberWatcher = new CardNumberWatcher(this);

    private final TextWatcher formTextWatcher = new FormTextWatcher(this);

    private final AdapterView.OnItemSelectedListener spinnerListener =
            new SpinnerSelectionListener(this);

    private final View.OnClickListener submitClickListener = new SubmitClickListener(this);

    private final CreditCardSaveListener submitCallback = new SubmitCallback(this);

    // Created inside onCreateView, destroyed inside onDestroyView.
    CreditCardViews views;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_edit_credit_card, container, false);
        views = new CreditCardViews(v);
        // Hide the error views initially.
        ViewUtils.setVisible(views.expirationErrorView, false);
        ViewUtils.setVisible(views.cardErrorView, false);
        ViewUtils.setVisible(views.formErrorView, false);

        // Position 0 of each expiry spinner is a placeholder header; isFormValid treats position 0
        // as nothing selected.
        List<String> years = new ArrayList<String>();
        years.add("YY*");  // DUMMY VALUE AS HEADER
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        for (int i = 0; i < 20; i++) {
            years.add(Integer.toString(year + i));
        }

        int selectedExp = 0;
        // If this isn't a new card, we want to set initial values to the existing values.
        CreditCard card = getCard();
        if (card != null) {
            String exYear = card.getExpirationYear();
            // The expiry year must be a numeric string, because Integer.valueOf throws on anything
            // else; a year before the current one is put right after the header so the card's
            // stored value can be selected.
            if (Integer.valueOf(exYear) < year) {
                years.add(1, exYear); // A past year isn't in the list, so insert it after the header
            }
            selectedExp = 0;
            for (int i = 0; i < years.size(); i++) {
                if (years.get(i).equals(exYear)) {
                    selectedExp = i;
                    break;
                }
            }
            // Still at 0 means the year was not found, for example a card expiring 25 years out
            // when the list only runs from the current year to 19 years ahead; the year is
            // inserted at position 1 and selected.
            if (selectedExp == 0) {
                years.add(1, card.getExpirationYear());
                selectedExp = 1;
            }
        }

        final StringSpinnerAdapter expYearAdapter =
                new StringSpinnerAdapter(inflater.getContext(), years);
        views.yearSpinner.setAdapter(expYearAdapter);
        views.yearSpinner.setSelection(selectedExp);
        views.yearSpinner.setOnItemSelectedListener(spinnerListener);

        final String [] months = {"MM*", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
                "11", "12"};
        final StringSpinnerAdapter expMonthAdapter =
                new StringSpinnerAdapter(inflater.getContext(), months);
        views.monthSpinner.setAdapter(expMonthAdapter);
        if (card != null) {
            String exMonth = card.getExpirationMonth();
            selectedExp = 0;
            for (int i = 0; i < months.length; i++) {
                if (months[i].equals(exMonth)) {
                    selectedExp = i;
                    break;
                }
            }
            views.monthSpinner.setSelection(selectedExp);
        }
        views.monthSpinner.setOnItemSelectedListener(spinnerListener);

        views.submitButton.setOnClickListener(submitClickListener);
        // Outside checkout the label is saveCard; in checkout it is saveAndUseCard when editing a
        // card and useCard when entering a new one.
        int labelId = !isInCheckout()
                ? R.string.saveCard
                : card != null
                    ? R.string.saveAndUseCard
                    : R.string.useCard;
        views.submitButton.setText(labelId);

        // Only a new card gets the length filter, the formatting watcher and the key listener; an
        // existing card's number is shown as stored and instead gets a focus listener.
        if (card != null) {
            views.cardNumberField.setText(card.getNumber());
            views.cardNumberField.setOnFocusChangeListener(new CardNumberFocusListener(this));
        } else {
            setupCardNumberField();
        }

        // The form watcher is attached in both cases, so any edit to either field re-runs
        // validation.
        views.cardNumberField.addTextChangedListener(formTextWatcher);

        views.securityCodeField.setFilters(new InputFilter[]{securityCodeFilter});
        views.securityCodeField.addTextChangedListener(formTextWatcher);

        // The save section is hidden when card saving is disabled in the checkout settings or when
        // editing a card that is not temporary.
        boolean showSaveSection = !(
                    CheckoutSettings.isCardSavingDisabled()
                || card != null && !card.isTemporary());
        ViewUtils.setVisible(views.saveCardSection, showSaveSection);
        if (showSaveSection) {
            ViewUtils.setVisible(views.addCardButton, isInCheckout());
        }
        views.saveCardCheckBox.setOnCheckedChangeListener(this);
        views.addCardButton.setOnClickListener(new AddCardClickListener(this));
        views.cardSlotSpinner.setOnItemSelectedListener(spinnerListener);

        // Runs after all listeners are set, so the slot spinner and the submit button's enabled
        // state start out matching the initial checkbox and card count.
        updateSaveOptions();

        ViewUtils.setVisible(views.checkoutNoticeView, isInCheckout());

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        views = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInCheckout()) {
            Analytics.track(new TrackingEvent("checkout:checkout credit card"));
        }
        getActionBar().setTitle(R.string.creditCardTitle);
    }

    @Override
    protected void updateMenu(Menu menu) {
        super.updateMenu(menu);
        MenuItem editMenuItem = menu.findItem(R.id.menu_edit);
        editMenuItem.setVisible(false);
    }

    /**
     * A non-empty security code passes, and so does one specific literal card number with an empty
     * code; isFormValid only requires this check inside checkout.
     */
    private boolean isValidSecurityCode(String creditCardNumber) {
        if (views == null)  {
            return false;
        }
        if (creditCardNumber.equals("000000000000") ||
                views.securityCodeField.getText().toString().length() > 0) {
            return true;
        }
        return false; 
    }

    /**
     * Applies the {@link #cardNumberFilter}, sets the {@link #cardNumberWatcher} and a key listener.
     */
    final void setupCardNumberField() {
        views.cardNumberField.setFilters(new InputFilter[]{cardNumberFilter});
        views.cardNumberField.addTextChangedListener(cardNumberWatcher);
        views.cardNumberField.setKeyListener(new CardNumberKeyListener(this));
    }

    private String getCardNumber() {
        return views == null || views.cardNumberField == null 
                ? ""
                : views.cardNumberField.getText().toString().replace(" ", "");
    }

    /**
     * Re-evaluates the whole form; the submit button is enabled exactly when isFormValid returns
     * true.
     */
    final void updateSubmitButton() {
        String creditCardNumber = getCardNumber();
        CreditCardType ccType = CreditCardType.guessType(creditCardNumber);
        if (ccType == null && CreditCard.isMaskedNumber(creditCardNumber)) {
            getCard().getId();
        }
        views.submitButton.setEnabled(isFormValid());
    }

    private boolean isFormValid() {
        if (views == null) {
            return false;
        }
        String creditCardNumber = getCardNumber();
        boolean hasCardNumber = creditCardNumber.length() > 0;
        boolean isValidSecurityCode = isValidSecurityCode(creditCardNumber);
        // An expiry spinner still on its header fails the form at once and hides the general form
        // error; the expiration error view is left as it was.
        if (views.yearSpinner.getSelectedItemPosition() == 0 ||
                views.monthSpinner.getSelectedItemPosition() == 0) {
            ViewUtils.setVisible(views.formErrorView, false);
            return false;
        }
        boolean pastExpiration = checkExpiration(
                (String) views.monthSpinner.getSelectedItem(), (String) views.yearSpinner.getSelectedItem());
        boolean canSaveCard = canSaveCard();
        // When saving with two or more cards on file, a card to replace must be selected.
        boolean lonelyCard = getAccount().getCreditCards().size() < 2;
        boolean hasSelectedBilling = views.cardSlotSpinner.getSelectedItemPosition() > 0;
        // Example: in checkout with a new card, the save box checked and three cards on file,
        // canSaveCard holds, so a slot above position 0 must be chosen or the form stays invalid.
        return hasCardNumber && (!isInCheckout() || isValidSecurityCode) && !pastExpiration &&
                !(canSaveCard && !lonelyCard && !hasSelectedBilling);
    }

    /**
     * True only when no card is being edited, the card is being saved (box checked, or outside
     * checkout where saving is implied) and the account already holds at least two cards, meaning
     * a slot must be chosen for replacement.
     */
    private boolean canSaveCard() {
        final boolean isSavingNewCard = views != null && views.saveCardCheckBox.isChecked();
        final Account account = getAccount();
        List<CreditCard> cards = account != null
                ? account.getCreditCards()
                : null;
        return getCard() == null && (isSavingNewCard || !isInCheckout())
                && cards != null && cards.size() >= 2;
    }

    /**
     * Saves the credit card: adds it to the account, updates a saved card of the account, or
     * submits it without saving it to the account.
     */
    final void submit() {
        final Account account = getAccount();
        final CreditCard card = getCard();
        // Reads every field from the current views, so this may only run while the view exists.
        final String ccvn = views.securityCodeField.getText().toString();
        final String ccNumber = getCardNumber();
        final String expMonth = (String) views.monthSpinner.getSelectedItem();
        final String expYear = (String) views.yearSpinner.getSelectedItem();
        final OrderAddress billingAddress = account == null ? null : account.getBillingAddress();
        final String firstName = billingAddress == null ? null : billingAddress.getFirstName();
        final String lastName = billingAddress == null ? null : billingAddress.getLastName();
        showDefaultProgressDialog();
        // A card counts as new when no card is being edited and it is either outside checkout or
        // the save box is checked, or whenever canSaveCard holds.
        boolean isNewCard = card == null  && (!isInCheckout() || views.saveCardCheckBox.isChecked())
                || canSaveCard();
        // Editing a saved, non-temporary card updates it in place, keeping its id and index and
        // passing false for the final flag.
        if (!isNewCard && account != null && card != null
                && !card.isTemporary()) {
            new SaveCreditCardTask(submitCallback, firstName, lastName,
                    card.getId(), ccNumber, expMonth, expYear, ccvn, card.getIndex(),
                    account.getId(), false).execute();
        } else if (isNewCard && account != null) {
            // Find a new card index.
            int index;
            boolean isAdd;
            // With two or more cards on file, isNewCard already implies canSaveCard, so
            // updateSaveOptions has given the slot spinner its adapter and the selected card's
            // index is reused, replacing that card.
            if (account.getCreditCards().size() >= 2) {
                isAdd = false;
                index = ((CreditCard)views.cardSlotSpinner.getSelectedItem()).getIndex();
            } else {
                // Otherwise the card is added under the smallest positive index no card uses: with
                // indexes 1 and 3 on file the loop tries 1, which is taken, then 2, which is free;
                // with no cards it picks 1.
                isAdd = true;
                index = 0;
                boolean taken = true;
                // Find a number not in use by another card.
                while (taken) {
                    taken = false;
                    index++;
                    for (CreditCard checkCard : (List<CreditCard>) account.getCreditCards()) {
                        taken = taken || checkCard.getIndex() == index;
                    }
                }
            }
            new SaveCreditCardTask(submitCallback, firstName, lastName,
                    ccNumber, expMonth, expYear, ccvn,
                    index, account.getId(), isAdd).execute();
        } else {
            new SubmitTask(submitCallback, firstName, lastName, ccNumber,
                    expMonth, expYear, ccvn).execute();
        }
    }

    /**
     * Shows or hides the expiration error as a side effect, so each validation pass refreshes it.
     */
    private boolean checkExpiration(String month, String year) {
        final boolean isExpired = ExpiryUtils.isExpired(month, year);
        ViewUtils.setVisible(views.expirationErrorView, isExpired);
        return isExpired;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateSaveOptions();
    }

    /**
     * Shows the saved card chooser when the card can be saved, then refreshes the submit button.
     */
    private void updateSaveOptions() {
        if (views == null) {
            return;
        }
        boolean canSaveCard = canSaveCard();
        ViewUtils.setVisible(views.cardSlotLabel, canSaveCard);
        ViewUtils.setVisible(views.cardSlotSpinner, canSaveCard);
        if (canSaveCard) {
            final Account account = getAccount();
            final List<CreditCard> creditCards = account != null
                    ? account.getCreditCards()
                    : new ArrayList<CreditCard>(0);
            views.cardSlotSpinner.setAdapter(new CreditCardAdapter(creditCards));
        }
        updateSubmitButton();
    }

    /**
     * Clears only the form and card errors, not the expiration error, which checkExpiration
     * controls; does nothing once the view is gone.
     */
    final void hideErrorViews() {
        if (views == null) {
            return;
        }
        ViewUtils.setVisible(views.formErrorView, false);
        ViewUtils.setVisible(views.cardErrorView, false);
    }

    public static EditCreditCardFragment newInstance(Account account, boolean inCheckout) {
        EditCreditCardFragment fragment = new EditCreditCardFragment();
        // A null card means onCreateView builds an empty form for a new card.
        fragment.setArguments(createArguments(account, null, inCheckout));
        return fragment;
    }

    public static EditCreditCardFragment newInstanceWithCard(Account account, CreditCard card,
                                                             boolean inCheckout) {
        EditCreditCardFragment fragment = new EditCreditCardFragment();
        fragment.setArguments(createArguments(account, card, inCheckout));
        return fragment;
    }
}
