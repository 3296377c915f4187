/*
 * On the retry dialog's positive button, calls the superclass handler, then starts the same
 * product access check again with the stored product and colour code.
 */
package com.lanvenix.rei.ui.home;

import com.lanvenix.rei.ui.util.NoOpConfirmationListener;

class RetryDialogListener extends NoOpConfirmationListener {
    final ProductActionCallback callback;

    RetryDialogListener(ProductActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPositive(int requestCode) {
        super.onPositive(requestCode);
        callback.activity.requestProductAccess(callback.productId, callback.colorCode);
    }
}
