/*
 * Shows a progress dialog whose message resource id and cancelable flag come from the arguments.
 * All three factories go through newInstanceWithCancelable. newLoadingInstance and newInstance
 * always make the dialog cancelable, and newLoadingInstance also fixes the message to the loading
 * string.
 */
package com.lanvenix.rei.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanvenix.rei.R;

public class ProgressDialogFragment extends DialogFragment {
	
	public ProgressDialogFragment() {
		
	}
	
	public static ProgressDialogFragment newLoadingInstance() {
		return newInstanceWithCancelable(R.string.loading, true);
	}
	
	public static ProgressDialogFragment newInstance(int messageId) {
		return newInstanceWithCancelable(messageId, true);
	}
	
	public static ProgressDialogFragment newInstanceWithCancelable(int messageId, boolean cancelable) {
		Bundle args = new Bundle();
		args.putInt("MESSAGE_ID", messageId);
		args.putBoolean("CANCELABLE", cancelable);
		
		ProgressDialogFragment newInstance = new ProgressDialogFragment();
		newInstance.setArguments(args);
		
		return newInstance;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		
		String message = getResources().getString(getArguments().getInt("MESSAGE_ID"));
		
		dialog.setMessage(message);
		// The flag is set on the fragment because DialogFragment applies its own cancelable
		// setting to the dialog it manages. A missing "CANCELABLE" key gives false.
		setCancelable(getArguments().getBoolean("CANCELABLE"));
		
		return dialog;
	}

}
