/*
 * Login screen for the account section, built on the shared login form with its own layout and an
 * extra create-account button. Login and forgot-password taps are logged and then handed to the
 * base class. The host is the activity cast to AccountLoginHost, and a DefaultLoginPresenter is
 * created for each login attempt.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductVariation;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;

import unnamed.Analytics;

public class AccountLoginFragment extends BaseLoginFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.account_login;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.createAccountBtn).setOnClickListener(new CreateAccountClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackPage("rei:account login", "your account", "your account", false);

        ((REIShoppingDrawerActivity) getActivity()).setDrawerSelection(DrawerType.ACCOUNT);
    }

    /**
     * The event is logged before the base call, so a tap is recorded even when the base skips the
     * login because there is no network.
     */
    @Override
    protected void onLoginClicked(View view) {
        Analytics.track("account login_login");
        super.onLoginClicked(view);
    }

    @Override
    protected void onForgotPasswordClicked(View view) {
        Analytics.track("account login_forgot password");
        super.onForgotPasswordClicked(view);
    }

    @Override
    protected LoginHost getHost() {
        return getAccountLoginHost();
    }

    @Override
    protected LoginPresenter createPresenter(View view, LoginHost host) {
        return new DefaultLoginPresenter(this, view, host);
    }

    protected AccountLoginHost getAccountLoginHost() {
        // Throws ClassCastException if the activity does not implement AccountLoginHost.
        return (AccountLoginHost) getActivity();
    }

    public static AccountLoginFragment newInstance(ProductDetails product, ProductVariation variation) {
        AccountLoginFragment ui = new AccountLoginFragment();

        Bundle args = new Bundle();
        // The product and variation are stored under keys prefixed with the class name;
        // putParcelable accepts null for either.
        args.putParcelable("AccountLoginFragment:product", product);
        args.putParcelable("AccountLoginFragment:variation", variation);
        ui.setArguments(args);

        return ui;
    }
}
