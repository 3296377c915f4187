/*
 * Forwards resume events to the host: a(Activity) requires the host to implement
 * FragmentAttachedListener, x() calls onFragmentAttached on it, and e() drops the reference so
 * nothing is called after that.
 */
package com.lanvenix.rei.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Notifies its host activity, which must implement FragmentAttachedListener, when the fragment resumes.
 */
public class OnResumeCallbackFragment extends Fragment {

    private FragmentAttachedListener listener = null;

    public OnResumeCallbackFragment() {
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);

        try {
            this.listener = (FragmentAttachedListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with the host's toString in the message, so the failure names the activity
            // that lacks the interface.
            throw new ClassCastException(activity.toString() + " must implement OnFragmentAttachedListener");
        }
    }

    @Override
    public void e() {
        super.e();
        this.listener = null;
    }

    @Override
    public void x() {
        super.x();

        if (this.listener != null) {
            this.listener.onFragmentAttached();
        }
    }
}
