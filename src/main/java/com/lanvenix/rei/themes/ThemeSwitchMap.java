package com.lanvenix.rei.themes;

// Maps each ThemeableFragment.THEME ordinal to its switch case number.
public final class ThemeSwitchMap {

	/**
	 * Ordinals with no case assigned stay 0, so only CO_OP maps to 1 and OUTLET to 2.
	 */
	public static final int[] THEME_CASES = new int[ThemeableFragment.THEME.values().length];

	static {
		THEME_CASES[ThemeableFragment.THEME.CO_OP.ordinal()] = 1;
		THEME_CASES[ThemeableFragment.THEME.OUTLET.ordinal()] = 2;
	}
}
