/*
 * Login screen shown before checkout, built on BaseLoginFragment with its own layout, a
 * CheckoutLoginPresenter and the activity as CheckoutLoginHost. It wires a guest checkout button
 * into the inflated view, selects the cart entry in the drawer and records a page-view event in
 * x(), and removes a CartManager listener in g().
 */
package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.fragment.account.BaseLoginFragment;
import com.lanvenix.rei.fragment.account.CartManager;
import com.lanvenix.rei.fragment.account.LoginHost;
import com.lanvenix.rei.fragment.account.LoginPresenter;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;

import unnamed.Analytics;
import unnamed.DataListener;
import unnamed.TrackingEvent;

public class CheckoutLoginFragment extends BaseLoginFragment {

	protected CheckoutLoginHost getCheckoutLoginHost() {
		return (CheckoutLoginHost) l();
	}
	
	@Override
	protected LoginHost getHost() {
		return getCheckoutLoginHost();
	}
	
	
	/**
	 * The order id is kept in the arguments under its own key.
	 */
	public static CheckoutLoginFragment newInstance(String orderId) {
		CheckoutLoginFragment fragment = new CheckoutLoginFragment();
		Bundle args = new Bundle();
		args.putString("com.lanvenix.rei.checkoutlogfragment.orderid", orderId);
		fragment.g(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_checkout_login;
	}
	
	/**
	 * Guest checkout listener.
	 */
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout from getLayoutId must contain guestCheckoutBtn, because its listener is set
		// without a null check.
		View v = super.a(inflater, container, savedInstanceState);
		
		View guestCheckout = v.findViewById(R.id.guestCheckoutBtn);
		guestCheckout.setOnClickListener(new GuestCheckoutClickListener(this));
		
		return v;
	}
	
	@Override
	public void g() {
		super.g();
		CartManager.getInstance().removeListener(accountListener);
	}

	/**
	 * Created together with the fragment, so the same instance can be removed from CartManager in
	 * g().
	 */
	final DataListener accountListener = new CheckoutLoginCartListener(this);

	
	@Override
	public void x() {
		super.x();
		
		((REIShoppingDrawerActivity) l()).setDrawerSelection(DrawerType.CART);
		
		Analytics.trackState(new TrackingEvent("checkout:checkout login page"));
	}
	
	@Override
	protected LoginPresenter createPresenter(View v, LoginHost host) {
		return new CheckoutLoginPresenter(this, v, host);
	}

	@Override
	protected void onForgotPasswordClicked(View v) {
		Analytics.trackAction("checkout login_forgot password", new String[0]);
		super.onForgotPasswordClicked(v);
	}

	@Override
	protected void onLoginClicked(View v) {
		Analytics.trackAction("checkout login_login", new String[0]);
		super.onLoginClicked(v);
	}
	
}
