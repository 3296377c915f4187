/*
 * Shows a two-button confirmation and sends the answer, tagged with a caller-chosen request code,
 * to a ConfirmationListener. The static factories pack the message, both button labels, the
 * request code and an optional title id into the arguments bundle, and onCreateDialog reads them
 * back. The button listeners and onCancel send their result through getCallback. getCallback tries
 * an explicitly set listener first, then the target fragment, then the host activity. onDetach
 * clears the explicit listener, so after reattaching only the fragment or activity route remains.
 */
package com.lanvenix.rei.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanvenix.rei.REIApplication;

public class ConfirmationDialogFragment extends DialogFragment {
	public ConfirmationDialogFragment() {
	}
	
	/**
	 * The string is resolved through the application instance rather than the fragment, so this
	 * factory works before the fragment is attached to anything.
	 */
	public static ConfirmationDialogFragment newInstanceFromResource(int message,
			int labelNegative,
			int labelPositive,
			int requestCode) {

		Context context = REIApplication.getInstance();

		return newInstance(context.getResources().getString(message),
				labelNegative,
				labelPositive,
				requestCode);
	}

	public static ConfirmationDialogFragment newInstance(CharSequence message,
			int labelNegative,
			int labelPositive,
			int requestCode) {

		ConfirmationDialogFragment returnFragment = new ConfirmationDialogFragment();

		Bundle args = new Bundle();
		args.putCharSequence("MESSAGE", message);
		args.putInt("LABEL_POS", labelPositive);
		args.putInt("LABEL_NEG", labelNegative);
		args.putInt("REQUEST_CODE", requestCode);
		returnFragment.setArguments(args);

		return returnFragment;
	}
	
	public static ConfirmationDialogFragment newInstanceWithTitle(int titleId,
			int messageId,
			int labelNegative,
			int labelPositive,
			int requestCode){
		
		ConfirmationDialogFragment confirmationFragment;
		confirmationFragment = newInstance(REIApplication.getInstance().getResources().getString(messageId),
				labelNegative, labelPositive, requestCode);
		// This changes the bundle that newInstance already passed to setArguments, so the title id
		// ends up in the saved arguments that onCreateDialog reads.
		confirmationFragment.getArguments().putInt("TITLE_ID", titleId);
		
		return confirmationFragment;
	}
	
	private ConfirmationListener callback;

	/**
	 * Order of precedence: the explicit callback, then the target fragment, then the activity.
	 * Each cast throws ClassCastException if the object does not implement ConfirmationListener,
	 * and a null target fragment falls through to the activity.
	 */
	final ConfirmationListener getCallback() {
		if (this.callback != null)
			return this.callback;
		ConfirmationListener activity = (ConfirmationListener)getTargetFragment();
		if (activity == null) {
			activity = (ConfirmationListener)getActivity();
		}
		return activity;
	}

	public void setCallback(ConfirmationListener callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		int requestCode = getArguments().getInt("REQUEST_CODE");
		// Cancelling the dialog, for example with the back button, counts as a "no" answer and
		// carries the same request code as the negative button.
		getCallback().onNoSelected(requestCode);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final int requestCode = getArguments().getInt("REQUEST_CODE");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
		.setMessage(getArguments().getCharSequence("MESSAGE"))
		.setPositiveButton(getArguments().getInt("LABEL_POS", android.R.string.ok), new ConfirmationPositiveClickListener(this, requestCode))
		.setNegativeButton(getArguments().getInt("LABEL_NEG", android.R.string.cancel), new ConfirmationNegativeClickListener(this, requestCode));

		if(getArguments().containsKey("TITLE_ID")) {
			builder.setTitle(getArguments().getInt("TITLE_ID"));
		}

		Dialog dialog = builder.create();
		return dialog; 
	}
	
	@Override
	public void onDetach() {
	    super.onDetach();
        // After this, getCallback can only reach the target fragment or the activity until
        // setCallback is called again.
        callback = null;
	}
}
