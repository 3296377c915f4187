/*
 * Blocks checkout while the order holds items that are members-only right now, letting the user
 * add a membership to the cart or remove those items; employee orders may only remove.
 * restrictionOption holds the chosen path and requestPending marks a request in flight.
 * updateViews turns both into checkbox states, the continue button and a progress view, and clicks
 * are ignored while a request is pending. Removal waits for a confirmation dialog targeted at this
 * fragment, while adding starts at once. Request callbacks hold the fragment weakly, report
 * success by posting app-wide events, and on error clear requestPending and refresh the views.
 */
package com.lanvenix.rei.ui.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.AddMembershipFactory;
import com.lanvenix.rei.api.NetworkCallback;
import com.lanvenix.rei.api.CartUpdateRequestFactory;
import com.lanvenix.rei.api.OrderCallback;
import com.lanvenix.rei.api.CancellableTask;
import com.lanvenix.rei.api.ReiServiceError;
import com.lanvenix.rei.event.CartUpdatedEvent;
import com.lanvenix.rei.event.MembershipAddedEvent;
import com.lanvenix.rei.event.MembershipNumberEvent;
import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.model.checkout.OrderLine;
import com.lanvenix.rei.model.checkout.OrderLineFulfillmentWrapper;
import com.lanvenix.rei.model.product.ReiMembershipCartItem;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.cart.adapter.CartListAdapter;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.util.ServiceErrorHandler;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.NetworkUtil;
import org.apache.commons.lang3.StringUtils;

public class CheckoutMopRestrictionFragment extends ThemeableFragment implements View.OnClickListener, ConfirmationDialogFragment.ConfirmationListener
{
    /**
     * These are the two choices the user can pick; for any other value updateViews disables
     * continue and clears both checks.
     */
    private static final int MEMBERSHIP_OPTION_ADD = 1;
    private static final int MEMBERSHIP_OPTION_REMOVE = 2;

    private static final String ARG_ORDER_VALUE = "order";

    /**
     * Tags the remove confirmation so that onPositive acts only on that dialog's answer.
     */
    private static final int REQUEST_CODE_REMOVE_ITEMS = 100;

    private Order order;

    /**
     * Wrapped members-only lines, used both to render the item rows and as input to the removal
     * request.
     */
    private List<CartListAdapter.CartListItem> restrictedLines;
    /**
     * Sum of quantities, not of lines: lines with quantities 2 and 3 give 5, and that number
     * drives the plural texts.
     */
    private int restrictedCount;

    /**
     * True from the moment a request starts until an error callback clears it; while it is set,
     * clicks are ignored and the progress view replaces continue.
     */
    private boolean requestPending;

    /**
     * Null before onCreateView and after onDestroyView, which turns updateViews into a no-op at
     * those times.
     */
    private ViewHolder viewHolder;

    private int restrictionOption = MEMBERSHIP_OPTION_ADD;

    private void showRemoveConfirmation() {
        // The count picks the singular or plural form of the confirmation text.
        final String message = com.lanvenix.rei.util.StringUtils.getQuantityString2(R.plurals.mop_confirm_remove_items, restrictedCount);

        final ConfirmationDialogFragment.ConfirmationDialogBuilder builder = new ConfirmationDialogFragment.ConfirmationDialogBuilder(message);
        builder.setPositiveLabel(R.string.remove);
        builder.setNegativeLabel(android.R.string.cancel);
        builder.setTitleId(R.string.cartRemoveAreYouSureTitle);
        builder.setRequestCode(REQUEST_CODE_REMOVE_ITEMS);
        showDialog(builder.build());
    }

    private void removeRestrictedItems() {
        requestPending = true;
        // requestPending is set before the task runs, so the updateViews call that follows already
        // shows progress; the callback keeps only a weak reference.
        new CancellableTask<>(new CartUpdateRequestFactory(restrictedLines), new MembershipAddCallback(this)).execute();
        updateViews();
    }

