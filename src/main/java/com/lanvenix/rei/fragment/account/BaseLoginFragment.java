/*
 * Shared email-and-password login form whose layout comes from the subclass. Edits pass through a
 * form watcher tied to the login button. The button and the password field's keyboard action go
 * through listener objects that call back into this fragment. A login stores the credentials in
 * AccountSession, shows progress and runs a LoginTask with a presenter supplied by the subclass. A
 * pending task is cancelled on pause, and validateForm checks both fields on demand.
 */
package com.lanvenix.rei.fragment.account;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.util.DisplayUtils;
import com.lanvenix.rei.util.EmailValidator;

import unnamed.AccountFormWatcher;
import com.lanvenix.rei.fragment.account.LoginTask;
import unnamed.NetworkChecker;
import unnamed.PasswordTextWatcher;
import unnamed.StringHelper;

public abstract class BaseLoginFragment extends REIFragment {

    protected abstract int getLayoutId();

    private AccountFormWatcher formWatcher;
    /**
     * Assigned by onLoginClicked and cleared by onPause, which cancels the task if it is still
     * set.
     */
    private LoginTask loginTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        TextView emailView = (TextView) view.findViewById(R.id.emailField);

        TextView passwordView = (TextView) view.findViewById(R.id.passwordField);
        passwordView.setTypeface(Typeface.DEFAULT);
        passwordView.addTextChangedListener(new PasswordTextWatcher(passwordView));

        Button loginBtn = (Button) view.findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(new LoginClickListener(this));
        passwordView.setOnEditorActionListener(new LoginEditorActionListener(this, loginBtn));

        formWatcher = new AccountFormWatcher(loginBtn, emailView, passwordView);
        emailView.addTextChangedListener(formWatcher);
        passwordView.addTextChangedListener(formWatcher);

        // The button starts disabled; the watcher holding it and both fields is refreshed in
        // onResume.
        loginBtn.setEnabled(false);

        String email = AccountSession.getEmail();
        // A null or empty stored email leaves the field as the layout set it.
        if (email != null && email.length() != 0) {
            emailView.setText(email);
        }

        view.findViewById(R.id.forgotPasswordBtn).setOnClickListener(new ForgotPasswordClickListener(this));
        
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released together with the view it watches.
        formWatcher = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.login);
        // Re-runs the watcher against the fields' current text each time the screen resumes.
        formWatcher.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loginTask != null) {
            loginTask.cancel(false);
            loginTask = null;
            TextView passwordView = (TextView) getView().findViewById(R.id.passwordField);
            // An abandoned login also clears the typed password from the field.
            passwordView.setText("");
        }
    }

    //#region menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        DisplayUtils.configureMenu(menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is configured both when it is built and before each display.
        DisplayUtils.configureMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    //#endregion

    protected abstract LoginPresenter createPresenter(View view, LoginHost host);

    protected LoginHost getHost() {
        return (LoginHost) getActivity();
    }

    protected void onForgotPasswordClicked(View view) {
        // Offline taps do nothing.
        if (NetworkChecker.isOnline(getActivity())) {
            getHost().displayForgotPassword();
        }
    }

    protected void onLoginClicked(View view) {
        if (NetworkChecker.isOnline(getActivity())) {
            String email = ((TextView) getView().findViewById(R.id.emailField)).getText().toString();
            String password = ((TextView) getView().findViewById(R.id.passwordField)).getText().toString();
            // The credentials are written to AccountSession before the task starts, whether or not
            // the login later succeeds.
            AccountSession.setEmail(email);
            AccountSession.setPassword(password);
            showProgressDialogForMessage(R.string.loggingInMessage);
            // Disabling the button keeps a second tap from starting another task while this one is
            // pending.
            getView().findViewById(R.id.loginBtn).setEnabled(false);
            // The presenter is built from the current view and host at tap time.
            loginTask = new LoginTask(createPresenter(getView(), getHost()), email, password);
            loginTask.execute();
        }
    }

    /**
     * Both checks always run, so both fields can show errors at once; the shared error text is
     * hidden first. Example: a valid email with password "abcde" passes the first check but fails
     * the second, since 5 is below the 6-character minimum.
     */
    boolean validateForm() {
        View rootView = getView();
        boolean result = true;

        TextView errorView = (TextView) rootView.findViewById(R.id.errorText);
        errorView.setVisibility(View.GONE);

        TextView textView = (TextView) rootView.findViewById(R.id.emailField);
        if (!EmailValidator.isValid(textView.getText().toString())) {
            DisplayUtils.showError((TextView) rootView.findViewById(R.id.emailField), R.string.error_invalid_email);
            result = false;
        }

        textView = (TextView) rootView.findViewById(R.id.passwordField);
        String password = textView.getText().toString();
        if (StringHelper.isEmpty(password) || password.length() < 6) {
            DisplayUtils.showError((TextView) rootView.findViewById(R.id.passwordField), R.string.error_password_length);
            result = false;
        }
        return result;
    }

}
