/*
 * Shows a one-button alert whose message, optional title and request code are read from the
 * fragment's arguments, and reports when it closes. onCreateDialog builds the dialog from those
 * arguments. onStart makes links in the message tappable once the dialog's views exist. onDismiss
 * tells the host activity and the target fragment, each only if it implements DialogListener.
 */
package com.lanvenix.rei.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AlertDialogFragment extends DialogFragment {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getArguments().getCharSequence("MESSAGE"));
		builder.setPositiveButton(android.R.string.ok, new AlertDialogOkClickListener(this));
		if(getArguments().containsKey("TITLE_ID")) {
			builder.setTitle(getArguments().getInt("TITLE_ID"));
		}

		Dialog dialog = builder.create();
		return dialog;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Make links in the message clickable
		TextView messageTextView = (TextView) getDialog().findViewById(android.R.id.message);
		messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	public void onDismiss(DialogInterface di) {
		super.onDismiss(di);
		
		if (getActivity() instanceof DialogListener) {
			int request = getArguments().getInt("REQUEST");
			((DialogListener) getActivity()).onDialogDismissed(request);
		}
		
		// The two checks are independent, so if both the activity and the target fragment
		// implement DialogListener, each gets the same request code; a missing "REQUEST" key gives
		// 0.
		if (getTargetFragment() instanceof DialogListener) {
			int request = getArguments().getInt("REQUEST");
			((DialogListener) getTargetFragment()).onDialogDismissed(request);
		}
	}
}
