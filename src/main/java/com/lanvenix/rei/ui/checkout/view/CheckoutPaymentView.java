/*
 * Shows the payment part of checkout as rows for billing address, payment method, security code
 * and gift cards, and reports taps on those rows as events on an EventBus. A caller pushes data in
 * through setOrder and setPaymentMethod. Each setter stores its value in a field and redraws the
 * rows that depend on it, and the order's bill-to address decides whether the gift card and
 * payment rows appear at all. Click listeners exist only while the view is attached to a window.
 * When state is saved, the payment method is kept and the order is not.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.BillingAddressEvent;
import com.lanvenix.rei.event.GiftCardsEvent;
import com.lanvenix.rei.event.PaymentMethodEvent;
import com.lanvenix.rei.event.SecurityCodeEvent;
import com.lanvenix.rei.model.checkout.CreditCard;
import com.lanvenix.rei.model.checkout.CreditCardType;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.model.checkout.OrderTender;
import com.lanvenix.rei.model.checkout.PaymentMethod;
import com.lanvenix.rei.ui.util.view.PatternRowView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.apache.commons.lang3.StringUtils;

public class CheckoutPaymentView extends FrameLayout {

    @Bind(R.id.checkout_billing_address)
    PatternRowView mBillingAddressRow;

    @Bind(R.id.checkout_payment_method)
    PatternRowView mPaymentMethodRow;

    @Bind(R.id.checkout_payment_cvv)
    PatternRowView mSecurityCodeRow;

    @Bind(R.id.checkout_giftcards)
    LinearLayout mGiftCardsRow;

    @Bind(R.id.checkout_giftcard_header)
    TextView mGiftCardHeader;

    @Bind(R.id.checkout_giftcard_header_hint)
    TextView mGiftCardHeaderHint;

    @Bind(R.id.checkout_giftcard_icons)
    LinearLayout mGiftCardIcons;

    /**
     * Both fields stay null until their setters run, and the update methods read them instead of
     * taking parameters, so setPaymentMethod redraws nothing until an order has been set.
     */
    private Order order;
    private PaymentMethod paymentMethod;
    /**
     * Taken once when the view is created; every click handler posts to this bus.
     */
    private EventBus eventBus = ReiApplication.getAppState();

    public CheckoutPaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context, attrs);
    }

    /**
     * For a card, the text combines the type's short name (or a fallback label when the type is
     * null) with the end of the masked number, the month and a two-digit year, all in one
     * formatted string resource. For PayPal it is the account email, and for any other method it
     * is the fixed fallback text.
     */
    private String getPaymentMethodDescription(PaymentMethod paymentMethod) {
        String paymentMethodDescription = "Unsupported payment method";

        if (paymentMethod.isCreditCard()) {
            CreditCard creditCard = paymentMethod.getCreditCard();
            CreditCardType cardType = creditCard.getType();

            String typeName = cardType != null ? cardType.getShortName() : getContext().getString(R.string.unknownCardTypeLabel);
            paymentMethodDescription = getContext().getString(R.string.endingInExpiresOn, typeName, creditCard.getEndOfMaskedNumber(),
                    creditCard.getMonth(), creditCard.getYearLastTwo());
        } else if (paymentMethod.isPayPal()) {
            paymentMethodDescription = paymentMethod.getEmail();
        }

        return paymentMethodDescription;
    }

    /**
     * Binding must follow inflation, because the fields are looked up among the children that
     * inflate just added.
     */
    private void inflateLayout(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.view_checkout_payment, this);
        ButterKnife.bind(this);
    }

    /**
     * A bill-to counts as present only when it is non-null and has a non-empty first name, so an
     * address with an empty first name is drawn like no address: a single line with the
     * action-colored indicator. The indicator is cleared first so that it does not remain once an
     * address is set.
     */
    private void updateBillingAddressRow() {
        OrderAddress billTo = order.getBillTo();
        boolean hasBillTo = billTo != null && StringUtils.isNotEmpty(billTo.getFirstName());

        mBillingAddressRow.clearIndicator();
        if (hasBillTo) {
            mBillingAddressRow.getSecondaryTextView().setText(billTo.getFormattedAddressString(true));
            setTwoLineMode(mBillingAddressRow);
        } else {
            setSingleLineMode(mBillingAddressRow);
            mBillingAddressRow.setIndicator(R.color.core_action_light);
        }
    }

    private void updateGiftCards() {
        if (order == null) return;

        List<OrderTender> giftCards = order.getGiftCards();
        OrderAddress billTo = order.getBillTo();
        boolean hasBillTo = billTo != null && StringUtils.isNotEmpty(billTo.getFirstName());
        // Cleared before either branch, so repeated setOrder calls never stack duplicate cells,
        // and old cells disappear when the bill-to goes away.
        mGiftCardIcons.removeAllViews();

        if (hasBillTo) {
            mGiftCardsRow.setVisibility(View.VISIBLE);
            if (giftCards.isEmpty()) {
                // order has no giftcards, show the "add" row
                mGiftCardHeader.setVisibility(View.VISIBLE);
                mGiftCardHeaderHint.setVisibility(View.GONE);
                mGiftCardIcons.setVisibility(View.GONE);
            } else {
                // order has gift cards, hide the "add" row, and show the gift cards in the icon area
                mGiftCardHeader.setVisibility(View.GONE);
                mGiftCardHeaderHint.setVisibility(View.VISIBLE);
                mGiftCardIcons.setVisibility(View.VISIBLE);

                // Adds one cell per gift card, showing the last four characters of its number and
                // its balance in the shared currency format. For example, a number 1234567890
                // shows as 7890 next to the formatted balance. The cast requires the cell layout's
                // root to be a TextView.
                for(OrderTender giftCard : giftCards) {
                    TextView tv = (TextView) inflate(getContext(), R.layout.include_checkout_giftcard_cell, null);
                    String number = giftCard.getNumber();
                    number = number.substring(number.length() - 4);
                    String amount = com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(giftCard.getBalance());
                    tv.setText(getResources().getString(R.string.giftcard_display_long, number, amount));
                    mGiftCardIcons.addView(tv);
                }
            }
        } else {
            mGiftCardsRow.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the row from scratch on every call: the security code row and the icon are hidden
     * and the indicator is cleared, so nothing from an earlier payment method lingers. The primary
     * text depends only on whether the balance is above zero; a zero balance selects the
     * not-required text.
     */
    private void updatePaymentMethodRow() {
        if (order == null) return;

        OrderAddress billTo = order.getBillTo();
        boolean hasBillTo = billTo != null && StringUtils.isNotEmpty(billTo.getFirstName());
        boolean hasPaymentMethod = paymentMethod != null;
        boolean balanceDue = order.getBalance() > 0;

        mSecurityCodeRow.setVisibility(View.GONE);

        mPaymentMethodRow.clearIndicator();
        mPaymentMethodRow.setVisibility(hasBillTo ? View.VISIBLE : View.GONE);
        mPaymentMethodRow.getIconView().setVisibility(View.GONE);
        mPaymentMethodRow.getIconView().setImageDrawable(null);
        mPaymentMethodRow.getPrimaryTextView().setText(
                balanceDue ? R.string.checkout_payment_method_required : R.string.checkout_payment_method_not_required);

        if (hasPaymentMethod) {
            setTwoLineMode(mPaymentMethodRow);
            mPaymentMethodRow.getSecondaryTextView().setText(getPaymentMethodDescription(paymentMethod));

            if (getPaymentMethodIconId() > 0) {
                mPaymentMethodRow.getIconView().setVisibility(View.VISIBLE);
                mPaymentMethodRow.getIconView().setImageResource(getPaymentMethodIconId());
            }

            // Display security code entry when the credit card has no CVV yet.
            if (paymentMethod.isCreditCard() && paymentMethod.getCvv() == null) {
                mSecurityCodeRow.setVisibility(View.VISIBLE);
            }
        } else {
            setSingleLineMode(mPaymentMethodRow);

            // With no method chosen, the indicator appears only when a bill-to object exists and
            // money is still owed. This check needs only a non-null bill-to, not the first-name
            // rule used above.
            if (order.getBillTo() != null && order.getBalance() > 0) {
                mPaymentMethodRow.setIndicator(R.color.core_action_light);
            }
        }
    }

    /**
     * The first test runs before the generic credit card test, so a method matching both gets its
     * own icon. Returns 0 when nothing matches, and the caller treats 0 as no icon.
     */
    private int getPaymentMethodIconId() {
        if (paymentMethod.isReiMasterCard()) {
            return R.drawable.icon_rei_card;
        } else if (paymentMethod.isPayPal()) {
            return R.drawable.paypal_logo;
        } else if (paymentMethod.isCreditCard()) {
            return R.drawable.ic_creditcard_black_30dp;
        }

        return 0;
    }

    /**
     * Single-line mode shows only the primary text; setTwoLineMode does the reverse, showing the
     * secondary and hint texts instead.
     */
    private void setSingleLineMode(PatternRowView row) {
        row.getPrimaryTextView().setVisibility(View.VISIBLE);
        row.getSecondaryTextView().setVisibility(View.GONE);
        row.getHintTextView().setVisibility(View.GONE);
    }

    private void setTwoLineMode(PatternRowView row) {
        row.getPrimaryTextView().setVisibility(View.GONE);
        row.getSecondaryTextView().setVisibility(View.VISIBLE);
        row.getHintTextView().setVisibility(View.VISIBLE);
    }

    public PatternRowView getPaymentMethodRow() {
        return mPaymentMethodRow;
    }

    /**
     * Listeners are attached here and removed in onDetachedFromWindow, so taps post events only
     * while the view is attached, and the handlers, which hold this view, are dropped on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mBillingAddressRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new BillingAddressEvent());
            }
        });

        mPaymentMethodRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries the current payment method, which is null when none has been chosen.
                eventBus.post(new PaymentMethodEvent(paymentMethod));
            }
        });

        mSecurityCodeRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row becomes visible only when the current method is a credit card without a
                // CVV.
                eventBus.post(new SecurityCodeEvent(paymentMethod.getCreditCard()));
            }
        });

        mGiftCardsRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new GiftCardsEvent());
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mBillingAddressRow.setOnClickListener(null);
        mPaymentMethodRow.setOnClickListener(null);
        mSecurityCodeRow.setOnClickListener(null);
        mGiftCardsRow.setOnClickListener(null);
    }

    /**
     * Restores only the field and redraws no row; the display catches up on the next setOrder or
     * setPaymentMethod call.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        paymentMethod = savedState.paymentMethod;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);

        savedState.paymentMethod = paymentMethod;

        return savedState;
    }

    /**
     * Redraws all three row groups. The payment row comes last and also uses the current payment
     * method.
     */
    public void setOrder(Order order) {
        this.order = order;
        updateBillingAddressRow();
        updateGiftCards();
        updatePaymentMethodRow();
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
        updatePaymentMethodRow();
    }

    /**
     * The parcel constructor must read in the same order that writeToParcel writes: superclass
     * state first, then the payment method.
     */
    protected static class SavedState extends BaseSavedState {
        PaymentMethod paymentMethod;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);

            paymentMethod = in.readParcelable(PaymentMethod.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeParcelable(paymentMethod, 0);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
