/*
 * Change-password form: three fields and a submit button whose visibility, progress and error
 * display follow two flags, submitting and serverError, each time updateViews runs. submit() reads
 * the fields and passes them to the presenter created in onCreate. The presenter reports back
 * through the AccountCallback methods: onLoginSuccess leaves the screen, onLoginError shows the
 * server's message, and onLoginResult marks the first invalid field. The paths that touch the UI
 * return early when views is null, since onDestroyView clears it while a request may still be
 * running.
 */
package com.lanvenix.rei.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.ViewUtils;

import unnamed.AccountCallback;
import unnamed.LoginContract;
import unnamed.LoginPresenter;
import unnamed.NetworkUtil;
import unnamed.PasswordValidator;
import org.apache.commons.lang3.StringUtils;

public class AccountChangePasswordFragment extends ThemeableFragment implements View.OnClickListener, TextWatcher, AccountCallback {
    /**
     * True from submit until a callback reports back; while set, the progress view replaces the
     * submit button.
     */
    private boolean submitting;
    /**
     * Set only by onLoginError; cleared by the next submit or by any text edit.
     */
    private boolean serverError;
    private PasswordFormViews views;
    /**
     * Last server message, shown only while serverError is set; a generic string is used when it
     * is null or empty.
     */
    private String mErrorText;

    @Override
    protected boolean shouldShowBack() {
        return true;
    }

    public static AccountChangePasswordFragment newInstance() {
        AccountChangePasswordFragment account = new AccountChangePasswordFragment();
        Bundle bundle = new Bundle();
        account.setArguments(bundle);
        return account;
    }

    /**
     * Called on success: clears both flags, then leaves through navigateBack.
     */
    private void resetState() {
        submitting = false;
        serverError = false;
        navigateBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per fragment instance with this fragment as its callback, so the presenter
        // outlives view recreation.
        presenter = new LoginPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        this.views = new PasswordFormViews(contentView);

        views.submitButton.setOnClickListener(this);
        views.currentPassword.addTextChangedListener(this);
        views.newPassword.addTextChangedListener(this);
        views.verifyPassword.addTextChangedListener(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.views = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.account);
        updateViews();
    }

    /**
     * All three fields must hold text; returns false after the view has been destroyed, which
     * keeps submit disabled.
     */
    private boolean isFormFilled() {
        if (views == null) {
            return false;
        }
        
        return views.currentPassword.getText().length() > 0 &&
                views.newPassword.getText().length() > 0 &&
                views.verifyPassword.getText().length() > 0;
    }

    private void submit() {
        if (views == null || presenter == null) {
            return;
        }

        boolean networkConnected = NetworkUtil.isNetworkAvailable(getActivity());
        // When offline the method returns before touching the flags, so nothing on screen changes.
        if (!networkConnected) {
            return;
        }

        serverError = false;
        submitting = true;
        String currentPassword = views.currentPassword.getText().toString();
        String newPassword = views.newPassword.getText().toString();
        String verifyPassword = views.verifyPassword.getText().toString();
        AndroidUtil.hideKeyboard(views.verifyPassword);
        // The presenter takes new, verify, then current, which is not the on-screen order.
        presenter.changePassword(newPassword, verifyPassword, currentPassword);
        // Refreshes at once so the progress view replaces the button while the request runs.
        updateViews();
    }

    private void updateViews() {
        if (views == null) {
            return;
        }
        ViewUtils.setVisibleOrGone(views.progressView, submitting);
        ViewUtils.setVisibleOrGone(views.errorView, serverError);
        ViewUtils.setVisibleOrGone(views.submitButton, !submitting);

        if (serverError) {
            // Prefers the server's text and falls back to a generic message when none was given.
            views.errorView.setText(StringUtils.isNotEmpty(mErrorText) ? mErrorText : getString(R.string.change_pw_error_generic));
        }
        views.submitButton.setEnabled(isFormFilled());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_password_change;
    }

    @Override
    public void onLoginSuccess(REIAccountAuthentication account) {
        resetState();
    }

    @Override
    public void onLoginError(String errorMessage) {
        this.mErrorText = errorMessage;
        this.submitting = false;
        this.serverError = true;
        updateViews();
    }

    @Override
    public void onLoginResult(boolean hmm, PasswordValidator.PasswordValidation passwordValidation) {
        if (views == null) {
            return;
        }
        views.currentPassword.setError(null);
        views.newPassword.setError(null);
        views.verifyPassword.setError(null);
        if (hmm) {
            views.currentPassword.setError(getString(R.string.currentPasswordRequired));
            views.currentPassword.requestFocus();
        }
        else if (passwordValidation.isTooShort()) {
            views.newPassword.setError(getString(R.string.passwordTooShort, passwordValidation.getMinLength()));
            views.newPassword.requestFocus();
        }
        else if (passwordValidation.isTooLong()) {
            views.newPassword.setError(getString(R.string.passwordTooLong, passwordValidation.getMaxLength()));
            views.newPassword.requestFocus();
        }
        else if (passwordValidation.isMismatch()) {
            views.verifyPassword.setError(getString(R.string.passwordMismatch));
            views.verifyPassword.requestFocus();
        }
        // Reached on every outcome, so the submit button comes back even when no field was marked.
        submitting = false;
        updateViews();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // any text changed would hide error state
        this.serverError = false;
        // Also re-runs isFormFilled, so the button's enabled state follows the fields as they are
        // typed.
        updateViews();
    }

    /**
     * Set in onCreate; submit does nothing while it is null.
     */
    LoginContract presenter;

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.submit:
                submit();
                break;
        }
    }

    /**
     * Looks up the form's views once for each onCreateView; the casts throw ClassCastException if
     * the layout holds different widget types.
     */
    private static final class PasswordFormViews {
        public final EditText currentPassword;
        public final EditText newPassword;
        public final EditText verifyPassword;
        public final Button submitButton;
        public final View progressView;
        public final TextView errorView;

        public PasswordFormViews(View parent) {
            this.currentPassword = (EditText) ViewUtils.findView(parent, R.id.current);
            this.newPassword = (EditText) ViewUtils.findView(parent, R.id.new_pw);
            this.verifyPassword = (EditText) ViewUtils.findView(parent, R.id.verify);
            this.submitButton = (Button) ViewUtils.findView(parent, R.id.submit);
            this.progressView = ViewUtils.findView(parent, R.id.progress);
            this.errorView = (TextView) ViewUtils.findView(parent, R.id.error);
        }
    }
}
