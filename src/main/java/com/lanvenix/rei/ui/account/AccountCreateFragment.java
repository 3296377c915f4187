/*
 * Account sign-up form. ButterKnife binds the fields in onCreateView, where a
 * RequiredFieldsWatcher keeps the create button disabled until the required fields are filled. A
 * click runs isValid (password rules, then email format, then connectivity), shows a progress
 * dialog and calls submitAccount. submitAccount builds a CreateUserRequestObject from the fields,
 * sends it off the main thread and delivers the result back on the main thread. Success goes to
 * the hosting activity if it implements AccountCreateListener, otherwise to an
 * AccountCreatedFromAccountTabEvent posted on the app state; failure hides the dialog and shows a
 * parsed error message.
 */
package com.lanvenix.rei.ui.account;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.domain.rei.object.CreateUserRequestObject;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.LoginTaskResult;
import com.lanvenix.rei.event.AccountCreatedFromAccountTabEvent;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.login.LoginActivity;
import com.lanvenix.rei.ui.util.PasswordTextWatcher;
import com.lanvenix.rei.ui.util.RequiredFieldsWatcher;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ErrorParsing;
import com.lanvenix.rei.util.ViewUtils;

import unnamed.AuthenticationApi;
import unnamed.NetworkUtil;
import unnamed.PasswordValidator;
import unnamed.PasswordValidator.PasswordValidation;
import unnamed.UserAccountRepository;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class AccountCreateFragment extends ThemeableFragment {

    public static final String KEY_DEFAULT_EMAIL =              "KEY_DEFAULT_EMAIL";
    private static final String ARG_NAVIGATION_SOURCE =         "ARG_NAVIGATION_SOURCE";

    public interface AccountCreateListener {
        void onAccountAuthenticated(REIAccountAuthentication account);
    }

    /**
     * Assigned by the generated view binder in onCreateView and nulled by ButterKnife.unbind in
     * onDestroyView, so these fields are usable only between those calls.
     */
    @Bind(R.id.emailField) EditText mEmail;
    @Bind(R.id.passwordField) EditText mPassword;
    @Bind(R.id.password2Field) EditText mPasswordConfirm;
    @Bind(R.id.firstNameField) EditText mFirstName;
    @Bind(R.id.lastNameField) EditText mLastName;
    @Bind(R.id.zipcodeField) EditText mPostalCode;
    @Bind(R.id.create_account_gearmail) PatternSwitchRowView mGearmail;
    @Bind(R.id.lblTermOfUse) TextView mTermsOfUse;
    @Bind(R.id.lblPrivacyPolicy) TextView mPrivacyPolicy;
    @Bind(R.id.createAccountBtn) Button mCreateAccount;

    private PasswordValidator validator = new PasswordValidator();
    private LoginActivity.NavigationSource navigationSource;

    private void submitAccount() {
        AuthenticationApi api = new UserAccountRepository();
        // just() takes an already built value, so buildAccountRequest reads the fields here on the
        // calling thread. Only the flatMap call runs on the computation scheduler, and both result
        // callbacks run on the main thread.
        Observable.just(buildAccountRequest())
            .flatMap(createUser -> api.loginWithCredentials(createUser))
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> {
                    onSuccess(result);
                },
                throwable -> {
                    onFailure(throwable);
                });

    }

    /**
     * Prefers the activity listener; the event carries the navigation source read from the
     * arguments.
     */
    private void onAccountCreated(LoginTaskResult result) {
        hideProgressDialog();
        if (getAccountListener() != null) {
            getAccountListener().onAccountAuthenticated(result.getAccountAuthentication());
        } else {
            ReiApplication.getAppState().post(new AccountCreatedFromAccountTabEvent(result.getAccountAuthentication(), navigationSource));
        }
    }

    private void onAccountCreateFailed(Throwable f) {
        String error = "Create account unsuccessfully: " + f.getMessage();
        hideProgressDialog();
        // The user sees the text from ErrorParsing, not the raw exception message.
        showErrorMessage(ErrorParsing.getErrorMessage(f));
    }

    private CreateUserRequestObject buildAccountRequest() {
        String mailing_list;
        // The mailing-list opt-in is sent as "y" or "n" from the switch, which onCreateView turns
        // on by default.
        if (mGearmail.isChecked()) {
            mailing_list = "y";
        } else {
            mailing_list = "n";
        }
        CreateUserRequestObject createUserRequestObject = new CreateUserRequestObject(
                                                mEmail.getText().toString(),
                                                mailing_list,
                                                mFirstName.getText().toString(),
                                                mLastName.getText().toString(),
                                                mPostalCode.getText().toString(),
                                                mPassword.getText().toString(),
                                                mPasswordConfirm.getText().toString());

        return createUserRequestObject;
    }

    private void onSuccess(LoginTaskResult result) {
        onAccountCreated(result);
    }

    private void onFailure(Throwable throwable) {
        onAccountCreateFailed(throwable);
    }

    /**
     * Both values go into the arguments and are read back in onCreateView: the email on first
     * creation only, the navigation source on every creation.
     */
    public static Fragment newInstance(final String emailAddress, LoginActivity.NavigationSource navigationSource) {
        Fragment fragment = new AccountCreateFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DEFAULT_EMAIL, emailAddress);
        args.putSerializable(ARG_NAVIGATION_SOURCE, navigationSource);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks run in order and stop at the first failure: password too short, too long, mismatch
     * with the confirmation, then email format, then network. The password checks set an error on
     * a field and focus it; an offline device returns false without showing any message.
     */
    private boolean isValid() {
        String pw = mPassword.getText().toString();
        String verify = mPasswordConfirm.getText().toString();

        boolean pwIsOk = true;
        PasswordValidation result = validator.validatePassword(pw, verify);

        mPassword.setError(null);
        mPasswordConfirm.setError(null);

        if (result.isTooShort()) {
            mPassword.setError(getString(R.string.passwordTooShort, result.getMinLength()));
            mPassword.requestFocus();
            pwIsOk = false;
        } else if (result.isTooLong()) {
            mPassword.setError(getString(R.string.passwordTooLong, result.getMaxLength()));
            mPassword.requestFocus();
            pwIsOk = false;
        } else if (result.isMismatch()) {
            mPasswordConfirm.setError(getString(R.string.passwordMismatch));
            mPasswordConfirm.requestFocus();
            pwIsOk = false;
        }
        if (pwIsOk) {
            boolean valid = StringUtils.isValidEmail(mEmail.getText().toString());
            if (!valid) {
                mEmail.setError(getString(R.string.error_save_address_email_invalid));
                mEmail.requestFocus();
                return false;
            }
            boolean connected = NetworkUtil.isNetworkAvailable(getActivity());
            if (!connected) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the hosting activity when it implements the listener; otherwise returns null,
     * including when the fragment is detached and getActivity returns null.
     */
    public AccountCreateListener getAccountListener() {
        if (this.getActivity() instanceof AccountCreateListener) {
            return (AccountCreateListener) this.getActivity();
        }
        return null;
    }

    @OnClick(R.id.createAccountBtn)
    public void onClickCreateAccount() {
        // The keyboard is hidden before validation, so it closes even when a field error is shown.
        AndroidUtil.hideKeyboard(getView());

        if (isValid()) {
            showProgressDialog(R.string.creatingAccountMessage);
            submitAccount();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called, where every menu
        // item is hidden.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, contentView);

        // Set only on a fresh creation, so a restored email field keeps the user's edits.
        if (savedInstanceState == null) {
            mEmail.setText(getArguments().getString(KEY_DEFAULT_EMAIL));
        }
        // Read on every view creation, because the field is not saved with the instance state.
        navigationSource = (LoginActivity.NavigationSource) getArguments().getSerializable(ARG_NAVIGATION_SOURCE);

        mPassword.setTypeface(Typeface.DEFAULT);
        mPassword.addTextChangedListener(new PasswordTextWatcher(mPassword));

        mPasswordConfirm.setTypeface(Typeface.DEFAULT);
        mPasswordConfirm.addTextChangedListener(new PasswordTextWatcher(mPasswordConfirm));

        // The mailing-list opt-in defaults to on each time the view is created.
        mGearmail.setChecked(true);

        // enable the login button when all required fields are entered
        RequiredFieldsWatcher requiredFieldsWatcher =
            new RequiredFieldsWatcher(mCreateAccount, mEmail, mPassword, mPasswordConfirm, mFirstName, mLastName, mPostalCode);
        // One watcher is shared by all six fields, so an edit in any of them re-evaluates the
        // button against the full set.
        mEmail.addTextChangedListener(requiredFieldsWatcher);
        mPassword.addTextChangedListener(requiredFieldsWatcher);
        mPasswordConfirm.addTextChangedListener(requiredFieldsWatcher);
        mFirstName.addTextChangedListener(requiredFieldsWatcher);
        mLastName.addTextChangedListener(requiredFieldsWatcher);
        mPostalCode.addTextChangedListener(requiredFieldsWatcher);

        // Disabled explicitly because the watcher reacts only to later edits, and the default
        // email was set before the watcher was attached.
        mCreateAccount.setEnabled(false);

        // Both legal labels use the theme's link color and the same "create account" context
        // string.
        ViewUtils.setLegalText(mPrivacyPolicy, getString(R.string.account_create_privacy_policy), "create account",
                getThemeConfig().getDefaultLinkColor());
        ViewUtils.setLegalText(mTermsOfUse, getString(R.string.account_create_terms_of_use), "create account",
                getThemeConfig().getDefaultLinkColor());

        return contentView;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields once the view is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is closed when the screen pauses; a request still in flight calls
        // hideProgressDialog again when it finishes.
        hideProgressDialog();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        AndroidUtil.hideMenuItems(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.createAccount);
        setDrawerType(DrawerType.ACCOUNT);
        // Tracked on every resume, including returning to this screen from another one.
        AnalyticsTracker.trackCustomEvent("rei:create account", "your account", "your account",
                false);
    }

    @Override
    protected boolean shouldShowBack() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_account_create;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        AndroidUtil.hideMenuItems(menu);
    }
}
