/*
 * Shows the account's saved addresses as the shipping-address step of checkout, lets the user pick
 * one, and submits it as the ship-to address and possibly the bill-to address. The selection is
 * tracked by list index, and restrictedIssues maps indices to shipping-restriction messages.
 * refreshSelectedError turns the current index into selectedError and hasSelectedError, and
 * updateViews redraws rows, error text and buttons from that state. On a first start,
 * onActivityCreated rebuilds the selection from the arguments; after recreation it reads the saved
 * bundle. Continue sends the chosen address through updateCheckout and marks the step as
 * submitted.
 */
package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.data.checkout.OrderAddress;
import com.lanvenix.rei.data.checkout.ShippingRestrictions;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.ui.adapter.AddressListAdapter;
import com.lanvenix.rei.ui.adapter.AddressSelectionListener;
import com.lanvenix.rei.util.BundleUtils;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import unnamed.Analytics;

public class ShippingAddressCheckoutFragment extends UpdateCheckoutFragment implements View.OnClickListener, FragmentCallbacks, AddressSelectionListener {
	private static final String BUNDLE_EXTRA_RESTRICTED_ISSUES = "com.lanvenix.rei.shippingaddressfragment:restricted_issues";

	private static final String BUNDLE_EXTRA_SELECTED_ADDRESS = "com.lanvenix.rei.shippingaddressfragment:selected_address";

	private static final String BUNDLE_EXTRA_SET_BILLING_FROM_SHIPPING = "com.lanvenix.rei.shippingaddressfragment:set_billto_from_shipto";

