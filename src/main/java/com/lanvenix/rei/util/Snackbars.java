/*
 * Describes the snackbars the app can show, each constant holding an id, text and colour resources
 * and an action intent. show resolves those resources and hands the results to a
 * SnackbarController. The only constant, NETWORK_ERROR, pairs a network error message with a
 * button whose intent opens the device settings.
 */
package com.lanvenix.rei.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.ui.SnackbarController;

public enum Snackbars {
    NETWORK_ERROR(
            100,
            R.string.sb_network_error_message,
            R.string.sb_network_error_button,
            createSettingsIntent(),
            R.color.explore_action_light
    );

    public final int id;
    public final int messageResId;
    public final int buttonTextResId;
    public final Intent actionIntent;
    public final int buttonTextColorResId;

    Snackbars(int id, int messageResId, int buttonTextResId, Intent actionIntent, int buttonTextColorResId) {
        this.id = id;
        this.messageResId = messageResId;
        this.buttonTextResId = buttonTextResId;
        this.actionIntent = actionIntent;
        this.buttonTextColorResId = buttonTextColorResId;
    }

    /**
     * Called while NETWORK_ERROR is built, so one Intent is created once and shared by every show
     * call; FLAG_ACTIVITY_NEW_TASK lets it be started from a non-Activity context.
     */
    private static Intent createSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Falls back to the application's resources when context is null; a zero resource id becomes
     * an empty string or colour 0 instead of a lookup, and controller is used without a null
     * check.
     */
    public void show(Context context, SnackbarController controller, long duration) {
        Resources resources;
        if (context != null) {
            resources = context.getResources();
        } else {
            resources = ReiApplication.getInstance().getResources();
        }
        String message = this.messageResId != 0 ? resources.getString(messageResId) : "";
        String textButton = this.buttonTextResId != 0 ? resources.getString(buttonTextResId) : "";
        int textColor = this.buttonTextColorResId != 0 ? resources.getColor(buttonTextColorResId) : 0;
        controller.show(id, message, textButton, textColor, actionIntent, duration);
    }
}
