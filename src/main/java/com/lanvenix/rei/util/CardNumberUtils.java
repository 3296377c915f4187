/*
 * Validates card numbers and stored card details. isValidCreditCard2 strips and parses the number,
 * then isValidCardNumber checks its digit count, its leading digits through hasPrefix and prefix,
 * and the Luhn checksum from luhnEvenSum, luhnOddSum and doubledDigitSum. The number helpers work
 * on the decimal string of a long. Expiration and CVV checks rely on DateUtils, NumberFormatUtils
 * and CreditCardType.
 */
package com.lanvenix.rei.util;

import com.lanvenix.rei.model.checkout.CreditCardType;

import org.apache.commons.lang3.StringUtils;

public class CardNumberUtils {

    /**
     * CVV length required when CreditCardType reports an American Express number; other cards need
     * three characters.
     */
    private static int americanExpressCodeLength = 4;

    private static int minCardLength = 13;

    private static int maxCardLength = 19;

    // Sums the digits of a doubled Luhn digit (e.g. 14 -> 1 + 4)
    public static int doubledDigitSum(int doubledValue)
    {
        // Doubled digits range from 0 to 18; values below 9 are already single digits, and 9 would
        // pass the split unchanged (0 + 9).
        if (doubledValue < 9)
        {
            return doubledValue;
        }

        int singleDigit   = doubledValue % 10;
        int firstDigit    = doubledValue / 10;
        int doubledDigit  = firstDigit + singleDigit;

        return doubledDigit;
    }

    /**
     * Keeps the leading prefixLength digits, e.g. prefix(4111111111111111L, 2) returns 41; a
     * number no longer than that is returned as is.
     */
    public static long prefix(long number, int prefixLength)
    {
        if (digitCount(number) <= prefixLength)
        {
            return number;
        }

        String strippedValue = ("" + number).substring(0, prefixLength);

        return Long.parseLong(strippedValue);
    }

    public static int digitCount(long number)
    {
        String strValue = "" + number;

        return strValue.length();
    }

    /**
     * Trace for 4111111111111111: its 16 digits fall within 13 to 19 and prefix 4 matches. The
     * doubled sum is 8 + 7 × 2 = 22 and the plain sum is 8, and 30 % 10 == 0, so the number is
     * valid.
     */
    public static boolean isValidCardNumber(long number)
    {
        if (!(digitCount(number) >= minCardLength &&
              digitCount(number) <= maxCardLength))
            return false;

        if (!(hasPrefix(number, 4)  ||
              hasPrefix(number, 5)  ||
              hasPrefix(number, 2)  ||
              hasPrefix(number, 37) ||
              hasPrefix(number, 36) ||
              hasPrefix(number, 35) ||
              hasPrefix(number, 34) ||
              hasPrefix(number, 30) ||
              hasPrefix(number, 6)))
            return false;

        // Luhn checksum
        if ((luhnEvenSum(number) + luhnOddSum(number)) % 10 == 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Whitespace in the card number is removed first. Non-digit text, or a value beyond the long
     * range, makes Long.parseLong or Integer.parseInt throw NumberFormatException instead of
     * returning false.
     */
    public static boolean isValidCreditCard2(String onFileCardNumber, String onFileExpirationMonth, String onFileExpirationYear, String onFileCvv) {

        if(StringUtils.isEmpty(onFileCardNumber) || StringUtils.isEmpty(onFileExpirationMonth) || StringUtils.isEmpty(onFileExpirationYear) || StringUtils.isEmpty(onFileCvv)){
            return false;
        }

        onFileCardNumber = StringUtils.deleteWhitespace(onFileCardNumber);
        long cardNumber = Long.parseLong(onFileCardNumber);
        // Pads the month to two digits, e.g. "3" becomes "03". The expiration counts as invalid
        // when either part is non-numeric or DateUtils.isSameValue returns true.
        String expirationMonth = String.format("%02d", Integer.parseInt(onFileExpirationMonth));
        boolean isValidCreditCard = isValidCardNumber(cardNumber);
        boolean isInvalidExpirationDate =
                !NumberFormatUtils.isDigits(expirationMonth) ||
                !NumberFormatUtils.isDigits(onFileExpirationYear) ||
                DateUtils.isSameValue(expirationMonth, onFileExpirationYear);
        boolean isValidCvv = true;

        if (onFileCvv.trim().length() == 3) {
            isValidCvv = true;
        } else {
            isValidCvv = false;
        }

        // Overrides the three-character rule: American Express numbers need exactly four
        // characters.
        if (CreditCardType.isAmericanExpressCard(onFileCardNumber)) {
            if (onFileCvv.trim().length() == americanExpressCodeLength) {
                isValidCvv = true;
            } else {
                isValidCvv = false;
            }
        }

        String logMessage = "isValidCreditCard() " + onFileCardNumber + " - " + expirationMonth + " - " + onFileExpirationYear + " - " + onFileCvv;

        if (isValidCreditCard && !isInvalidExpirationDate && isValidCvv) {
            return true;
        }

        return false;
    }

    /**
     * Treats the first two characters as the month and the rest as the year, and returns the
     * negation of DateUtils.isSameValue. Any exception, such as from null or too-short input,
     * gives false.
     */
    public static boolean isSplitMismatch(String expiration) {
        boolean okay;
        try {
            String month = expiration.substring(0, 2);
            String year = expiration.substring(2);

            okay = DateUtils.isSameValue(month, year);
        } catch (Exception e) {
            return false;
        }

        return !okay;
    }

    public static boolean hasPrefix(long number, int prefix)
    {
        long longPrefix = (long) prefix;
        long prefixToCheck = CardNumberUtils.prefix(number, CardNumberUtils.digitCount(longPrefix));

        return prefixToCheck == longPrefix;
    }

    // Sum of every second digit from the right, doubled
    public static int luhnEvenSum(long number)
    {
        String stringValue = "" + number;

        int count = 0;
        int totalDigits = CardNumberUtils.digitCount(number);
        // Starts one digit left of the check digit and steps by two; each digit is doubled and
        // reduced, e.g. 7 -> 14 -> 5.
        int start = totalDigits - 2;

        for (int i = start; i >= 0; i = i - 2)
        {
            int value = Integer.parseInt("" + stringValue.charAt(i));
            int addValue = CardNumberUtils.doubledDigitSum(value * 2);

            count = count + addValue;
        }

        return count;
    }

    // Sum of the remaining digits, starting with the last one
    public static int luhnOddSum(long number)
    {
        String stringValue = "" + number;

        int count = 0;
        // Starts at the check digit, covering exactly the digits luhnEvenSum skips.
        int start = CardNumberUtils.digitCount(number) - 1;

        for (int i = start; i >= 0; i = i - 2)
        {
            String charValue = "" + stringValue.charAt(i);
            int value = Integer.parseInt(charValue);
            count = count + value;
        }

        return count;
    }
}
