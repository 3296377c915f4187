package com.lanvenix.softwarelicense;

import com.lanvenix.rei.R;

/**
 * The string resources of the licence screens, under the names this package uses (like LicenseThemeRes).
 */
public final class LicenseStringRes {
	public static final int subtitlePlain = R.string.license_subtitle_plain;
	public static final int subtitleWithName = R.string.license_subtitle_with_name;
	public static final int badgeLabel = R.string.license_badge_label;
}
