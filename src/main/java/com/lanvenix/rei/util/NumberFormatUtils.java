/*
 * Formats a double to at most two fraction digits and checks whether a string holds only ASCII
 * digits; isDigits needs at least one digit, while isDigitsOrEmpty also accepts "".
 */
package com.lanvenix.rei.util;

import java.text.DecimalFormat;

public class NumberFormatUtils {

    public static String formatDecimal(double number){

        // The pattern uses the default locale, so grouping separators appear, for example 1234.567
        // becomes 1,234.57 in a US locale.
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);

       return df.format(number);
    }

    public static boolean isDigits(String s){
        if(s.matches("\\d+")){
            return true;
        }
        return false;

    }

    public static boolean isDigitsOrEmpty(String s){
        if(s.matches("\\d*")){
            return true;
        }
        return false;

    }

}
