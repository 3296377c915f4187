/*
 * Lists licenses under the app's own title, names the monitoring interaction after the class, and
 * opens ReiLicenseDetailActivity for a chosen entry. Analytics are started on each resume and
 * flushed on each pause.
 */
package com.lanvenix.rei.ui.license;

import android.os.Bundle;

import com.newrelic.agent.android.NewRelic;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.softwarelicense.LicenseActivity;
import com.lanvenix.softwarelicense.LicenseDetailActivity;

public class ReiLicenseActivity extends LicenseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For this class the name comes out as "Display ReiLicenseActivity".
        NewRelic.setInteractionName("Display " + getClass().getSimpleName());
        setTitle(R.string.licenses);
    }

    @Override protected Class<? extends LicenseDetailActivity> getDetailActivityClass() {
        return ReiLicenseDetailActivity.class;
    }

    /**
     * onStart and onStop only pass through to the base class.
     */
    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onPause() {
        super.onPause();
        AnalyticsTracker.flushEvents();
    }

    @Override protected void onResume() {
        super.onResume();
        AnalyticsTracker.initAnalytics(this);
    }
}
