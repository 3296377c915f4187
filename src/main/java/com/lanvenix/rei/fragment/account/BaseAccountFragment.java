/*
 * Gives account fragments two lookups: AccountRootFragment callbacks, searched starting from the
 * parent fragment, and the AccountNavigator, searched starting from the activity.
 */
package com.lanvenix.rei.fragment.account;

import android.support.v4.app.Fragment;

import com.lanvenix.rei.util.ActivityUtils;

public abstract class BaseAccountFragment extends Fragment {

    protected AccountRootCallbacks getAccountRoot() {
        return (AccountRootCallbacks) ActivityUtils.findInstance(getParentFragment(), AccountRootFragment.class);
    }

    protected AccountNavigator getNavigator() {
        return (AccountNavigator) ActivityUtils.findInstance(getActivity(), AccountNavigator.class);
    }
}