    private void updateViews() {
        // Callbacks may arrive after the view is gone, so a missing holder is skipped.
        if (viewHolder == null) {
            return;
        }

        ViewUtils.setVisibleOrGone(viewHolder.progressView, requestPending);
        ViewUtils.setVisibleOrGone(viewHolder.continueButton, !requestPending);

        switch(restrictionOption) {
            case MEMBERSHIP_OPTION_REMOVE:
                viewHolder.continueButton.setEnabled(true);
                viewHolder.addMembershipCheck.setChecked(false);
                viewHolder.removeMopsCheck.setChecked(true);
                break;

            case MEMBERSHIP_OPTION_ADD:
                viewHolder.continueButton.setEnabled(true);
                viewHolder.addMembershipCheck.setChecked(true);
                viewHolder.removeMopsCheck.setChecked(false);
                break;

            default:
                viewHolder.continueButton.setEnabled(false);
                viewHolder.addMembershipCheck.setChecked(false);
                viewHolder.removeMopsCheck.setChecked(false);
                break;
        }
    }

    private void onContinueClicked() {
        // Offline, the tap leaves both the option and the pending state unchanged.
        if(!NetworkUtil.isNetworkAvailable(getActivity())) {
            return;
        }

        switch(restrictionOption) {
            // Removal only asks for confirmation here; the request itself starts in onPositive.
            case MEMBERSHIP_OPTION_REMOVE:
                showRemoveConfirmation();
                break;

            case MEMBERSHIP_OPTION_ADD:
                requestPending = true;
                // Adding sends its request at once, with no confirmation.
                new CancellableTask<>(new AddMembershipFactory(), new AddToCartCallback(this)).execute();
                break;
        }

        updateViews();
    }

    @Override
    public void onNeutral(final int requestCode)
    {
        updateViews();
    }

    @Override
    public void showDialog(final DialogFragment dialog)
    {
        // Setting this fragment as the target lets the dialog send its answer to the
        // ConfirmationListener methods here.
        dialog.setTargetFragment(this, 0);
        super.showDialog(dialog);
    }

    @Override
    public void onPositive(final int requestCode)
    {
        if (REQUEST_CODE_REMOVE_ITEMS == requestCode) {
            removeRestrictedItems();
        }
    }

