/*
 * Shows one license's details under the license details title, with the same interaction naming
 * and the same resume and pause analytics pairing as the license list.
 */
package com.lanvenix.rei.ui.license;

import android.os.Bundle;

import com.newrelic.agent.android.NewRelic;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.softwarelicense.LicenseDetailActivity;

public class ReiLicenseDetailActivity extends LicenseDetailActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the name reads "Display ReiLicenseDetailActivity".
        NewRelic.setInteractionName("Display " + getClass().getSimpleName());
        setTitle(R.string.licenseDetails);
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * Pause flushes and resume re-initialises, so each stretch in front starts and ends with a
     * tracker call.
     */
    @Override protected void onPause() {
        super.onPause();
        AnalyticsTracker.flushEvents();
    }

    @Override protected void onResume() {
        super.onResume();
       AnalyticsTracker.initAnalytics(this);
    }
}
