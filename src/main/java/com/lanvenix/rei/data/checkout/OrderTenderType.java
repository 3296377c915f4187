/*
 * Tender kinds, each tied to the code the server sends in "typeCode", some with a title string
 * resource; the one-argument constructor gives 0 as the title resource id.
 */
package com.lanvenix.rei.data.checkout;

import com.lanvenix.rei.R;

import unnamed.Strings;

public enum OrderTenderType
{
	E_GIFT_CARD("GC", R.string.giftCards),
	GIFT_CARD("GCD", R.string.giftCards),
	RETAIL_VOUCHER("RVC", R.string.voucher),
	MERCH_CREDIT("RMC", R.string.merchReturn),
	PROMO_CARD("PGCD", R.string.promoCards),
	DIVIDEND("DIV", R.string.dividendText),
	CREDIT_CARD("CC"),
	CREDIT_CARD_REPOSITORY("CCR"),
	UNKNOWN("UNK");

	private String jsonValue;
	private int titleResourceId;


	private OrderTenderType(final String jsonValue)
	{
		this(jsonValue, 0);
	}


	private OrderTenderType(final String jsonValue, final int titleResourceId)
	{
		this.jsonValue = jsonValue;
		this.titleResourceId = titleResourceId;
	}


	public String getJsonValue()
	{
		return jsonValue;
	}


	public int getTitleResourceId()
	{
		return titleResourceId;
	}


	/**
	 * Compares the value exactly against each constant's JSON code, so "PGCD" gives PROMO_CARD,
	 * while a value Strings.isEmpty accepts or an unmatched code such as "gc" gives UNKNOWN.
	 */
	public static OrderTenderType parseString(final String value)
	{
		if (!Strings.isEmpty(value))
		{
			for (OrderTenderType type : values())
			{
				if (type.getJsonValue().equals(value))
				{
					return type;
				}
			}

			return UNKNOWN;
		}

		return UNKNOWN;
	}
}
