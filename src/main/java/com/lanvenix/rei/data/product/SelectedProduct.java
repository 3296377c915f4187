/*
 * Holds a product choice of SKU, color and size, and saves, loads and clears one such choice in a
 * private SharedPreferences file so it persists across app restarts. Only one choice is kept,
 * because caching again overwrites the same three keys.
 */
package com.lanvenix.rei.data.product;

import android.content.Context;
import android.content.SharedPreferences;

public class SelectedProduct {

	private static final String CACHE_AREA = "selectedProductPreference";
	private final int sku;
	private final String colorString;
	private final String sizeString;
	
	public SelectedProduct(int sku, String colorString, String sizeString) {
		this.sku = sku;
		this.colorString = colorString;
		this.sizeString = sizeString;
	}

	public int getSku() {
		return sku;
	}

	public String getColorString() {
		return colorString;
	}

	public String getSizeString() {
		return sizeString;
	}
	
	public static void cacheSelectedProduct(Context context, SelectedProduct info) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_AREA, Context.MODE_PRIVATE); // private
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("SELECTED_SKU", info.sku);
		editor.putString("SELECTED_COLOR", info.colorString);
		editor.putString("SELECTED_SIZE", info.sizeString);
		// commit writes synchronously, so a getSelectedProduct call made right after it sees the
		// new values.
		editor.commit();
	}

	public static SelectedProduct getSelectedProduct(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_AREA, Context.MODE_PRIVATE); // private

		// The SKU key alone decides whether a choice exists; color and size fall back to null if
		// they were never stored.
		if (!sharedPreferences.contains("SELECTED_SKU")) {
			return null;
		}

		int sku = sharedPreferences.getInt("SELECTED_SKU", 0);
		String color = sharedPreferences.getString("SELECTED_COLOR", null);
		String size = sharedPreferences.getString("SELECTED_SIZE", null);
		
		return new SelectedProduct(sku, color, size);
	}
	
	/**
	 * Removing the three keys makes later getSelectedProduct calls return null.
	 */
	public static void clearSelectedProduct(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(CACHE_AREA,
				Context.MODE_PRIVATE).edit();
		editor.remove("SELECTED_SKU");
		editor.remove("SELECTED_COLOR");
		editor.remove("SELECTED_SIZE");
		editor.commit();
	}
	
}
