package com.lanvenix.softwarelicense;

/**
 * Software license style resource identifiers.
 */
public final class LicenseThemeRes {
	/**
	 * Style resource identifier.
	 */
	public static final int licenseTheme = 2132082688;
}
