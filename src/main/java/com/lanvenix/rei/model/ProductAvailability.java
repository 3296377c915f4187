/*
 * Availability states, each paired with display text returned by toString and a drawable id for
 * its icon; fromString maps status text onto them.
 */
package com.lanvenix.rei.model;

import com.lanvenix.rei.R;

public enum ProductAvailability {
	AVAILABLE("Product available", R.drawable.ic_chk), NOT_AVAILABLE("Product unavailable", R.drawable.lp_x_grey), LIMITED(
			"Limited availability", R.drawable.ic_outage_18dp), UNKNOWN("Status unavailable", R.drawable.lp_question_grey);

	private final String displayString;
	private final int iconID;

	private ProductAvailability(String s, int iconID) {
		displayString = s;
		this.iconID = iconID;
	}

	/**
	 * Case-insensitive exact match, so "out of stock" maps to NOT_AVAILABLE and any other text to
	 * UNKNOWN; a null argument throws NullPointerException.
	 */
	public static ProductAvailability fromString(String str) {
		if (str.equalsIgnoreCase("Available")) {
			return ProductAvailability.AVAILABLE;
		} else if (str.equalsIgnoreCase("Out Of Stock")) {
			return ProductAvailability.NOT_AVAILABLE;
		} else if (str.equalsIgnoreCase("Limited Availability")) {
			return ProductAvailability.LIMITED;
		} else {
			return ProductAvailability.UNKNOWN;
		}
	}

	public int getIconID() {
		return iconID;
	}

	@Override
	public String toString() {
		return displayString;
	}
}
