/*
 * Names the two delivery options and parses them from text.
 */
package com.lanvenix.rei.data.checkout;

import com.crittercism.app.Crittercism;

public enum DeliveryType
{
    SHP, PICK;

    /**
     * Returns null for a null or unknown name, logging the exception as handled instead of
     * throwing it.
     */
    public static DeliveryType parseString(String theString)
    {
    	DeliveryType result = null;
        try
        {
            result = valueOf(theString);
        }
        catch (Exception exception)
        {
            Crittercism.logHandledException(exception);
        }
        
        return result;
    }
}
