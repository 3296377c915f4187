/*
 * Shows the shipping-method step of checkout: merchandise and gift-card shipping choices, optional
 * notice sections and restriction messages. While cartItem is unset, onStart loads the cart's
 * options with a ShippingOptionsRequest run through a MembershipTask, whose
 * ShippingMethodLoadCallback receives the result; once cartItem is set, onStart goes straight to
 * updateView. updateView preselects options that match the order's current shipping choices, then
 * builds clickable rows for gift cards and merchandise with ShippingOptionAdapter. The two
 * selected indices survive recreation through the saved-state bundle, and clicks go to listener
 * objects held in fields.
 */
package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.data.checkout.CartItem;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.data.checkout.ShippingCategory;
import com.lanvenix.rei.data.checkout.ShippingOption;
import com.lanvenix.rei.data.checkout.ShippingRestrictions;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.ui.adapter.ShippingOptionAdapter;

import java.util.Iterator;

import unnamed.MembershipTask;
import unnamed.ShippingOptionsRequest;

public class ShippingMethodFragment extends UpdateCheckoutFragment implements FragmentCallbacks {
	/**
	 * Null until the shipping options load; updateView reads its options without a null check, so
	 * it must be set first.
	 */
	CartItem cartItem;
	/**
	 * -1 means not chosen yet, which lets updateView preselect from the order and keeps Continue
	 * disabled.
	 */
	int selectedMerchandiseIndex = -1;
	int selectedGiftCardIndex = -1;
	private final View.OnClickListener continueListener = new ContinueListener(this);
	private final View.OnClickListener editCartListener = new EditCartListener(this);
	private final View.OnClickListener changeAddressListener = new ChangeAddressListener(this);
	private final View.OnClickListener merchandiseOptionListener = new MerchandiseOptionListener(this);
	private final View.OnClickListener giftCardOptionListener = new GiftCardOptionListener(this);

