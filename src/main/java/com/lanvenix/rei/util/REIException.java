package com.lanvenix.rei.util;

import com.lanvenix.http.HttpError;

import org.json.JSONObject;

import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;

/**
 * Error from the REI service or the app, carrying a type, a code, and an optional message, path
 * and parameter name.
 */
public class REIException extends Exception {

    /**
     * This constant definition represents no error for the REI service.
     */
    public static final int REI_SERVICE_NO_ERROR = 0;

    /**
     * This constant definition represents the special message returned from the REI Service
     * when a customer attempts to proceed to checkout with a empty cart and membership
     */
    public static final String EMPTY_CART_MEMBERSHIP_REMOVED_MESSAGE = "EMPTY_CART_MEMBERSHIP_REMOVED";

    /**
     * The serial version UID for java object serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The error code for this REI Exception.
     */
    private final int errorCode;

    /**
     * The service error type associated to the error code.
     */
    private final ServiceErrorType errorType;

    /**
     * The service message associated to this error (if any).
     */
    private final String serviceMessage;

    /**
     * The path associated with this exception (if any).
     */
    private final String path;

    /**
     * The parameter name associated with this exception (if any). For certain exceptions, additional
     * information may be provided to identify exactly what parameter caused the exception to be
     * thrown.
     */
    private final String parameterName;

    /**
     * This public constructor will build a REI Exception object using the JSON object to construct the
     * default error codes.  This JSON object should be an error response from the REI Service.
     *
     * @param error the JSON object containing a REI service error response.
     */
    public REIException(JSONObject error) {
        // A missing "code" becomes REI_SERVICE_NO_ERROR (0). Missing text fields become "" rather
        // than null.
        this.errorCode = error.optInt("code", REI_SERVICE_NO_ERROR);
        this.errorType = ServiceErrorType.lookUpErrorCode(this.errorCode);
        this.serviceMessage = JsonFields.optString(error, "message", "");
        this.path = JsonFields.optString(error, "path", "");
        this.parameterName = JsonFields.optString(error, "parameterName", "");
    }

    /**
     * This public constructor will build a REI Exception object using the given message and the
     * default service error type.
     *
     * @param message the message to use for this exception.
     */
    public REIException(String message) {
        this(ServiceErrorType.DEFAULT_ERROR, message);
    }

    /**
     * This public constructor will build a REI Exception object using the specified service error type
     * or error code.  The message will be set as the passed value.
     *
     * @param errorCode the error code representing the type of error to use.
     * @param message the message provided by the service error.
     */
    public REIException(int errorCode, String message) {
        // The stored code comes from the looked-up type, not from errorCode itself.
        this(ServiceErrorType.lookUpErrorCode(errorCode), message);
    }

    /**
     * This public constructor will build a REI Exception object using the specified service error type
     * or error code.  The message will be set as the passed value.
     *
     * @param errorType the service error type to use for this exception.
     * @param message the message provided by the service error.
     */
    public REIException(ServiceErrorType errorType, String message) {
        this(errorType, errorType.getErrorCode(), message, "", "");
    }

    /**
     * This public constructor will build a REI Exception object using the specified service error type
     * or error code.  The message will be set as the passed value.
     *
     * @param errorType the service error type to use for this exception.
     * @param errorCode the error code returned by the service (if any).
     * @param serviceMessage the message provided by the service error (if any).
     * @param path the path associated with the exception (if any).
     * @param parameterName the parameter name associated with the exception (if any).
     */
    public REIException(ServiceErrorType errorType, int errorCode, String serviceMessage,
            String path, String parameterName) {
        // errorType is stored as given and may be null. getErrorType then falls back to
        // DEFAULT_ERROR.
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.serviceMessage = serviceMessage;
        this.path = path;
        this.parameterName = parameterName;
    }

