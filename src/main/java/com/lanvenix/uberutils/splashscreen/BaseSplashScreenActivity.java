package com.lanvenix.uberutils.splashscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lanvenix.rei.R;

/**
 * Activity class that shows a splash screen view. The splash screen view must be defined by the super class by
 * setting the content view in showSplashScreen. startAfterSplash starts the activity
 * defined in the string resources "R.string.uberutils_afterSplashActivityPackage" and
 * "R.string.uberutils_afterSplashActivityName".
 */
public abstract class BaseSplashScreenActivity extends Activity {

	/**
	 * Final, so subclasses provide only showSplashScreen and cannot change the order below.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before showSplashScreen sets the content view, since window features cannot be
		// requested once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showSplashScreen();
	}

	/**
	 * This should be overridden to show a splash screen view by setting it as the Activity's content view. A sample
	 * implementation would be a single line like this...
	 * 
	 * setContentView(R.layout.my_splash_screen);
	 */
	protected abstract void showSplashScreen();

	/**
	 * Starts the activity that follows the splash screen and finishes this one.
	 */
	protected void startAfterSplash() {
		final Intent nextActivityIntent = new Intent();

		final String packageName = getString(R.string.uberutils_afterSplashActivityPackage);
		final String activityName = getString(R.string.uberutils_afterSplashActivityName);
		// The activity must live in the given package, e.g. "com.example" and "MainActivity" give
		// "com.example.MainActivity".
		final String fullClassName = packageName + "." + activityName;
		nextActivityIntent.setClassName(packageName, fullClassName);
		startActivity(nextActivityIntent);

		// Close the splash screen
		finish();
	}
}
