/*
 * Maps the numeric error codes a service returns to enum constants, each carrying an optional
 * string resource for the user-facing message and a flag. Callers turn a code into a constant with
 * lookUpErrorCode, then read getMessage for display text, or getMessageResId and
 * isIgnoreServiceMessage for the raw settings. An unknown code falls back to DEFAULT_ERROR, and a
 * constant without its own resource falls back to the default error text.
 */
package com.lanvenix.rei.util;

import android.app.Application;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;

public enum ServiceErrorType {
    DEFAULT_ERROR(-1, R.string.defaultErrorMessage),
    /**
     * INVALID_SESSION_CHECKOUT and INVALID_FORM_PARAMETER share code 0; because lookUpErrorCode
     * returns the first match in declaration order, lookUpErrorCode(0) yields
     * INVALID_SESSION_CHECKOUT, so swapping these two lines changes what code 0 maps to.
     */
    INVALID_SESSION_CHECKOUT(0, R.string.defaultErrorMessage),
    INVALID_FORM_PARAMETER(0),
    INVALID_SESSION(100),
    MISSING_REQUIRED_FORM_FIELD(101),
    CREATE_ACCOUNT_ERROR(103),
    PUBLIC_WISH_LIST_NOT_FOUND(105),
    WISH_LIST_PRIVATE(109),
    RESET_PASSWORD_INVALID_EMAIL(110, R.string.requestPasswordInvalidEmail),
    EMAIL_ALREADY_TAKEN(400, R.string.change_email_error_email_taken, true),
    INVALID_EMAIL(1101),
    LOGIN_ERROR(1102),
    LOGIN_ERROR_BAD_TOKEN(1400, R.string.error_invalid_session_message),
    LOGIN_ERROR_V2(1401, R.string.error_incorrect_login),
    LOGIN_ERROR_UNAUTHORIZED(1402, R.string.user_is_not_authorized),
    ACCOUNT_LOCKOUT_WARNING_MSG(1405, R.string.account_lock_out_warning_msg),
    ACCOUNT_LOCKED_MSG(1406),
    ACCOUNT_LOGON_FAILED_CAPTCHA_REQUIRED(1407),
    ACCOUNT_LOGON_FAILED_CAPTCHA_INVALID(1408),
    MEMBER_MISMATCH(1409, R.string.defaultErrorMessage),
    ACCOUNT_EMAIL_ALREADY_USED(1410, R.string.change_email_error_email_taken),
    PASSWORDS_DO_NOT_MATCH(1416),
    INVALID_STATE_CODE(1417, R.string.error_state_code_invalid),
    INVALID_CARD_NUMBER(1521),
    MISSING_CARD_PIN(1529, R.string.error_cvv_validation, true),
    INVALID_CARD_PIN(1530, R.string.error_cvv_validation),
    BOOKMARKED_WISH_LIST_NOT_FOUND(1604, R.string.bookmakredWishlistNotFound),
    WISH_LIST_ITEM_NOT_FOUND(1605, R.string.error_wishlist_item_not_found),
    WISH_LIST_NOT_FOUND(2009),
    WISH_LIST_INVALID_NAME(2011, R.string.invalidWishlistName),
    BAZAAR_VOICE_REVIEW_LIST_DOWN(2410),
    BAZAAR_VOICE_SUMMARY_DOWN(2411),
    NO_SHIP_ADDRESS(3411),
    WRONG_ADDRESS(3412),
    WRONG_SHIPPING_OPTION(3413),
    BUY_MEMBERSHIP_NOT_ALLOWED(3414),
    INVALID_ADDRESS_FOR_SHIPPING_METHOD(3415),
    INVALID_SHIPPING_METHOD(3416),
    MISSING_SHIPPING_ADDRESS(3417),
    MISSING_SHIPPING_METHOD(3418),
    UPDATE_ORDER_FAILED(3419),
    MISSING_MEMBERSHIP_ELIGIBILITY_INFORMATION(3420),
    MEMBERSHIP_SERVICE_UNAVAILABLE(3421),
    SUBMIT_ORDER_FAILED(3422),
    CHECKOUT_REPOSITORY_ERROR(3423),
    CREDIT_CARD_AUTHORIZATION_DECLINED_1(3424),
    CREDIT_CARD_AUTHORIZATION_DECLINED_2(3425),
    CREDIT_CARD_AUTHORIZATION_DECLINED_3(3426),
    CREDIT_CARD_AUTHORIZATION_DECLINED_4(3427),
    INVALID_CHARACTER(3428),
    GIFT_BOX_FIELDS_ENTERED_WITHOUT_ANY_GIFT_BOX(3429),
    INVALID_TENDER_NUM_PIN_FORMAT(3430),
    APPLY_GC_FAILED(3432),
    SHIPPING_TIER_NOT_FOUND(3433),
    TENDER_NOT_FOUND(3434),
    DELETE_TENDER_FAILED(3435),
    NO_BILL_ADDRESS(3436),
    ORDER_ID_MISMATCH(3437),
    ORDER_TIMESTAMP_MISMATCH(3438),
    ORDER_SESSION_EXPIRED(3439),
    EMPLOYEE_REDIRECT(3440),
    NO_RSPU_SHIPPING(3441),
    INVALID_ZIP_CODE(3442),
    CITY_STATE_NOT_FOUND(3443),
    MISSING_ILA_COOKIE(3444),
    MISSING_VALID_ILA(3445),
    CC_CCR_TENDER_FOUND(3446),
    INVALID_ADDRESS_FORMAT(3447, R.string.error_required_field_empty, true),
    SYS_DOWN_APPLY_DIV_FAILURE(3448),
    SYS_DOWN_DIV_REMOVED(3449),
    CC_REQUIRED(3450),
    INVALID_ADDRESS_COUNTRY(3451),
    ORDER_SERVICE_UNAVAILABLE(3452),
    ORDER_NOT_FOUND(3453, R.string.find_order_not_found),
    PP_DISABLED(3460),
    APPLY_PP_FAILED(3461),
    PP_INVALID_REQUEST(3462),
    PP_SERVICE_UNAVAILABLE(4400),
    PP_INVALID_TOKEN_REQUEST(4401),
    EMPTY_CART(3501),
    QUANTITY_UNAVAILABLE(3506),
    INVALID_GIFT_CARD_VALUE(3507),
    SERVICE_ERROR(5000, R.string.defaultErrorMessage);