    /**
     * This public static method is a simple check that verifies a HTTP error has caused this exception
     * and is being used to identify whether an invalid session error was caused.
     *
     * @param httpError the HTTP error from a rest request execution.
     * @return true if the HTTP error is a REI exception and caused by an invalid session error. Otherwise,
     *         false will be returned.
     */
    public static boolean isInvalidSession(HttpError httpError) {
        // Start with the easy error.
        boolean invalidSession;
        // Only an REIException cause can signal an invalid session. A null error or any other
        // cause gives false.
        if (httpError == null || !(httpError.getCause() instanceof REIException)) {
            invalidSession = false;
        } else {
            invalidSession = ((REIException) httpError.getCause()).isAuthenticationInvalid();
        }

        return invalidSession;
    }

    /**
     * This method obtains the error code encapsulated by this exception.
     *
     * @return The error code returned by this exception.
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * This method obtains the service error type of this exception. If no error type is set,
     * then this method will return the default error type.
     *
     * @return The service error type of this exception.
     */
    public ServiceErrorType getErrorType() {
        return this.errorType != null ? this.errorType : ServiceErrorType.DEFAULT_ERROR;
    }

    /**
     * This method obtains the message of the error type if it ignores the service message,
     * otherwise the service message.
     *
     * @return returns the message for this exception (if any)
     */
    @Override
    public String getMessage() {
        String msg;

        ServiceErrorType type = this.getErrorType();
        // Types that ignore the service text return their own message. Otherwise the service
        // message is returned, which is "" when the JSON had none.
        if (type.isIgnoreServiceMessage()) {
            msg = type.getMessage();
        } else {
            msg = this.serviceMessage;
        }

        return msg;
    }

    /**
     * This method obtains the parameterName provided by this exception.
     *
     * @return The parameterName provided by this exception.
     */
    public String getParameterName() {
        return this.parameterName;
    }

    /**
     *
     * @return The path associated with this exception.
     */
    public String getPath() {
        return this.path;
    }

    /**
     * This method checks the error type of this exception. If the type is one
     * that indicates that the user session has been invalidated, then the return will
     * be true, otherwise false will be returned.
     *
     * @return true if the error type indicates an invalid session, otherwise false
     */
    public boolean isAuthenticationInvalid() {
        // Compares the raw field, so a null type gives false.
        return this.errorType == ServiceErrorType.INVALID_SESSION
                || this.errorType == ServiceErrorType.LOGIN_ERROR_BAD_TOKEN
                || this.errorType == ServiceErrorType.LOGIN_ERROR_UNAUTHORIZED;
    }

    /**
     * This method attempts to parse the parameter name provided with this exception. This method
     * does some crude parsing to attempt to extract and approximate name for this parameter. The
     * algorithm is based on the content and format of the string. Right now, there are two supported
     * formats:
     * <ul>
     *   <li>a name following a colon</li>
     *   <li>a name enclosed in braces</li>
     * </ul>
     *
     * If the algorithm cannot determine what the parameter name could be, then this method will
     * return null.
     *
     * @return The extracted parameter name.
     */
    public String parseParameterName() {
        // Check value.
        String parameterName = null;
        // Returns null for an empty parameter name or for one matching neither format.
        if (!StringUtils.isEmpty(this.parameterName)) {
            // First format.
            int colonIndex = this.parameterName.indexOf(':');
            // The colon form wins when both are present: "field: email" gives "email" and "a:{b}"
            // gives "{b}". A colon as the last character, as in "email:", falls through to the
            // brace form.
            if (colonIndex >= 0 && colonIndex < this.parameterName.length() - 1) {
                parameterName = this.parameterName.substring(colonIndex + 1).trim();
            } else {
                // Second format
                int firstQuoteWord = this.parameterName.indexOf('{');
                // Uses the first '}' anywhere, so "{email} invalid" gives "email", while
                // "}{email}" gives null. Only the colon form is trimmed.
                int secondQuoteWord = this.parameterName.indexOf('}');
                if (firstQuoteWord >= 0 && secondQuoteWord > firstQuoteWord) {
                    parameterName = this.parameterName.substring(firstQuoteWord + 1, secondQuoteWord);
                }
            }
        }

        return parameterName;
    }
}
