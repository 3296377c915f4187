/*
 * Lists the membership types an order can carry. parseType accepts only an exact, case-sensitive
 * constant name such as "PRIMARY" and returns null for anything else, including null input.
 */
package com.lanvenix.rei.model.checkout;

public enum OrderMemberType
{
    PRIMARY,
    HOUSEHOLD,
    INVALID,
    UNDEFINED,
    NOT_APPLICABLE;

    public static OrderMemberType parseType(String value)
    {
        OrderMemberType result = null;
        try
        {
            result = OrderMemberType.valueOf(value);
        }
        catch (Exception e)
        {
            // unknown or missing values yield null
        }

        return result;
    }
}
