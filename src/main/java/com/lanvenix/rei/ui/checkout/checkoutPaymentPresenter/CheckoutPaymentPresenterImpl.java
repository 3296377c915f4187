/*
 * Holds the card fields being entered (number, expiry month and year, CVV) and pushes them to a
 * CheckoutPaymentView. Each setter and each scan updates the fields and then calls
 * updateSubmitState, which either enables submit or marks the form invalid. loadTenders runs four
 * steps in order: build the saved-card items with their selection, show the card form, validate
 * it, and show a PayPal email. submitCard packs the current fields into a CreditCardResult.
 * release drops the view, order, tender and saved cards. Of the methods that use view, only
 * onCardScanned and showError check it for null.
 */
package com.lanvenix.rei.ui.checkout.checkoutPaymentPresenter;

import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.event.CreditCardEvent;
import com.lanvenix.rei.model.creditcard.CreditCardResult;
import com.lanvenix.rei.ui.creditcard.CardFields;
import com.lanvenix.rei.util.CardNumberUtils;
import com.lanvenix.rei.util.StringUtils;

import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Presenter backing the checkout payment screen
 */

public class CheckoutPaymentPresenterImpl implements CheckoutPaymentPresenter {
    CheckoutPaymentView view;
    private Order order;
    private CheckoutTender tender;
    private List<SavedCardItem> savedCards;

    /**
     * These fields start as empty strings rather than null, so the validity check and CardFields
     * get strings before any input arrives.
     */
    private String cardNumber = "", expiryMonth = "", expiryYear = "", cvv = "";
    /**
     * cardData stays null until a scan or updateCardView builds it. setExpiration dereferences it,
     * so one of those must run first.
     */
    private CardFields cardData;

    public CheckoutPaymentPresenterImpl(CheckoutPaymentView view, Order order, CheckoutTender tender) {
        this.view = view;
        this.order = order;
        this.tender = tender;
    }

    @Override
    public void selectTender(final CheckoutTender tender) {
        // The tender goes to the view only when isSplitMismatch returns true for its expiration
        // string; any other result shows the expired-card message.
        if (CardNumberUtils.isSplitMismatch(tender.getExpiration())) {
            view.useTender(tender);
        } else {
            view.showError("This credit card is expired, please update it in your account or provide a different card.");
        }
    }

    @Override
    public void submitCard() {
        // Arguments go in the order number, year, then month, then cvv, followed by null, false
        // and null for the remaining parameters.
        CreditCardResult result = new CreditCardResult(cardNumber, expiryYear, expiryMonth,
                cvv, null, false, null);

        view.returnResult(result);
    }

