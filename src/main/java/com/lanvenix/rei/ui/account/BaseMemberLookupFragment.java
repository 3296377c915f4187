/*
 * Abstract fragment for finding a member either by membership number (the link path) or by first
 * name, last name, email and phone (the lookup path); subclasses do the actual work in
 * onLinkRequested and lookupMember. Views are bound in onCreateView and released in onDestroyView,
 * and the member-number watcher is added in onViewCreated. Each onResume registers the fragment on
 * the app event bus and starts form validation; onPause undoes both and closes any error dialog.
 * Error dialogs carry a Call REI button, and a press on it is turned into a CallReiEvent.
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.event.CallReiEvent;
import com.lanvenix.rei.event.DialogResultEvent;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.util.RequiredFieldsWatcher;
import com.lanvenix.rei.util.AndroidUtil;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public abstract class BaseMemberLookupFragment extends ThemeableFragment {
	/**
	 * Starts as an empty subscription so stopFormValidation can always unsubscribe; subclasses may
	 * replace it.
	 */
	protected Subscription subscription = Subscriptions.empty();

	/**
	 * Recreated on every onResume, so it is null until the first resume.
	 */
	protected RequiredFieldsWatcher formValidator;

	public static class MembershipNotFoundException extends Throwable {}

	@Bind (R.id.member_number)
	protected EditText mMemberNumber;

	@Bind (R.id.membership_link_submit)
	protected Button mLink;

	@Bind (R.id.first_name)
	protected EditText mFirstName;

	@Bind (R.id.last_name)
	protected EditText mLastName;

	@Bind (R.id.email)
	protected EditText mEmail;

	@Bind (R.id.phone)
	protected EditText mPhone;

	@Bind (R.id.member_search_submit)
	protected Button mLookup;

	private void clearFieldErrors() {
		mFirstName.setError(null);
		mLastName.setError(null);
		mEmail.setError(null);
		mPhone.setError(null);
	}

	private void clearMemberNumberError() {
		mMemberNumber.setError(null);
	}

	/**
	 * Looks up the dialog by the same "error" tag that showErrorDialog uses, and dismisses it only
	 * if it is a DialogFragment.
	 */
	private void dismissErrorDialog() {
		Fragment error = getChildFragmentManager().findFragmentByTag("error");
		if (error != null && error instanceof DialogFragment) {
			((DialogFragment)error).dismiss();
		}
	}

	@Override
	protected boolean isAccountRequired() {
		return true;
	}

	/**
	 * Parameter order puts phone before email, and onLookupClicked passes the values in that
	 * order.
	 */
	protected abstract void lookupMember(String firstName, String lastName, String phone, String email);

	protected abstract void onLinkRequested();

	private void addMemberNumberWatcher() {
		// Watch text changes in member number field and keep the link button state in sync.
		mMemberNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enable button if text isn't empty.
				Boolean isEmpty = mMemberNumber.getText().toString().trim().isEmpty();
				// The text is trimmed first, so a member number of only spaces, such as "  ",
				// leaves the link button disabled.
				mLink.setEnabled(!isEmpty);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Validate input fields.
	 *
	 * @return true if all inputs are filled.
	 */
	private boolean validateInputs() {
		// Every field is checked rather than stopping at the first gap, so all missing fields get
		// an error at once; StringUtils.isEmpty does not trim, so a field holding only spaces
		// passes.
		boolean valid = true;

		if (StringUtils.isEmpty(mFirstName.getText().toString())) {
			mFirstName.setError(getString(R.string.error_missing_first_name));
			valid = false;
		}

		if (StringUtils.isEmpty(mLastName.getText().toString())) {
			mLastName.setError(getString(R.string.error_missing_last_name));
			valid = false;
		}

		if (StringUtils.isEmpty(mEmail.getText().toString())) {
			mEmail.setError(getString(R.string.error_missing_email));
			valid = false;
		}

		if (StringUtils.isEmpty(mPhone.getText().toString())) {
			mPhone.setError(getString(R.string.error_missing_phone));
			valid = false;
		}

		return valid;
	}

	private void startFormValidation() {
		// Add status watcher to fields so that look up button will be disabled until
		// all input is completely filled.
		formValidator = new RequiredFieldsWatcher(mLookup, mFirstName, mLastName, mEmail, mPhone);
		mFirstName.addTextChangedListener(formValidator);
		mLastName.addTextChangedListener(formValidator);
		mEmail.addTextChangedListener(formValidator);
		mPhone.addTextChangedListener(formValidator);
		// Sets the button state once now, so fields already filled when the fragment resumes count
		// without a new keystroke.
		formValidator.updateButtonState();
	}

	private void stopFormValidation() {
		// Also ends whatever a subclass stored in subscription, on every pause.
		subscription.unsubscribe();
		formValidator.unwatch();
	}

	public void showErrorDialog(int titleResId, int messageResId) {
		// Show an error dialog with a Call REI button.
		dismissErrorDialog();
		// The negative label is Call REI, so a negative dialog result means that button was
		// pressed, which onConfirmationEvent handles.
		ConfirmationDialogFragment.ConfirmationDialogBuilder builder = new ConfirmationDialogFragment.ConfirmationDialogBuilder();
		builder.setMessage(messageResId);
		builder.setTitleId(titleResId);
		builder.setNegativeLabel(R.string.call_rei);
		builder.setPositiveLabel(R.string.ok);
		builder.setRequestCode(0);

		ConfirmationDialogFragment dialog = builder.build();
		dialog.show(getChildFragmentManager(), "error");
	}


	/**
	 * Receives events only while the fragment is registered on the app event bus, between onResume
	 * and onPause; the event's request code is not checked.
	 */
	@Subscribe
	public void onConfirmationEvent(DialogResultEvent event) {
		if (event.isNegative()) {
			// User pressed the Call REI button.
			AnalyticsTracker.trackFormatted("account link membership_error dialog_call rei");
			ReiApplication.getAppState().post(new CallReiEvent());
		}
	}


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Binding must happen before onViewCreated, which adds a watcher to mMemberNumber.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@OnClick (R.id.membership_link_submit)
	public void onLinkClicked() {
		AndroidUtil.hideKeyboard(mMemberNumber);
		clearMemberNumberError();
		onLinkRequested();
	}

	@OnClick (R.id.member_search_submit)
	public void onLookupClicked() {
		AndroidUtil.hideKeyboard(mFirstName);
		clearFieldErrors();

		// The lookup runs only when validateInputs finds all four fields non-empty; errors cleared
		// just before are set again on fields that are still empty.
		if (validateInputs()) {
			lookupMember(mFirstName.getText().toString(),
					mLastName.getText().toString(),
					mPhone.getText().toString(),
					mEmail.getText().toString());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Undoes what onResume set up and also closes any error dialog before the fragment leaves
		// the foreground.
		ReiApplication.getAppState().unregister(this);
		dismissErrorDialog();
		stopFormValidation();
	}

	@Override
	public void onResume() {
		super.onResume();
		ReiApplication.getAppState().register(this);
		startFormValidation();
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		addMemberNumberWatcher();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_member_lookup;
	}
}
