/*
 * Checkout variant of the login form that reuses the base login flow, plugs in its own response
 * handler and adds a guest checkout button. After a login response, a successful result stores the
 * typed password and defers to the base handling. Any other result makes sure the cart is loaded
 * before telling the host to proceed. The shared cartCallback listener reports the loaded cart to
 * the host activity, which must implement CheckoutLoginListener. The listener removes itself after
 * one event, and onStop removes it again.
 */
package com.lanvenix.rei.ui.checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrivio.mobile.model.cart.Cart;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.CartManager;
import com.lanvenix.rei.api.LoginTaskResult;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.login.BaseLoginFragment;
import com.lanvenix.rei.ui.login.LoginRequestCallback;
import com.lanvenix.rei.util.ToastUtils;

import unnamed.CheckoutTrackingEvent;
import unnamed.NetworkUtil;

public class CheckoutLoginFragment extends BaseLoginFragment
{
    /**
     * The arguments bundle is empty; the fragment takes no input.
     */
    public static CheckoutLoginFragment newInstance() {
        CheckoutLoginFragment fragment = new CheckoutLoginFragment();

        Bundle extras = new Bundle();
        fragment.setArguments(extras);

        return fragment;
    }

    @Override
    protected LoginRequestCallback createResponseHandler(final View progressView, final LoginFlowCallbacks callbacks) {
        return new CheckoutLoginCallback(progressView, callbacks);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_checkout_login;
    }

    protected boolean isEmailEntryAllowed() {
        return true;
    }

    @Override
    protected CheckoutLoginListener getLoginListener() {
        // The cast throws ClassCastException unless the host activity implements
        // CheckoutLoginListener, as CheckoutLoginActivity does.
        return (CheckoutLoginListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // the "Guest Checkout" button
        view.findViewById(R.id.guestCheckoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps are dropped with no tracking or navigation.
                if(!NetworkUtil.isNetworkAvailable(getActivity())) {
                    return;
                }

                AnalyticsTracker.trackFormatted(getAnalyticsPage() + "_proceed as guest");

                getLoginListener().proceedToCheckout();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        setDrawerType(DrawerType.CART);

        AnalyticsTracker.trackPageView(new CheckoutTrackingEvent("checkout:checkout login page"));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detaching here stops a cart load that finishes after the fragment is stopped from
        // calling back into it.
        CartManager.getInstance().removeListener(cartCallback);
    }

    @Override
    protected String getAnalyticsPage() {
        return "cart login";
    }

    private class CheckoutLoginCallback extends LoginRequestCallback
    {
        public CheckoutLoginCallback(final View progressView, final LoginFlowCallbacks callbacks) {
            super(progressView, callbacks);
        }

        @Override
        public void cancel()
        {
            hideProgress();
        }

        @Override
        public void handleNetworkRequestSuccess(final LoginTaskResult result)
        {
            hideProgress();

            // Only this branch saves the password text, through REIAccountInfo.setTemPass, before
            // the base class handles the result.
            if (result.isSuccess()) {
                // keep the temp pass
                REIAccountInfo.setTemPass(getPasswordText());

                // we're good
                super.handleNetworkRequestSuccess(result);
            }
            else {
                // make sure the cart is loaded, if it's not, wait to load it, then proceed
                CartManager cartManager = CartManager.getInstance();
                // With no cart yet, navigation waits for cartCallback; the listener is added
                // before loadCart is called, so an update that arrives right away is still heard.
                if (cartManager.getCart() == null) {
                    cartManager.addListener(cartCallback);
                    cartManager.loadCart();
                }
                else {
                    // onwards to checkout
                    getLoginListener().proceedToCheckout();
                }
            }
        }

        @Override
        public void handleNetworkRequestError(final HttpError error)
        {
            hideProgress();

            // getView() is null once the view is destroyed, so the login button is re-enabled only
            // while it exists.
            if (getView() != null) {
                getView().findViewById(R.id.loginBtn).setEnabled(true);
            }

            super.handleNetworkRequestError(error);
        }
    }

    private final CartManager.CartListener cartCallback = new CartManager.CartListener()
    {
        @Override
        public void onCartUpdated(Cart cart)
        {
            // The listener removes itself first, so one cart load triggers navigation only once.
            CartManager.getInstance().removeListener(this);

            // we're good. proceed to checkout (or finish checkout if the user is an employee)
            hideProgress();

            // For example, a cart whose isUserEmployee() is true closes the login activity through
            // finishCheckout instead of opening checkout.
            if(cart.isUserEmployee()) {
                getLoginListener().finishCheckout();
            }
            else {
                getLoginListener().proceedToCheckout();
            }
        }

        @Override
        public void onCartCleared()
        {
        }

        @Override
        public void onCartLoadFailed()
        {
            // On failure the user sees the default error toast and the host is told to finish,
            // leaving checkout.
            CartManager.getInstance().removeListener(this);

            hideProgress();

            ToastUtils.showToastResource(R.string.defaultErrorMessage);

            getLoginListener().finishCheckout();
        }
    };

    /**
     * Because this extends LoginFlowCallbacks, the host also receives the base login callbacks
     * along with these two navigation calls.
     */
    public interface CheckoutLoginListener extends LoginFlowCallbacks
    {
        void proceedToCheckout();
        void finishCheckout();
    }
}
