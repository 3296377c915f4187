/*
 * Builds a two-button alert around the dialog_change_email layout. It is prefilled with the e-mail
 * given to newInstance and titled for changing or adding depending on the flag. Save runs onSave,
 * which trims the text and checks it with StringUtils.isValidEmail. An invalid address shows the
 * notice line and keeps the dialog open; a valid one goes to the listener and the dialog closes.
 * The e-mail and the flag travel in the arguments, while the listener lives only in a field.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.lanvenix.rei.R;
import com.lanvenix.rei.util.StringUtils;

import butterknife.ButterKnife;

/**
 * Checkout dialog that asks for the contact e-mail (a guest's, or a new one for the order).
 * Shown by CheckoutHubRefactorFragment.showEmailEntry; the entered address goes back through
 * {@link ChangeEmailListener} only when it is a valid e-mail address.
 */
public class ChangeEmailDialog extends AppCompatDialogFragment {

    private static final String ARG_EMAIL = "ARG_EMAIL";
    private static final String ARG_EMAIL_ADDED = "ARG_EMAIL_ADDED";

    /** Receives the e-mail the user saved. */
    public interface ChangeEmailListener {
        void onNoteChanged(String email);
    }

    TextView mTitleView;
    TextView mNoticeView;
    TextView mInfoView;
    EditText mEmailView;

    /**
     * Held only here and not in the arguments, so a dialog the framework recreates has no listener
     * until setListener is called again; onSave then still dismisses but reports nothing.
     */
    private ChangeEmailListener listener;

    public static ChangeEmailDialog newInstance(String email, boolean isEmailAdded) {
        ChangeEmailDialog dialog = new ChangeEmailDialog();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        args.putBoolean(ARG_EMAIL_ADDED, isEmailAdded);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ChangeEmailListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_change_email, null, false);
        ButterKnife.bind(this, view);

        String email = getArguments() != null ? getArguments().getString(ARG_EMAIL) : null;
        // Without arguments the flag reads false, so the dialog is titled for adding an e-mail.
        boolean emailAdded = getArguments() != null && getArguments().getBoolean(ARG_EMAIL_ADDED);
        mTitleView.setText(emailAdded ? R.string.change_email_title : R.string.add_email_title);
        mNoticeView.setVisibility(View.GONE);
        mInfoView.setText(R.string.change_email_info);
        if (email != null) {
            mEmailView.setText(email);
            // Places the cursor after the prefilled address, ready for editing at its end.
            mEmailView.setSelection(email.length());
        }

        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(R.string.save_email, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The positive button is wired after show so an invalid address keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Button save = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSave(dialog);
                    }
                });
            }
        });
        return dialog;
    }

    private void onSave(Dialog dialog) {
        // Surrounding spaces are dropped before validation, and the trimmed text is what the
        // listener receives.
        String entered = mEmailView.getText().toString().trim();
        if (!StringUtils.isValidEmail(entered)) {
            // Once shown, the notice stays visible on later attempts, since nothing hides it again
            // before the dialog is dismissed.
            mNoticeView.setText(R.string.error_save_address_email_invalid);
            mNoticeView.setVisibility(View.VISIBLE);
            return;
        }
        if (listener != null) {
            listener.onNoteChanged(entered);
        }
        dialog.dismiss();
    }
}
