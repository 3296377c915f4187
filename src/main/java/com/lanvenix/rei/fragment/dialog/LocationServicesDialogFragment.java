/*
 * Asks the user to turn on location services for store search, with buttons for settings, not now
 * and, optionally, never. Each button's work is handed to a listener object that holds this
 * fragment. newInstance stores whether the never button should appear.
 */
package com.lanvenix.rei.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanvenix.rei.R;

public class LocationServicesDialogFragment extends DialogFragment {
    
    private static String SHOW_NEVER_KEY = "com.lanvenix.rei.loationservicesdialogfragment.shownever";
    
    /**
     * Returns a new LocationServicesDialogFragment.
     * @param showNever whether the "never" button is shown
     * @return the new dialog fragment
     */
    public static LocationServicesDialogFragment newInstance(boolean showNever) {
        LocationServicesDialogFragment dialog = new LocationServicesDialogFragment();
        Bundle extras = new Bundle();
        extras.putBoolean(SHOW_NEVER_KEY, showNever);
        dialog.setArguments(extras);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        builder.setTitle(R.string.storeSearchLocationTitle);
        builder.setMessage(R.string.storeSearchLocationText);
        
        // If the fragment was created without arguments, the never button is shown. If arguments
        // exist, it is shown only when the flag is true, and a missing flag counts as false.
        if (getArguments() == null || getArguments().getBoolean(SHOW_NEVER_KEY, false)) {
            builder.setNegativeButton(R.string.never, new LocationNeverClickListener(this));
        }
        builder.setNeutralButton(R.string.notNow, new LocationNotNowClickListener(this));
        builder.setPositiveButton(R.string.settings, new LocationSettingsClickListener(this));
        
        return builder.create();
    }
}
