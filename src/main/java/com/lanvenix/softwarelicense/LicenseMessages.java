package com.lanvenix.softwarelicense;

import com.lanvenix.rei.R;

/**
 * The string resources of the licence screens, under the names this package uses (like LicenseThemeRes).
 */
public final class LicenseMessages {
	public static final int licenseFileNotFound = R.string.license_file_not_found;
	public static final int licenseReadFailed = R.string.license_read_failed;
}
