package com.lanvenix.rei.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.account.AccountCreateFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Issue 8: sign in, wrong password, lockout and account creation against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static StandInServer server;

    @BeforeClass public static void start() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("rei.api.host", "http://" + server.hostAndPort());
        server.addAccount("ann@example.com", "secret12", "Ann", "Lee");
        server.addAccount("bob@example.com", "secret12", "Bob", "Ray");
        server.addAccount("lou@example.com", "secret12", "Lou", "Kim");
    }

    @AfterClass public static void stop() { server.stop(); }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static LoginActivity signIn(String email, String password) throws InterruptedException {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.emailField)).setText(email);
        ((TextView) a.findViewById(R.id.passwordField)).setText(password);
        a.findViewById(R.id.loginBtn).performClick();
        return a;
    }

    @Test public void rightPasswordSignsTheMemberIn() throws Exception {
        LoginActivity a = signIn("ann@example.com", "secret12");
        await(a::isFinishing);
        assertTrue(REIAccountInfo.isLoggedIn());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test public void wrongPasswordShowsTheServersError() throws Exception {
        LoginActivity a = signIn("bob@example.com", "wrong999");
        TextView error = a.findViewById(R.id.errorText);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().length() > 0);
    }

    @Test public void repeatedFailuresLeadToTheLockoutScreen() throws Exception {
        LoginActivity a = signIn("lou@example.com", "wrong999");
        for (int i = 0; i < 5 && !(a.getCurrentFragment() instanceof LoginLockoutFragment); i++) {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            a.findViewById(R.id.loginBtn).performClick();
        }
        await(() -> a.getCurrentFragment() instanceof LoginLockoutFragment);
        assertTrue(a.getCurrentFragment() instanceof LoginLockoutFragment);
    }

    @Test public void createAccountSignsTheNewMemberIn() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.pushFragment(AccountCreateFragment.newInstance("", LoginActivity.NavigationSource.ACCOUNT));
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getCurrentFragment().getView();
        ((TextView) v.findViewById(R.id.emailField)).setText("cy@example.com");
        ((TextView) v.findViewById(R.id.passwordField)).setText("Secret123");
        ((TextView) v.findViewById(R.id.password2Field)).setText("Secret123");
        ((TextView) v.findViewById(R.id.firstNameField)).setText("Cy");
        ((TextView) v.findViewById(R.id.lastNameField)).setText("Dee");
        ((TextView) v.findViewById(R.id.zipcodeField)).setText("98101");
        v.findViewById(R.id.createAccountBtn).performClick();
        await(() -> "cy@example.com".equals(REIAccountInfo.getEmail()) && REIAccountInfo.isLoggedIn());
        assertTrue(REIAccountInfo.isLoggedIn());
    }

    @Test public void forgotPasswordSendsTheResetLink() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.forgotPasswordBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(R.id.emailField)).setText("ann@example.com");
        a.findViewById(R.id.sendPasswordBtn).performClick();
        await(() -> a.getSupportFragmentManager().findFragmentByTag("TAG_PASSWORD_RESET_DIALOG") != null);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("TAG_PASSWORD_RESET_DIALOG") != null);
    }
}
