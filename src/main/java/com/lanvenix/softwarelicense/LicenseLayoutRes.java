package com.lanvenix.softwarelicense;

import com.lanvenix.rei.R;

/**
 * The layout resources of the licence screens, under the names this package uses (like LicenseThemeRes).
 */
public final class LicenseLayoutRes {
	public static final int licenseActivity = R.layout.license_activity;
	public static final int detailActivity = R.layout.license_detail_activity;
	public static final int item = R.layout.license_item;
	public static final int detailRow = R.layout.license_detail_row;
}
