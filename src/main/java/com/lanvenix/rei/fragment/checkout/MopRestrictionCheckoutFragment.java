/*
 * Lists the order's lines whose campaign is active and lets the user either add a membership or
 * remove those lines before checkout continues. a() collects the active lines into
 * fulfillmentLines and sums their quantities into itemCount, which sizes the plural messages and
 * the removal request. selectedAction and isLoading hold the screen state, and updateButtons
 * copies them into the radios, the continue button and the loading view. Continue starts a
 * MembershipTask with a membership request, or confirms first and then starts one with a
 * RemoveItemsRequest. onOrderSubmitted and showError clear isLoading and then hand the order to
 * the checkout host or show a toast.
 */
package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.data.checkout.OrderLine;
import com.lanvenix.rei.data.checkout.OrderLineFulfillmentWrapper;
import com.lanvenix.rei.data.product.SampleProducts;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.dialog.ConfirmDialogBuilder;
import com.lanvenix.rei.fragment.dialog.ConfirmationListener;
import com.lanvenix.rei.ui.adapter.CartAdapterConfig;
import com.lanvenix.rei.ui.adapter.CartListAdapter;
import com.lanvenix.rei.util.ActivityUtils;
import com.lanvenix.rei.util.TextUtil;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.MembershipRequest;
import unnamed.MembershipTask;
import unnamed.ErrorMessages;
import unnamed.RemoveItemsRequest;
import unnamed.NetworkChecker;

public class MopRestrictionCheckoutFragment extends REIFragment implements View.OnClickListener, ConfirmationListener, FragmentCallbacks {

	private Order order;

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		// Expects the parcelable stored by newInstance under "order" to be present.
		this.order = (Order) this.getArguments().getParcelable("order");

		// One timestamp is taken so every line is tested against the same moment.
		Date now = new Date();
		List<OrderLine> lines = this.order.getOrderLines();
		this.fulfillmentLines = new ArrayList<OrderLineFulfillmentWrapper>();
		for (OrderLine line : lines) {
			if (line.isCampaignActive(now)) {
				this.fulfillmentLines.add(new OrderLineFulfillmentWrapper(line, line.getQuantity()));
				// Counts quantities, not lines: lines of quantity 2 and 3 give 5.
				this.itemCount += line.getQuantity();
			}
		}

