/*
 * Asks the user to turn on location services, offering three outcomes. Settings opens the system
 * location-source settings screen. Not now sets the static notNow flag. Never, when shown, writes
 * false for request_location_settings in the private "store_search" preferences. Every button also
 * closes the dialog.
 */
package com.lanvenix.rei.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.lanvenix.rei.R;
import com.lanvenix.uberutils.persistence.SharedPreferencesCompat;

/**
 * Dialog to ask for location services setting
 */
@Instrumented
public class LocationServicesDialogFragment extends DialogFragment {

    /**
     * Static, so it is shared by all instances and outlives the dialog; nothing here resets it to
     * false.
     */
    public static boolean notNow = false;
    /**
     * Argument key that turns on the Never button.
     */
    private static String SHOW_NEVER_KEY = "com.lanvenix.rei.loationservicesdialogfragment.shownever";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.storeSearchLocationTitle);
        builder.setMessage(R.string.storeSearchLocationText);

        // Never shows when there are no arguments at all, or when the bundle sets the flag to
        // true; a bundle without the flag hides it.
        if (getArguments() == null || getArguments().getBoolean(SHOW_NEVER_KEY, false)) {
            builder.setNegativeButton(R.string.never, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor e = getActivity().getSharedPreferences("store_search", Context.MODE_PRIVATE).edit();
                    e.putBoolean("request_location_settings", false);
                    SharedPreferencesCompat.apply(e);
                    dialog.dismiss();
                }
            });
        }

        builder.setNeutralButton(R.string.notNow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                notNow = true;
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The settings screen is launched before the dialog closes.
                startActivity(gpsOptionsIntent);
                dialog.dismiss();
            }
        });

        return builder.create();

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
