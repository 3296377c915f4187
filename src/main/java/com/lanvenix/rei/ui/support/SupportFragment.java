/*
 * Builds the support screen that a hosting activity places in its fragment container. onCreateView
 * takes the view from the superclass and wires each row. Most rows record an analytics event and
 * then open a web page whose address UrlBuilder resolves from a key. The call row hands a number
 * to PhoneDialer, the licenses row starts an in-app activity, and the feedback row opens the
 * survey through the current activity. onViewCreated sets the toolbar title, and onResume records
 * the visit and highlights the support entry in the drawer.
 */
package com.lanvenix.rei.ui.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.QualtricsSurveyManager;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.license.ReiLicenseActivity;
import com.lanvenix.rei.util.PhoneDialer;

import unnamed.UrlBuilder;

public class SupportFragment extends ThemeableFragment {
	/**
	 * The arguments bundle is empty; it is set so that getArguments() returns a bundle rather than
	 * null.
	 */
	public static SupportFragment newInstance() {
		Bundle bundle = new Bundle();
		SupportFragment fragment = new SupportFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_support;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setToolbarTitle(R.string.support);
	}

	@Override
	public void onResume() {
		// This runs on every resume, so the help event is recorded again each time the user
		// returns to this screen, not just once per creation.
		super.onResume();

		//send the fact we're in help
		AnalyticsTracker.trackCustomEvent("rei:help", "your account", "help", false);

		// Select this item in the drawer
		selectDrawerItem(DrawerType.SUPPORT);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		//call to super
		final View view = super.onCreateView(inflater, container, savedInstanceState);

		//set on click listener to open up dialer
		final View callSupportButton = view.findViewById(R.id.callView);
		// Every id looked up in this method must exist in the inflated layout, because each result
		// is used straight away to set a listener.
		callSupportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AnalyticsTracker.trackFormatted("support_call rei");
				// getActivity() is the current host; the number is passed as a plain digit string
				// with no separators.
				PhoneDialer.dialPhoneNumber(getActivity(), "18005550100");
			}

		});

		//open the help page in the browser
		final View helpButton = view.findViewById(R.id.helpView);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AnalyticsTracker.trackFormatted("support_help");
				String url = UrlBuilder.getUrl("webHelp");
				// ACTION_VIEW with the parsed address lets the system choose an outside app that
				// can show it.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
		});

		// Open up feedback when clicked (the screen is hosted by HomeActivity as well as SupportActivity)
		final View feedbackButton = view.findViewById(R.id.support_feedback);
		feedbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				QualtricsSurveyManager.INSTANCE.showSurvey(getActivity());
			}
		});

		//open the privacy policy page in the browser
		TextView privacyView = (TextView) view.findViewById(R.id.privacyPolicyView);
		// The label is chosen once, when the view is created; a later change to the
		// launch-settings flag shows only after the view is rebuilt.
		if (ReiApplication.getLaunchSettings().isPrivacyPolicyUpdated()) {
			privacyView.setText(R.string.privacyPolicyUpdated);
		} else {
			privacyView.setText(R.string.privacyPolicy);
		}
		privacyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AnalyticsTracker.trackFormatted("support_privacy policy");
				String url = UrlBuilder.getUrl("pagePrivacy");
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
		});

		//open the terms of use page in the browser
		final View termsButton = view.findViewById(R.id.termsView);
		termsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AnalyticsTracker.trackFormatted("support_terms of use");
				String url = UrlBuilder.getUrl("pageTermsOfUse");
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
		});

		//open the licenses page inside the app
		final View licensesButton = view.findViewById(R.id.licensesView);
		licensesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AnalyticsTracker.trackFormatted("support_licenses");
				//show the ReiLicenseActivity
				startActivity(new Intent(getActivity(), ReiLicenseActivity.class));
			}
		});

		//open the site rules page in the browser
		final View siteRulesButton = view.findViewById(R.id.siteRulesView);
		siteRulesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AnalyticsTracker.trackFormatted("support_site rules");
				String url = UrlBuilder.getUrl("pageSiteRules");
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
		});

		// This row follows the same steps as the rows above: record the event, resolve the page
		// address by key, then open it in an outside app.
		final View interestBasedAdsButton = view.findViewById(R.id.interestBasedAdsView);
		interestBasedAdsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AnalyticsTracker.trackFormatted("support_interest-based ads");
				String url = UrlBuilder.getUrl("pageInterestBasedAds");
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
		});

		return view;
	}
}
