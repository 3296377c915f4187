/*
 * Runs an email and password login form whose layout, analytics page and result handling come from
 * subclasses. onCreateView wires the fields, keeps the login button disabled until the
 * required-fields watcher enables it, and restores the saved email. A valid click saves the email,
 * shows progress, disables the button and hands the credentials to a LoginPresenterImpl. The
 * presenter answers through onLoginSuccess or onLoginError, and each of these builds a fresh
 * handler from the subclass. Navigation such as password reset goes to the host activity through
 * LoginFlowCallbacks.
 */
package com.lanvenix.rei.ui.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.LoginTaskResult;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.util.PasswordTextWatcher;
import com.lanvenix.rei.ui.util.RequiredFieldsWatcher;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ViewUtils;

import unnamed.NetworkUtil;
import org.apache.commons.lang3.StringUtils;

abstract public class BaseLoginFragment extends ThemeableFragment implements LoginView {


    /**
     * Created in onCreateView and nulled in onDestroyView, so onResume depends on the view having
     * been created first.
     */
    private RequiredFieldsWatcher loginFormValidator;
    /**
     * One presenter per view; it is released when the view is destroyed.
     */
    private LoginPresenter loginRequest;

    /**
     * Prefix for tracked names: a page "x" tracks "x_login" and "x_forgot password".
     */
    protected abstract String getAnalyticsPage();

    /**
     * Called once per login result, with the current view and host listener.
     */
    protected abstract LoginRequestCallback createResponseHandler(View view, LoginFlowCallbacks callbacks);

    protected abstract int getContentLayoutId();

    /**
     * The host activity must implement LoginFlowCallbacks or this cast throws.
     */
    protected LoginFlowCallbacks getLoginListener(){
        return (LoginFlowCallbacks) getActivity();
    }

    private String getEmailText(){
        if(getView() == null) return null;
        return ((TextView)getView().findViewById(R.id.emailField)).getText().toString();
    }

    protected String getPasswordText(){
        if (getView() == null ) return null;
        return ((TextView)getView().findViewById(R.id.passwordField)).getText().toString();
    }

    /**
     * Without a network it returns at once, leaving the form as it was with no progress shown.
     */
    private void attemptLogin(String challengeToken) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) return;

        // persist the email address
        REIAccountInfo.setEmail(getEmailText());

        // calls on onLoginSuccess() or onLoginError() below based on success
        showProgressDialog(R.string.loggingInMessage);
        // Disabling the button keeps a second tap from starting another request while this one
        // runs.
        getView().findViewById(R.id.loginBtn).setEnabled(false);
        startLoginRequest(challengeToken);
    }

    /**
     * Lets the host retry with a captcha token, running the same checks and steps as a tap.
     */
    public void retryLogin(String challengeToken){
        attemptLogin(challengeToken);
    }

    private void startLoginRequest(String challengeToken){
        /*login request will use password*/
        loginRequest.login(challengeToken, getEmailText(),getPasswordText());
    }

    protected void onForgotPasswordClick(View b) {
        if( !NetworkUtil.isNetworkAvailable(getActivity())) return;

        AnalyticsTracker.trackFormatted(getAnalyticsPage()+ "_forgot password");
        getLoginListener().onResetPasswordRequested();
    }

    protected void onLoginClick( View b, String challengeToken) {
        AnalyticsTracker.trackFormatted (getAnalyticsPage()+"_login");
        attemptLogin(challengeToken);
    }

    @Override
    public void onLoginError(HttpError error) {
        // A new handler is made for each result, so it sees the view and listener current at that
        // moment.
        createResponseHandler(getView(),getLoginListener())
                .handleNetworkRequestError(error);
    }

    @Override
    public void onLoginSuccess(LoginTaskResult result) {
        createResponseHandler(getView(),getLoginListener())
                .handleNetworkRequestSuccess(result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        View v = super.onCreateView(inflater, container, icicle);

        final TextView emailField = (TextView) v.findViewById(R.id.emailField);
        final TextView passwordField = (TextView) v.findViewById(R.id.passwordField);
        final TextView termsOfUseTV = (TextView) v.findViewById(R.id.lblTermOfUse);
        final TextView privacyPolicyTV = (TextView) v.findViewById(R.id.lblPrivacyPolicy);
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.addTextChangedListener(new PasswordTextWatcher(passwordField));
        final Button loginButton = (Button)v.findViewById(R.id.loginBtn);
        // The keyboard is hidden first. An invalid form stops here with errors shown on the
        // fields, and a valid one logs in with no challenge token.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.hideKeyboard(v);
                if ( validateForm()){
                    onLoginClick(v, null);
                }
            }
        });

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The Done key acts like a tap only while the button is enabled; returning false
                // otherwise leaves the action to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && loginButton.isEnabled()) {
                    loginButton.performClick();
                    return true;
                }
                return false;
            }
        });
        // The watcher enables or disables the button from the two fields' contents; it is hooked
        // to both fields below.
        loginFormValidator = new RequiredFieldsWatcher(loginButton, emailField, passwordField);
        // The legal text views may be absent from a subclass layout, so each is set only when
        // found.
        if (termsOfUseTV!=null) {
            ViewUtils.setLegalText(termsOfUseTV,getString(R.string.account_create_terms_of_use),getAnalyticsPage(),getThemeConfig().getDefaultLinkColor());
        }
        if (privacyPolicyTV!=null) {
            ViewUtils.setLegalText(privacyPolicyTV,getString(R.string.account_create_privacy_policy),getAnalyticsPage(),getThemeConfig().getDefaultLinkColor());
        }

        emailField.addTextChangedListener(loginFormValidator);
        passwordField.addTextChangedListener(loginFormValidator);
        loginButton.setEnabled( false);

        // Restore from persisted state
        String em = REIAccountInfo.getEmail();
        // Only a stored, non-empty email is put back into the field.
        if (em != null && em.length() != 0) {
            emailField.setText(em);
        }

        v.findViewById(R.id.forgotPasswordBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                onForgotPasswordClick(v);
            }
        });

        loginRequest = new LoginPresenterImpl(this);
        return v;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        loginFormValidator = null;
        if(loginRequest != null){
            loginRequest.release();
        }
    }

    @Override public void onResume() {
        super.onResume();
        setScreenTitle(R.string.login);
        // Rechecks the button after the fields may have been filled, for example by the restored
        // email.
        loginFormValidator.updateButtonState();
    }

    private boolean validateForm() {
        View v = getView();
        ((TextView)v.findViewById(R.id.errorText)).setVisibility(View.GONE);

        // Do validation
        TextView emailField = ( (TextView)v.findViewById(R.id.emailField));
        boolean validEmail = com.lanvenix.rei.util.StringUtils.isValidEmail(emailField.getText().toString());
        boolean valid = true;

        // Both checks run even when the first fails, so the user sees every error at once.
        if( !validEmail) {
            emailField.setError(getString(R.string.error_invalid_email));
            valid = false;
        }
        TextView passwordField = ((TextView)v.findViewById(R.id.passwordField));
        String password = passwordField.getText().toString();
        // For example "abc12" (5 characters) is rejected and "abc123" passes.
        if( StringUtils.isEmpty(password) || password.length() < 6) {
            passwordField.setError(getString(R.string.error_password_length_legacy));
            valid = false;
        }

        return valid;
    }
    public interface LoginFlowCallbacks {
        void onResetPasswordRequested();
        void onUpdatePasswordRequested();
        void onRecaptchaRequested();
        void onLoginError(REIException error);
    }

    @Override public int getLayoutResId() {
        return getContentLayoutId();
    }

}
