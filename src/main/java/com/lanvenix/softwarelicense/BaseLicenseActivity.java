/*
 * Base for the license screens: after creation it turns on the action-bar Up button where the
 * platform action bar exists, and treats a press on the home item as closing the screen, which
 * subclasses can change by overriding closeActivity.
 */
package com.lanvenix.softwarelicense;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.MenuItem;

public abstract class BaseLicenseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupActionBar();
	}

	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void setupActionBar() {
		// getActionBar only exists from Honeycomb on, and even there the bar may be absent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				// Show the Up button in the action bar.
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				closeActivity();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	protected void closeActivity() {
		finish();
	}

}
