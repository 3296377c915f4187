/*
 * Hosts the checkout login screen: on first creation it places a CheckoutLoginFragment in the
 * shared login layout, and it answers that fragment's callbacks by either opening the checkout
 * screen or simply closing. Going to checkout always finishes this activity first, so the login
 * screen leaves the back stack.
 */
package com.lanvenix.rei.ui.checkout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.ui.login.LoginActivity;

public class CheckoutLoginActivity extends LoginActivity implements CheckoutLoginFragment.CheckoutLoginListener
{
    public static Intent createIntent(Context context) {
        return new Intent(context, CheckoutLoginActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void showLoginFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        final CheckoutLoginFragment fragment = CheckoutLoginFragment.newInstance();
        fm.beginTransaction().replace(R.id.fragment_container, fragment, "TAG_LOGIN").commit();
    }

    @Override
    public void onPasswordChanged(REIAccountAuthentication auth) {
        // proceed to checkout page with new authentication
        proceedToCheckout();
    }

    @Override
    public void proceedToCheckout() {
        // finish() only marks the activity to close, so the next line still runs and the checkout
        // screen takes the login screen's place in the back stack.
        finish();
        startActivity(CheckoutRefactorActivity.createIntent(this));
    }

    @Override
    public void finishCheckout() {
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        readNavigationSource();

        // On recreation the fragment manager restores the existing fragment, so adding another one
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            showLoginFragment();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void readNavigationSource() {
    }
}
