/*
 * Checks the static REIAccountAuthenticationConverter.convert on sign-in answers of two shapes:
 * tokens nested under a tokens object, and tokens at the top level. An answer lacking one of the
 * two required tokens gives null, not a partial session.
 */
package com.lanvenix.rei.model.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvenix.rei.model.REIAccountAuthentication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in answer of the web API becomes the session the app keeps. */
@RunWith(RobolectricTestRunner.class)
public class REIAccountAuthenticationConverterTest {

    @Test
    public void nestedTokensOfASignInBecomeTheSession() throws Exception {
        // userId is 7 inside tokens but 99 at the top level. The expected 7 shows that the nested
        // tokens object supplies the user id.
        JSONObject body = new JSONObject("{\"id\":7,\"tokens\":{\"userId\":7,\"secureToken\":\"s-1\","
                + "\"unsecureToken\":\"u-1\",\"rememberMeToken\":\"r-1\",\"isUserEmployee\":true},\"userId\":99}");

        REIAccountAuthentication session = REIAccountAuthenticationConverter.convert(body, true);

        assertEquals("s-1", session.getSecureToken());
        assertEquals("u-1", session.getUnsecureToken());
        assertEquals("r-1", session.getRememberMeToken());
        assertEquals(7L, session.getUserId());
        assertTrue(session.isUserEmployee());
    }

    @Test
    public void anAnswerWithoutBothTokensIsNoSession() throws Exception {
        // Only unsecureToken is present, so convert returns null.
        assertNull(REIAccountAuthenticationConverter.convert(new JSONObject("{\"unsecureToken\":\"u-1\"}"), false));
        REIAccountAuthentication guest = REIAccountAuthenticationConverter.convert(
                new JSONObject("{\"secureToken\":\"s\",\"unsecureToken\":\"u\"}"), false);
        // Both tokens are present but there is no userId or isUserEmployee, so they default to 0
        // and false.
        assertEquals(0L, guest.getUserId());
        assertFalse(guest.isUserEmployee());
    }
}
