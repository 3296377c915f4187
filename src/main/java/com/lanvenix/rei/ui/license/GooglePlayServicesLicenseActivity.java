/*
 * Shows a license detail screen whose body is one fixed sentence about where the Google Play
 * services license can be read, under the license details title.
 */
package com.lanvenix.rei.ui.license;

import android.os.Bundle;
import android.widget.TextView;

import com.newrelic.agent.android.NewRelic;
import com.lanvenix.rei.R;
import com.lanvenix.softwarelicense.BaseLicenseActivity;

@Deprecated
public class GooglePlayServicesLicenseActivity extends BaseLicenseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewRelic.setInteractionName("Display " + getClass().getSimpleName());
        // The layout must be set before findViewById, or licenseText would be null.
        setContentView(R.layout.license_detail_fragment_layout);
        final TextView licenseText = (TextView) findViewById(R.id.licenseText);
        licenseText.setText("This license information is displayed in Settings > Google > Open Source on any device running Google Play services");
        setTitle(R.string.licenseDetails);
    }
}
