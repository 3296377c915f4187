/*
 * Receives the result of the check that HomeActivity.requestProductAccess starts through
 * ArMarkerValidator: success shows a retry dialog with the returned uuid, cancel opens the product
 * page for the stored product and colour code, and error shows an error dialog.
 */
package com.lanvenix.rei.ui.home;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.ReiFragment;
import com.lanvenix.rei.util.ResultCallback;

class ProductActionCallback implements ResultCallback {
    final HomeActivity activity;
    final String productId;
    final String colorCode;

    ProductActionCallback(HomeActivity activity, String productId, String colorCode) {
        this.activity = activity;
        this.productId = productId;
        this.colorCode = colorCode;
    }

    @Override
    public void onSuccess(String uuid) {
        // Success and error results are dropped unless a ReiFragment is on top.
        if (activity.getCurrentFragment() instanceof ReiFragment) {
            ((ReiFragment) activity.getCurrentFragment()).showRetryDialog(uuid, R.string.cart_edit_close, R.string.btn_try_again, new RetryDialogListener(this));
        }
    }

    @Override
    public void onCancel() {
        activity.openProductDetails(productId, colorCode);
    }

    @Override
    public void onError(String exception) {
        if (activity.getCurrentFragment() instanceof ReiFragment) {
            ((ReiFragment) activity.getCurrentFragment()).showErrorDialog(exception);
        }
    }
}
