/*
 * Login screen opened from a given navigation source, which it reads from its arguments and uses
 * for analytics names and for the event it posts. BaseLoginFragment supplies credential handling
 * and the request. This class supplies the layout, the create-account button, and a response
 * handler that hides progress and reacts to the result. The hosting activity must implement
 * LoginNavigationListener, since getLoginListener casts it.
 */
package com.lanvenix.rei.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.LoginTaskResult;
import com.lanvenix.rei.event.AccountLoginedEvent;
import com.lanvenix.rei.model.REIAccountInfo;

import unnamed.NetworkUtil;

public class SimpleLoginFragment extends BaseLoginFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate; getAnalyticsPage and trackScreenView depend on it being
     * set by then.
     */
    private LoginActivity.NavigationSource navigationSource;

    public static SimpleLoginFragment newInstance(LoginActivity.NavigationSource navigationSource) {

        SimpleLoginFragment fragment = new SimpleLoginFragment();
        Bundle args = new Bundle();

        // This key must match the one read in onCreate.
        args.putSerializable("ARG_NAVIGATION_SOURCE", navigationSource);
        fragment.setArguments(args);

        return fragment;
    }

    @Bind(R.id.createAccountBtn)
    Button mCreateAccountButton;
    @Bind(R.id.loginBtn)
    Button mLoginButton;

    private void onCreateAccountClicked() {
        // Without a network connection the click does nothing, not even tracking.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            AnalyticsTracker.trackFormatted(getAnalyticsPage() + "_create account");
            getLoginListener().onCreateAccountRequested(navigationSource);
        }
    }

    private void trackScreenView() {
        // Only these three sources send a screen event; any other source sends none.
        switch (navigationSource) {
            case PRODUCT_WISHLIST_ADD:
                AnalyticsTracker.trackCustomEvent("rei:" + getAnalyticsPage(), "rei_commerce", "prod_page", true);
                break;
            case ACCOUNT:
                AnalyticsTracker.trackCustomEvent("rei:" + getAnalyticsPage(), "your account", "your account",
                        false);
                break;
            case CART_SAVE_FOR_LATER:
                AnalyticsTracker.trackCustomEvent("rei:" + getAnalyticsPage(), "rei_commerce", "cart", true);
                break;
        }
    }

    @Override
    protected String getAnalyticsPage() {
        return navigationSource.getAnalyticsPrefix();
    }

    @Override
    protected LoginRequestCallback createResponseHandler(View form, LoginFlowCallbacks listener) {
        // Every path calls hideProgress. It may run twice on success and on error, because the
        // base handlers also call onRequestFinished.
        return new LoginRequestCallback(form, listener) {
            @Override
            public void onRequestFinished() {
                hideProgress();
            }

            @Override
            public void handleNetworkRequestSuccess(LoginTaskResult data) {
                hideProgress();
                // When isSuccess is true, the entered password is kept in REIAccountInfo and the
                // base handler asks the listener for a password update. Otherwise, an
                // AccountLoginedEvent with the authentication and the navigation source is posted.
                if (data.isSuccess()) {
                    REIAccountInfo.setTemPass(getPasswordText());
                    hideKeyboard();
                    super.handleNetworkRequestSuccess(data);
                } else {
                    ReiApplication.getAppState()
                            .post(new AccountLoginedEvent(data.getAccountAuthentication(), navigationSource));
                }
            }

            @Override
            public void handleNetworkRequestError(HttpError httpError) {
                hideProgress();
                // Enables the login button again so another attempt can be made, before the base
                // error handling runs.
                mLoginButton.setEnabled(true);
                super.handleNetworkRequestError(httpError);
            }
        };
    }

    @Override
    protected LoginNavigationListener getLoginListener() {
        return (LoginNavigationListener) getActivity();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.createAccountBtn) {
            onCreateAccountClicked();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationSource = (LoginActivity.NavigationSource) getArguments().getSerializable("ARG_NAVIGATION_SOURCE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(R.string.login_title);
        trackScreenView();
        // The click listener is set on every resume, after the buttons were bound in onCreateView.
        mCreateAccountButton.setOnClickListener(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_simple_login;
    }

    public interface LoginNavigationListener extends LoginFlowCallbacks {

        void onCreateAccountRequested(LoginActivity.NavigationSource navigationSource);
    }

}