    /**
     * A resource id of 0 means no specific message was given; getMessage substitutes the default
     * error string for it.
     */
    private final int errorCode;
    private final int messageResId;

    /**
     * True only where the three-argument constructor passes true, as for EMAIL_ALREADY_TAKEN,
     * MISSING_CARD_PIN and INVALID_ADDRESS_FORMAT; this enum only stores and exposes it.
     */
    private final boolean ignoreServiceMessage;

    /**
     * Leaves messageResId at 0 and the flag false, so getMessage shows the default error text for
     * these constants.
     */
    ServiceErrorType(int errorCode) {
        this(errorCode, 0, false);
    }

    ServiceErrorType(int errorCode, int messageResId) {
        this(errorCode, messageResId, false);
    }

    ServiceErrorType(int errorCode, int messageResId, boolean ignoreServiceMessage) {
        this.errorCode = errorCode;
        this.messageResId = messageResId;
        this.ignoreServiceMessage = ignoreServiceMessage;

    }

    /**
     * Scans every constant linearly in declaration order and returns the first whose code matches;
     * a code not listed, for example 9999, returns DEFAULT_ERROR, so this never returns null.
     */
    public static ServiceErrorType lookUpErrorCode(int errorCode) {
        ServiceErrorType[] values = values();
        for (ServiceErrorType value : values) {
            if (value.getErrorCode() == errorCode) {
                return value;
            }
        }
        return DEFAULT_ERROR;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Resolves the text through the application singleton, so ReiApplication must already be
     * initialized; INVALID_SESSION (resource 0) gets the default error message, while
     * RESET_PASSWORD_INVALID_EMAIL gets its own string.
     */
    public String getMessage() {
        Application app = ReiApplication.getInstance();
        int resourceId = (messageResId == 0) ? R.string.defaultErrorMessage : messageResId;
        return app.getString(resourceId);
    }

    /**
     * Unlike getMessage, no fallback is applied here, so the result can be 0.
     */
    public int getMessageResId() {
        return messageResId;
    }

    public boolean isIgnoreServiceMessage() {
        return ignoreServiceMessage;
    }
}
