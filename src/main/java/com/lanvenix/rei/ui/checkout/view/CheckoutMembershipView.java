/*
 * Shows the membership part of checkout: a member-number row, a dividend switch row with its
 * divider, an info row and an add-membership button. Clicks on four of these views only post
 * events on the shared EventBus, and other code reacts to them. The order and available dividend
 * drive the display: setOrder refreshes both rows, and setAvailableDividend refreshes the dividend
 * row. setOrder must come first, because the dividend update reads the order.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.AddMembershipEvent;
import com.lanvenix.rei.event.DividendAttachEvent;
import com.lanvenix.rei.event.MembershipNumberEvent;
import com.lanvenix.rei.event.MembershipInfoEvent;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.model.checkout.OrderMemberType;
import com.lanvenix.rei.model.checkout.OrderTender;
import com.lanvenix.rei.model.checkout.OrderTenderType;
import com.lanvenix.rei.ui.util.view.PatternRowView;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;
import com.lanvenix.rei.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class CheckoutMembershipView extends LinearLayout {

    /**
     * The bus comes from the application, so subscribers outside this view receive the click
     * events.
     */
    private EventBus eventBus;

    private Order order;
    /**
     * Starts at 0.0, so until it is set a primary member with a membership attached sees the
     * dividend row with a zero amount and no switch.
     */
    private double availableDividend;

    @Bind(R.id.checkout_membership_number)
    PatternRowView mMembershipRow;
    @Bind(R.id.checkout_membership_dividend)
    PatternSwitchRowView mDividendRow;
    @Bind(R.id.checkout_membership_divider)
    View mDividendDivider;
    @Bind(R.id.checkout_membership_info)
    PatternRowView mInfoView;
    @Bind(R.id.checkout_membership_add_to_cart)
    TextView mAddMembershipButton;

    public CheckoutMembershipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eventBus = ReiApplication.getAppState();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Children are inflated into this layout itself, and binding must follow, because it looks
        // up the ids among those children.
        inflate(context, R.layout.view_checkout_membership, this);
        ButterKnife.bind(this);
    }

    /**
     * The events carry no data, so a subscriber must read any order details it needs from
     * elsewhere.
     */
    @OnClick(R.id.checkout_membership_number)
    public void onMembershipNumberClicked() {
        eventBus.post(new MembershipNumberEvent());
    }

    @OnClick(R.id.checkout_membership_info)
    public void onMembershipInfoClicked() {
        eventBus.post(new MembershipInfoEvent());
    }

    @OnClick(R.id.checkout_membership_dividend)
    public void onDividendAttachClicked() {
        eventBus.post(new DividendAttachEvent());
    }

    @OnClick(R.id.checkout_membership_add_to_cart)
    public void onAddMembershipClicked() {
        eventBus.post(new AddMembershipEvent());
    }

    /**
     * The order must already be set, or updateDividendRow cannot read it.
     */
    public void setAvailableDividend(double availableDividend) {
        this.availableDividend = availableDividend;
        updateDividendRow();
    }

    /**
     * For example, with a primary member attached, 12.50 available and the dividend applied, the
     * row is shown and enabled, and the switch is checked next to the applied-amount text. With
     * 0.0005 the row is shown but disabled, with no switch. With -1 the row and divider are
     * hidden.
     */
    private void updateDividendRow() {
        Resources res = getResources();

        // Determine if the view should be displayed. The view will be hidden
        // unless a primary member is attached and the dividend is not negative.
        boolean showMode = order.isMembershipAttached()
                && order.getMemberType() == OrderMemberType.PRIMARY
                && availableDividend >= 0;

        // A dividend is available if the amount is above 0.001.
        boolean availableMode = showMode && availableDividend > 0.001;

        // The divider is shown or hidden together with the row.
        mDividendDivider.setVisibility(showMode ? VISIBLE : GONE);
        mDividendRow.setVisibility(showMode ? VISIBLE : GONE);
        if (showMode) {
            // A disabled row with no switch cannot be clicked to attach a dividend that is too
            // small to use.
            mDividendRow.setEnabled(availableMode);
            mDividendRow.getSwitchView().setVisibility(availableMode ? VISIBLE : GONE);

            if (availableMode) {
                // Show the amount in the secondary position; once applied, show it
                // as the applied amount instead.
                boolean dividendAttached = order.isDividendApplied();

                String dividendErrorMessage = getDividendErrorMessage();
                boolean dividendError = (dividendErrorMessage != null);

                String availableDividendText =
                        StringUtils.CURRENCY_FORMAT.format(availableDividend);
                String dollarsAvailableText = dividendAttached ? res.getString(
                        R.string.checkout_membership_dividend_amount_applied,
                        availableDividendText) : availableDividendText;
                mDividendRow.getSecondaryTextView().setText(dollarsAvailableText);

                mDividendRow.getSwitchView().setChecked(dividendAttached);

                // Clearing first means an error indicator from an earlier update does not remain
                // once the tender error has gone.
                mDividendRow.clearIndicator();
                mDividendRow.getErrorTextView().setVisibility(dividendError ? VISIBLE : GONE);
                if (dividendError) {
                    mDividendRow.getErrorTextView().setText(dividendErrorMessage);
                    mDividendRow.setIndicator(R.color.error);
                }
            } else {
                // Without an available dividend, only the amount is shown, with no switch.
                mDividendRow.getSecondaryTextView()
                        .setText(StringUtils.CURRENCY_FORMAT.format(availableDividend));
            }
        }
    }

    /**
     * For example, a non-blank primary number gives a two-line row with the number, hides the info
     * row and button, and disables the row. A blank number on an order that contains a membership
     * shows the lifetime text and hides them too. A non-primary number shows the number but keeps
     * the section visible unless the order holds a membership.
     */
    private void updateMembershipRow() {
        Resources res = getResources();

        // Determine if we need to show the member number.
        boolean validNumber = org.apache.commons.lang3.StringUtils.isNotBlank(order.getMemberNumber());
        boolean validPrimaryMember = validNumber && order.getMemberType() == OrderMemberType.PRIMARY;

        boolean hasOrderMembership = order.containsMembership();

        // Always show the membership information section unless the order has a primary
        // member number, or the order already contains a membership.
        boolean showMembership = !(validPrimaryMember || hasOrderMembership);
        if (validNumber) {
            // Show the member number in the secondary spot if it is valid.
            String memberNumberText =
                    res.getString(R.string.checkout_membership_member_number,
                            order.getMemberNumber());
            mMembershipRow.getSecondaryTextView().setText(memberNumberText);
            // Two-line mode hides the primary text in favor of the secondary and hint text.
            setTwoLineMode(mMembershipRow);
        } else if (hasOrderMembership) {
            // If no member number is set, however, we may choose to display
            // our membership information in the secondary position instead.
            mMembershipRow.getSecondaryTextView().setText(R.string.lifetimeMembershipAdded);
            setTwoLineMode(mMembershipRow);
        } else {
            setSingleLineMode(mMembershipRow);
        }

        mInfoView.setVisibility(showMembership ? VISIBLE : GONE);
        mAddMembershipButton.setVisibility(showMembership ? VISIBLE : GONE);
        // The row is clickable only while the section for adding a membership is offered.
        mMembershipRow.setEnabled(showMembership);
    }

    /**
     * Returns the full message of the first dividend tender that is marked system down and has a
     * non-blank message. Returns null if no tender matches, which the caller treats as no error.
     */
    private String getDividendErrorMessage() {
        for (OrderTender tender : order.getTenders()) {
            if (tender.getTypeCode() == OrderTenderType.DIVIDEND) {
                if (tender.isSystemDown() && org.apache.commons.lang3.StringUtils.isNotBlank(tender.getFullMessage())) {
                    return tender.getFullMessage();
                }
            }
        }
        return null;
    }

    /**
     * Both modes hide the error view, so a mode switch never leaves a stale error on the
     * membership row.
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
     * Gives callers direct access to the dividend row and its switch.
     */
    public PatternSwitchRowView getDividendRow() {
        return mDividendRow;
    }

    /**
     * The membership row is refreshed first. The dividend row then reuses whatever
     * availableDividend was last set, so calling setOrder alone does not change the dividend
     * amount.
     */
    public void setOrder(Order order) {
        this.order = order;

        updateMembershipRow();
        updateDividendRow();
    }

}