    @Override
    public void onClick(final View v)
    {
        // While a request runs, every tap is ignored, including continue.
        if(requestPending) {
            return;
        }

        switch(v.getId()) {
            case R.id.btn_add_membership:
                restrictionOption = MEMBERSHIP_OPTION_ADD;
                updateViews();
                break;

            case R.id.btn_continue:
                onContinueClicked();
                break;

            case R.id.btn_enter_member_number:
                // Entering a member number is not handled here; the tap only posts a
                // MembershipNumberEvent through the application state.
                ReiApplication.getAppState().post(new MembershipNumberEvent());
                break;

            default:
                // The only other view given this listener is mopsContainer, so tapping the
                // restricted items selects removal.
                restrictionOption = MEMBERSHIP_OPTION_REMOVE;
                updateViews();
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        order = getArguments().getParcelable(ARG_ORDER_VALUE);

        // One timestamp is shared so that every line is judged against the same instant.
        Date now = new Date();

        // collect restricted items
        List<OrderLine> orderLines = order.getOrderLines();
        restrictedLines = new ArrayList<CartListAdapter.CartListItem>();
        for (OrderLine line : orderLines) {
            // Lines that are not members-only at that instant are left out.
            if (line.isMemberOnlyAt(now)) {
                // The wrapper gets the line's full quantity, and the same quantity is added to
                // restrictedCount.
                restrictedLines.add(new OrderLineFulfillmentWrapper(line, line.getQuantity()));
                restrictedCount += line.getQuantity();
            }
        }

        requestPending = false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        viewHolder = new ViewHolder(root);

        // the cart adapter renders the membership and restricted item views
        CartListAdapter restrictedAdapter = new CartListAdapter<>(inflater.getContext(), null);

        CartListAdapter.CartViewState viewState = restrictedAdapter.getViewState();
        viewState.setEditable(false);
        viewState.setMode(0);
        viewState.setShowSavings(false);
        viewState.setSelectable(false);

        // The adapter is never attached to a list; it only builds row views that are added to
        // containers by hand, starting with the generated membership item at position 0.
        restrictedAdapter.setItems(Collections.singletonList(ReiMembershipCartItem.generateCartItem()));

        View convertView = restrictedAdapter.getView(0, null, viewHolder.mopsContainer);
        viewHolder.addMembershipWrapper.addView(convertView);

        // The same adapter is then reused for the restricted lines.
        restrictedAdapter.setItems(restrictedLines);

        int count = restrictedAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Items flagged as hidden get no row, though they still count in restrictedCount.
            if( ! restrictedAdapter.getItem(i).isHideItem() ) {
                convertView = restrictedAdapter.getView(i, null, viewHolder.mopsContainer);
                viewHolder.mopsContainer.addView(convertView);
            }
        }

        boolean isEmployeeOrder = order.isEmployee();
        int titleId = isEmployeeOrder ? R.string.mop_restriction_required : R.string.mop_restriction_choose_option;
        // Employees see a fixed message. Others get the plural message with the count passed
        // twice, once to pick the form and once as the format value; for example, 1 selects the
        // singular text and shows 1.
        String message = isEmployeeOrder
                ? getString(R.string.mop_restriction_employee_message)
                : com.lanvenix.rei.util.StringUtils.getQuantityStringWithArgs(R.plurals.mop_restriction_message, restrictedCount, restrictedCount);

        viewHolder.restrictionTitle.setText(titleId);
        viewHolder.restrictionMessage.setText(message);

        String removePrompt = com.lanvenix.rei.util.StringUtils.getQuantityStringWithArgs(R.plurals.mop_remove_button_prompt, restrictedCount, restrictedCount);
        viewHolder.removeTitle.setText(removePrompt);

        // Employee orders hide the add and enter-number options along with their dividers.
        ViewUtils.setVisibleOrGone(viewHolder.membershipAddWrapper, !isEmployeeOrder);
        ViewUtils.setVisibleOrGone(viewHolder.membershipEnterNumberWrapper, !isEmployeeOrder);
        ViewUtils.setVisibleOrGone(viewHolder.membershipDivider, !isEmployeeOrder);
        ViewUtils.setVisibleOrGone(viewHolder.productsDivider, !isEmployeeOrder);

        if(isEmployeeOrder) {
            // With only removal available, employees start with it selected, so its check is set
            // when onStart calls updateViews.
            restrictionOption = MEMBERSHIP_OPTION_REMOVE;
        }

        viewHolder.addMembershipWrapper.setOnClickListener(this);
        viewHolder.mopsContainer.setOnClickListener(this);
        viewHolder.enterNumberButton.setOnClickListener(this);
        viewHolder.continueButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Dropping the holder releases the destroyed view hierarchy and stops later callbacks from
        // touching it.
        viewHolder = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getActivity().setTitle(R.string.mop_title_members_only);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Syncs the checks and buttons with restrictionOption and requestPending each time the
        // fragment starts.
        updateViews();
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_checkout_members_only;
    }

    /**
     * A declined confirmation leaves the option as it was and only resyncs the views.
     */
    @Override
    public void onNegative(final int requestCode)
    {
        updateViews();
    }

    private static class AddToCartCallback extends OrderCallback
    {
        /**
         * A weak reference lets the fragment be collected while the task is still running.
         */
        private WeakReference<CheckoutMopRestrictionFragment> fragmentRef;

