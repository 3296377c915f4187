/*
 * ConfirmationListener whose three callbacks do nothing, for callers that show a confirmation
 * dialog but ignore its answer.
 */
package com.lanvenix.rei.ui.util;

import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;

public class NoOpConfirmationListener implements ConfirmationDialogFragment.ConfirmationListener {
    @Override
    public void onPositive(int requestCode) {}

    @Override
    public void onNegative(int requestCode) {}

    @Override
    public void onNeutral(int requestCode) {}
}
