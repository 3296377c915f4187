/*
 * HttpError holding the list of errors parsed from a service error response, with helpers that
 * pick a message fit to show the user. fromJson reads the "error" array into REIException entries
 * and makes the first one the cause. getDescription, getFirstMessage and hasErrorCode all read
 * that list.
 */
package com.lanvenix.rei.api;

import com.lanvenix.http.HttpError;
import com.lanvenix.http.HttpErrorCode;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.util.REIException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

import com.lanvenix.rei.util.StringUtils;

public class ReiServiceError extends HttpError {
    /**
     * Matches any message containing "java", then non-space characters, then "exception" or
     * "Exception", e.g. "java.io.IOException: closed".
     */
    private static final Pattern JAVA_EXCEPTION_PATTERN = Pattern.compile(".*java\\S*[eE]xception.*");
    private static final String SIMPLE_CLASS_NAME = ReiServiceError.class.getSimpleName();
    private List<REIException> errors;

    public ReiServiceError(String description, List<REIException> errors, Throwable cause) {
        super(HttpErrorCode.USER_DEFINED, description, cause);
        this.errors = errors;
        // Keeps errors non-null so the list readers below never need a null check.
        if (errors == null) {
            this.errors = Collections.emptyList();
        }
    }

    public static ReiServiceError fromJson(JSONObject json) {
        List<REIException> errors = parseErrors(json);
        // The super description is the class's simple name, but getDescription is overridden to
        // return the first error's message.
        Throwable cause = errors.isEmpty() ? null : errors.get(0);
        return new ReiServiceError(SIMPLE_CLASS_NAME, errors, cause);
    }

    public static String getUserMessage(HttpError error) {
        String message = null;
        if (error instanceof ReiServiceError) {
            message = ((ReiServiceError)error).getFirstMessage();
        }

        // Replace missing or technical server messages with a readable one.
        if (error != null && (StringUtils.isEmpty(message) || isSensitiveMessage(message))) {
            Throwable cause = error.getCause();
            // When the cause is an REIException whose error type has a message resource, that
            // message wins. Otherwise the description is used only if it is not sensitive. Timeout
            // causes map to the timed-out string instead.
            if (cause instanceof REIException) {
                REIException exp = (REIException)cause;
                if (exp.getErrorType().getMessageResId() != 0) {
                    message = exp.getErrorType().getMessage();
                } else if (!isSensitiveMessage(error.getDescription())) {
                    message = error.getDescription();
                }
            } else if (cause instanceof ConnectTimeoutException || cause instanceof SocketTimeoutException) {
                message = ReiApplication.getInstance().getString(R.string.networkRequestTimedOut);
            }
        }

        // An empty or null message, including every case where error is null, falls back to the
        // default error string.
        return !StringUtils.isNotEmpty(message) ? StringUtils.getString2(R.string.defaultErrorMessage) : message;
    }

    public static boolean isSensitiveMessage(String message) {
        if (StringUtils.isEmpty(message)) {
            return true;
        } else if (JAVA_EXCEPTION_PATTERN.matcher(message).find()) {
            return true;
        } else {
            // Case-insensitive, so "Invalid Token" is treated as sensitive.
            if (StringUtils.containsAnyIgnoreCase(message, "token", "database", "json", "org.hibernate")) {
                return true;
            }
            return false;
        }
    }

    private static List<REIException> parseErrors(JSONObject json) {
        List<REIException> errors = null;
        if (json != null) {
            // A null json or a missing "error" array gives an empty list, and entries that are not
            // objects are skipped.
            JSONArray errorsArray = json.optJSONArray("error");
            if (errorsArray != null) {
                int length = errorsArray.length();
                errors = new ArrayList<REIException>(length);
                for(int i = 0; i < length; ++i) {
                    JSONObject errorJson = errorsArray.optJSONObject(i);
                    if (errorJson != null) {
                        errors.add(new REIException(errorJson));
                    }
                }
            }
        }

        return errors == null ? Collections.emptyList() : errors;
    }

    @Override
    public String getDescription() {
        return getFirstMessage();
    }

    public String getFirstMessage() {
        return errors.isEmpty() ? null : errors.get(0).getMessage();
    }

    public List<REIException> getErrors() {
        return errors;
    }

    /**
     * True when any error matches any of the given codes; with no codes or no errors it returns
     * false.
     */
    public boolean hasErrorCode(int...errorCodes) {
        for (REIException error : errors) {
            for (int errorCode : errorCodes) {
                if (error.getErrorCode() == errorCode) {
                    return true;
                }
            }
        }

        return false;
    }
}
