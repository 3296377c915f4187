/*
 * License list screen that names REILicenseDetailActivity as its detail screen and makes paired
 * calls at start, stop, pause and resume.
 */
package com.lanvenix.rei.activity.license;

import android.os.Bundle;

import com.lanvenix.rei.AppLogger;
import com.lanvenix.rei.R;
import com.lanvenix.softwarelicense.LicenseActivity;
import com.urbanairship.analytics.c;

import unnamed.Analytics;

public class REILicenseActivity extends LicenseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.log(this, "onCreate");
        setTitle(R.string.licenses);
    }

    @Override
    protected Class getDetailActivityClass() {
        // The detail class returned here makes the same lifecycle calls as this screen.
        return REILicenseDetailActivity.class;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // c.a on start and c.b on stop each receive this activity and are kept in pairs, as are
        // Analytics.activityResumed and activityPaused below.
        c.a(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        c.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.activityResumed(this);
    }

}
