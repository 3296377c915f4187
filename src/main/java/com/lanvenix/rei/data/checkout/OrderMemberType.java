/*
 * Member types for an order, where parseType maps an exact constant name to its value and returns
 * null for null or unrecognized input.
 */
package com.lanvenix.rei.data.checkout;

public enum OrderMemberType
{
	PRIMARY,
	HOUSEHOLD,
	INVALID,
	UNDEFINED,
	NOT_APPLICABLE;


	public static OrderMemberType parseType(final String memberType)
	{
		OrderMemberType result = null;

		try
		{
			result = OrderMemberType.valueOf(memberType);
		}
		catch (Exception e)
		{
			// unrecognized values yield null
		}

		return result;
	}

}
