/*
 * Truncates a price toward negative infinity to whole cents, e.g. 12.349 becomes 12.34.
 */
package com.lanvenix.rei.util;

public final class PriceRounding {

	public static float roundDownToCents(float price) {
		return (float) (Math.floor(price*100f)/(double) 100f);
	}
}
