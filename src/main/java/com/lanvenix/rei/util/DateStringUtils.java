/*
 * Checks whether a card's month and year expiry has passed, and cuts a string at the first
 * occurrence of a character.
 */
package com.lanvenix.rei.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateStringUtils
{
    public static boolean isExpired(String expiryMonth, String expiryYear)
    {
        String currentCardFullExpiryDate = expiryMonth + expiryYear;

        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("MMyyyy", Locale.US);

        try {
            Date itemDate = formatter.parse(currentCardFullExpiryDate);
            // Formatting and reparsing now with the same pattern drops it to the start of the
            // current month, so a card expiring this month parses to the same instant and is not
            // expired; only earlier months return true.
            Date nowDate = formatter.parse(formatter.format(now));
            if (itemDate.before(nowDate)) {
                return true;
            }

        } catch (Exception e) {
            // An unparseable date is treated as not expired
        }

        return false;
    }

    public static String substringBefore(String str, char substringMatch)
    {
        // A string without the character comes back unchanged; a null string throws.
        if (str.contains(Character.toString(substringMatch))) {
            str = str.substring(0, str.indexOf(substringMatch));
        }
        return str;
    }
}
