/*
 * Hosts the login flow. It reads which screen opened it, shows SimpleLoginFragment on a fresh
 * start, and swaps in password reset, temporary password update, recaptcha or lockout screens as
 * the fragments ask. A captcha token clears the back stack and retries login on the fragment then
 * on top. A finished password change returns its authentication to the caller as RESULT_OK.
 * Lockout errors choose between a warning dialog and the lockout screen by error code.
 */
package com.lanvenix.rei.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.ui.BaseActivity;
import com.lanvenix.rei.ui.account.RequestPasswordResetFragment;
import com.lanvenix.rei.ui.account.UpdateTemporaryPasswordFragment;
import com.lanvenix.rei.ui.dialog.AlertDialogFragment;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorType;

public class LoginActivity extends BaseActivity implements
        SimpleLoginFragment.LoginNavigationListener,
        LoginLockoutFragment.LockoutListener,
        RecaptchaWebviewFragment.CaptchaCallback,
        RequestPasswordResetFragment.ResetEmailListener,
        UpdateTemporaryPasswordFragment.PasswordUpdateListener {

    /**
     * Which screen opened login; each value carries the analytics prefix given to the login
     * fragment.
     */
    public enum NavigationSource {
        PRODUCT_WISHLIST_ADD("pdp wishlist add login"),
        WISHLIST("wishlist login"),
        HOME_CTA("home cta"),
        ACCOUNT("account login"),
        CART_SAVE_FOR_LATER("cart sfl"),
        PRODUCT_REVIEWS("pdp reviews login");

        private String mAnalyticsPrefix;

        NavigationSource(String analyticsPrefix) {
            mAnalyticsPrefix = analyticsPrefix;
        }

        public String getAnalyticsPrefix() {
            return mAnalyticsPrefix;
        }
    }

    private static final String TAG_LOGIN_FRAGMENT = "TAG_LOGIN";
    /**
     * Key for the NavigationSource extra the caller puts in the starting intent.
     */
    private static final String EXTRA_NAVIGATION_SOURCE = "EXTRA_NAVIGATION_SOURCE";
    private static final String TAG_LOCKED_ACCOUNT = "TAG_PASSWORD_LOCKOUT_DIALOG";
    private static final String TAG_PASSWORD_LINK_SENT = "TAG_PASSWORD_RESET_DIALOG";

    /**
     * Key under which the result intent carries the authentication.
     */
    public static final String EXTRA_LOGIN_RESULT = "EXTRA_LOGIN_RESULT";

    /**
     * Null when the intent has no source extra.
     */
    private NavigationSource navigationSource;

    private void popBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void readNavigationSource() {
        navigationSource = (NavigationSource)getIntent().getSerializableExtra(EXTRA_NAVIGATION_SOURCE);
    }

    /**
     * Shows the login fragment.
     */
    public void showLoginFragment() {
        FragmentManager fm = getSupportFragmentManager();
        final SimpleLoginFragment login = SimpleLoginFragment.newInstance(navigationSource);
        FragmentTransaction tx = fm.beginTransaction();
        // This transaction is not added to the back stack, so popping the back stack does not undo
        // it.
        tx.replace(R.id.fragment_container, login, TAG_LOGIN_FRAGMENT);
        tx.commit();
    }


    /**
     * The caller gets RESULT_OK with the authentication under EXTRA_LOGIN_RESULT, and the activity
     * closes right after.
     */
    public void finishWithAuthentication(REIAccountAuthentication loginAuth) {
        final Intent result = new Intent();
        result.putExtra(EXTRA_LOGIN_RESULT, loginAuth);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onUpdatePasswordRequested() {
        showFragment(UpdateTemporaryPasswordFragment.newInstance());
    }

    @Override
    public void onLoginError(REIException loginError) {
        // Error codes are compared by value; a code matching neither branch does nothing here.
        if (loginError.getErrorCode() == ServiceErrorType.ACCOUNT_LOCKOUT_WARNING_MSG.getErrorCode()) {
            final ConfirmationDialogFragment dialog =
                    ConfirmationDialogFragment.createWithMessageRes(R.string.account_lock_out_warning_msg, R.string.btn_try_again, R.string.btn_reset_password, -1);

            // onPositive opens the reset password screen; onNeutral and onNegative only dismiss.
            dialog.setListener(new ConfirmationDialogFragment.ConfirmationListener() {
                @Override public void onNeutral(final int requestCode) {
                    dialog.dismiss();
                }

                @Override public void onPositive(final int requestCode) {
                    onResetPasswordRequested();
                }

                @Override public void onNegative(final int requestCode) {
                    dialog.dismiss();
                }
            });
            dialog.show(getSupportFragmentManager(), TAG_LOCKED_ACCOUNT);
        } else if (loginError.getErrorCode() == ServiceErrorType.ACCOUNT_LOCKED_MSG.getErrorCode()) {
            showFragment(LoginLockoutFragment.newInstance());
        }
    }

    @Override
    public void onCaptchaTokenReceived(String captchaToken) {

        // The back stack is cleared first; the token is then passed on only if the fragment found
        // on top is a BaseLoginFragment.
        popBackStack();
        Fragment topFragment = getCurrentFragment();
        if(topFragment instanceof BaseLoginFragment){
            ((BaseLoginFragment)topFragment).retryLogin(captchaToken);
        }
    }

    @Override
    public void onResetLinkSent(int typeOfMessageRes) {
        final FragmentManager fm = getSupportFragmentManager();
        String notificationTextFormat = getString(R.string.requestPasswordSucceeded);
        // The int argument is formatted into the success message, which is shown after the back
        // stack is cleared.
        String notificationText = String.format(notificationTextFormat, typeOfMessageRes);
        DialogFragment dialog = new AlertDialogFragment.Builder(notificationText).build();
        popBackStack();
        dialog.show(fm, TAG_PASSWORD_LINK_SENT);
    }

    @Override
    public void onPasswordChanged(REIAccountAuthentication loginAuth) {
        // A changed temporary password counts as a finished login.
        finishWithAuthentication(loginAuth);
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onCreateAccountRequested(NavigationSource navigationSource) {

    }

    @Override
    public void onResetPasswordRequested() {
        showFragment(RequestPasswordResetFragment.newInstance());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readNavigationSource();
        // On recreation the fragment manager restores the login fragment, so it is added here only
        // on a first start.
        if (savedInstanceState == null) {
            showLoginFragment();
        }
    }
    @Override
    public void onRecaptchaRequested() {
        showFragment(RecaptchaWebviewFragment.newInstance());
    }
}
