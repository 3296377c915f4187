/*
 * Handles the outcome of a login request for a login form. For each error it decides whether to
 * hand it to the flow listener, show text in the form's errorText view, or fall back to the
 * superclass, which is given the accountLoginError string. Both handlers first call
 * onRequestFinished, a hook that subclasses override. On success it only asks the listener for a
 * password update.
 */
package com.lanvenix.rei.ui.login;

import android.view.View;
import android.widget.TextView;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.api.ErrorMessageHandler;
import com.lanvenix.rei.api.LoginTaskResult;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorType;
import com.lanvenix.rei.util.StringUtils;

import retrofit.RetrofitError;

/**
 * Login callback to handle login success or error.
 */
public class LoginRequestCallback extends ErrorMessageHandler<LoginTaskResult> {

    /**
     * The form layout; it must contain a TextView with id errorText, which the inline error
     * branches look up.
     */
    private final View view;

    private final BaseLoginFragment.LoginFlowCallbacks listener;

    public LoginRequestCallback(View view, BaseLoginFragment.LoginFlowCallbacks listener) {
        super(R.string.accountLoginError);
        this.view = view;
        this.listener = listener;
    }

    /** Called when the request has finished, before its result is handled. */
    public void onRequestFinished() {
    }

    @Override
    public void handleNetworkRequestSuccess(LoginTaskResult data) {
        onRequestFinished();
        if (listener != null) {
            listener.onUpdatePasswordRequested();
        }
    }

    @Override
    public void handleNetworkRequestError(HttpError httpError) {
        onRequestFinished();

        if (httpError.getCause() instanceof REIException) {

            REIException exp = (REIException) httpError.getCause();

            // Lockout codes are matched by number rather than by type, and they are checked first.
            // With no listener, the error falls through to the later checks.
            if (exp.getErrorCode() == ServiceErrorType.ACCOUNT_LOCKOUT_WARNING_MSG.getErrorCode() ||
                    exp.getErrorCode() == ServiceErrorType.ACCOUNT_LOCKED_MSG.getErrorCode()) {
                if (listener != null) {
                    listener.onLoginError(exp);
                    return;
                }
            }

            // For LOGIN_ERROR_V2, the server's own message is shown inline.
            if (exp.getErrorType() == ServiceErrorType.LOGIN_ERROR_V2) {
                TextView errorTextView = (TextView) view.findViewById(R.id.errorText);
                errorTextView.setText(exp.getMessage());
                errorTextView.setVisibility(View.VISIBLE);
                return;
            }

            // Without a listener, a captcha-required error is not handled here and reaches the
            // superclass.
            if (exp.getErrorType() == ServiceErrorType.ACCOUNT_LOGON_FAILED_CAPTCHA_REQUIRED) {
                if (listener != null) {
                    listener.onRecaptchaRequested();
                    return;
                }
            }

            // An invalid captcha shows a fixed localized message rather than the server text.
            if (exp.getErrorType() == ServiceErrorType.ACCOUNT_LOGON_FAILED_CAPTCHA_INVALID) {
                TextView errorTextView = (TextView) view.findViewById(R.id.errorText);
                errorTextView.setText(StringUtils.getString2(R.string.error_login_captcha_invalid));
                errorTextView.setVisibility(View.VISIBLE);
                return;
            }

            // Unauthorized errors show the message that the presenter already replaced with a
            // localized string.
            if (exp.getErrorType() == ServiceErrorType.LOGIN_ERROR_UNAUTHORIZED) {
                TextView errorTextView = (TextView) view.findViewById(R.id.errorText);
                errorTextView.setText(exp.getMessage());
                errorTextView.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            if (httpError.getCause() instanceof RetrofitError) {
                final String description = httpError.getDescription();

                // This is a case-insensitive substring test. For example, the description "Read
                // timed out" lowercases to contain "timed out", so the connection time-out message
                // is shown.
                boolean isTimeout = description.toLowerCase().contains("timeout") || description.toLowerCase().contains("timed out");

                if (isTimeout) {
                    TextView errorTextView = (TextView) view.findViewById(R.id.errorText);
                    errorTextView.setText(StringUtils.getString2(R.string.your_connection_time_out));
                    errorTextView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        // Reached by every case not handled above, including REIException types with no branch
        // here and network errors that are not time-outs.
        super.handleNetworkRequestError(httpError);
    }
}
