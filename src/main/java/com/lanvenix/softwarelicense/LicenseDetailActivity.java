/*
 * Detail screen that reads a license filename from its launching intent and hands it to the detail
 * fragment declared in its layout.
 */
package com.lanvenix.softwarelicense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvenix.softwarelicense.fragment.LicenseDetailFragment;

public class LicenseDetailActivity extends BaseLicenseActivity {
	/**
	 * Prefixed with the package name so the extra key does not collide with extras from other
	 * packages.
	 */
	private static final String EXTRA_FILENAME = LicenseDetailActivity.class.getPackage().getName() + ".filename";

	/**
	 * Taking the class as a parameter lets a subclass of this activity be launched with the same
	 * extra.
	 */
	public static Intent createIntent(Context context, Class<? extends LicenseDetailActivity> detailClass, String filename) {
		Intent intent = new Intent(context, detailClass);
		intent.putExtra(EXTRA_FILENAME, filename);
		return intent;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(LicenseLayoutRes.detailActivity);

		// The fragment comes from the inflated layout, so this lookup only works after
		// setContentView.
		LicenseDetailFragment detailFragment =
			(LicenseDetailFragment) getSupportFragmentManager().findFragmentById(LicenseIdRes.detailFragment);

		String filename = getIntent().getStringExtra(EXTRA_FILENAME);
		detailFragment.showLicense(filename);
	}
}
