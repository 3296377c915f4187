/*
 * Login form embedded in the cart screen, reusing the shared flow of BaseLoginFragment with its
 * own layout, a CartLoginPresenter and the activity as CartLoginHost. Login and forgot-password
 * clicks are tracked under cart-specific action names before the base handling runs, and the
 * create-account button gets its own listener.
 */
package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvenix.rei.R;
import com.lanvenix.rei.fragment.account.BaseLoginFragment;
import com.lanvenix.rei.fragment.account.LoginHost;
import com.lanvenix.rei.fragment.account.LoginPresenter;
import com.lanvenix.rei.util.ViewUtils;

import unnamed.Analytics;

public class CartLoginFragment extends BaseLoginFragment {

	/**
	 * The activity from l() must implement CartLoginHost, or this cast throws ClassCastException.
	 */
	protected CartLoginHost getCartLoginHost() {
		return (CartLoginHost) l();
	}
	
	@Override
	protected LoginHost getHost() {
		return getCartLoginHost();
	}

	@Override
	public void a(View v, Bundle savedInstanceState)
	{
		super.a(v, savedInstanceState);
		
		Button createAccountBtn = (Button) ViewUtils.findView(v, R.id.createAccountBtn);
		createAccountBtn.setOnClickListener(new CreateAccountClickListener(this));
	}

	@Override
	protected void onForgotPasswordClicked(View v) {
		Analytics.trackAction("cart login_forgot password", new String[0]);
		super.onForgotPasswordClicked(v);
	}

	@Override
	protected void onLoginClicked(View v) {
		Analytics.trackAction("cart login_login", new String[0]);
		super.onLoginClicked(v);
	}
	
	@Override
	protected LoginPresenter createPresenter(View v, LoginHost host) {
		return new CartLoginPresenter(this, v, host);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_cart_login;
	}

	@Override
	public void x() {
		super.x();
		l().setTitle(R.string.cart);
	}
	
}
