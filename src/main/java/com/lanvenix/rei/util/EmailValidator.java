package com.lanvenix.rei.util;

import java.util.regex.Pattern;

/**
 * Field checks of the address and contact forms.
 */
public final class EmailValidator {

    /** A US zip code: five digits, optionally a dash and four more (ZIP+4). */
    private static final Pattern US_ZIP_CODE = Pattern.compile("^\\d{5}(-\\d{4})?$");

    private EmailValidator() {
    }

    public static boolean isValid(String email) {
        return StringUtils.isValidEmail(email);
    }

    public static boolean isValidZipCode(String zipCode) {
        return zipCode != null && US_ZIP_CODE.matcher(zipCode).matches();
    }
}
