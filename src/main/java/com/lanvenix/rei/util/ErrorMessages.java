package com.lanvenix.rei.util;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.api.ReiServiceError;

import java.util.List;


public final class ErrorMessages {

    /**
     * Names that come back blank are dropped by joinWith.
     */
    private static final StringUtils.Formatter<REIException> ERROR_NAME_FORMATTER = new StringUtils.Formatter<REIException>() {
        @Override
        public String format(REIException item) {
            return item.parseParameterName();
        }
    };

    /**
     * Get the error message from a service exception.
     * @param e The exception to get the message of.
     * @return The message.
     */
    public static String getErrorMessage(ReiServiceError e) {
        return buildErrorMessage(e.getErrors());
    }

    /**
     * Build the error message to show to the user.
     * @param errors Errors to show.
     * @return The string version of the error messages.
     */
    public static String buildErrorMessage(List<REIException> errors) {
        // For example, names "email" and "zip" become "email, zip". A null list throws.
        final String invalidFields = StringUtils.joinWith(", ", errors, ERROR_NAME_FORMATTER);

        // An empty list, or one where every name is blank, falls through to the default message.
        if (StringUtils.isNotBlank(invalidFields)) {
            return ReiApplication.getInstance().getString(R.string.error_invalid_fields, invalidFields);
        }

        // Default message.
        return ReiApplication.getInstance().getString(R.string.defaultErrorMessage);
    }
}