        public AddToCartCallback(CheckoutMopRestrictionFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleNetworkRequestSuccess(final Order order)
        {
            // After the base order handling, success is announced through a MembershipAddedEvent
            // and a toast, without reaching the fragment.
            super.handleNetworkRequestSuccess(order);

            ReiApplication.getAppState().post(new MembershipAddedEvent());
            ToastUtils.showToastResource(R.string.membership_added_to_cart);
        }

        @Override
        public void handleNetworkRequestError(final HttpError error)
        {
            super.handleNetworkRequestError(error);

            // If the fragment has been collected, the reset is skipped; the base class has already
            // handled the error.
            CheckoutMopRestrictionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPending = false;
                fragment.updateViews();
            }
        }
    }

    /**
     * Looks up every view once per onCreateView; addMembershipWrapper is the btn_add_membership
     * view that onClick matches.
     */
    private static final class ViewHolder
    {
        public final TextView restrictionMessage;
        public final TextView enterNumberButton;
        public final ViewGroup addMembershipWrapper;
        public final CompoundButton addMembershipCheck;
        public final TextView removeTitle;
        public final CompoundButton removeMopsCheck;
        public final ViewGroup mopsContainer;
        public final Button continueButton;
        public final View progressView;
        public final View membershipDivider;
        public final View productsDivider;
        public final View membershipEnterNumberWrapper;
        public final View membershipAddWrapper;
        public final TextView restrictionTitle;

        public ViewHolder(final View root)
        {
            restrictionMessage = (TextView) ViewUtils.findView(root, R.id.restriction_message);
            enterNumberButton = (TextView) ViewUtils.findView(root, R.id.btn_enter_member_number);
            addMembershipWrapper = (ViewGroup) ViewUtils.findView(root, R.id.btn_add_membership);
            addMembershipCheck = (CompoundButton) ViewUtils.findView(root, R.id.check_add_membership);
            removeTitle = (TextView) ViewUtils.findView(root, R.id.remove_title);
            removeMopsCheck = (CompoundButton) ViewUtils.findView(root, R.id.check_remove_mops);
            mopsContainer = (ViewGroup) ViewUtils.findView(root, R.id.mops_container);
            continueButton = (Button) ViewUtils.findView(root, R.id.btn_continue);
            progressView = ViewUtils.findView(root, R.id.progress);
            membershipDivider = ViewUtils.findView(root, R.id.mop_membership_divider);
            productsDivider = ViewUtils.findView(root, R.id.mop_products_divider);
            membershipEnterNumberWrapper = ViewUtils.findView(root, R.id.mop_membership_enter_number_wrapper);
            membershipAddWrapper = ViewUtils.findView(root, R.id.mop_membership_add_wrapper);
            restrictionTitle = (TextView) ViewUtils.findView(root, R.id.mop_restriction_title);
        }
    }

    private static class MembershipAddCallback implements NetworkCallback<Boolean>
    {
        private WeakReference<CheckoutMopRestrictionFragment> fragmentRef;

        public MembershipAddCallback(CheckoutMopRestrictionFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleNetworkRequestSuccess(Boolean aBoolean) {
            // Success only posts a CartUpdatedEvent; the fragment itself is not touched.
            ReiApplication.getAppState().post(new CartUpdatedEvent());
        }

        @Override
        public void handleNetworkRequestError(HttpError error) {
            CheckoutMopRestrictionFragment fragment = fragmentRef.get();
            if(fragment != null) {
                // The pending state is cleared before error handling, so the continue button comes
                // back even when no message is shown.
                fragment.requestPending = false;
                fragment.updateViews();
            }

            // When the shared handler reports the error as handled, no message is shown here.
            if(ServiceErrorHandler.handleServiceError(error, true)) {
                return;
            }

            // show the error message
            String message = ReiServiceError.getUserMessage(error);

            // Falls back to the default error text when the service error carries no user message,
            // whether null or empty.
            if(StringUtils.isEmpty(message)) {
                message = com.lanvenix.rei.util.StringUtils.getString2(R.string.defaultErrorMessage);
            }

            ToastUtils.showShortToast(message);
        }
    }
}
