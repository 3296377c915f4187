/*
 * Lists the stock states a product can have, each with a display label and a drawable icon, and
 * maps status text from data onto them.
 */
package com.lanvenix.rei.data;

import com.lanvenix.rei.R;

public enum ProductAvailability
{
	AVAILABLE("Product available", R.drawable.product_available),
	NOT_AVAILABLE("Product unavailable", R.drawable.product_not_available),
	LIMITED("Limited availability", R.drawable.product_limited_availability),
	UNKNOWN("Status unavailable", R.drawable.product_availability_unknown);

	private final String displayString;
	private final int iconID;

	private ProductAvailability(String displayString, int iconID)
	{
		this.displayString = displayString;
		this.iconID = iconID;
	}

	@Override
	public String toString()
	{
		return displayString;
	}

	public int getIconID()
	{
		return iconID;
	}

	/**
	 * Matching ignores case, so "out of stock" maps to NOT_AVAILABLE. Any other text gives
	 * UNKNOWN, and a null argument throws NullPointerException.
	 */
	public static ProductAvailability fromString(String availabilityString)
	{
		ProductAvailability pa = UNKNOWN;

		if (availabilityString.equalsIgnoreCase("Available"))
		{	
			pa = AVAILABLE;
		}
		else if (availabilityString.equalsIgnoreCase("Out Of Stock"))
		{
			pa = NOT_AVAILABLE; 
		}
		else if(availabilityString.equalsIgnoreCase("Limited Availability"))
		{ 
			pa = LIMITED;
		}
		
		return pa;
	}
}
