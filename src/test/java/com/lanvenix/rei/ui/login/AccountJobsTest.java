package com.lanvenix.rei.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.ui.account.UpdateTemporaryPasswordFragment;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.home.HomeActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

/** Sign in, captcha, lockout, new account and password reset from the account tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Shared by every test; each account is used by a single test, so one test's failed attempts
     * cannot lock another test's account.
     */
    private static StandInServer server;

    @BeforeClass public static void start() throws Exception {
        server = StandInRun.startServer();
        server.addAccount("ann@example.com", "secret12", "Ann", "Lee");
        server.addAccount("bob@example.com", "secret12", "Bob", "Ray");
        server.addAccount("lou@example.com", "secret12", "Lou", "Kim");
    }

    @AfterClass public static void stop() { server.stop(); }

    /**
     * JUnit creates a new instance for each test, so this holds only the current test's
     * controller, and it stays null if the test never called launch.
     */
    private ActivityController<HomeActivity> shown;

    /** The app from its launcher; closed after the test, so its screen leaves the event bus. */
    private HomeActivity launch() {
        shown = StandInRun.launchController();
        return shown.get();
    }

    @After public void leave() {
        // Follows the lifecycle in order, which is the order a real activity is shut down in.
        if (shown != null) shown.pause().stop().destroy();
    }

    /** The account tab's sign-in form with the given email and password sent. */
    public static View submitSignIn(HomeActivity home, String email, String password) {
        home.findViewById(R.id.menu_account).performClick();
        StandInRun.idle();
        // A session left signed in would hide the sign-in entry, so sign out first.
        if (REIAccountInfo.isLoggedIn()) home.findViewById(R.id.accountHubSignOut).performClick();
        StandInRun.idle();
        // The label is checked before the tap so that a wrong screen fails here instead of at a
        // later lookup.
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.account_hub_login), "Sign in"));
        home.findViewById(R.id.account_hub_login).performClick();
        StandInRun.idle();
        View form = home.getCurrentFragment().getView();
        assertTrue(StandInRun.shownWith(form.findViewById(R.id.emailField), "Email"));
        assertTrue(StandInRun.shownWith(form.findViewById(R.id.passwordField), "Password"));
        // The password field must mask what is typed.
        assertTrue(hidesWhatIsTyped(form.findViewById(R.id.passwordField)));
        ((TextView) form.findViewById(R.id.emailField)).setText(email);
        ((TextView) form.findViewById(R.id.passwordField)).setText(password);
        assertTrue(StandInRun.shownWith(form.findViewById(R.id.loginBtn), "Sign in"));
        // Returns straight after the tap without idling; callers wait for the result themselves
        // and use the returned form to read its error text and button.
        form.findViewById(R.id.loginBtn).performClick();
        return form;
    }

    /** A password field: what is typed shows as dots. */
    static boolean hidesWhatIsTyped(TextView field) {
        // Uses instanceof, so a subclass also counts, and a field with no transformation gives
        // false.
        return field.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod;
    }

    @Test public void rightPasswordShowsTheMemberOnTheAccountTab() {
        HomeActivity home = launch();
        StandInRun.signIn(home, "ann@example.com", "secret12");
        // The account tab shows the name built from the first and last names given to addAccount.
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(home.getCurrentFragment().getView()).contains("Ann Lee")));
        assertEquals("ann@example.com", REIAccountInfo.getEmail());
    }

    @Test public void wrongPasswordShowsTheServersError() {
        View form = submitSignIn(launch(), "bob@example.com", "wrong999");
        TextView error = form.findViewById(R.id.errorText);
        // The error appears only after the server answers.
        assertTrue(StandInRun.idleUntil(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("The email or password you entered is incorrect.", error.getText().toString());
        // A rejected password leaves no one signed in.
        assertTrue(!REIAccountInfo.isLoggedIn());
    }

    @Test public void repeatedFailuresWarnThenLeadToTheLockoutScreen() {
        HomeActivity home = launch();
        View form = submitSignIn(home, "lou@example.com", "wrong999");
        // Attempts 2 through 5 follow the first made in submitSignIn, so five wrong passwords are
        // sent in total.
        for (int i = 2; i <= 5; i++) {
            // The button is enabled again once the previous attempt's answer has arrived.
            StandInRun.idleUntil(() -> form.findViewById(R.id.loginBtn).isEnabled());
            // When i is 4, three attempts have failed, and the warning dialog must be showing
            // before the fourth is sent.
            if (i == 4) assertTrue(home.getSupportFragmentManager().findFragmentByTag("TAG_PASSWORD_LOCKOUT_DIALOG") != null);
            form.findViewById(R.id.loginBtn).performClick();
        }
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof LoginLockoutFragment));
        View locked = home.getCurrentFragment().getView();
        // Compared against the app's own string resource, not a copy of the text.
        assertTrue(StandInRun.texts(locked).contains(home.getString(R.string.account_locked_message)));
        assertTrue(StandInRun.shownWith(locked.findViewById(R.id.account_locked_call_us), "Call us"));
        assertTrue(StandInRun.shownWith(locked.findViewById(R.id.account_locked_email_us), "Email us"));
        assertTrue(StandInRun.shownWith(locked.findViewById(R.id.btn_reset_password), "Reset password"));
        locked.findViewById(R.id.btn_reset_password).performClick();
        StandInRun.idle();
        // The lockout screen's reset button leads to the password reset request screen.
        assertTrue(home.getCurrentFragment() instanceof com.lanvenix.rei.ui.account.RequestPasswordResetFragment);
    }

    @Test public void captchaPageWhereTheServerAsksThenTheTokenSignsIn() {
        server.addAccount("cat@example.com", "secret12", "Cat", "Poe");
        // Makes the server ask for a captcha when this email signs in.
        server.requireCaptcha("cat@example.com");
        HomeActivity home = launch();
        submitSignIn(home, "cat@example.com", "secret12");
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof RecaptchaWebviewFragment));
        // The web view's client decides what happens on navigation; calling
        // shouldOverrideUrlLoading directly acts as the solved page would.
        WebView page = home.getCurrentFragment().getView().findViewById(R.id.webview);
        // what the captcha page does once solved: it navigates to the callback address with its token
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://" + ApiServices.getApiHost() + "/$%7BCAPTCHA_CALLBACK_PREFIX%7Dtoken42");
        // Signed in as the captcha account only after the token is handed back.
        assertTrue(StandInRun.idleUntil(() -> REIAccountInfo.isLoggedIn() && "cat@example.com".equals(REIAccountInfo.getEmail())));
    }

    @Test public void createAccountChecksTheFieldsThenSignsTheNewMemberIn() {
        HomeActivity home = launch();
        home.findViewById(R.id.menu_account).performClick();
        StandInRun.idle();
        // As in submitSignIn, a leftover session would hide the create-account entry.
        if (REIAccountInfo.isLoggedIn()) home.findViewById(R.id.accountHubSignOut).performClick();
        StandInRun.idle();
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.account_hub_create_account), "Create account"));
        home.findViewById(R.id.account_hub_create_account).performClick();
        StandInRun.idle();
        View v = home.getCurrentFragment().getView();
        TextView email = v.findViewById(R.id.emailField), password = v.findViewById(R.id.passwordField), password2 = v.findViewById(R.id.password2Field);
        assertTrue(StandInRun.shownWith(email, "Email") && StandInRun.shownWith(password, "Password") && StandInRun.shownWith(password2, "Confirm password"));
        assertTrue(hidesWhatIsTyped(password) && hidesWhatIsTyped(password2));
        assertTrue(StandInRun.shownWith(v.findViewById(R.id.zipcodeField), "ZIP code"));
        // The email has no top-level domain and the two passwords differ, so the form starts out
        // invalid twice over.
        email.setText("cy@example");
        password.setText("Secret123");
        password2.setText("Secret124");
        ((TextView) v.findViewById(R.id.firstNameField)).setText("Cy");
        ((TextView) v.findViewById(R.id.lastNameField)).setText("Dee");
        ((TextView) v.findViewById(R.id.zipcodeField)).setText("98101");
        assertTrue(StandInRun.shownWith(v.findViewById(R.id.createAccountBtn), "Create account"));
        v.findViewById(R.id.createAccountBtn).performClick();
        // The error is set synchronously on the click; while both fields are bad, the test only
        // checks that the confirmation field is flagged.
        assertTrue(password2.getError() != null);
        password2.setText("Secret123");
        StandInRun.idle();
        v.findViewById(R.id.createAccountBtn).performClick();
        // With the passwords now matching, the badly formed email is flagged next.
        assertTrue(email.getError() != null);
        email.setText("cy@example.com");
        StandInRun.idle();
        v.findViewById(R.id.createAccountBtn).performClick();
        // Success means the new member is signed in and the account tab shows the first and last
        // names entered.
        assertTrue(StandInRun.idleUntil(() -> REIAccountInfo.isLoggedIn() && StandInRun.texts(home.getCurrentFragment().getView()).contains("Cy Dee")));
    }

    @Test public void passwordResetThenTheTemporaryPasswordIsReplaced() {
        server.addAccount("dee@example.com", "secret12", "Dee", "Fox");
        HomeActivity home = launch();
        // An empty password is enough to open the form and reach its "Forgot password?" button.
        View form = submitSignIn(home, "dee@example.com", "");
        assertTrue(StandInRun.shownWith(form.findViewById(R.id.forgotPasswordBtn), "Forgot password?"));
        form.findViewById(R.id.forgotPasswordBtn).performClick();
        StandInRun.idle();
        View reset = home.getCurrentFragment().getView();
        // The email field may show its hint or may already hold the address.
        assertTrue(StandInRun.shownWith(reset.findViewById(R.id.emailField), "Email") || StandInRun.shownWith(reset.findViewById(R.id.emailField), "dee@example.com"));
        assertTrue(StandInRun.shownWith(reset.findViewById(R.id.sendPasswordBtn), "Send reset link"));
        ((TextView) reset.findViewById(R.id.emailField)).setText("dee@example.com");
        reset.findViewById(R.id.sendPasswordBtn).performClick();
        // The tagged dialog appears once the reset request is accepted.
        assertTrue(StandInRun.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("TAG_PASSWORD_RESET_DIALOG") != null));
        String temporary = server.temporaryPassword("dee@example.com");
        submitSignIn(home, "dee@example.com", temporary);
        // Signing in with a temporary password leads to the screen that replaces it.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof UpdateTemporaryPasswordFragment));
        View update = home.getCurrentFragment().getView();
        assertTrue(StandInRun.shownWith(update.findViewById(R.id.passwordField), "New password")
                && StandInRun.shownWith(update.findViewById(R.id.passwordConfirmField), "Confirm password"));
        assertTrue(hidesWhatIsTyped(update.findViewById(R.id.passwordField)));
        ((TextView) update.findViewById(R.id.passwordField)).setText("Newpass123");
        ((TextView) update.findViewById(R.id.passwordConfirmField)).setText("Newpass123");
        assertTrue(StandInRun.shownWith(update.findViewById(R.id.updatePasswordBtn), "Save new password"));
        update.findViewById(R.id.updatePasswordBtn).performClick();
        // signed in with the new password: the account tab shows the member, not the sign-in form again
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof com.lanvenix.rei.ui.account.AccountOverviewFragment
                && StandInRun.texts(home.getCurrentFragment().getView()).contains("Dee Fox")));
        // Still signed in after the update, without a second sign-in.
        assertTrue(REIAccountInfo.isLoggedIn());
        // A fresh sign-in with the new password, after submitSignIn-style steps inside
        // StandInRun.signIn.
        StandInRun.signIn(home, "dee@example.com", "Newpass123");
    }
}