	public static Fragment newInstance(Account account, Order order) {
		ShippingMethodFragment newFragment = new ShippingMethodFragment();
		newFragment.setArguments(buildArguments(order, account));
		return newFragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the indices are saved. cartItem is not, so a recreated fragment loads the options
		// again in onStart.
		outState.putInt("com.lanvenix.rei.shippingmethodfragment:selected_merchandise_index", this.selectedMerchandiseIndex);
		outState.putInt("com.lanvenix.rei.shippingmethodfragment:selection_gift_card", this.selectedGiftCardIndex);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		if (bundle != null) {
			this.selectedMerchandiseIndex = bundle.getInt("com.lanvenix.rei.shippingmethodfragment:selected_merchandise_index");
			this.selectedGiftCardIndex = bundle.getInt("com.lanvenix.rei.shippingmethodfragment:selection_gift_card");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View shippingMethodView = inflater.inflate(R.layout.fragment_shipping_method, container, false);
		shippingMethodView.findViewById(R.id.continueBtn).setOnClickListener(continueListener);
		shippingMethodView.findViewById(R.id.editCartBtn).setOnClickListener(editCartListener);
		shippingMethodView.findViewById(R.id.changeAddressBtn).setOnClickListener(changeAddressListener);
		return shippingMethodView;
	}

	@Override
	public void onStart() {
		super.onStart();
		getActivity().setTitle(R.string.shippingMethodTitle);
		if (this.cartItem == null) {
			showDefaultProgressDialog();
			// A load starts on every start while cartItem is null, after the progress dialog is
			// shown.
			new MembershipTask(new ShippingOptionsRequest(), new ShippingMethodLoadCallback(this)).execute();
			return;
		}
		updateView();
	}

	@Override
	public Fragment getHostFragment() {
		return null;
	}

	final CheckoutNavigator getActivityCallbacks() {
		return (CheckoutNavigator) getActivity();
	}

	/**
	 * Fills the screen from cartItem and the order, and is skipped when the view no longer exists.
	 */
	final void updateView() {
		View view = getView();
		if (view != null) {
			// 0 and 8 are View.VISIBLE and View.GONE.
			view.findViewById(R.id.shippingMethodsContent).setVisibility(0);
			Order order = getOrder();
			String shippingRestricitionMessage = ShippingRestrictions.getShippingRestrictionMessage(order, this.cartItem);
			// With no options at all, the method list and Continue are hidden and only an error
			// shows. It uses the order's restriction message, or a generic one when that is null.
			if (this.cartItem.getOptions().size() == 0) {
				view.findViewById(R.id.freeShippingHelp).setVisibility(8);
				view.findViewById(R.id.shippingMechandiseOptionsTitle).setVisibility(8);
				view.findViewById(R.id.continueBtn).setVisibility(8);
				view.findViewById(R.id.errorContainer).setVisibility(0);
				TextView errorText = (TextView) view.findViewById(R.id.errorText);
				if (shippingRestricitionMessage == null) {
					shippingRestricitionMessage = getString(R.string.error_shipping_restriction);
				}
				errorText.setText(shippingRestricitionMessage);
				errorText.setVisibility(0);
			} else {
				if (shippingRestricitionMessage != null) {
					TextView errorText = (TextView) view.findViewById(R.id.errorText);
					errorText.setText(shippingRestricitionMessage);
					errorText.setVisibility(0);
				}
				// Preselection runs only while no choice exists, so a restored or clicked choice
				// is kept on redraw.
				if (this.selectedMerchandiseIndex == -1) {
					Iterator it = order.getShippingOptions().iterator();
					while (it.hasNext()) {
						ShippingOption orderOption = (ShippingOption) it.next();
						if (orderOption.getShippingCategory().equals(ShippingCategory.MERCHANDISE)) {
							for (int index = 0; index < this.cartItem.getMerchandiseOptions().size(); index++) {
								// Matching is by ship method id and gives an index into the cart's
								// merchandise options. For example, if the order uses id 7 and the
								// cart lists ids 5, 7 and 9, index 1 is selected.
								if (orderOption.getShipMethodId() == ((ShippingOption) this.cartItem.getMerchandiseOptions().get(index)).getShipMethodId()) {
									this.selectedMerchandiseIndex = index;
									break;
								}
							}
							// only the first merchandise option of the order is matched
							break;
						}
					}
				}
				ViewStub membershipStub = (ViewStub) view.findViewById(R.id.membershipShippingContent);
				boolean hasMembershipOption = this.cartItem.getMembershipOption() != null;
				// Each notice section shows only when its condition holds: a membership option in
				// the cart, a gear mail sign-up, or a promo line in the order.
				showOptionalSection(hasMembershipOption, membershipStub, R.string.membershipShippingCaps, R.string.membershipShippingMethodDescription);
				showOptionalSection(order.isGearMailSignUp(), (ViewStub) view.findViewById(R.id.eGiftCardShippingContent), R.string.eGiftCardShippingCaps, R.string.eGiftCardShippingMethodDescription);
				showOptionalSection(order.hasLineWithPromo(), (ViewStub) view.findViewById(R.id.promoCardShippingContent), R.string.promoCardShippingCaps, R.string.promoCardShippingMethodDescription);
				// With no gift-card options, their section is hidden and no gift-card rows are
				// built.
				if (this.cartItem.getGiftCardOptions().isEmpty()) {
					view.findViewById(R.id.giftcardShippingContent).setVisibility(8);
				} else {
					if (this.selectedGiftCardIndex == -1) {
						Iterator it2 = order.getShippingOptions().iterator();
						while (it2.hasNext()) {
							ShippingOption orderOption = (ShippingOption) it2.next();
							if (orderOption.getShippingCategory().equals(ShippingCategory.GIFT_CARD)) {
								for (int index = 0; index < this.cartItem.getGiftCardOptions().size(); index++) {
									if (orderOption.getShipMethodId() == ((ShippingOption) this.cartItem.getGiftCardOptions().get(index)).getShipMethodId()) {
										this.selectedGiftCardIndex = index;
										break;
									}
								}
								// only the first gift card option of the order is matched
								break;
							}
						}
					}
					populateGiftCards(getView());
				}
				// Merchandise rows are built after gift cards in every non-error case, including
				// when the cart has no merchandise options.
				populateMerchandise(getView());
			}
		}
	}

	/**
	 * Inflates the stub and sets its title and text only when the section applies and the stub was
	 * found; otherwise the section is left as it is.
	 */
	private static void showOptionalSection(boolean shouldShow, ViewStub optionalSection, int titleId, int distclaimerId) {
		if (shouldShow && optionalSection != null) {
			final View opitionalLayout = optionalSection.inflate();
			((TextView) opitionalLayout.findViewById(R.id.shippingText)).setText(distclaimerId);
			((TextView) opitionalLayout.findViewById(R.id.shippingTitle)).setText(titleId);
		}
	}

	/**
	 * Rebuilds the gift-card rows from scratch, with selectedGiftCardIndex marked as chosen.
	 */
	private void populateGiftCards(View view) {
		int i = 0;
		if (view != null) {
			view.findViewById(R.id.giftcardShippingContent).setVisibility(0);
			ViewGroup container = (ViewGroup) view.findViewById(R.id.giftcardsMethodsContainer);
			container.removeAllViews();
			ShippingOptionAdapter adaptor = new ShippingOptionAdapter(view.getContext(), this.cartItem.getGiftCardOptions());
			adaptor.setSelectedIndex(this.selectedGiftCardIndex);
			while (i < adaptor.getCount()) {
				View newView = adaptor.getView(i, null, container);
				// The row position goes into a tag so one shared listener can serve every row.
				newView.setTag(R.id.cell_position, Integer.valueOf(i));
				newView.setOnClickListener(this.giftCardOptionListener);
				container.addView(newView);
				i++;
			}
		}
	}

	/**
	 * Rebuilds the merchandise rows, decides whether the free-shipping help shows, and enables
	 * Continue only when a merchandise option is chosen.
	 */
	private void populateMerchandise(View view) {
		boolean z = false;
		if (view != null) {
			// Without merchandise options the method returns early, leaving Continue's enabled
			// state unchanged.
			if (this.cartItem.getMerchandiseOptions().isEmpty()) {
				view.findViewById(R.id.freeShippingHelp).setVisibility(8);
				view.findViewById(R.id.shippingMechandiseOptionsTitle).setVisibility(8);
				return;
			}
			// Help is hidden when the cart reports no free shipping, then shown again below if any
			// option is itself free. So a cart flag of false plus one free option still shows the
			// help.
			if (!this.cartItem.isFreeShippingAvailable()) {
				view.findViewById(R.id.freeShippingHelp).setVisibility(8);
			}
			ViewGroup container = (ViewGroup) view.findViewById(R.id.shippingMethodsContainer);
			container.removeAllViews();
			ShippingOptionAdapter adaptor = new ShippingOptionAdapter(view.getContext(), this.cartItem.getMerchandiseOptions());
			adaptor.setSelectedIndex(this.selectedMerchandiseIndex);
			Iterator it = this.cartItem.getMerchandiseOptions().iterator();
			while (it.hasNext()) {
				ShippingOption shippingOption = (ShippingOption) it.next();
				if (shippingOption.isFreeShipping()) {
					view.findViewById(R.id.freeShippingHelp).setVisibility(0);
				}
			}
			for (int index = 0; index < adaptor.getCount(); index++) {
				View newView = adaptor.getView(index, null, container);
				newView.setTag(R.id.cell_position, Integer.valueOf(index));
				newView.setOnClickListener(this.merchandiseOptionListener);
				container.addView(newView);
			}
			View findViewById = view.findViewById(R.id.continueBtn);
			if (this.selectedMerchandiseIndex != -1) {
				z = true;
			}
			// Continue is enabled for any selected index other than -1.
			findViewById.setEnabled(z);
		}
	}
}
