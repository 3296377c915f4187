package com.lanvenix.rei.model.checkout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Constructor arguments are service name, full name and short name. AMERICAN_EXPRESS has service
 * "American Express" and short name "AmEx".
 */
public enum CreditCardType {

    VISA("VISA", "Visa", "Visa"),
    AMERICAN_EXPRESS("American Express", "American Express", "AmEx"),
    MASTER_CARD("MasterCard", "MasterCard", "MC"),
    JCB("JCB", "JCB", "JCB"),
    DISCOVER("Discover", "Discover", "DISC");

    private String mServiceName;


    private String mShortName;


    private String mFullName;

    /**
     * The whole string must match one of two forms. The first is 3 or 4 groups of 4–6 non-space
     * characters joined by dashes, as in "1234-5678-9012-3456". The second is asterisks followed
     * by 1–5 digits, as in "****1234".
     */
    private static final String CREDIT_CARD_STRING = "([^-\\s]{4,6}-){2,3}[^-\\s]{4,6}|\\*+[0-9]{1,5}";
    /**
     * Takes up to four trailing digits: "ab12" gives "12", and "1234x" gives no match.
     */
    private static final String LAST4_STRING = "([0-9]{1,4})$";

    private static final Pattern CREDIT_CARD_REGEX = Pattern.compile(CREDIT_CARD_STRING);
    private static final Pattern LAST_4_REGEX = Pattern.compile(LAST4_STRING);

    CreditCardType(String adapterName, String fullName, String abbreviation) {
        mServiceName = adapterName;
        mShortName = abbreviation;
        mFullName = fullName;
    }

    /**
     * Extracts last four digits from a given credit card number
     *
     * @param creditCardNumber A credit card number to extract digits from
     * @return The last four digits of the given credit card number, or an empty string if there was none
     */
    public static String getLastFourDigits(String creditCardNumber) {
        if (StringUtils.isEmpty(creditCardNumber)) {
            return "";
        }

        Matcher matcher = LAST_4_REGEX.matcher(creditCardNumber);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return "";
        }
    }

    /**
     * fullNumber must be non-null. Masked numbers give null. The prefixes are tried in order and
     * the first hit wins. Only 51–55 count as MasterCard, and anything unmatched gives null.
     */
    public static CreditCardType guessType(String fullNumber) {
        if (CreditCard.isNumberMasked(fullNumber)) {
            return null;
        }
        if (fullNumber.startsWith("4") || CreditCard.TWELVE_ZEROS.equals(fullNumber)) {
            return VISA;
        } else if (fullNumber.startsWith("34") || fullNumber.startsWith("37")) {
            return AMERICAN_EXPRESS;
        } else if (fullNumber.matches("^5[1-5].*")) {
            return MASTER_CARD;
        } else {
            if (fullNumber.matches("^(35|2131|1800).*")) {
                return JCB;
            }
            if (fullNumber.startsWith("6011") || fullNumber.startsWith("65")) {
                return DISCOVER;
            }
            return null;
        }
    }

    /**
     * These prefixes must stay in step with the AMERICAN_EXPRESS branch of guessType.
     */
    public static boolean isAmericanExpressCard(String fullNumber) {
        if (CreditCard.isNumberMasked(fullNumber)) {
            return false;
        }
        return fullNumber.startsWith("34") || fullNumber.startsWith("37");
    }

    /**
     * Determines whether a given value is probably a credit card number
     *
     * @param code A value to check for credit card characteristics
     * @return True if the value is probably credit card number, false otherwise
     */

    public static boolean isProbablyCreditCard(String code) {
        boolean isProbablyReward = false;

        if (StringUtils.isNotEmpty(code)) {
            Matcher creditCardMatcher = CREDIT_CARD_REGEX.matcher(code);
            isProbablyReward = creditCardMatcher.matches();
        }
        return isProbablyReward;
    }

    /**
     * The match is exact and case-sensitive, so "Visa" does not match VISA. No match gives null.
     */
    public static CreditCardType parseServiceName(String serviceName) {
        for (CreditCardType value : values()) {
            if (value.mServiceName.equals(serviceName)) {
                return value;
            }
        }
        return null;
    }

    public String getFullName() {
        return mFullName;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getShortName() {
        return mShortName;
    }
}
