/*
 * Support screen. onCreateView inflates the support layout and gives each of seven rows (call,
 * help, privacy policy, terms, licenses, site rules and interest-based ads) its own click listener
 * bound to this fragment, then hides the debug row unconditionally. The x() override sets the
 * title to the support string, records a help page view with Analytics and selects the support
 * entry in the drawer.
 */
package com.lanvenix.rei.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;

import unnamed.Analytics;

/**
 * Links to customer support, legal and policy pages.
 */
public class SupportFragment extends REIFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_support, container, false);

        rootView.findViewById(R.id.callView).setOnClickListener(new CallClickListener(this));

        rootView.findViewById(R.id.helpView).setOnClickListener(new HelpClickListener(this));

        rootView.findViewById(R.id.privacyPolicyView).setOnClickListener(new PrivacyPolicyClickListener(this));

        rootView.findViewById(R.id.termsView).setOnClickListener(new TermsClickListener(this));

        rootView.findViewById(R.id.licensesView).setOnClickListener(new LicensesClickListener(this));

        rootView.findViewById(R.id.siteRulesView).setOnClickListener(new SiteRulesClickListener(this));

        rootView.findViewById(R.id.interestBasedAdsView).setOnClickListener(new InterestBasedAdsClickListener(this));

        rootView.findViewById(R.id.debugView).setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void x() {
        super.x();
        l().setTitle(R.string.support);
        Analytics.trackPage("acme:help", "your account", "help", false);
        ((REIShoppingDrawerActivity) l()).setDrawerSelection(DrawerType.SUPPORT);
    }
}
