/*
 * Confirmation dialog whose title, message and button labels are plain strings held in instance
 * fields rather than the arguments bundle. It replaces the parent's onCreateDialog completely, so
 * none of the parent's argument keys are read. The positive tap calls onPositive(0) and the
 * negative tap calls onNegative(0) on the inherited getListener result. Neither tap posts a
 * DialogResultEvent.
 */
package com.lanvenix.rei.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.lanvenix.rei.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Simple ConfirmationDialogFragment that allows setting all parameters at once
 */
public class VersionDialogFragment extends ConfirmationDialogFragment {

    private String title, message, negativeLabel, positiveLabel;

    /**
     * Cancelability is set on the fragment here, before the dialog exists.
     */
    public static VersionDialogFragment create(String title, String message, String negativeLabel, String positiveLabel, boolean cancelable) {
        VersionDialogFragment dialog = new VersionDialogFragment();
        dialog.setCancelable(cancelable);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeLabel(negativeLabel);
        dialog.setPositiveLabel(positiveLabel);
        return dialog;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private void setNegativeLabel(String negativeLabel) {
        this.negativeLabel = negativeLabel;
    }

    private void setPositiveLabel(String positiveLabel) {
        this.positiveLabel = positiveLabel;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Pattern_Dialog);
        builder.setMessage(this.message);
        // The null click handler is a placeholder; onShow below installs the real one.
        builder.setPositiveButton(this.positiveLabel, null);

        // Null or empty labels skip the button; isNotEmpty covers both cases.
        if (StringUtils.isNotEmpty(this.negativeLabel)){
            builder.setNegativeButton(this.negativeLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getListener() != null) {
                        // Always reports request code 0; the dialog closes by the AlertDialog's
                        // default behaviour after this handler runs.
                        getListener().onNegative(0);
                    }
                }
            });
        }
        // Null or empty titles leave the dialog without a title.
        if (StringUtils.isNotEmpty(this.title)){
            builder.setTitle(this.title);
        }

        final AlertDialog dialog = builder.create();
        // Buttons exist only once the dialog is shown, so the handler is attached in onShow.
        // Setting a View click listener replaces AlertDialog's own handling, which means the
        // dialog stays open after a positive tap.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getListener() != null) {
                            getListener().onPositive(0);
                        }
                    }
                });
            }
        });

        return dialog;
    }

}
