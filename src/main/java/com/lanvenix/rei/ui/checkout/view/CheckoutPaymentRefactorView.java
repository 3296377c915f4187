/*
 * Shows the payment part of checkout as a FrameLayout that inflates its layout and binds its child
 * views in the constructor. A caller passes an order, the selected tender and whether payment is
 * required to setPaymentData. That method stores them and redraws the billing address row, the
 * gift card section, the payment method row and the error list, in that order. Row clicks and
 * edits to the PIN field go to a CheckoutPaymentListener set through setListener. The stored
 * order, billing address and tender are kept across view state saving through SavedState, but
 * restoring them only sets the fields and does not redraw the rows.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutTender;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.ErrorView;
import com.lanvenix.rei.ui.util.view.PatternRowView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.StringUtils;

import java.util.List;

import unnamed.TextStyles;

/**
 * A refactored view for the payment section of checkout.
 *
 */
public class CheckoutPaymentRefactorView extends FrameLayout {

    /**
     * Filled by ButterKnife.bind in the constructor from the inflated layout; the row
     * PatternRowViews expose primary, secondary, tertiary, hint, required and icon views that the
     * update methods toggle.
     */
    @Bind(R.id.checkout_billing_address) PatternRowView mBillingAddressRow;
    @Bind(R.id.checkout_payment_method) PatternRowView mPaymentMethodRow;
    @Bind(R.id.checkout_payment_cvv) PatternRowView mSecurityCodeRow;
    @Bind(R.id.txtPin) EditText txtPin;
    @Bind(R.id.checkout_giftcards) LinearLayout mGiftCardsRow;
    @Bind(R.id.checkout_giftcard_header) TextView mGiftCardHeader;
    @Bind(R.id.checkout_giftcard_header_hint) TextView mGiftCardHeaderHint;
    @Bind(R.id.checkout_giftcard_icons) LinearLayout mGiftCardIcons;
    @Bind(R.id.lnPaymentErrorView) LinearLayout mLnPaymentErrorView;

    /**
     * State from the last setPaymentData call; the update methods read these fields instead of
     * taking arguments, so they must be set before any update runs.
     */
    private CheckoutAddress billingAddress;
    private CheckoutTender tender;
    private Order order;
    private boolean paymentRequired;

    private CheckoutPaymentListener listener;

    /**
     * Kept so the previous watcher can be removed before a new one is added; otherwise each redraw
     * would stack another watcher, and one PIN edit would reach the listener once per redraw.
     */
    private TextWatcher pinWatcher;

    public CheckoutPaymentRefactorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the root attaches the layout as children, and it must come before
        // bind so the ids can be found.
        inflate(context, R.layout.view_checkout_payment, this);
        ButterKnife.bind(this);
    }

    /**
     * Picks the icon by tender type. Both PayPal types share one icon, and a credit card with a
     * non-null getIsRei gets another. A credit card without that value falls back to the generic
     * card drawable, and so does every type the switch does not list.
     */
    private int getTenderIconRes(CheckoutTender tender) {
        switch(tender.getType()) {
            case PAYPAL_EXPRESS:
            case PAYPAL:
                return 2131231188;
            case CREDITCARD:
                if (tender.getIsRei() != null) {
                    return 2131231220;
                } else {
                    return R.drawable.ic_creditcard_black_30dp;
                }
        }

        return R.drawable.ic_creditcard_black_30dp;
    }

    /**
     * Show payment errors in payment errors view
     *
     * @param order the order whose billing issues are shown
     */
    private void showPaymentErrors(final Order order) {

        // OrderUtils builds one ErrorView per billing issue; the result may be null or empty, and
        // both cases hide the container below.
        List<ErrorView> buildBillingIssueErrors = OrderUtils.buildBillingIssueErrors(getContext(), order);

        // Cleared first so a repeated call replaces the old errors instead of adding to them. For
        // example, two issues leave exactly two children and a visible container, and no issues
        // leave the container GONE.
        mLnPaymentErrorView.removeAllViews();

        if (buildBillingIssueErrors != null && buildBillingIssueErrors.size() > 0) {
                for (ErrorView errorView : buildBillingIssueErrors) {
                    mLnPaymentErrorView.addView(errorView);
                }
                mLnPaymentErrorView.setVisibility(View.VISIBLE);
        } else {
            mLnPaymentErrorView.setVisibility(View.GONE);
        }
    }

    private void updateBillingAddressRow() {
        boolean hasAddress = (billingAddress != null);
        // The indicator is cleared first so one set while the address was missing does not stay
        // once an address exists.
        mBillingAddressRow.clearIndicator();

        if(hasAddress) {
            mBillingAddressRow.getSecondaryTextView().setText(OrderUtils.getFormattedAddress(billingAddress));
            setTwoLineMode(mBillingAddressRow);
        } else {
            setSingleLineMode(mBillingAddressRow);
            mBillingAddressRow.setIndicator(R.color.core_action_light);
        }
    }

    private void updateGiftCardSection() {

        // Old cells are removed on every call so repeated setPaymentData calls do not pile up gift
        // card entries.
        mGiftCardIcons.removeAllViews();

        // Not a valid checkout - need to handle this UI case.
        if(billingAddress == null) {
            mGiftCardsRow.setVisibility(GONE);
            return;
        }
        mGiftCardsRow.setVisibility(VISIBLE);

        // Three outcomes: no tenders at all, or tenders but none of the stored-value kind, show
        // only the header; otherwise the header is hidden and the hint plus one cell per gift
        // tender are shown.
        if(order.getTenders() != null && !order.getTenders().isEmpty()) {
            List<CheckoutTender> giftTenders = OrderUtils.filterStoredValueTenders(order.getTenders());

            if(giftTenders.isEmpty()) {
                mGiftCardHeader.setVisibility(VISIBLE);
                mGiftCardHeaderHint.setVisibility(GONE);
                mGiftCardIcons.setVisibility(GONE);
            } else {
                mGiftCardHeader.setVisibility(GONE);
                mGiftCardHeaderHint.setVisibility(VISIBLE);
                mGiftCardIcons.setVisibility(VISIBLE);

                for(CheckoutTender tender : giftTenders) {
                    // Inflating with a null root returns the cell itself unattached, so it can be
                    // cast and added below; the cast relies on the layout's root being a TextView.
                    TextView v = (TextView) inflate(getContext(), R.layout.include_checkout_giftcard_cell, null);

                    String number = tender.getNumber();
                    // Takes the last four characters of the number; for example, "ABCD12345678"
                    // has length 12, so substring(8) gives "5678".
                    String lastFour = number.substring(number.length() - 4);

                    String amount = StringUtils.CURRENCY_FORMAT.format(tender.getBalance());

                    // The string resource receives the last four characters and the formatted
                    // balance as its two format arguments.
                    v.setText(getResources().getString(R.string.giftcard_display_long, lastFour, amount));
                    mGiftCardIcons.addView(v);
                }
            }
        } else {
            mGiftCardHeader.setVisibility(VISIBLE);
            mGiftCardHeaderHint.setVisibility(GONE);
            mGiftCardIcons.setVisibility(GONE);
        }
    }

    private void updatePaymentMethodRow() {
        // Determine current tender - either a passed tender or get tender with email.

        CheckoutTender tender = OrderUtils.getTenderWithEmail(order);
        {
            boolean hasAddress = (billingAddress != null);
            boolean hasTender = (tender != null) || (this.tender != null);
            CheckoutTender t = (tender != null) ? tender : this.tender;

            // Every call first resets the row to a known state: security code row, PIN field,
            // tertiary text and icon hidden, indicator cleared, and primary text chosen by
            // paymentRequired. The row itself is only visible when a billing address exists.
            mSecurityCodeRow.setVisibility(GONE);
            txtPin.setVisibility(GONE);
            mPaymentMethodRow.getTertiaryTextView().setVisibility(GONE);
            mPaymentMethodRow.clearIndicator();
            mPaymentMethodRow.getRequiredTextView().setVisibility(VISIBLE);
            mPaymentMethodRow.setVisibility(hasAddress ? VISIBLE : GONE);
            mPaymentMethodRow.getIconView().setVisibility(GONE);
            mPaymentMethodRow.getIconView().setImageDrawable(null);
            mPaymentMethodRow.getPrimaryTextView().setMaxLines(3);
            mPaymentMethodRow.getPrimaryTextView().setText(paymentRequired
                    ? R.string.checkout_payment_method_required
                    : R.string.checkout_payment_method_not_required);

            // A tender is shown only when payment is required; with a tender but no payment
            // required, the else branch shows the single-line "not required" text.
            if( hasTender && paymentRequired) {
                TextStyles.applyTextColor(
                        mPaymentMethodRow.getRequiredTextView(),
                        R.attr.text_button_accent_light_primary,
                        AndroidUtil.getThemeStrategy(getContext()));

                mPaymentMethodRow.getRequiredTextView().setText(getContext().getString(R.string.modify_payment));
                setTwoLineMode(mPaymentMethodRow);
                // setTwoLineMode just hid the required text, so it is shown again here to keep the
                // accent-coloured modify label.
                mPaymentMethodRow.getRequiredTextView().setVisibility(VISIBLE);

                String primaryLabel;
                String secondaryLabel = "";

                // Both credit card types show card type and last four digits, with the expiry in
                // the tertiary view; other types show a payment description and no tertiary line.
                if(t.getType() == CheckoutTender.CheckoutTenderType.CREDITCARD
                        || t.getType() == CheckoutTender.CheckoutTenderType.CREDITCARD_REPOSITORY) {

                    primaryLabel = String.format(getContext().getString(R.string.credit_card_last_four_number),
                            OrderUtils.getCardTypeLabel(getContext(), t),
                            OrderUtils.getLastFourDigits(t));

                    secondaryLabel = OrderUtils.getExpirationLabel(getContext(), t);

                    mPaymentMethodRow.getTertiaryTextView().setVisibility(VISIBLE);
                    mPaymentMethodRow.getTertiaryTextView().setText(secondaryLabel);
                } else {
                    primaryLabel = OrderUtils.getPaymentDescription(getContext(), t);
                    mPaymentMethodRow.getTertiaryTextView().setVisibility(GONE);
                }

                int drawableId = getTenderIconRes(t);


                // The primary label goes into the secondary view because two-line mode hides the
                // primary view.
                mPaymentMethodRow.getSecondaryTextView().setText(primaryLabel);
                // The icon stays hidden from the reset above unless a positive resource id is
                // found.
                if (drawableId > 0) {
                    mPaymentMethodRow.getIconView().setVisibility(VISIBLE);
                    mPaymentMethodRow.getIconView().setImageResource(drawableId);
                }

                // A credit card without a PIN asks for its security code here.
                if (t.getType().equals(CheckoutTender.CheckoutTenderType.CREDITCARD)) {
                    if (t.getPin() == null || t.getPin().isEmpty()) {
                        mSecurityCodeRow.setVisibility(VISIBLE);
                        txtPin.setVisibility(VISIBLE);

                        txtPin.removeTextChangedListener(pinWatcher);
                        pinWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) { }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (listener != null) {
                                    // The listener field is read when the text changes, so a
                                    // listener set after this redraw still receives the edits;
                                    // each change sends the full current text.
                                    listener.onPinChanged(s.toString());
                                }
                            }
                        };
                        txtPin.addTextChangedListener(pinWatcher);
                    }
                }
            } else {
                // Without a shown tender, the row uses single-line mode. The required label
                // appears in the error colour only when an address exists and payment is required,
                // and is hidden otherwise.
                setSingleLineMode(mPaymentMethodRow);
                if( hasAddress && paymentRequired) {
                    mPaymentMethodRow.getRequiredTextView().setVisibility(VISIBLE);

                    TextStyles.applyTextColor(
                            mPaymentMethodRow.getRequiredTextView(),
                            R.attr.text_error_state_light_primary,
                            AndroidUtil.getThemeStrategy(getContext()));

                    mPaymentMethodRow.getRequiredTextView().setText(getContext().getString(R.string.checkout_payment_required_row));
                } else {
                    mPaymentMethodRow.getRequiredTextView().setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Single-line and two-line modes toggle the same four views in opposite ways; callers adjust
     * the required text afterwards where needed.
     */
    private void setSingleLineMode(PatternRowView v) {
        v.getPrimaryTextView().setVisibility(VISIBLE);
        v.getSecondaryTextView().setVisibility(GONE);
        v.getHintTextView().setVisibility(GONE);
        v.getRequiredTextView().setVisibility(VISIBLE);
    }

    private void setTwoLineMode(PatternRowView v) {
        v.getPrimaryTextView().setVisibility(GONE);
        v.getSecondaryTextView().setVisibility(VISIBLE);
        v.getHintTextView().setVisibility(VISIBLE);
        v.getRequiredTextView().setVisibility(GONE);
    }

    public void setPaymentData(final Order order, final CheckoutTender selectedTender, final boolean paymentRequired) {
        this.order = order;
        // The billing address is derived from the order here, and it must be set before the
        // updates because the gift card and payment method logic branch on it.
        this.billingAddress = OrderUtils.getBillingAddress(order);
        this.tender = selectedTender;
        this.paymentRequired = paymentRequired;

        // The order of the updates has no data dependency between them; each reads only the fields
        // set above.
        updateBillingAddressRow();
        updateGiftCardSection();
        updatePaymentMethodRow();
        showPaymentErrors(this.order);
    }

    @OnClick(R.id.checkout_billing_address)
    public void onBillingAddressClicked() {
        // The billing address, gift card and payment method rows only forward their clicks; with
        // no listener set, a click does nothing.
        if(listener != null) {
            listener.onBillingAddressRequested();
        }
    }

    @OnClick(R.id.checkout_giftcards)
    public void onGiftCardsClicked() {
        if(listener != null) {
            listener.onGiftCardsRequested();
        }
    }

    @OnClick(R.id.checkout_payment_cvv)
    public void onPaymentCVVClicked() {
        // The security code row does not call the listener; it only opens the keyboard on the PIN
        // field.
        AndroidUtil.showKeyboard(txtPin);
    }

    @OnClick(R.id.checkout_payment_method)
    public void onPaymentMethodClicked() {
        if(listener != null) {
            listener.onPaymentMethodRequested();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState produced by onSaveInstanceState below, and the
        // superclass gets back the state it wrapped.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Only these three fields are restored; paymentRequired and the rows keep their current
        // values until the next setPaymentData call.
        billingAddress = savedState.billingAddress;
        tender = savedState.tender;
        order = savedState.order;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        SavedState savedState = new SavedState(parcelable);
        savedState.billingAddress = billingAddress;
        savedState.tender = tender;
        savedState.order = order;

        return savedState;
    }

    /**
     * Carries the billing address, tender and order alongside the superclass state; the Parcel
     * constructor must read them in the same order writeToParcel writes them.
     */
    protected static class SavedState extends BaseSavedState {
        CheckoutAddress billingAddress;
        CheckoutTender tender;
        Order order;

        /**
         * Used by Parcelable to rebuild a SavedState from a Parcel or to create an array of them.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            // Each read passes its own type's class loader so the nested parcelable can be
            // recreated.
            this.billingAddress = source.readParcelable(CheckoutAddress.class.getClassLoader());
            this.tender = source.readParcelable(CheckoutTender.class.getClassLoader());
            this.order = source.readParcelable(Order.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(this.billingAddress, 0);
            out.writeParcelable(this.tender, 0);
            out.writeParcelable(this.order, 0);
        }
    }

    /**
     * Implemented by the caller to react to row taps and PIN edits; only onPinChanged carries
     * data, the full PIN text after each change.
     */
    public interface CheckoutPaymentListener {
        void onBillingAddressRequested();

        void onPaymentMethodRequested();

        void onGiftCardsRequested();

        void onPinChanged(String pin);
    }

    /**
     * Can be replaced or set to null at any time; later clicks and PIN changes use whichever
     * listener is set when they happen.
     */
    public void setListener(CheckoutPaymentListener listener) {
        this.listener = listener;
    }
}
