/*
 * Lists the supported card brands, each with a service name used in JSON and a short display name,
 * plus static helpers for recognising card numbers. guessType picks a brand from the leading
 * digits of an unmasked number, and parseServiceName maps a service string back to a constant. The
 * two patterns test whether text looks like a card number and pull out its trailing digits.
 */
package com.lanvenix.rei.data.checkout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StringUtils;

public enum CreditCardType {
    VISA("VISA", "Visa"),
    American_Express("American Express", "AmEx"),
    MasterCard("MasterCard", "MC"),
    JCB("JCB", "JCB"),
    Discover("Discover", "DISC");

    /**
     * Matches either three or four dash-separated groups of four to six non-space characters, such
     * as "1111-2222-3333", or one or more asterisks followed by one to five digits, such as
     * "**12345".
     */
    private static final Pattern cardNumberPattern = Pattern.compile("([^-\\s]{4,6}-){2,3}[^-\\s]{4,6}|\\*+[0-9]{1,5}");
    private static final Pattern last4Pattern = Pattern.compile("([0-9]{1,4})$");
    private final String serviceName;
    private final String displayName;

    private CreditCardType(String serviceName, String displayName) {
        this.serviceName = serviceName;
        this.displayName = displayName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns null for masked numbers and for prefixes not listed; the checks run in order, so the
     * first matching prefix wins.
     */
    public static CreditCardType guessType(String cardNumber) {
        CreditCardType type = null;
        if (!CreditCard.isMasked(cardNumber))
            if (cardNumber.startsWith("4") || "000000000000".equals(cardNumber))
                type = VISA;
            else if (cardNumber.startsWith("34") || cardNumber.startsWith("37"))
                type = American_Express;
            else if (cardNumber.matches("^5[1-5].*"))
                type = MasterCard;
            else if (cardNumber.matches("^(35|2131|1800).*"))
                type = JCB;
            else if (cardNumber.startsWith("6011") || cardNumber.startsWith("65"))
                type = Discover;
        return type;
    }

    /**
     * Compares names exactly, with case sensitivity; an unknown or null name returns null.
     */
    public static CreditCardType parseServiceName(String serviceName) {
        CreditCardType types[];
        int length = (types = values()).length;
        for (int i = 0; i < length; i++) {
            CreditCardType type = types[i];
            if (type.serviceName.equals(serviceName))
                return type;
        }

        return null;
    }

    public static boolean isProbablyCreditCard(String potentialCreditCardNumber) {
        return StringUtils.isNotEmpty(potentialCreditCardNumber) && cardNumberPattern.matcher(potentialCreditCardNumber).matches();
    }

    /**
     * Finds up to four digits at the end, so "****1234" gives "1234" and "ab12" gives "12"; empty
     * input, or input whose last character is not a digit, gives "".
     */
    public static String getLast4(String creditCardNumber) {
        String last4;
        if (StringUtils.isEmpty(creditCardNumber)) {
            last4 = "";
        } else {
            Matcher matcher = last4Pattern.matcher(creditCardNumber);
            last4 = matcher.find() ? matcher.group() : "";
        }
        return last4;
    }
}