		this.isLoading = false;
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_mop_checkout, container, false);

		this.viewHolder = new MopViews(view);

		// The adapter is set to read-only, with no prices or fulfillment, and is used only to
		// build rows once.
		CartListAdapter adapter = new CartListAdapter(inflater.getContext(), null);
		CartAdapterConfig config = adapter.getFlags();
		config.setEditable(false);
		config.setDisplayMode(0);
		config.setShowPrices(false);
		config.setShowFulfillment(false);

		// add the template row
		adapter.setItems(Arrays.asList(new CartListAdapter.CartListItem[] { SampleProducts.membershipItem() }));
		View row = adapter.getView(0, null, this.viewHolder.removeItemsContainer);
		this.viewHolder.addMembershipContainer.addView(row);

		adapter.setItems(this.fulfillmentLines);
		int count = adapter.getCount();
		// Promotional lines are left out of the displayed rows but stay in fulfillmentLines and
		// itemCount.
		for (int i = 0; i < count; i++) {
			// skip promotional
			if (!adapter.getItemAt(i).isPromotional()) {
				row = adapter.getView(i, null, this.viewHolder.removeItemsContainer);
				this.viewHolder.removeItemsContainer.addView(row);
			}
		}

		// With itemCount 1 the singular form is picked; with 3 the plural form is picked and 3 is
		// inserted.
		String message = TextUtil.getQuantityString(R.plurals.mop_restriction_message, this.itemCount, new Object[] { this.itemCount });
		this.viewHolder.restrictionMessageText.setText(message);

		message = TextUtil.getQuantityString(R.plurals.mop_remove_button_prompt, this.itemCount, new Object[] { this.itemCount });
		this.viewHolder.removeItemsPromptText.setText(message);

		// wire up listeners
		this.viewHolder.addMembershipContainer.setOnClickListener(this);
		this.viewHolder.removeItemsContainer.setOnClickListener(this);
		this.viewHolder.enterMemberNumberButton.setOnClickListener(this);
		this.viewHolder.continueButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void h() {
		super.h();
		this.viewHolder = null;
	}

	@Override
	public void f() {
		super.f();
		this.updateButtons();
	}

	@Override
	public void x() {
		super.x();

		getActivity().setTitle(R.string.mop_title_members_only);
	}

	//********************************************************
	//
	// Buttons and Choices
	//
	//********************************************************

	private static final int ACTION_ADD_MEMBERSHIP = 1;
	private static final int ACTION_REMOVE_ITEMS = 2;

	private void updateButtons() {
		// is there actually anything here?
		if (this.viewHolder == null) {
			return;
		}

		ViewUtils.setVisible(this.viewHolder.loadingView, this.isLoading);
		ViewUtils.setVisible(this.viewHolder.continueButton, !this.isLoading);

		// Any other value disables continue and clears both radios.
		switch (this.selectedAction) {
			case ACTION_ADD_MEMBERSHIP:
				this.viewHolder.continueButton.setEnabled(true);

				this.viewHolder.addMembershipRadio.setChecked(true);
				this.viewHolder.removeItemsRadio.setChecked(false);
				break;
			case ACTION_REMOVE_ITEMS:
				this.viewHolder.continueButton.setEnabled(true);

				this.viewHolder.addMembershipRadio.setChecked(false);
				this.viewHolder.removeItemsRadio.setChecked(true);
				break;
			default:
				this.viewHolder.continueButton.setEnabled(false);

				this.viewHolder.addMembershipRadio.setChecked(false);
				this.viewHolder.removeItemsRadio.setChecked(false);
				break;
		}
	}

	@Override
	public android.support.v4.app.Fragment getFragment() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// All clicks are ignored while a request is running.
		if (this.isLoading) {
			return;
		}

		switch (v.getId()) {
			case R.id.btn_add_membership:
				this.selectedAction = ACTION_ADD_MEMBERSHIP;
				this.updateButtons();
				break;
			case R.id.btn_enter_member_number:
				MemberNumberListener listener = (MemberNumberListener) ActivityUtils.getCallback(this.getActivity(), MemberNumberListener.class);
				if (listener != null) {
					listener.displayEnterMemberNumber(this.order);
				}
				break;
			case R.id.btn_continue:
				this.onContinue();
				break;
			// A click whose id matches none of the cases selects removal.
			default:
				this.selectedAction = ACTION_REMOVE_ITEMS;
				this.updateButtons();
				break;
		}
	}

	private void onContinue() {
		// When offline, continue does nothing and shows no message.
		if (NetworkChecker.isNetworkAvailable(this.getActivity())) {
			switch (this.selectedAction) {
				case ACTION_ADD_MEMBERSHIP:
					this.isLoading = true;
					MembershipTask task = new MembershipTask(
							new MembershipRequest(),
							new MembershipCallback(this));
					task.execute();
					break;
				case ACTION_REMOVE_ITEMS:
					this.showRemoveConfirmDialog();
					break;
			}

			// Runs after either branch, so the loading view appears at once for the membership
			// request.
			this.updateButtons();
		}
	}

	private void showRemoveConfirmDialog() {
		String message = TextUtil.getQuantityString(R.plurals.mop_confirm_remove_items, this.itemCount);
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(message);

		// Must match the case in onYesSelected, or confirming does nothing.
		int requestID = 100;
		DialogFragment dialog = builder
				.setPositiveButton(R.string.remove)
				.setNegativeButton(android.R.string.cancel)
				.setTitle(R.string.cartRemoveAreYouSureTitle)
				.setRequestCode(requestID)
				.build();
		this.showAlertDialog(dialog);
	}

	// handle the yesnodialog callback
	@Override
	public void onNoSelected(int requestCode) {
		this.updateButtons();
	}

	@Override
	public void onYesSelected(int requestCode) {
		switch (requestCode) {
			case 100:
				// Only request code 100 starts the removal; any other code is ignored.
				this.findProgressDialog();
				break;
		}
	}

	private void findProgressDialog() {
		this.isLoading = true;
		MembershipTask task = new MembershipTask(
				new RemoveItemsRequest(this.fulfillmentLines),
				new RemoveItemsCallback(this));
		task.execute();

		this.updateButtons();
	}

	@Override
	public void showAlertDialog(DialogFragment dialog) {
		dialog.setTargetFragment(this, 0);
		super.showAlertDialog(dialog);
	}

	//********************************************************
	//
	// Responses
	//
	//********************************************************

	private CheckoutHost getCheckoutHost() {
		return (CheckoutHost) ActivityUtils.getCallback(this.getActivity(), CheckoutHost.class);
	}

	private void onOrderSubmitted(Order order) {
		this.isLoading = false;
		this.updateButtons();

		CheckoutHost host = this.getCheckoutHost();
		if (host != null) {
			host.setOrderAndDisplayCheckoutFragment(order);
		}
	}

	private void showError(HttpError error) {
		this.isLoading = false;
		this.updateButtons();

		String message = ErrorMessages.getReasonableErrorMessage(error);

		// Toast an error
		if (TextUtil.isEmpty(message)) {
			// Falls back to the default message when the error yields no usable text.
			message = TextUtil.getString(R.string.defaultErrorMessage);
		}

		ToastUtils.show(message);
	}

	//********************************************************
	//
	// Locals
	//
	//********************************************************

	private MopViews viewHolder;
	private boolean isLoading;
	private List fulfillmentLines;
	private int itemCount;
	/**
	 * Starts on membership, so continue is enabled before the user chooses anything.
	 */
	private int selectedAction = ACTION_ADD_MEMBERSHIP;

	public static MopRestrictionCheckoutFragment newInstance(Order order) {
		MopRestrictionCheckoutFragment f = new MopRestrictionCheckoutFragment();
		Bundle b = new Bundle();
		b.putParcelable("order", order);
		f.g(b);
		return f;
	}

	/**
	 * Replaces only the order; fulfillmentLines and itemCount keep the values a() computed
	 * earlier.
	 */
	public void setOrder(Order order) {
		this.order = order;
	}
}