	/**
	 * Maps an address index to its restriction message; indices without an entry have no
	 * restriction.
	 */
	private SparseArray restrictedIssues = new SparseArray(3);
	/**
	 * Loaded in onActivityCreated; selectedIndex and the keys of restrictedIssues are positions in
	 * this list.
	 */
	private List addresses;
	AddressViewHolder viewHolder;
	/**
	 * -1 means no address is chosen, which keeps Continue disabled.
	 */
	private int selectedIndex = -1;
	private boolean hasSelectedError;
	String selectedError;
	/**
	 * Set when Continue is pressed; it hides Continue and shows the submitted indicator.
	 */
	boolean addressSubmitted;

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		BundleUtils.putSparseArray(bundle, BUNDLE_EXTRA_RESTRICTED_ISSUES, this.restrictedIssues);
		// Only the restriction map and the index are saved. The address list is reloaded from the
		// account, so the saved index assumes the same order.
		bundle.putInt(BUNDLE_EXTRA_SELECTED_ADDRESS, this.selectedIndex);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// Loaded before the selection is resolved, because both branches below index into this
		// list.
		this.addresses = getAccount().getAddresses(true);
		this.selectedIndex = -1;
		if (bundle == null) {
			OrderAddress selectedAddress = (OrderAddress) getArguments().getParcelable(BUNDLE_EXTRA_SELECTED_ADDRESS);
			if (selectedAddress != null) {
				// Picks the first entry equal to the preselected address by isSameAddress; with no
				// match the index stays -1.
				for (int index = 0; index < this.addresses.size(); index++) {
					if (OrderAddress.isSameAddress((OrderAddress) this.addresses.get(index), selectedAddress)) {
						this.selectedIndex = index;
						break;
					}
				}
			}
			// Views are refreshed here only when a restriction was recorded; otherwise onResume's
			// updateViews draws the initial state.
			if (checkRestrictions(getOrder())) {
				updateViews();
				return;
			}
			return;
		}
		this.selectedIndex = bundle.getInt(BUNDLE_EXTRA_SELECTED_ADDRESS);
		this.restrictedIssues = BundleUtils.getSparseArray(bundle, BUNDLE_EXTRA_RESTRICTED_ISSUES);
		// selectedError is not saved, so it is derived again from the restored index and map.
		refreshSelectedError();
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View inflate = layoutInflater.inflate(R.layout.frag_shipping_addresses, viewGroup, false);
		this.viewHolder = new AddressViewHolder(inflate);
		this.viewHolder.newAddressRow.setOnClickListener(this);
		this.viewHolder.newAddressButton.setOnClickListener(this);
		this.viewHolder.continueButton.setOnClickListener(this);
		this.viewHolder.editCartButton.setOnClickListener(this);
		return inflate;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.viewHolder = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateViews();
	}

	@Override
	public void onStart() {
		super.onStart();
		Analytics.track(new ShippingAddressAnalyticsTask(this, "checkout:checkout shipping"));
		getActivity().setTitle(R.string.shippingAddressTitle);
	}

	@Override
	public Fragment getHostFragment() {
		return null;
	}

	/**
	 * Redraws rows and controls from the current state, and does nothing when there is no view
	 * holder, as after onDestroyView.
	 */
	final void updateViews() {
		boolean z = true;
		if (this.viewHolder != null) {
			// One adapter is made per view holder, so a view recreated after onDestroyView gets a
			// new adapter over the same list and restriction map.
			if (this.viewHolder.addressAdapter == null) {
				this.viewHolder.addressAdapter = new AddressListAdapter(this.viewHolder.rootView, this.addresses, this, this.restrictedIssues);
			}
			this.viewHolder.addressAdapter.setSelectedIndex(this.selectedIndex);
			int count = this.viewHolder.addressAdapter.getCount();
			for (int index = 0; index < count; index++) {
				View view;
				// Existing children are handed back to the adapter for reuse, and only missing
				// positions are appended. For example, 3 children and 4 addresses rebinds rows 0
				// to 2 and adds one.
				if (index < this.viewHolder.addressContainer.getChildCount()) {
					view = this.viewHolder.addressContainer.getChildAt(index);
				} else {
					view = null;
				}
				View view2 = this.viewHolder.addressAdapter.getView(index, view, this.viewHolder.addressContainer);
				if (view == null) {
					this.viewHolder.addressContainer.addView(view2);
				}
			}
			// Surplus rows are removed from the end; for example, 4 children and 2 addresses
			// removes the last two.
			while (this.viewHolder.addressContainer.getChildCount() > count) {
				ViewGroup viewGroup = this.viewHolder.addressContainer;
				viewGroup.removeViewAt(viewGroup.getChildCount() - 1);
			}
			if (StringUtils.isNotEmpty(this.selectedError)) {
				this.viewHolder.errorText.setText(this.selectedError);
				ViewUtils.setVisible(this.viewHolder.errorText, true);
			} else {
				ViewUtils.setVisible(this.viewHolder.errorText, false);
			}
			// Continue is hidden after submission or when the chosen address is restricted. It is
			// enabled only for a chosen, unrestricted address, e.g. index 2 with no entry in
			// restrictedIssues.
			ViewUtils.setVisible(this.viewHolder.continueButton, (this.addressSubmitted || this.hasSelectedError) ? false : true);
			if (this.selectedIndex == -1 || this.hasSelectedError) {
				z = false;
			}
			this.viewHolder.continueButton.setEnabled(z);
			ViewUtils.setVisible(this.viewHolder.selectedErrorView, this.hasSelectedError);
			ViewUtils.setVisible(this.viewHolder.submittedIndicator, this.addressSubmitted);
		}
	}

	private void refreshSelectedError() {
		// SparseArray.get returns null for an absent key, so index -1 or an unrestricted index
		// yields no error.
		this.selectedError = (String) this.restrictedIssues.get(this.selectedIndex);
		this.hasSelectedError = StringUtils.isNotEmpty(this.selectedError);
	}

	/**
	 * Marks every list address that matches the order's ship-to with the restriction message and
	 * returns whether any was marked. Nothing is marked without a ship-to address or with an empty
	 * message.
	 */
	private boolean checkRestrictions(Order order) {
		boolean result = false;
		OrderAddress shipToAddress = order.getShipToAddress();
		String errorMessage = ShippingRestrictions.getErrorMessage(order);
		if (!(shipToAddress == null || !StringUtils.isNotEmpty(errorMessage))) {
			int listSize = this.addresses.size();
			for (int index = 0; index < listSize; index++) {
				OrderAddress listAddress = (OrderAddress) this.addresses.get(index);
				if (OrderAddress.isSameAddress(listAddress, shipToAddress)) {
					this.restrictedIssues.put(index, errorMessage);
					// Refreshing inside the loop lets the currently selected address take up its
					// new message at once.
					refreshSelectedError();
					result = true;
				}
			}
		}
		return result;
	}

	@Override
	public void onClick(View clicked) {
		if (this.viewHolder != null) {
			Bundle bundle = getArguments();
			String billingReference = getAccount().getBillingReference();
			CheckoutNavigator callbacks = getActivityCallbacks();
			switch (clicked.getId()) {
				case R.id.new_address_row:
				case R.id.btn_new_address:
					if (callbacks != null) {
						callbacks.displayNewAddressForm(getOrder(), billingReference,
								bundle.getBoolean(BUNDLE_EXTRA_SET_BILLING_FROM_SHIPPING));
					}
					break;
				case R.id.btn_continue:
					// The index is valid here because Continue is enabled only when selectedIndex
					// is not -1. The argument flag decides whether billing is set from this
					// address too.
					updateCheckout(OrderAddress.buildShipAndBillMap(((OrderAddress) this.addresses.get(this.selectedIndex)).getAddressId(), billingReference,
							bundle.getBoolean(BUNDLE_EXTRA_SET_BILLING_FROM_SHIPPING)), new AddressSubmitCallback(this));
					// Set after the request starts, then redrawn, so Continue disappears at once
					// and cannot be pressed twice.
					this.addressSubmitted = true;
					updateViews();
					break;
				case R.id.btn_edit_cart:
					if (callbacks != null) {
						callbacks.displayCart();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onAddressSelected(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		refreshSelectedError();
		updateViews();
	}

	protected CheckoutNavigator getActivityCallbacks() {
		return (CheckoutNavigator) getActivity();
	}

	/**
	 * Sets billing from shipping when OrderAddress.isMissingBillingForAccount reports the order
	 * lacks billing for this account.
	 */
	public static ShippingAddressCheckoutFragment newInstance(Account account, Order order, OrderAddress selectedAddress) {
		ShippingAddressCheckoutFragment fragment = new ShippingAddressCheckoutFragment();
		Bundle bundle = buildArguments(order, account);
		bundle.putBoolean(BUNDLE_EXTRA_SET_BILLING_FROM_SHIPPING, OrderAddress.isMissingBillingForAccount(order, account));
		bundle.putParcelable(BUNDLE_EXTRA_SELECTED_ADDRESS, selectedAddress);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Differs from the other factory only in parameter order and in never setting billing from
	 * shipping.
	 */
	public static ShippingAddressCheckoutFragment newInstance(Order order, Account account, OrderAddress selectedAddress) {
		ShippingAddressCheckoutFragment fragment = new ShippingAddressCheckoutFragment();
		Bundle args = buildArguments(order, account);
		args.putBoolean(BUNDLE_EXTRA_SET_BILLING_FROM_SHIPPING, false);
		args.putParcelable(BUNDLE_EXTRA_SELECTED_ADDRESS, selectedAddress);
		fragment.setArguments(args);
		return fragment;
	}
}
