package com.lanvenix.rei.util;

import android.text.TextUtils;

import com.lanvenix.rei.ReiApplication;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;


public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /** Simple 1 decimal point cached format. */
    public static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("0.0");

    /**
     * Drops a zero fraction: 3.0 formats as "3" and 2.5 as "2.5".
     */
    public static final NumberFormat OPTIONAL_DECIMAL_FORMAT = new DecimalFormat("0.#");

    /** Standard US currency format. */
    public static final NumberFormat CURRENCY_FORMAT = NumberFormat.getCurrencyInstance(Locale.US);

    /** Standard US format for displaying dollars cents (2 decimal places). */
    public static final DecimalFormat DOLLAR_FORMAT = new DecimalFormat("$0.00");

    static {
        // Grouping adds thousands separators, for example 1234.5 becomes "$1,234.50".
        CURRENCY_FORMAT.setGroupingUsed(true);
    }

    /**
     * @param builder  Accumulator for words
     * @param piece    Next word
     * @param delim    Word delimiter
     */
    public static void appendIfNotBlank(StringBuilder builder, String piece, String delim) {
        // Blank pieces are skipped, and the delimiter goes only between pieces, never first.
        if (isNotBlank(piece)) {
            if (builder.length() > 0) {
                builder.append(delim);
            }
            builder.append(piece);
        }
    }

    /**
     * Searches a string for any of the given substrings, ignoring case.
     *
     * @param value The containing character sequence
     * @param substring Character sequences to match
     * @return Whether any of the character sequences was found
     */
    static public boolean containsAnyIgnoreCase(String value, String... substring) {
        // Each entry is the text searched for inside value, which is the order containsIgnoreCase
        // expects.
        for (String match : substring) {
            if (containsIgnoreCase(match, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches through an arbitrarily long string of characters for a matching
     * set of characters, ignoring case.
     *
     * @param matcher Set of letters to match
     * @param value The sequence to be matched against
     * @return Whether or not the text had the matching set of letters
     */
    static public boolean containsIgnoreCase(String matcher, String value) {
        // An empty value returns false even for an empty matcher, because it is checked first.
        // ("", "a") returns true and ("", "") returns false.
        final int length = value.length();
        if (length == 0) {
            return false;
        }
        final int dLength = matcher.length();
        if (dLength == 0) {
            return true; // Empty string is contained
        }
        for (int i = 0; i < length; i++) {
            for (int z = 0; z < dLength; z++) {
                // Stops a partial match that would run past the end of value.
                if (i+z >= length || Character.toLowerCase(value.charAt(i+z)) != Character.toLowerCase(matcher.charAt(z))) {
                    break;
                }
                if (z == dLength-1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Left pad a number with zeros
     *
     * example: 9 -> 09
     *          15 -> 15
     * @param number A single number that should be transformed into 2 digits
     * @return The same number with a zero at the beginning if it was a single integer
     */
    public static String twoDigits(int number) {
        // Only pads to two characters: -5 gives "-5" and 123 gives "123".
        return String.format("%02d", number);
    }

    /**
     * Same as ctx.getString(int)
     * @param resId Resource to get string from
     * @return The string value of the resource ID
     */
    public static String getString2(int resId) {
        return ReiApplication.getInstance().getString(resId);
    }

    /**
     * Same as ctx.getString(int, Object...)
     * @param resId Resource to get string from
     * @return The string version of a resource with placeholders replaced by the varargs
     */
    public static String getStringWithArgs(int resId, Object... args) {
        return ReiApplication.getInstance().getString(resId, args);
    }

    /**
     * Same as resources.getQuantityString(int, int)
     *
     * @param resId Resource to get string from,
     * @param quant Quantity selecting the plural form
     * @return The string value of the resource ID
     */
    public static String getQuantityString2(int resId, int quant) {
        return ReiApplication.getInstance().getResources().getQuantityString(resId, quant);
    }

    /**
     * Same as resources.getQuantityString(int, int, Object...)
     * @param resId Resource to get string from
     * @param quant Quantity selecting the plural form
     * @return The string version of a resource with placeholders replaced by the varargs
     */
    public static String getQuantityStringWithArgs(int resId, int quant, Object... args) {
        return ReiApplication.getInstance().getResources().getQuantityString(resId, quant, args);
    }

    /**
     * Verifies that a email string follows this format:
     * a@b.c
     * @param email Email address to verify
     * @return If the pattern is matched
     */
    public static boolean isValidEmail(String email) {
        if (isBlank(email)) {
            return false;
        }
        final Pattern pattern =
                Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(email).matches();
    }

    /**
     * Verifies that a phone number may actually be a phone number.
     * <br/><br/>
     * This method will only do some basic checks.
     * @param phone The phone number to verify
     * @return True if the phone number looks like a phone number. Otherwise false.
     */
    public static boolean isValidPhone(String phone) {
        if (phone == null) {
            return false;
        }

        // verify the length
        if (phone.length() < 6 || phone.length() > 20) {
            return false;
        }

        // any plus signs are only at the beginning with at least 1 number after it.
        // Optional () with some numbers inside and zero or more separator chars after it.
        // inner part can be a seemingly endless combination of numbers, spaces, and
        // separator characters; however, it must end with a number.
        final String validPhoneNumberRegex = "(\\+[0-9]+[\\- \\.]*)?"
                + "(\\([0-9]+\\)[\\- \\.]*)?"
                + "([0-9][0-9\\- \\.]+[0-9])";

        // The 6 to 20 length limit counts separators too. "+1 (123) 456-7890" matches, while
        // letters or a trailing separator fail.
        final Pattern pattern = Pattern.compile(validPhoneNumberRegex);

        if (pattern.matcher(phone).matches()) {
            return true;
        }

        return false;
    }

    /**
     * Interface for converting elements in a collection into user-facing strings.
     */
    public interface Formatter<T> {
        String format(T item);
    }

    /**
     * Apply a formatter to the elements of an arbitrary collection and join the strings with a
     * separator.
     */
    public static <T> String joinWith(String separator, Collection<? extends T> items, Formatter<T> formatter) {
        // Blank formatted values are dropped without leaving an extra separator.
        final StringBuilder result = new StringBuilder();
        boolean first = true;

        for (T c : items) {
            String formatted = formatter.format(c);

            if (isNotBlank(formatted)) {
                if (first) {
                    first = false;
                } else {
                    result.append(separator);
                }

                result.append(formatted);
            }
        }

        return result.toString();
    }

    public static String joinStrings(List<String> strs, String separator) {
        return TextUtils.join(separator, strs);
    }

    public static String defaultIfBlank(String string, int resId) {
        if (isNotBlank(string)) {
            return string;
        }
        return getString2(resId);
    }

    /** Given a list of strings, remove null or empty strings. */
    public static List<String> filterNonBlank(List<String> a) {
        List<String> result = new ArrayList<>();
        for (String s : a) {
            if (isNotEmpty(s)) {
                result.add(s);
            }
        }
        return result;
    }

    /**
     * Removes all whitespaces.
     */
    public static String removeWhitespace(String value) {
        // Removes every whitespace run, including tabs and newlines: " a b\n" becomes "ab".
        return value.replaceAll("\\s+","");
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
