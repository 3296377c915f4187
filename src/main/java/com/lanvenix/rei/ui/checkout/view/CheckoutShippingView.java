/*
 * Checkout section that lets the user choose between shipping to their own address and the store
 * option, and summarizes the chosen shipping methods and prices. setOrder stores an Order and then
 * refreshes the radios, the limitation notice, the ship-to row and the shipping-option row in that
 * order, because the later steps read the radio state set by the first. User radio changes go
 * through ShipModeChangeListener, which repeats the last three refreshes and posts a
 * ShippingModeChangedEvent. Row clicks post events to the application EventBus rather than acting
 * locally. The order field is shared by every helper and is null until setOrder is first called.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BulletSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.ShippingModeChangedEvent;
import com.lanvenix.rei.event.OrderAddressFlagEvent;
import com.lanvenix.rei.event.ShipOptionClickedEvent;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.model.checkout.ShippingCategory;
import com.lanvenix.rei.model.checkout.ShippingOption;
import com.lanvenix.rei.ui.util.view.PatternRowView;
import com.lanvenix.rei.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class CheckoutShippingView extends FrameLayout {
    /**
     * Obtained from ReiApplication.getAppState() when the view is constructed. The view's three
     * events, ShipOptionClickedEvent, OrderAddressFlagEvent and ShippingModeChangedEvent, are all
     * posted to it.
     */
    private EventBus eventBus = ReiApplication.getAppState();
    /**
     * Kept as a single instance so setOrder can detach and reattach the same listener around its
     * refresh.
     */
    private ShipModeChangeListener shipModeListener = new ShipModeChangeListener();

    private Order order;
    @Bind(R.id.checkout_ship_radios)
    RadioGroup mShipRadioGroup;

    @Bind(R.id.checkout_ship_to_address)
    RadioButton mShipToCustomerButton;

    @Bind(R.id.checkout_ship_to_store)
    RadioButton mShipToStoreButton;

    @Bind(R.id.checkout_ship_notices)
    TextView mShipLimitationsTextView;

    @Bind(R.id.checkout_ship_to)
    PatternRowView mShipToRow;

    @Bind(R.id.checkout_ship_option)
    PatternRowView mShipOptionRow;

    @Bind(R.id.checkout_ship_employee)
    View mEmployeeInfo;

    @Bind(R.id.checkout_ship_employee_hq_disclaimer)
    TextView mEmployeeDisclaimer;


    public CheckoutShippingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The layout has to be inflated into this view before ButterKnife.bind, since binding
        // looks up the child views by id.
        inflate(context, R.layout.view_checkout_shipping, this);

        ButterKnife.bind(this);

        // The disclaimer text is built once here; later updateLimitations only toggles the
        // visibility of its container.
        mEmployeeDisclaimer.setText(getEmployeeSpan());

        mShipOptionRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new ShipOptionClickedEvent());
            }
        });


        mShipToRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads order at click time, so setOrder must have run before this row can be
                // clicked. The event carries whether the store radio is checked together with the
                // current ship-to address, which may be null.
                eventBus.post(new OrderAddressFlagEvent(isShipToStoreChecked(), order.getShipTo()));
            }
        });
    }



    /**
     * Splits the disclaimer string into three bulleted runs at fixed character offsets, each
     * bullet using the medium spacing as its gap and the secondary text colour. The resource
     * string must be at least 247 characters long, or setSpan throws IndexOutOfBoundsException.
     * The two characters skipped between the runs are left outside every span.
     */
    private Spannable getEmployeeSpan() {
        final Resources resources = getResources();
        String string = resources.getString(R.string.checkout_disclaimer_hq_employee);
        Spannable text = new SpannableString(string);

        int margin = resources.getDimensionPixelSize(R.dimen.spacing_medium);
        int color = ContextCompat.getColor(getContext(), R.color.text_secondary);
        text.setSpan(new BulletSpan(margin, color), 0, 112, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new BulletSpan(margin, color), 114, 245, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new BulletSpan(margin, color), 247, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return text;
    }

    /**
     *
     * @return Appropriate shipping information for various special products not associated with particular shipping category
     */
    private String getFormattedExtraShippingOptionDetails() {
        // Joins up to three fixed texts, separated by blank lines, for membership, emailed gift
        // cards and promo certificates. For example, an order with a membership and an e-gift card
        // gives "<membership text>\n\n<egift text>". An order containing none of them gives an
        // empty string, which callers test for.
        StringBuilder stringBuilder = new StringBuilder();
        final Resources resources = getResources();

        if (order.containsMembership()) {
            stringBuilder.append(resources.getString(R.string.checkout_shipping_option_details_membership));
        }

        if (order.containsEmailGiftcard()) {
            if (stringBuilder.length() != 0) {
                stringBuilder.append("\n\n");
            }

            stringBuilder.append(resources.getString(R.string.checkout_shipping_option_details_egift));
        }

        if (order.containsPromoGiftCertificate()) {
            if (stringBuilder.length() != 0) {
                stringBuilder.append("\n\n");
            }

            stringBuilder.append(resources.getString(R.string.checkout_shipping_option_details_bonus));
        }

        return stringBuilder.toString();
    }

    private String getFormattedShippingOptions() {
        final Resources resources = getResources();
        StringBuilder infoBuilder = new StringBuilder();
        // Member prices also apply when the order is buying a membership, not only when one is
        // already attached.
        boolean isMember = order.isMembershipAttached() || order.containsMembership();

        // First pass: merchandise options only. Each entry is a prefix, then a price or the free
        // label, an optional oversize charge, and an optional delivery range on its own line.
        for (ShippingOption option : order.getSelectedShippingOptions()) {
            if(ShippingCategory.MERCHANDISE != option.getShippingMethodCategory())
                continue;

            // The ship-to address is dereferenced without a null check, so any order with a
            // selected merchandise option must already have an address.
            final OrderAddress address = order.getShipTo();
            // Canadian and international addresses get a fixed regional text as the prefix.
            // Domestic ones get the option's description, or the generic merchandise label if the
            // description is empty, followed by " shipping: ".
            if(address.isCanadian()) {
                infoBuilder.append(resources.getString(R.string.checkout_shipping_canadian));
            } else if(address.isInternational()) {
                infoBuilder.append(resources.getString(R.string.checkout_shipping_international));
            } else {
                if(org.apache.commons.lang3.StringUtils.isEmpty(option.getShippingMethodDescription())) {
                    infoBuilder.append(resources.getString(R.string.merchandise));
                } else {
                    infoBuilder.append(option.getShippingMethodDescription());
                }

                infoBuilder.append(" shipping: ");
            }

            if (option.isFreeShipping(isMember)) {
                infoBuilder.append(resources.getString(R.string.checkout_shipping_free));
            } else {
                // Example: a non-member option with a non-member price of 5.99 appends
                // CURRENCY_FORMAT's rendering of 5.99 after the prefix.
                double shipAmount = isMember ?
                        option.getMemberPriceDouble() :
                        option.getNonMemberPriceDouble();

                infoBuilder.append(StringUtils.CURRENCY_FORMAT.format(shipAmount));
            }

            // The option's own oversize charge wins when it is positive. Otherwise the order-wide
            // misc charges are used, and a result of zero or less adds nothing.
            double oversizeAmount = option.getOversizedShippingCharge() > 0 ?
                    option.getOversizedShippingCharge() :
                    order.getTotalMiscCharges();
            if (oversizeAmount > 0.0) {
                infoBuilder.append(" ");
                infoBuilder.append(resources.getString(R.string.checkout_shipping_additional_oversize_charge, StringUtils.CURRENCY_FORMAT.format(oversizeAmount)));
            }

            // The delivery range line is added for domestic addresses, or for any address that has
            // a store id.
            if (address.isDomestic() || org.apache.commons.lang3.StringUtils.isNotEmpty(address.getStoreId())) {
                infoBuilder.append("\n");
                infoBuilder.append(option.getFormattedEadRange());
            }
        }

        // Second pass: gift-card options, each started on a new paragraph if text already exists.
        // Unlike the merchandise pass, the description is used as is with no fallback.
        for (ShippingOption option : order.getSelectedShippingOptions()) {
            if(ShippingCategory.GIFT_CARD != option.getShippingMethodCategory())
                continue;

            if(infoBuilder.length() > 0) {
                infoBuilder.append("\n\n");
            }

            infoBuilder.append(option.getShippingMethodDescription());
            infoBuilder.append(" shipping:");

            boolean free = option.isFreeShipping(isMember);
            if (free) {
                infoBuilder.append(" ");
                infoBuilder.append(resources.getString(R.string.checkout_shipping_free));
            } else {
                double shipAmount = isMember ?
                        option.getMemberPriceDouble() :
                        option.getNonMemberPriceDouble();

                infoBuilder.append(" ");
                infoBuilder.append(StringUtils.CURRENCY_FORMAT.format(shipAmount));
            }

            // Second line choice: the option's own delivery range if it has one, otherwise the
            // gift-card delivery text when shipping is free, or the express delivery text when it
            // is charged.
            if (option.hasEadOrRange()) {
                infoBuilder.append("\n");
                infoBuilder.append(option.getFormattedEadRange());
            } else if (free) {
                infoBuilder.append("\n");
                infoBuilder.append(resources.getString(R.string.checkout_shipping_ead_gift_card));
            } else {
                infoBuilder.append("\n");
                infoBuilder.append(resources.getString(R.string.checkout_shipping_ead_express));
            }
        }

        // Special-product notes go last, after a blank line if any option text came before them.
        String extraDetails = getFormattedExtraShippingOptionDetails();
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(extraDetails)) {
            if (infoBuilder.length() > 0) {
                infoBuilder.append("\n\n");
            }

            infoBuilder.append(extraDetails);
        }

        return infoBuilder.toString();
    }

    /**
     * True when an address exists but the mode recorded on the order is not allowed: store mode
     * (RSPU set) while RSPU is disallowed, or customer mode while shipping to the customer is
     * disallowed. A null address always gives false.
     */
    private boolean isShipToNotAllowed(){
        return (order.getShipTo() != null &&
                ((!order.isRspuAllowed() && order.isRSPUSet()) ||
                        (!order.isShipToCustomerAllowed() && !order.isRSPUSet())));
    }

    /**
     * setOrder detaches this listener before changing radios and reattaches it afterwards, so
     * checks made by code do not post ShippingModeChangedEvent.
     */
    private void registerShipModeListener() {
        mShipRadioGroup.setOnCheckedChangeListener(shipModeListener);
    }

    private void unregisterShipModeListener() {
        mShipRadioGroup.setOnCheckedChangeListener(null);
    }

    private void updateShipRadios() {
        // The radio group is shown only when both modes are allowed. When just one is allowed, the
        // matching radio is still checked while the group stays hidden.
        boolean shipRadiosVisible = order.isShipToCustomerAllowed() && order.isRspuAllowed();
        mShipRadioGroup.setVisibility(shipRadiosVisible ? VISIBLE : GONE);
        // clearCheck runs while the listener is detached. If no shipping address is needed, both
        // radios stay unchecked, so isShipToCustomerChecked and isShipToStoreChecked both return
        // false afterwards.
        mShipRadioGroup.clearCheck();

        if (order.isShippingAddressNeeded()) {
            // With no address, or a mode the order no longer permits, customer shipping is
            // preferred and the store option is used only when customer shipping is disallowed.
            // Otherwise the radio mirrors the order's RSPU flag.
            if (order.getShipTo() == null || isShipToNotAllowed()) {
                if (order.isShipToCustomerAllowed()) {
                    mShipToCustomerButton.setChecked(true);
                } else {
                    // rspu only selectable option
                    mShipToStoreButton.setChecked(true);
                }
            } else {
                if (order.isRSPUSet()) {
                    mShipToStoreButton.setChecked(true);
                } else {
                    mShipToCustomerButton.setChecked(true);
                }
            }
        }
    }

    private void updateShipToRow() {
        OrderAddress address = order.getShipTo();
        // The indicator is cleared first so an action or error colour from an earlier order does
        // not carry over.
        mShipToRow.clearIndicator();
        mShipToRow.setVisibility(order.isShippingAddressNeeded() ? VISIBLE : GONE);

        // Pending or missing address: a single-line prompt with the action indicator, whose
        // wording depends on whether the store radio is checked. Otherwise the formatted address
        // is shown in two-line mode.
        if (isShipAddressPending() || address == null) {
            int primaryTextId = isShipToStoreChecked() ?
                    R.string.checkout_shipping_address_store_required :
                    R.string.checkout_shipping_address_required;

            setSingleLineMode(mShipToRow);
            mShipToRow.setIndicator(R.color.core_action_light);
            mShipToRow.getPrimaryTextView().setText(primaryTextId);
        } else {
            setTwoLineMode(mShipToRow);
            mShipToRow.getSecondaryTextView().setText(address.getFormattedAddressString(true, order.isRSPUSet()));
        }

        // This has to follow the mode setters, because both of them hide the error view. The
        // restriction error replaces the indicator colour with the error colour and appears only
        // once the address is no longer pending.
        if (!isShipAddressPending() && order.containsOrderIssueRestricted()) {
            mShipToRow.getErrorTextView().setVisibility(VISIBLE);
            mShipToRow.getErrorTextView().setText(R.string.checkout_shipping_error_issue_restriction);
            mShipToRow.setIndicator(R.color.error);
        }
    }

    private void updateLimitations() {
        // The notice appears only when exactly one mode is allowed. When both or neither are
        // allowed it is hidden, though the store-only text is still set on it.
        boolean shipToCustomerOnly = order.isShipToCustomerAllowed() && !order.isRspuAllowed();
        boolean shipToStoreOnly = order.isRspuAllowed() && !order.isShipToCustomerAllowed();
        boolean isEmployee = order.isEmployee();

        mEmployeeInfo.setVisibility(isEmployee ? VISIBLE : GONE);
        mShipLimitationsTextView.setVisibility(!shipToCustomerOnly && !shipToStoreOnly ? GONE : VISIBLE);
        if(shipToCustomerOnly) {
            int noticeId = order.containsGiftcard() ?
                    R.string.checkout_shipping_limitation_customer_only_gift_certificate :
                    R.string.checkout_shipping_limitation_customer_only;
            mShipLimitationsTextView.setText(noticeId);
        } else {
            mShipLimitationsTextView.setText(R.string.checkout_shipping_limitation_store_only);
        }
    }

    private void updateShipOptionRow() {
        // Relies on updateShipRadios having already run in setOrder, or on the user's latest
        // choice when called from the listener.
        boolean shippedToUser = mShipToCustomerButton.isChecked();
        boolean shippingOptionsChecked = !order.getSelectedShippingOptions().isEmpty();
        String extraDetails = getFormattedExtraShippingOptionDetails();
        // Hidden while the address is pending. Otherwise it is shown if there are special-product
        // notes, if the order ships to the customer with an address, or if the store option is set
        // on the order.
        boolean showRow = !isShipAddressPending() && (!extraDetails.isEmpty()
                || (shippedToUser && order.getShipTo() != null)
                || order.isRSPUSet());

        // Only customer shipping lets the user open shipping options, so in store mode the row is
        // display-only.
        mShipOptionRow.setEnabled(shippedToUser);
        mShipOptionRow.setVisibility(showRow ? VISIBLE : GONE);

        if (shippedToUser) {
            // In customer mode with no option selected yet, only the row's primary text is shown.
            if (shippingOptionsChecked) {
                mShipOptionRow.getSecondaryTextView().setText(getFormattedShippingOptions());
                setTwoLineMode(mShipOptionRow);
            } else {
                setSingleLineMode(mShipOptionRow);
            }
        } else {
            setTwoLineMode(mShipOptionRow);
            mShipOptionRow.getSecondaryTextView().setText(getFormattedShippingOptions());
        }
    }

    /**
     * Both row modes hide the error view, so a caller that needs the error has to show it after
     * choosing the mode.
     */
    private void setSingleLineMode(PatternRowView row) {
        row.getPrimaryTextView().setVisibility(VISIBLE);
        row.getSecondaryTextView().setVisibility(GONE);
        row.getHintTextView().setVisibility(GONE);
        row.getErrorTextView().setVisibility(GONE);
    }

    private void setTwoLineMode(PatternRowView row) {
        row.getPrimaryTextView().setVisibility(GONE);
        row.getSecondaryTextView().setVisibility(VISIBLE);
        row.getHintTextView().setVisibility(VISIBLE);
        row.getErrorTextView().setVisibility(GONE);
    }

    /**
     * True when an address is needed and either none exists or the checked radio disagrees with
     * the order's RSPU flag. For example, checking the store radio while the order still ships to
     * the customer makes it pending until an address for the new mode is supplied. When no address
     * is needed, it is always false.
     */
    public boolean isShipAddressPending() {
        OrderAddress address = order.getShipTo();
        return order.isShippingAddressNeeded() &&
                (address == null ||
                        (isShipToStoreChecked() && !order.isRSPUSet()) ||
                        (isShipToCustomerChecked() && order.isRSPUSet()));
    }

    public boolean isShipToCustomerChecked() {
        return mShipToCustomerButton.isChecked();
    }

    public boolean isShipToStoreChecked() {
        return mShipToStoreButton.isChecked();
    }

    /**
     * Must be called before any click handler or the public queries, because they all read order.
     * The listener is reattached only after every refresh, so rebinding never posts a mode-change
     * event.
     */
    public void setOrder(Order order) {
        this.order = order;
        unregisterShipModeListener();
        updateShipRadios();
        updateLimitations();
        updateShipToRow();
        updateShipOptionRow();
        registerShipModeListener();
    }

    /**
     * Refreshes everything except the radios themselves, since updateShipRadios would clear and
     * override the user's new choice. It then tells listeners whether store mode is now checked.
     */
    private class ShipModeChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            updateLimitations();
            updateShipToRow();
            updateShipOptionRow();
            eventBus.post(new ShippingModeChangedEvent(isShipToStoreChecked()));
        }
    }
}
