/*
 * Drives LoginPresenterImpl through a LoginView whose two callbacks store their argument in a
 * shared one-slot array, then idles the looper until one of them fires. One server holding one
 * account is started for the whole class and stopped after it. Each test signs in against that
 * server and checks which callback ran. The right password must yield a LoginTaskResult and a
 * logged-in account. A wrong one must yield an HttpError whose cause is an REIException of type
 * LOGIN_ERROR_V2.
 */
package com.lanvenix.rei.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanvenix.http.HttpError;
import com.lanvenix.rei.api.LoginTaskResult;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Sign-in rules as the login form's presenter applies them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterJobTest {
    private static StandInServer server;

    @BeforeClass public static void start() throws Exception {
        server = StandInRun.startServer();
        server.addAccount("eve@example.com", "secret12", "Eve", "Moss");
    }

    @AfterClass public static void stop() { server.stop(); }

    /**
     * Written by whichever LoginView callback runs; it is an array so the anonymous class can
     * assign into it.
     */
    private final Object[] outcome = new Object[1];

    private void login(String email, String password) throws InterruptedException {
        // Cleared first, so the wait below stops on this call's callback and not on a value left
        // by an earlier test.
        outcome[0] = null;
        LoginPresenterImpl presenter = new LoginPresenterImpl(new LoginView() {
            @Override public void onLoginSuccess(LoginTaskResult result) { outcome[0] = result; }
            @Override public void onLoginError(HttpError error) { outcome[0] = error; }
        });
        // BaseLoginFragment passes (challenge token, email, password).
        presenter.login(null, email, password);
        // The wait's result is not checked: if no callback arrives, the instanceof assertions
        // below fail on null instead.
        StandInRun.idleUntil(() -> outcome[0] != null);
    }

    @Test public void rightPasswordAuthenticatesTheMember() throws Exception {
        login("eve@example.com", "secret12");
        assertTrue(outcome[0] instanceof LoginTaskResult);
        assertTrue(REIAccountInfo.isLoggedIn());
    }

    @Test public void wrongPasswordIsALoginError() throws Exception {
        login("eve@example.com", "nope1234");
        assertTrue(outcome[0] instanceof HttpError);
        // The cast expects the error's cause to be an REIException; any other cause type ends the
        // test with a ClassCastException.
        REIException cause = (REIException) ((HttpError) outcome[0]).getCause();
        assertNotNull(cause);
        assertEquals(ServiceErrorType.LOGIN_ERROR_V2, cause.getErrorType());
    }
}
