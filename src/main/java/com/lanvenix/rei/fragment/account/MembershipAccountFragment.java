/*
 * Account-screen section for the stored membership. It shows a lookup button when there is no
 * membership, a badge for primary members, and an expandable block with name, number and dividend
 * plus a clear button. membership and expanded are set through package-private setters and applied
 * by refreshView, which skips all work until views exists. onStart refreshes again, so state set
 * earlier is shown. Clicks log an analytics event, then open the lookup, open the become-member
 * page, or clear the stored membership through MembershipManager.
 */
package com.lanvenix.rei.fragment.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.data.ReiMembership;
import com.lanvenix.rei.fragment.WebPageDisplayer;
import com.lanvenix.rei.util.ActivityUtil;
import com.lanvenix.rei.util.StringUtil;
import com.lanvenix.rei.util.ViewUtil;

import unnamed.Analytics;

public class MembershipAccountFragment extends BaseAccountFragment implements View.OnClickListener {

    private MembershipViews views;
    private ReiMembership membership;
    /**
     * Controls both the detail block and the clear button; while collapsed, only the dividend text
     * can change.
     */
    private boolean expanded;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_account_membership, container, false);
        views = new MembershipViews(rootView);
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        views.lookupButton.setOnClickListener(this);
        views.aboutButton.setOnClickListener(this);
        views.clearButton.setOnClickListener(this);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        views = null;
    }

    @Override public void onStart() {
        super.onStart();
        refreshView();
    }

    private void refreshView() {
        if (views != null) {
            final MembershipManager mm = MembershipManager.getInstance();
            // A MembershipManager status of -1 is treated as loading here, and it hides both the
            // lookup and the clear buttons.
            final boolean loading = mm.getStatus() == -1;
            ViewUtil.setVisible(views.lookupButton, !loading && membership == null);

            final boolean primary = membership != null && membership.getMembershipType() == MembershipType.PRIMARY;
            ViewUtil.setVisible(views.primaryBadge, primary);
            // Clear is offered only when not loading, a membership exists and the section is
            // expanded.
            ViewUtil.setVisible(views.clearButton, !loading && membership != null && expanded);

            // With no membership or no member number the block stays hidden whatever expanded is,
            // and the dividend text is left unchanged.
            if (membership == null || !membership.hasMemberNumber()) {
                // hide the container
                views.containerView.setVisibility(View.GONE);
            } else {
                views.containerView.setVisibility(expanded ? View.VISIBLE : View.GONE);

                // Name and number are filled only while expanded. The dividend below is set
                // whenever a number exists, even when collapsed.
                if (expanded) {
                    views.nameView.setText(buildName(membership));
                    views.numberView.setText(formatMembershipNumber(membership));
                }

                final String dividendFormat = membership.getDividendDisplay();
                views.dividendView.setText(dividendFormat);
            }
        }
    }

    /**
     * Joins the names with one space only when both are present. The first name is trimmed but the
     * last is not, so " Ann " and "Lee" give "Ann Lee", only "Lee" gives "Lee", and a null
     * membership gives "".
     */
    private static String buildName(ReiMembership membership) {
        StringBuilder sb = new StringBuilder();
        if (membership != null) {
            if (StringUtil.isNotEmpty(membership.getFirstName())) {
                sb.append(membership.getFirstName().trim());
            }
            if (StringUtil.isNotEmpty(membership.getLastName())) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(membership.getLastName());
            }
        }
        return sb.toString();
    }

    private static String formatMembershipNumber(final ReiMembership membership) {
        final Context c = REIApplication.getInstance();
        final String text;

        // A missing membership or number gives "" rather than a format with an empty number.
        if (membership == null || StringUtil.isEmpty(membership.getMemberNumber())) {
            text = "";
        } else {
            text = c.getString(R.string.account_membership_number_format, membership.getMemberNumber());
        }

        return text;
    }

    @Override public void onClick(View view) {
        // With no account root, all clicks are ignored. Lookup and about also need the navigator,
        // and about also needs a WebPageDisplayer ancestor.
        if (getAccountRoot() != null) {
            AccountNavigator nav = getNavigator();
            switch (view.getId()) {
                case R.id.btn_membership_lookup: {
                    Analytics.trackEvent("account_membership lookup");
                    if (nav != null) {
                        nav.accountDisplayMemberLookup();
                    }
                    break;
                }
                case R.id.btn_membership_about: {
                    Analytics.trackEvent("account_membership info");
                    if (nav != null) {
                        WebPageDisplayer root = (WebPageDisplayer) ActivityUtil.findAncestor(getActivity(), WebPageDisplayer.class);
                        if (root != null) {
                            root.displayBecomeMember();
                        }
                    }
                    break;
                }
                case R.id.btn_clear_membership_info: {
                    Analytics.trackEvent("account_clear membership");
                    MembershipManager mm = MembershipManager.getInstance();
                    // Only the manager's stored data is cleared here; this fragment's membership
                    // field is left as it is.
                    mm.clear();
                    break;
                }
            }
        }
    }

    /**
     * Package-private; a parent in this package sets membership and expanded, and each call
     * redraws if the view exists.
     */
    void setMembership(ReiMembership membership) {
        this.membership = membership;
        refreshView();
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
        refreshView();
    }

    static MembershipAccountFragment newInstance() {
        MembershipAccountFragment f = new MembershipAccountFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

}
