package com.lanvenix.rei.fragment;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.lanvenix.rei.activity.REIDrawerFragmentActivity;
import com.lanvenix.rei.fragment.dialog.ProgressDialogFragment;
import com.lanvenix.rei.ui.REITheme;

import java.lang.ref.WeakReference;

/**
 * Common base class for REI Fragments.
 */
public class REIFragment extends Fragment {
    /**
     * Fallback for findProgressDialog when the tag lookup returns null, such as right after show()
     * while the transaction is still pending. Being weak, it does not keep a discarded dialog
     * alive.
     */
    private WeakReference<DialogFragment> progressDialogRef;

    /**
     * Enables the drawer indicator unless this fragment is a {@link FragmentCallbacks}.
     */
    @Override
    public void x() {
        super.x();
        REIDrawerFragmentActivity activity = (REIDrawerFragmentActivity) l();
        // Throws ClassCastException unless l() returns a REIDrawerFragmentActivity. Fragments that
        // implement FragmentCallbacks get the indicator turned off.
        activity.setDrawerIndicatorEnabled(!(this instanceof FragmentCallbacks));
    }

    /**
     * Shows the default loading progress dialog unless one is already showing.
     * A weak reference to the dialog is kept.
     */
    public void showDefaultProgressDialog() {
    	// With n() null nothing is shown and the reference is left as it was. The showing check
    	// keeps a second dialog from being added under the same tag.
    	if (n() != null && !isProgressDialogShowing()) {
    		DialogFragment newFragment = ProgressDialogFragment.newLoadingInstance();
    		// Set before show() so that a check made before the transaction runs still sees this
    		// dialog.
    		progressDialogRef = new WeakReference<DialogFragment>(newFragment);
    		newFragment.show(n(), "ProgressDialogFragment");
    	}
    }

    /**
     * Shows a cancelable progress dialog with the specified message id.
     */
    public void showProgressDialogForMessage(int messageId) {
    	showProgressDialog(messageId, true);
    }
    
    /**
     * Shows a progress dialog with the specified message id and cancel status unless one is already showing.
     * A weak reference to the dialog is kept.
     */
    public void showProgressDialog(int messageId, boolean canCancel) {
        if (n() != null && !isProgressDialogShowing()) {
            DialogFragment newFragment = ProgressDialogFragment.newInstance(messageId);
            progressDialogRef = new WeakReference<DialogFragment>(newFragment);
            newFragment.b(canCancel);
            newFragment.show(n(), "ProgressDialogFragment");
        }
    }

    /**
     * Dismisses the current progress dialog, if it exists, and clears the weak reference.
     */
    public void dismissProgressDialog() {
    	DialogFragment fragment = findProgressDialog();
    	if (fragment != null) {
    		fragment.b();
    	}
    	
    	// Cleared even when no dialog was found, so a stale reference cannot make
    	// isProgressDialogShowing report true.
    	progressDialogRef = null;
	}

    /**
     * Returns the progress dialog found by its tag, else the one held by the weak reference, if it exists.
     */
	private DialogFragment findProgressDialog() {
	    DialogFragment fragment = null;
		android.support.v4.app.FragmentManager fm = n();
		if (fm != null) {
			// The tag lookup comes first because a new instance of this fragment starts with a
			// null reference, so only the tag can find a dialog it did not create itself.
			fragment = (DialogFragment) fm.findFragmentByTag("ProgressDialogFragment");
		
			if (fragment == null && progressDialogRef != null) {
				fragment = progressDialogRef.get();
			}
		}
		
		return fragment;
	}
	
	/**
	 * Returns true if a progress dialog is currently shown.
	 */
	public boolean isProgressDialogShowing() {
		// Also true for a dialog whose show() is still pending. Always false when n() returns
		// null.
		return findProgressDialog() != null;
	}
	
    /**
     * Shows the supplied alert dialog.
     */
    public void showAlertDialog(DialogFragment dialog) {
    	dialog.show(n(), "AlertDialogFragment");
    }
    
    /**
     * Gets the theme of the current fragment. 
     */
    public REITheme getReiTheme() {
    	REITheme theme;
    	if (j() == null) {
    		theme = REITheme.DEFAULT;
    	} else {
    		// Falls back to DEFAULT when "THEME" is absent. For example,
    		// ReviewDetailsFragment.newInstance sets no theme.
    		theme = (REITheme) j().getSerializable("THEME");
    	
    		if (theme == null) {
            	theme = REITheme.DEFAULT; 
            }
    	}
    	    	
    	return theme;
    }
}
