/*
 * Displays the Google Play services open-source license text in a TextView and titles the screen
 * with the license-details string.
 */
package com.lanvenix.rei.activity.license;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lanvenix.rei.AppLogger;
import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.softwarelicense.BaseLicenseActivity;

/**
 * shows the google play service license
 */
public class GooglePlayServicesLicenseActivity extends BaseLicenseActivity {

    /**
     * Built on the application context, so no activity is needed to create the intent.
     */
    public static Intent createIntent() {
        return new Intent(REIApplication.getInstance(), GooglePlayServicesLicenseActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.log(this, "onCreate");
        // The layout must be set before findViewById, or the licenseText lookup returns null.
        this.setContentView(R.layout.license_detail_fragment_layout);
        ((TextView) findViewById(R.id.licenseText)).setText(GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(this));
        setTitle(R.string.licenseDetails);
    }
}
