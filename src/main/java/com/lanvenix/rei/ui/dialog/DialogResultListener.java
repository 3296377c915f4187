/*
 * Receives the request code from AlertDialogFragment when that dialog is dismissed.
 */
package com.lanvenix.rei.ui.dialog;

public interface DialogResultListener {
    void onResult(int requestCode);
}
