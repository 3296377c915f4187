package com.lanvenix.softwarelicense;

import com.lanvenix.rei.R;

/**
 * The id resources of the licence screens, under the names this package uses (like LicenseThemeRes).
 */
public final class LicenseIdRes {
	public static final int detailFragment = R.id.license_detail_fragment;
	public static final int title = R.id.license_title;
	public static final int subtitle = R.id.license_subtitle;
	public static final int badge = R.id.license_badge;
	public static final int button = R.id.license_button;
	public static final int detailContainer = R.id.license_detail_container;
	public static final int detailBody = R.id.license_detail_body;
	public static final int detailNote = R.id.license_detail_note;
}
