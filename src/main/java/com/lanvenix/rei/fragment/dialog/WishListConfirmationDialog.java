/*
 * Confirms that an item was added to a wish list, offering to view the list and, when opened from
 * the scanner, to scan another item. The wish list and the scanner flag are passed in the
 * arguments, and the whole arguments bundle goes to the view button's listener. Each time the
 * dialog is built, a runnable is scheduled to close it automatically.
 */
package com.lanvenix.rei.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.WishList;

public class WishListConfirmationDialog extends DialogFragment {

    public static WishListConfirmationDialog newInstance(WishList wishList, boolean fromScanner) {
        WishListConfirmationDialog dialog = new WishListConfirmationDialog();

        Bundle args = new Bundle();
        args.putBoolean("wishlist_confirmation_dialog:from_scanner", fromScanner);
        args.putParcelable("wishlist_confirmation_dialog:wishlist", wishList);
        dialog.setArguments(args);

        return dialog;
    }

    public WishListConfirmationDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
        .setMessage(R.string.addedToWishList)
        .setPositiveButton(R.string.viewWishList, new ViewWishListClickListener(this, args));

        // The scan-another button is added only for scanner launches, so other callers see a
        // single-button dialog.
        if (args.getBoolean("wishlist_confirmation_dialog:from_scanner")) {
            b.setNegativeButton(R.string.scanAnotherItem, new ScanAnotherItemClickListener(this));
        }

        // The Handler uses the looper of the thread that calls onCreateDialog. The runnable runs
        // 4000 ms (4 seconds) after the dialog is built, whether or not the user has tapped
        // anything.
        new Handler().postDelayed(new DismissWishListDialogRunnable(this),
                4000L);

        return b.create();
    }
}
