package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.checkout.OrderIssue;
import com.valrivio.mobile.model.user.MembershipType;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.checkout.OrderIssueType;
import com.lanvenix.rei.ui.util.view.ErrorView;
import com.lanvenix.rei.ui.util.view.PatternRowView;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;
import com.lanvenix.rei.util.OrderUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * View for the membership and dividend rows on the checkout page, with a container for order issue errors.
 */
public class CheckoutMembershipRefactorView extends LinearLayout {

    @Bind(R.id.lnOrderIssuesErrorContainer)
    LinearLayout lnOrderIssuesErrorContainer;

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

    // The order
    private Order order;

    // The membership/dividend listener
    private OnMembershipActionListener listener;

    /**
     * Constructs a membership view.
     *
     * @param context The context
     * @param attrs The attributes
     */
    public CheckoutMembershipRefactorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Orientation is set before inflating, so the layout's children stack vertically.
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_checkout_membership, this);

        ButterKnife.bind(this);
    }

    /**
     * Updates the dividend row.
     */
    private void updateDividendRow() {
        // Without customer info, both rows keep whatever state they already had, since nothing is
        // reset.
        if (order.getCustomerInfo() == null) {
            return;
        }

        String memberNumber = order.getCustomerInfo().getMemberNumber();
        boolean isPrimaryMember = MembershipType.PRIMARY == order.getCustomerInfo().getMemberType();
        double balance = order.getCustomerInfo().getDividendBalance();

        // The dividend row is only for primary members with a member number. A null or empty number
        // hides it even for a primary member type.
        boolean showDividend = StringUtils.isNotEmpty(memberNumber) && isPrimaryMember;
        boolean hasBalance = balance > 0.0;
        mDividendRow.getHintTextView().setText(ReiApplication.getLaunchSettings().getRewardTitle());

        mDividendDivider.setVisibility(showDividend ? VISIBLE : GONE);
        mDividendRow.setVisibility(showDividend ? VISIBLE : GONE);

        if (showDividend) {
            // A zero or negative balance disables the row and hides the switch. A negative balance
            // also produces the retrieval error below.
            mDividendRow.setEnabled(hasBalance);
            mDividendRow.getSwitchView().setVisibility(hasBalance ? VISIBLE : GONE);

            if (hasBalance) {
                boolean dividendApplied = OrderUtils.getDividendTender(order) != null;
                String dividendAmount = com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(balance);

                // Add the amount applied if the dividend has been applied
                if (dividendApplied) {
                    // Example: a balance of 12.50 with a dividend tender present becomes the
                    // applied-amount string wrapping the formatted 12.50. The switch mirrors
                    // whether that tender exists.
                    dividendAmount = getResources().getString(R.string.checkout_membership_dividend_amount_applied, dividendAmount);
                }

                mDividendRow.getSecondaryTextView().setText(dividendAmount);
                mDividendRow.getSwitchView().setChecked(dividendApplied);
                mDividendRow.refresh();

            } else {
                mDividendRow.getSecondaryTextView().setText("--");
            }

            String error = getDividendErrorMessage();
            boolean showError = null != error;
            mDividendRow.getErrorTextView().setVisibility(showError ? VISIBLE : GONE);

            if (showError) {
                mDividendRow.getErrorTextView().setText(error);
                mDividendRow.setIndicator(R.color.error);
            }
        }
    }

    /**
     * Updates the membership row.
     */
    private void updateMembershipRow() {
        if (order.getCustomerInfo() == null) {
            return;
        }

        String memberNumber = order.getCustomerInfo().getMemberNumber();
        boolean hasMember = StringUtils.isNotEmpty(memberNumber);
        // Primary status only counts when there is a non-empty member number.
        boolean isPrimaryMember = hasMember && MembershipType.PRIMARY == order.getCustomerInfo().getMemberType();
        boolean hasLifetime = OrderUtils.hasSpecialSkuItem(order);
        // Prompts to add a membership only when the order has neither a primary member nor a
        // lifetime membership item. The row is clickable only while prompting.
        boolean showPromptToAdd = !hasLifetime && !isPrimaryMember;

        // A member number takes precedence over the lifetime text when both apply.
        if (hasMember) {
            String number = getResources().getString(R.string.checkout_membership_member_number, memberNumber);
            mMembershipRow.getSecondaryTextView().setText(number);
            setTwoLineMode(mMembershipRow);
        } else if (hasLifetime) {
            mMembershipRow.getSecondaryTextView().setText(R.string.lifetimeMembershipAdded);
            setTwoLineMode(mMembershipRow);
        } else {
            setSingleLineMode(mMembershipRow);
        }

        // Set visibility based on whether we need to prompt to add the membership
        mInfoView.setVisibility(showPromptToAdd ? VISIBLE : GONE);
        mAddMembershipButton.setVisibility(showPromptToAdd ? VISIBLE : GONE);
        mMembershipRow.setEnabled(showPromptToAdd);
    }

    /**
     * Get the current error that will be displayed on the dividend row
     *
     * @return the error message or null if there is no dividend error message
     */
    private String getDividendErrorMessage() {
        // An invalid-dividend issue takes precedence over the balance check, and the first match
        // ends the loop. This is reached only after customer info was checked as non-null.
        for (OrderIssue orderIssue : order.getOrderIssues()) {
            if (orderIssue.getErrorCode() == OrderIssueType.DIVIDEND_NOT_VALID.getCode()) {
                return getResources().getString(R.string.checkout_dividend_invalid);
            }
        }

        // A negative balance means the balance could not be retrieved
        if (order.getCustomerInfo().getDividendBalance() < 0) {
            return getResources().getString(R.string.we_are_unable_to_get_your_dividend_balance_at_this_time);
        }

        return null;
    }

    /**
     * Sets a pattern row to single line mode.
     *
     * @param rowView The row view
     */
    private void setSingleLineMode(PatternRowView rowView) {
        rowView.getPrimaryTextView().setVisibility(VISIBLE);
        rowView.getSecondaryTextView().setVisibility(GONE);
        rowView.getHintTextView().setVisibility(GONE);
        rowView.getErrorTextView().setVisibility(GONE);
    }

    /**
     * Sets a pattern row to two line mode.
     *
     * @param rowView The row view
     */
    private void setTwoLineMode(PatternRowView rowView) {
        // Both line modes hide the error text, so any error has to be shown after the mode is set.
        rowView.getPrimaryTextView().setVisibility(GONE);
        rowView.getSecondaryTextView().setVisibility(VISIBLE);
        rowView.getHintTextView().setVisibility(VISIBLE);
        rowView.getErrorTextView().setVisibility(GONE);
    }

    /**
     * Sets the order on the content view.
     *
     * @param order The order
     */
    public void setOrder(Order order) {
        // Both updates return early when the order has no customer info.
        this.order = order;

        // Update the membership row
        updateMembershipRow();

        // Update the dividend row
        updateDividendRow();

    }

    /**
     * Clears all of the errors.
     */
    public void clearErrors() {
        // Hiding the emptied container keeps it from taking space until showErrors runs again.
        lnOrderIssuesErrorContainer.removeAllViews();
        lnOrderIssuesErrorContainer.setVisibility(GONE);
    }

    /**
     * Adds the list of error views.
     *
     * @param errors The list of error views
     */
    public void showErrors(List<ErrorView> errors) {
        // Existing views are removed first, so repeated calls replace the errors rather than add
        // to them. An empty list still makes the empty container visible.
        lnOrderIssuesErrorContainer.removeAllViews();
        for (ErrorView errorView : errors) {
            lnOrderIssuesErrorContainer.addView(errorView);
        }
        lnOrderIssuesErrorContainer.setVisibility(VISIBLE);

    }

    /**
     * Invoked when the add membership button is clicked; notifies the listener if present.
     */
    @OnClick(R.id.checkout_membership_add_to_cart)
    public void onAddMembershipClicked() {
        // Clicks before setListener has been called are ignored.
        if (listener != null) {
            listener.onAddMembershipRequested();
        }
    }

    /**
     * Invoked when the apply dividend button is clicked; notifies the listener if present.
     */
    @OnClick(R.id.checkout_membership_dividend)
    public void onApplyDividendClicked() {
        if (listener != null) {
            listener.onApplyDividendRequested();
        }
    }

    /**
     * Invoked when the membership info button is clicked; notifies the listener if present.
     */
    @OnClick(R.id.checkout_membership_info)
    public void onMembershipInfoClicked() {
        if (listener != null) {
            listener.onMembershipInfoRequested();
        }
    }

    /**
     * Invoked when the membership button is clicked; notifies the listener if present.
     */
    @OnClick(R.id.checkout_membership_number)
    public void onMembershipNumberClicked() {
        if (listener != null) {
            listener.onMembershipNumberRequested();
        }
    }

    /**
     * Set the membership action listener.
     *
     * @param listener The listener
     */
    public void setListener(OnMembershipActionListener listener) {
        // Only one listener is held. A later call replaces it, and null stops notifications.
        this.listener = listener;
    }

    /**
     * Interface definition for a callback to be invoked when actions are performed on a membership.
     */
    public interface OnMembershipActionListener {

        /**
         * Membership number has been clicked.
         */
        void onMembershipNumberRequested();

        /**
         * Membership has been asked to be added.
         */
        void onAddMembershipRequested();

        /**
         * Dividend has been asked to be applied.
         */
        void onApplyDividendRequested();

        /**
         * Show information about membership.
         */
        void onMembershipInfoRequested();
    }
}
