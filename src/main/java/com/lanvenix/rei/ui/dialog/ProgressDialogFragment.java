/*
 * Shows a loading message in a custom layout while work runs. The factories store a string
 * resource id and a cancelable flag in the arguments; onCreateDialog inflates the layout, fills in
 * the text and applies the flag. An optional dismiss listener set on the instance is called on the
 * first dismissal and then dropped.
 */
package com.lanvenix.rei.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.lanvenix.rei.R;

@Instrumented
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Held only on this instance, not in the arguments bundle.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Defaults to the R.string.loading message, cancelable.
     */
    public static ProgressDialogFragment create() {
        return createWithOptions(R.string.loading, true);
    }
    public static ProgressDialogFragment createWithMessage(int message) {
        return createWithOptions(message, true);
    }
    /**
     * Every factory ends here, so MESSAGE_ID and CANCELABLE are always present.
     */
    public static ProgressDialogFragment createWithOptions(int message, boolean cancelable) {
        Bundle args = new Bundle();
        args.putInt("MESSAGE_ID", message);
        args.putBoolean("CANCELABLE", cancelable);

        ProgressDialogFragment confirmationDialogFragment = new ProgressDialogFragment();
        confirmationDialogFragment.setArguments(args);
        return confirmationDialogFragment;
    }


    public static ProgressDialogFragment createCancelable(boolean cancelable) {
        return createWithOptions(R.string.loading, cancelable);
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null parent because the AlertDialog hosts the view itself.
        View customDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null, false);
        TextView message = customDialogView.findViewById(R.id.message);
        // MESSAGE_ID must name a string resource, or getString throws.
        message.setText(getResources().getString(getArguments().getInt("MESSAGE_ID")));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_Pattern_Dialog);
        builder.setView(customDialogView);
        AlertDialog alertDialog = builder.create();

        // Applied through the fragment, which controls whether back presses and outside taps close
        // the dialog.
        setCancelable(getArguments().getBoolean("CANCELABLE"));
        return alertDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
            // Cleared after the call, so each listener fires at most once and the fragment keeps
            // no reference to it.
            dismissListener = null;
        }
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }
}
