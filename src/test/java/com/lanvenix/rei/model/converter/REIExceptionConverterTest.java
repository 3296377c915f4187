/*
 * Sends error bodies through response converters and through
 * REIExceptionConverterV2.checkForError, and expects an REIException with the mapped
 * ServiceErrorType, code and message. Every body from error() carries the V1 fields (success,
 * errorCode, errorMsg) and the V2 error array together, so one text serves converters of either
 * layout. Each failing case uses try, fail and catch. fail throws an AssertionError, which the
 * catch of REIException does not take, so a call that throws nothing fails the test.
 */
package com.lanvenix.rei.model.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Error answers, in the layout the stand-in server sends them, become the app's REIException
 * (type, code, message) through the converters that check for them.
 */
@RunWith(RobolectricTestRunner.class)
public class REIExceptionConverterTest {

    /** The stand-in server's error body: both the V1 and the V2 layout in one object. */
    private static String error(int status, int code, String message) {
        // status goes into the top-level code, and code goes into both errorCode and
        // error[0].code. message is inserted without escaping, so it must not contain quotes or
        // backslashes.
        return "{\"code\":" + status + ",\"success\":false,\"errorCode\":" + code
            + ",\"errorMsg\":\"" + message + "\",\"error\":[{\"code\":" + code
            + ",\"message\":\"" + message + "\",\"path\":\"/rs/user/login\",\"parameterName\":\"\"}]}";
    }

    @Test
    public void failedSignInBecomesTheLoginError() throws Exception {
        try {
            // An HTTP 401 body with code 1401 must map to LOGIN_ERROR_V2, and the exception must
            // keep 1401 as its code.
            new REIAccountLoginConverter().convert(ConverterTestSupport.response(401,
                error(401, 1401, "The email or password you entered is incorrect.")));
            fail("expected REIException");
        } catch (REIException e) {
            assertEquals(ServiceErrorType.LOGIN_ERROR_V2, e.getErrorType());
            assertEquals(1401, e.getErrorCode());
        }
    }

    @Test
    public void v2ErrorArrayCarriesTypeAndServiceMessage() throws Exception {
        try {
            // checkForError is static and takes parsed JSON instead of a Payload. Code 2009 maps
            // to WISH_LIST_NOT_FOUND, and the exception message is the service's text, unchanged.
            REIExceptionConverterV2.checkForError(
                new JSONObject(error(404, 2009, "Wish list 5 not found.")));
            fail("expected REIException");
        } catch (REIException e) {
            assertEquals(ServiceErrorType.WISH_LIST_NOT_FOUND, e.getErrorType());
            assertEquals("Wish list 5 not found.", e.getMessage());
        }
        // an answer without an error array is no error
        REIExceptionConverterV2.checkForError(new JSONObject("{\"id\":\"77\"}"));
    }

    @Test
    public void v1SuccessFalseBecomesTheErrorOfItsCode() throws Exception {
        try {
            // V1 path: success false with errorCode 110 must become RESET_PASSWORD_INVALID_EMAIL.
            new ForgotPasswordRequestConverter().convert(ConverterTestSupport.response(400,
                error(400, 110, "No account uses that email.")));
            fail("expected REIException");
        } catch (REIException e) {
            assertEquals(ServiceErrorType.RESET_PASSWORD_INVALID_EMAIL, e.getErrorType());
        }
        // A success answer produces no result object: convert returns null instead of throwing.
        assertNull(new ForgotPasswordRequestConverter()
            .convert(ConverterTestSupport.response(200, "{\"success\":true}")));
    }
}
