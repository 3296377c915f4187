/*
 * Resolves the launching intent's URI into a target intent and starts it, or the home screen when
 * nothing resolves or the launch came from recent history, then finishes itself. A followed link
 * is also reported to analytics with its referrer.
 */
package com.lanvenix.rei.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.util.DeepLinkResolver;

public class DeepLinkActivity extends ReiActivity {

	private DeepLinkResolver deepLinkParser = new DeepLinkResolver();

	/**
	 * Prefers the referrer Uri extra, returning null when it is absent; only when reading that
	 * extra throws does it fall back to the referrer-name string extra.
	 */
	@Nullable
	private String getReferrer(@NonNull Intent intent) {
		String referrer;
		try {
			Uri ref = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
			referrer = ref != null ? ref.toString() : null;
		} catch (Exception e) {
			referrer = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
		}
		return referrer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		// A relaunch from recents would carry the old link intent again, so such launches go home
		// instead of following it.
		final boolean fromHistory = ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0);
		final Uri data = intent.getData();
		final Intent result = deepLinkParser.resolveUri(data);
		if (fromHistory || result == null) {
			final Intent homeIntent = new Intent(ReiApplication.getInstance(), HomeActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
		} else {
			if (data != null) {
				AnalyticsTracker.trackDeepLink(data, getReferrer(intent), false);
			}
			// CLEAR_TOP applies to both branches, so the target replaces any copy of itself
			// already on the back stack.
			result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(result);
		}
		// An empty intent replaces the link so getIntent no longer returns its data.
		setIntent(new Intent());
		finish();
	}
}
