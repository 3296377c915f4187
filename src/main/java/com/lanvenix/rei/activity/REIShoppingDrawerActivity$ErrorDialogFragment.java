/*
 * Wraps a Dialog built elsewhere in a support DialogFragment: setDialog stores it and
 * onCreateDialog returns that same instance.
 */
package com.lanvenix.rei.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class REIShoppingDrawerActivity$ErrorDialogFragment extends DialogFragment {
	private Dialog dialog = null;

	public void setDialog(Dialog d) {
		dialog = d;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return dialog;
	}
}
