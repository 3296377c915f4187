/*
 * Lets a user holding a temporary password choose a new one. The update button is enabled once
 * both fields hold text; it reads the two fields and the stored temporary password. resetPassword
 * then validates them, checks connectivity, shows progress and calls UserAccountRepository.login
 * on a background scheduler, with results delivered on the main thread. Success shows a toast and
 * hands the returned authentication to the host activity through PasswordUpdateListener; failure
 * shows a parsed error message. Either result is ignored if the fragment is no longer visible.
 */
package com.lanvenix.rei.ui.account;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.util.PasswordTextWatcher;
import com.lanvenix.rei.ui.util.RequiredFieldsWatcher;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.ErrorParsing;

import unnamed.NetworkUtil;
import unnamed.PasswordValidator;
import unnamed.SchedulerProvider;
import unnamed.UserAccountRepository;
import rx.android.schedulers.AndroidSchedulers;

public class UpdateTemporaryPasswordFragment extends ThemeableFragment
{
	public interface PasswordUpdateListener
	{
		void onPasswordChanged(REIAccountAuthentication authentication);
	}

	private PasswordValidator passwordValidator;

	/**
	 * Fragments need a public no-argument constructor for recreation, and building the validator
	 * here gives every instance one.
	 */
	public UpdateTemporaryPasswordFragment() {
		passwordValidator = new PasswordValidator();
	}

	private void onResetError(Throwable throwable) {
		// When the fragment is not visible, the result is dropped entirely, including hiding the
		// progress dialog.
		if (isVisible()) {
			hideProgressDialog();
			String error = ErrorParsing.getErrorMessage(throwable);
			showErrorMessage(error);
		}
	}

	private void onAuthenticationSuccess(REIAccountAuthentication auth) {
		onPasswordUpdated(auth);
	}

	private void onResetFailure(Throwable throwable) {
		onResetError(throwable);
	}

	public static UpdateTemporaryPasswordFragment newInstance()
	{
		Bundle args = new Bundle();
		UpdateTemporaryPasswordFragment fragment = new UpdateTemporaryPasswordFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A result that arrives after the fragment has left the screen is absorbed by the isVisible
	 * checks in the handlers.
	 */
	private void resetPassword(String newPassword, String newConfirmPassword, String tempPassword)
	{
		// Validate input.
		if (!validatePasswords(newPassword, newConfirmPassword)) {
			// Validation runs first, so invalid input never shows the progress dialog or reaches
			// the network.
			return;
		}

		// Make sure we have network connectivity.
		if (!NetworkUtil.checkConnection(getActivity())) {
			// When offline, checkConnection shows the no-network message; this returns without a progress dialog.
			return;
		}

		// Show progress message.
		showProgressDialog(R.string.resettingPasswordMessage);

		// Replace the temporary password with the new one.
		new UserAccountRepository()
				.login(newPassword, newConfirmPassword, tempPassword)
				.subscribeOn(SchedulerProvider.background())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(auth -> onAuthenticationSuccess(auth), e -> onResetFailure(e));
	}

	private void onPasswordUpdated(REIAccountAuthentication auth) {
		if (isVisible()) {
			// Show an informational message confirming password reset.
			hideProgressDialog();
			Toast.makeText(ReiApplication.getInstance(), R.string.resetPasswordSucceeded, Toast.LENGTH_LONG).show();

			// getActivity returns null once the fragment is detached and the cast passes null
			// through, hence the null check; a host that does not implement PasswordUpdateListener
			// makes the cast throw ClassCastException.
			PasswordUpdateListener listener = getListener();
			if (listener != null) {
				listener.onPasswordChanged(auth);
			}
		}
	}

	private boolean validatePasswords(String newPassword, String newConfirmPassword)
	{
		PasswordValidator.PasswordValidation val = passwordValidator.validatePassword(newPassword, newConfirmPassword);

		View theView = getView();
		if (theView == null) {
			// If there's no view, consider it valid.
			return true;
		}

		TextView passwordField = theView.findViewById(R.id.passwordField);
		TextView confirmField = theView.findViewById(R.id.passwordConfirmField);
		// Both errors are cleared first, so an error from an earlier attempt does not stay after
		// the input is fixed.
		passwordField.setError(null);
		confirmField.setError(null);

		// Only one message is shown, in the priority too short, too long, mismatch; a new password
		// that is both too short and unmatched shows just the too-short error and focuses the
		// password field.
		if (val.isTooShort()) {
			passwordField.setError(getString(R.string.passwordTooShort, val.getMinLength()));
			passwordField.requestFocus();
		} else if (val.isTooLong()) {
			passwordField.setError(getString(R.string.passwordTooLong, val.getMaxLength()));
			passwordField.requestFocus();
		} else if (val.isMismatch()) {
			confirmField.setError(getString(R.string.passwordMismatch));
			confirmField.requestFocus();
		}

		// The return value comes from the validator alone, not from which message was set.
		return val.isValid();
	}

	public PasswordUpdateListener getListener() {
		return (PasswordUpdateListener) getActivity();
	}

	@Override public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The password fields use the default typeface.
		TextView passwordField = (TextView) view.findViewById(R.id.passwordField);
		passwordField.setTypeface(Typeface.DEFAULT);
		passwordField.addTextChangedListener(new PasswordTextWatcher(passwordField));

		TextView passwordConfirmField = (TextView) view.findViewById(R.id.passwordConfirmField);
		passwordConfirmField.setTypeface(Typeface.DEFAULT);
		passwordConfirmField.addTextChangedListener(new PasswordTextWatcher(passwordConfirmField));

		View updateBtn = view.findViewById(R.id.updatePasswordBtn);
		updateBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				AndroidUtil.hideKeyboard(view);
				// The fields are read from getView() at click time rather than captured, and the
				// temporary password comes from REIAccountInfo.
				String newPassword = ((TextView) getView().findViewById(R.id.passwordField)).getText().toString();
				String newConfirmPassword = ((TextView) getView().findViewById(R.id.passwordConfirmField)).getText().toString();
				String tempPasswod = REIAccountInfo.getTemPass();
				resetPassword(newPassword, newConfirmPassword, tempPasswod);
			}
		});

		// Enable the update button only while both password fields are filled.
		RequiredFieldsWatcher watcher = new RequiredFieldsWatcher(updateBtn, passwordField, passwordConfirmField);
		// The shared watcher goes on both fields so the button follows their combined state; each
		// field also keeps its own PasswordTextWatcher.
		passwordField.addTextChangedListener(watcher);
		passwordConfirmField.addTextChangedListener(watcher);

		return view;
	}

	@Override public void onResume()
	{
		super.onResume();
		setActionBarTitle(R.string.createNewPassword);
	}

	@Override
	protected boolean isAccountRequired() {
		return true;
	}

	@Override
	public int getLayoutResId()
	{
		return R.layout.fragment_password_reset_update;
	}
}
