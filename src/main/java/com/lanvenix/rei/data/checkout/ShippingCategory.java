/*
 * Shipping categories, some carrying a title string resource, with the no-argument constructor
 * giving 0 as the resource id.
 */
package com.lanvenix.rei.data.checkout;

import com.lanvenix.rei.R;

public enum ShippingCategory
{
	MERCHANDISE(R.string.merchandiseShipping),
	MEMBERSHIP,
	GIFT_CARD(R.string.giftCardShipping),
	ELECTRONIC_CARD,
	UNKNOWN;
	
	private int titleResourceId;
	
	
	private ShippingCategory()
	{
		this(0);
	}
	
	
	private ShippingCategory(final int titleResourceId)
	{
		this.titleResourceId = titleResourceId;
	}
	
	
	public int getTitleResourceId()
	{
		return titleResourceId;
	}
	
	
	/**
	 * Matches the exact constant name; null or any other string returns UNKNOWN.
	 */
	public static ShippingCategory parseName(final String name)
	{
		for (ShippingCategory category : values())
		{
			if (category.name().equals(name))
			{
				return category;
			}
		}
		
		return UNKNOWN;
	}
}
