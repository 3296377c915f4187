/*
 * Lists licenses and opens a detail activity for whichever one the embedded list fragment reports
 * as selected.
 */
package com.lanvenix.softwarelicense;

import android.os.Bundle;

import com.lanvenix.softwarelicense.fragment.LicenseFragment;

/**
 * Opens the license detail screen for a selected license.
 */
public class LicenseActivity extends BaseLicenseActivity implements LicenseFragment.LicenseClickListener {
	@Override
	public void onLicenseSelected(String licenseFilename) {
		Class<? extends LicenseDetailActivity> detailClass = getDetailActivityClass();
		startActivity(LicenseDetailActivity.createIntent(this, detailClass, licenseFilename));
	}

	/**
	 * Subclasses can override this to launch their own detail activity; the chosen class is passed
	 * straight into the intent.
	 */
	protected Class<? extends LicenseDetailActivity> getDetailActivityClass() {
		return LicenseDetailActivity.class;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(LicenseLayoutRes.licenseActivity);
	}
}
