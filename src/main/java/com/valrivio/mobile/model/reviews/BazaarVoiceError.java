/*
 * Maps the error code strings in review service responses to messages for the user. Gson binds
 * each code string to a constant through its @SerializedName value, and FieldError uses the result
 * as its code. Each constant carries one message, and several constants share the texts held in
 * CommonErrors. Enum constants are single instances for the whole process, so setErrorMessage
 * changes the message seen by every holder of that constant, FieldError objects included.
 */
package com.valrivio.mobile.model.reviews;

import com.google.gson.annotations.SerializedName;

/**
 *     Common Bazaar Voice errors retrieved from Bazaar Voice API.  This is not an
 *     exhaustive list.
 */
public enum BazaarVoiceError {

    /**
     * Gson matches the response's code string against this annotation value, not the constant's
     * name, so renaming a constant alone does not change which code it binds to.
     */
    @SerializedName("ERROR_ACCESS_DENIED")
    ERROR_ACCESS_DENIED(BazaarVoiceError.CommonErrors.GENERIC_ERROR),

    /**
     * Both duplicate-form and duplicate-nickname codes give the user the same NICKNAME_TAKEN text.
     */
    @SerializedName("ERROR_FORM_DUPLICATE")
    ERROR_FORM_DUPLICATE(BazaarVoiceError.CommonErrors.NICKNAME_TAKEN),

    @SerializedName("ERROR_FORM_DUPLICATE_NICKNAME")
    ERROR_FORM_DUPLICATE_NICKNAME(BazaarVoiceError.CommonErrors.NICKNAME_TAKEN),

    /**
     * Constants with specific user-facing problems carry their own literal text instead of one of
     * the shared CommonErrors messages.
     */
    @SerializedName("ERROR_FORM_INVALID_EMAILADDRESS")
    ERROR_FORM_INVALID_EMAILADDRESS("Email address is not formatted correctly."),

    @SerializedName("ERROR_FORM_INVALID_IPADDRESS")
    ERROR_FORM_INVALID_IPADDRESS(BazaarVoiceError.CommonErrors.GENERIC_ERROR),

    @SerializedName("ERROR_FORM_INVALID_OPTION")
    ERROR_FORM_INVALID_OPTION(BazaarVoiceError.CommonErrors.SUBMIT_ERROR),

    @SerializedName("ERROR_FORM_PATTERN_MISMATCH")
    ERROR_FORM_PATTERN_MISMATCH("One or more fields are not formatted correctly."),

    @SerializedName("ERROR_FORM_PROFANITY")
    ERROR_FORM_PROFANITY("Inappropriate language is not allowed in review content."),

    @SerializedName("ERROR_FORM_REJECTED")
    ERROR_FORM_REJECTED(BazaarVoiceError.CommonErrors.SUBMIT_ERROR),

    @SerializedName("ERROR_FORM_REQUIRED")
    ERROR_FORM_REQUIRED("All required questions must be filled out."),

    @SerializedName("ERROR_FORM_REQUIRED_EITHER")
    ERROR_FORM_REQUIRED_EITHER("Both required hosted authentication parameters are missing."),

    @SerializedName("ERROR_FORM_REQUIRED_NICKNAME")
    ERROR_FORM_REQUIRED_NICKNAME("A nickname is required."),

    @SerializedName("ERROR_FORM_REQUIRES_TRUE")
    ERROR_FORM_REQUIRES_TRUE("Please indicate you have read the Terms and Conditions."),

    @SerializedName("ERROR_FORM_RESTRICTED")
    ERROR_FORM_RESTRICTED("Content provider's age is too young."),

    /**
     * The constant string and the literal join to "This nickname is already in use. Please try
     * another.", with the space coming from the literal.
     */
    @SerializedName("ERROR_FORM_SUBMITTED_NICKNAME")
    ERROR_FORM_SUBMITTED_NICKNAME(BazaarVoiceError.CommonErrors.NICKNAME_TAKEN + " Please try another."),

    @SerializedName("ERROR_FORM_TOO_FEW")
    ERROR_FORM_TOO_FEW("This field must have a minimum number of items entered."),

    @SerializedName("ERROR_FORM_TOO_HIGH")
    ERROR_FORM_TOO_HIGH("This field has too many items entered."),

    @SerializedName("ERROR_FORM_TOO_LONG")
    ERROR_FORM_TOO_LONG("Please enter less than the maximum number of characters"),

    @SerializedName("ERROR_FORM_TOO_LOW")
    ERROR_FORM_TOO_LOW("This field has too few items entered."),

    @SerializedName("ERROR_FORM_TOO_SHORT")
    ERROR_FORM_TOO_SHORT("Please enter at least the minimum number of characters."),

    @SerializedName("ERROR_FORM_UPLOAD_IO")
    ERROR_FORM_UPLOAD_IO("The attached file could not be uploaded. Please select another instead."),

    @SerializedName("ERROR_DUPLICATE_SUBMISSION")
    ERROR_DUPLICATE_SUBMISSION("You have already submitted this review."),

    @SerializedName("ERROR_PARAM_INVALID_API_KEY")
    ERROR_PARAM_INVALID_API_KEY(BazaarVoiceError.CommonErrors.GENERIC_ERROR),

    @SerializedName("ERROR_PARAM_INVALID_LOCALE")
    ERROR_PARAM_INVALID_LOCALE(BazaarVoiceError.CommonErrors.GENERIC_ERROR),

    @SerializedName("ERROR_PARAM_INVALID_PARAMETERS")
    ERROR_PARAM_INVALID_PARAMETERS(BazaarVoiceError.CommonErrors.GENERIC_ERROR),

    @SerializedName("ERROR_PARAM_MISSING_SUBJECT_ID")
    ERROR_PARAM_MISSING_SUBJECT_ID(BazaarVoiceError.CommonErrors.GENERIC_ERROR),

    @SerializedName("ERROR_PARAM_MISSING_USER_ID")
    ERROR_PARAM_MISSING_USER_ID(BazaarVoiceError.CommonErrors.GENERIC_ERROR),

    @SerializedName("ERROR_REQUEST_LIMIT_REACHED")
    ERROR_REQUEST_LIMIT_REACHED("Request limit reached - too many requests per interval."),

    @SerializedName("ERROR_UNKNOWN")
    ERROR_UNKNOWN(BazaarVoiceError.CommonErrors.GENERIC_ERROR),

    @SerializedName("ERROR_UNSUPPORTED")
    ERROR_UNSUPPORTED(BazaarVoiceError.CommonErrors.GENERIC_ERROR);

    /**
     * Holds the message per constant; since each constant exists once per process, this value is
     * shared by every reference to it.
     */
    private String errorMessage;

    /**
     * Runs once for each constant, in declaration order, when the enum class is initialised.
     */
    BazaarVoiceError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Enum constants must be declared before any other member, so the shared texts live in this
     * nested class, where the constant arguments above reach them by qualified name.
     */
    static class CommonErrors {
        private static final String GENERIC_ERROR = "Review services are currently unavailable. Please try again later.";
        /**
         * The leading space in the second literal is needed: the joined text is "Unable to submit
         * review. Please try again later."
         */
        private static final String SUBMIT_ERROR = "Unable to submit review." +
                " Please try again later.";
        private static final String NICKNAME_TAKEN = "This nickname is already in use.";
    }

    /**
     * Error messages to be displayed to user.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Replaces the message for this constant everywhere in the process until it is set again, not
     * only for the object the caller holds.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