    @Override
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        updateSubmitState();
    }

    @Override
    public void onCardScanned(CreditCardEvent event) {
        // The scan is ignored when the event, its card or the view is null. The guard also ensures
        // buildCardFromScan gets a non-null card.
        if (event != null && event.getCard() != null && view != null) {
            cardData = buildCardFromScan(event.getCard());
            if (cardData != null) {
                view.showCreditCard(cardData);
            }
            updateSubmitState();
        }
    }

    @Override
    public void loadTenders() {
        // The source is Observable.just and subscribes synchronously, so the four steps run in
        // order on the calling thread. An exception in any step skips the steps after it and goes
        // to showError.
        Observable.just(order)
                .doOnNext(loaded -> fetchTenders(loaded))
                .doOnNext(loaded -> showCardView(loaded))
                .doOnNext(loaded -> validateForm(loaded))
                .doOnNext(loaded -> prefillEmail(loaded))
                .subscribe(loaded -> {
                }, error -> showError(error));
    }

    @Override
    public void setCvv(String cvv) {
        this.cvv = cvv;
        updateSubmitState();
    }

    @Override
    public void setTender(CheckoutTender tender) {
        // updateCardView rebuilds the form only when cardData is null, so a card already built
        // stays on screen after the reload.
        this.tender = tender;
        // reload tenders when we set a new active tender
        loadTenders();
    }

    @Override
    public void setExpiration(int year, int month, int day) {
        // The day argument is not read. Only month and year update the fields.
        expiryMonth = StringUtils.twoDigits(month);
        expiryYear = String.valueOf(year);
        cardData.setLabel(cardNumber);
        cardData.setNumber(expiryMonth);
        cardData.setExpiry(expiryYear);
        view.showCreditCard(cardData);
        updateSubmitState();
    }

    /*
        Private Methods
     */


    private void updateCardView() {
        // A card built by a scan or a previous load is kept. The tender is consulted only the
        // first time.
        if (cardData == null) {
            // no live card scanned, look for the pre-filled saved credit card info
            cardData = buildCardFromTender(tender);
        }
        view.showCreditCard(cardData);
    }

    /**
     * Show the email of a PayPal tender
     */
    private void applyPaypalEmail() {
        if (tender != null) {
            // Both the PAYPAL and PAYPAL_EXPRESS types count. The email must also pass
            // isValidEmail before it is shown.
            boolean isPayPal = tender.getType() == CheckoutTender.CheckoutTenderType.PAYPAL ||
                    tender.getType() == CheckoutTender.CheckoutTenderType.PAYPAL_EXPRESS;
            boolean isValidEmail = StringUtils.isValidEmail(tender.getEmail());

            if (isPayPal && isValidEmail) {
                view.showEmail(tender.getEmail());
            }
        }
    }

    /**
     * Load any saved tenders into the view
     */
    private void loadSavedTenders(Order person, CheckoutTender tender) {
        this.savedCards = buildSavedTenders(person, tender);
        // A null or empty list shows the empty state instead of the content and list.
        if (savedCards != null && savedCards.size() > 0) {
            view.showContent();
            view.showSavedCards(savedCards);
        } else {
            view.showEmptyState();
        }
    }

    private void updateSubmitState() {
        // All four current fields are checked together, so the result changes as soon as any one
        // setter or scan runs.
        boolean isValid = CardNumberUtils.isValidCreditCard2(cardNumber, expiryMonth, expiryYear, cvv);
        if (isValid) {
            view.enableSubmit();
        } else {
            view.showInvalid();
        }
    }

    /**
     * These wrappers take the emitted order so they fit doOnNext. Only fetchTenders passes it on;
     * the others work from the presenter's fields.
     */
    private void fetchTenders(Order order) {
        loadSavedTenders(order, tender);
    }

    private void showCardView(Order order) {
        updateCardView();
    }

    private void validateForm(Order order) {

        updateSubmitState();
    }

    private void prefillEmail(Order order) {
        applyPaypalEmail();
    }

    private void showError(Throwable error) {
        if (view != null) {
            view.showError(error.getMessage());
        }
    }

    /**
     * Transform a tender into the card fields
     *
     * @param tender
     */
    private CardFields buildCardFromTender(CheckoutTender tender) {
        // Only credit-card tenders whose sequence id is zero or less are unpacked here.
        // buildSavedTenders selects only tenders with a positive id. Any other tender falls back
        // to the fields already entered, cvv included.
        if (tender != null && tender.getSequenceId() <= 0 &&
                tender.getType() == CheckoutTender.CheckoutTenderType.CREDITCARD) {
            String number = tender.getNumber();
            String month = "";
            String year = "";

            // The first two characters are the month and the rest the year; for example "1234"
            // gives "12" and "34". An expiration of length 2 or less leaves both empty.
            if (tender.getExpiration().length() > 2) {
                month = tender.getExpiration().substring(0, 2);
                year = tender.getExpiration().substring(2);
            }
            // This overwrites the presenter's fields so that validation and submit use the
            // tender's number and expiry. cvv is left as it was.
            this.cardNumber = number;
            this.expiryMonth = month;
            this.expiryYear = year;
            return new CardFields(number, month, year);
        } else {
            return new CardFields(cardNumber, expiryMonth, expiryYear, cvv);
        }
    }

    /**
     * Transform a scanned credit card into the card fields
     */
    private CardFields buildCardFromScan(CreditCard creditCard) {
        if (creditCard != null) {
            this.cardNumber = creditCard.cardNumber;
            // %02d zero-pads the month, so 7 becomes "07". The year is kept exactly as scanned.
            this.expiryMonth = String.format("%02d", creditCard.expiryMonth);
            this.expiryYear = String.valueOf(creditCard.expiryYear);
            // A scan replaces any CVV typed earlier with the scanned value.
            this.cvv = creditCard.cvv;
            return new CardFields(cardNumber, expiryMonth, expiryYear, cvv);
        } else {
            return null;
        }
    }

    /**
     * Build the card view models and select the tender
     * that was passed to us
     *
     * @param person
     * @param tender
     */
    private List<SavedCardItem> buildSavedTenders(Order person, CheckoutTender tender) {
        List<SavedCardItem> models = new ArrayList<>();
        if (person != null && person.getUser() != null && person.getUser().getSavedTenders() != null) {
            List<CheckoutTender> tenders = person.getUser().getSavedTenders();
            for (CheckoutTender t : tenders) {
                SavedCardItem item = new SavedCardItem(t);
                if (tender != null) {
                    // An item is selected only when number and expiration both match the passed
                    // tender, ignoring case, and that tender's sequence id is above zero. A tender
                    // that is not passed leaves every item unselected.
                    boolean numbersMatch = t.getNumber().equalsIgnoreCase(tender.getNumber());
                    boolean expMatch = numbersMatch && t.getExpiration().equalsIgnoreCase(tender.getExpiration());
                    boolean verified = tender.getSequenceId() > 0;
                    if (numbersMatch && expMatch && verified) {
                        item.setSelected(true);
                    }
                }
                models.add(item);
            }
        }
        return models;
    }

    @Override
    public void release() {
        // After release, calls that reach view without a null check throw NullPointerException.
        // The card fields and cardData are kept.
        view = null;
        order = null;
        tender = null;
        savedCards = null;
    }


}
