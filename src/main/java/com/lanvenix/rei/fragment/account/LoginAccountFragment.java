/*
 * Shows one of two account panels depending on whether the user is logged in, and passes the
 * log-in, create-account and log-out clicks up to the enclosing account root. The three setters
 * only store state and call updateView, which does nothing until views exists. onViewCreated calls
 * updateView again, so values set before the layout was inflated still appear. views is cleared in
 * onDestroyView, so later setter calls just update the fields.
 */
package com.lanvenix.rei.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.ReiMembership;
import com.lanvenix.rei.util.StringUtil;
import com.lanvenix.rei.util.ViewUtil;

public class LoginAccountFragment extends BaseAccountFragment implements View.OnClickListener {
    /**
     * Null before onCreateView and after onDestroyView; updateView uses that null to skip all
     * widget work.
     */
    private LoginViews views;
    private boolean loggedIn;
    private String displayName;
    private ReiMembership membership;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_account_login, container, false);
        views = new LoginViews(rootView);
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        views.loginButton.setOnClickListener(this);
        views.createAccountButton.setOnClickListener(this);
        views.logOutButton.setOnClickListener(this);
        updateView();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        views = null;
    }

    /**
     * Can be called whether or not the view exists; the value is kept and shown at the next
     * updateView with views present.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        updateView();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        updateView();
    }

    public void setMembership(ReiMembership membership) {
        this.membership = membership;
        updateView();
    }

    protected void updateView() {
        if (views != null) {
            ViewUtil.setVisible(views.loggedInView, loggedIn);
            // The two panels always have opposite visibility, so exactly one is shown.
            ViewUtil.setVisible(views.loggedOutView, !loggedIn);

            if (loggedIn) {
                // A null or empty name is shown as "" so a name from an earlier account does not
                // stay on screen.
                views.displayNameView.setText(StringUtil.isNotEmpty(displayName) ? displayName : "");

                final String memberNumber;
                // With no membership, or one without a number, memberNumber stays null; the
                // isNotEmpty check below treats that the same as an empty number.
                if (membership != null && membership.hasMemberNumber()) {
                    memberNumber = membership.getMemberNumber();
                } else {
                    memberNumber = null;
                }

                if (StringUtil.isNotEmpty(memberNumber)) {
                    ViewUtil.setVisible(views.membershipNumberView, true);
                    // The number is placed into the format resource, so the row shows formatted
                    // text rather than the raw number.
                    final String memberFormat = getString(R.string.account_membership_number_format, memberNumber);
                    views.membershipNumberView.setText(memberFormat);
                } else {
                    ViewUtil.setVisible(views.membershipNumberView, false);
                }
            }
        }
    }

    /**
     * Clicks are dropped when no account root is found; otherwise the view id picks which root
     * callback runs, and other ids are ignored.
     */
    @Override public void onClick(View view) {
        AccountRoot root = getAccountRoot();
        if (root != null) {
            switch (view.getId()) {
                case R.id.btn_log_in: {
                    root.onLogInClicked();
                    break;
                }
                case R.id.btn_create_account: {
                    root.onCreateAccountClicked();
                    break;
                }
                case R.id.btn_log_out: {
                    root.onLogOutClicked();
                    break;
                }
            }
        }
    }

    /**
     * Uses an empty arguments bundle; all state arrives later through the setters.
     */
    static LoginAccountFragment newInstance() {
        LoginAccountFragment f = new LoginAccountFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }
}
