/*
 * Drives HomeActivity's account hub for a signed-in member against a StandInServer. Each test adds
 * accounts or orders on the server, launches and signs in through StandInRun, clicks rows, fills
 * forms with type, and polls with idleUntil until the expected fragment or text shows. The server
 * lives for the whole class, so each test signs in with its own email. The helpers and the shown
 * controller are package-visible statics shared as state. close runs after each test through
 * leave, so the launched activity is torn down before the next launch replaces shown.
 */
package com.lanvenix.rei.ui.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.home.HomeActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.server.StandInServer;

/** The account tab of a signed-in member and the screens its rows open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Started once for the class; its accounts and orders carry over between tests.
     */
    private static StandInServer server;

    @BeforeClass public static void start() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass public static void stop() { server.stop(); }

    /** The app launched by the running test; closed after it, so its screen leaves the event bus. */
    static ActivityController<HomeActivity> shown;

    @After public void leave() { close(); }

    /**
     * The null check and reset mean a second call, or a call with nothing launched, does nothing.
     */
    static void close() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    /** A new member signed in from the account tab; the tab shows the account. */
    static HomeActivity signedIn(StandInServer server, String email) {
        // The password is fixed at secret12 because the one-argument signedIn signs in with that
        // same password.
        server.addAccount(email, "secret12", "Ann", "Lee");
        return signedIn(email);
    }

    /** The app launched and this member (already on the stand-in, password secret12) signed in. */
    static HomeActivity signedIn(String email) {
        // Overwrites shown. An activity still held there would no longer be closed, which is why
        // leave runs after every test.
        shown = StandInRun.launchController();
        HomeActivity home = shown.get();
        StandInRun.signIn(home, email, "secret12");
        return home;
    }

    static List<String> screen(HomeActivity home) {
        // An empty list is returned while there is no current fragment or view, so contains checks
        // simply stay false during polling instead of throwing.
        View view = home.getCurrentFragment() == null ? null : home.getCurrentFragment().getView();
        return view == null ? java.util.Collections.emptyList() : StandInRun.texts(view);
    }

    /**
     * Clicks the row, idles, and returns the view of whatever fragment is current then. This
     * throws if no fragment is current.
     */
    static View open(HomeActivity home, int row) {
        home.findViewById(row).performClick();
        StandInRun.idle();
        return home.getCurrentFragment().getView();
    }

    static void type(View screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    @Test public void overviewShowsTheMemberThenSignOutEndsTheSession() {
        HomeActivity home = signedIn(server, "ov@example.com");
        // The member's name and email come from addAccount and the sign-in.
        assertTrue(StandInRun.idleUntil(() -> screen(home).contains("Ann Lee") && screen(home).contains("ov@example.com")));
        for (String row : new String[] {"Order history", "Find an order", "Change password", "Notifications", "Gift cards", "Payment methods"})
            assertTrue(row, screen(home).contains(row));
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.account_hub_order_history), "Order history"));
        // A height above zero means the sign-out row is laid out, not merely present in the text
        // list.
        assertTrue(screen(home).contains("Sign out") && home.findViewById(R.id.accountHubSignOut).getHeight() > 0);
        home.findViewById(R.id.accountHubSignOut).performClick();
        StandInRun.idle();
        // The session is checked right after idling; isLoggedIn is a static, app-wide check.
        assertFalse(REIAccountInfo.isLoggedIn());
        assertTrue(home.findViewById(R.id.account_hub_unauthenticated).getVisibility() == View.VISIBLE);
        // signed out: the member's name, number and counts are gone; sign in and create account are offered
        assertTrue(StandInRun.idleUntil(() -> !screen(home).contains("Ann Lee") && !screen(home).contains("Gift cards") && !screen(home).contains("Sign out")));
        // The signed-out hub offers sign-in and account creation in their own rows.
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.account_hub_login), "Sign in"));
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.account_hub_create_account), "Create account"));
    }

    @Test public void changeEmailShowsTheNewAddressOnTheAccount() {
        HomeActivity home = signedIn(server, "old@example.com");
        View form = open(home, R.id.account_hub_email);
        type(form, R.id.email, "new@example.com");
        form.findViewById(R.id.submit).performClick();
        // On success the app returns to the overview, which must show the new address.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountOverviewFragment && screen(home).contains("new@example.com")));
    }

    @Test public void changeEmailToAnAddressInUseShowsTheServersError() {
        server.addAccount("taken@example.com", "secret12", "Bo", "Kim");
        HomeActivity home = signedIn(server, "keep@example.com");
        View form = open(home, R.id.account_hub_email);
        type(form, R.id.email, "taken@example.com");
        form.findViewById(R.id.submit).performClick();
        // The error view is taken from the form captured before submitting. idleUntil polls it
        // until the server's answer is shown.
        TextView error = form.findViewById(R.id.error);
        assertTrue(StandInRun.idleUntil(() -> error.getVisibility() == View.VISIBLE
                && error.getText().toString().equals("An account with this email already exists.")));
    }

    @Test public void changePasswordChecksTheRulesThenTheNewOneSignsIn() {
        HomeActivity home = signedIn(server, "pw@example.com");
        View form = open(home, R.id.account_hub_change_password);
        type(form, R.id.current, "secret12");
        type(form, R.id.new_pw, "Better123");
        type(form, R.id.verify, "Better124");
        form.findViewById(R.id.submit).performClick();
        // Verify differs from the new password by one character. The field error is checked right
        // after the click, without idling, so the rule is enforced in the form itself.
        assertTrue(((TextView) form.findViewById(R.id.verify)).getError() != null);
        type(form, R.id.verify, "Better123");
        // Lets the app settle before the second submit.
        StandInRun.idle();
        form.findViewById(R.id.submit).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountOverviewFragment));
        // The changed password must now sign in this member.
        StandInRun.signIn(home, "pw@example.com", "Better123");
    }

    @Test public void membershipLinkedByNumberShowsOnTheAccountWithItsDividend() {
        server.addAccount("coop@example.com", "secret12", "Ann", "Lee");
        // Worked number: 10% of $129.95 is $12.995, and the overview shows $13.00.
        server.addOrder("coop@example.com");   // $129.95 of goods: the stand-in's member dividend is 10% of them
        // The account was added above with the order attached, so only the sign-in overload is
        // used here.
        HomeActivity home = signedIn("coop@example.com");
        View form = open(home, R.id.account_hub_membership_lookup);
        type(form, R.id.member_number, "12345678");
        form.findViewById(R.id.membership_link_submit).performClick();
        // The texts are joined because the member number may sit inside a longer text, and
        // contains on the list matches only whole entries.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountOverviewFragment
                && String.join(" ", screen(home)).contains("12345678") && screen(home).contains("$13.00")));
    }

    @Test public void membershipFoundByNameEmailAndPhoneIsLinkedToTheAccount() {
        HomeActivity home = signedIn(server, "find@example.com");
        View form = open(home, R.id.account_hub_membership_lookup);
        // This name, email and phone must match the server's member 31415926, which is then linked
        // and shown on the overview.
        search(form, "Lee", "ann.lee@example.com", "206-555-0142");
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountOverviewFragment
                && String.join(" ", screen(home)).contains("31415926")));
    }

    @Test public void membershipSearchWithoutAMatchShowsTheNotFoundDialog() {
        HomeActivity home = signedIn(server, "nomatch@example.com");
        View form = open(home, R.id.account_hub_membership_lookup);
        search(form, "Nobody", "nobody@example.com", "206-555-0000");
        String notFound = home.getString(R.string.error_cannot_find_member_alert_body);
        // isInstance is false when no dialog exists yet, which keeps the following calls from
        // throwing during polling.
        assertTrue(StandInRun.idleUntil(() -> android.app.Dialog.class.isInstance(org.robolectric.shadows.ShadowDialog.getLatestDialog())
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && StandInRun.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(notFound)));
        // After the not-found dialog the app stays on the lookup form.
        assertTrue(home.getCurrentFragment() instanceof AccountMembershipLookupFragment);
    }

    /** The member search form filled in (first name Ann), then its search button. */
    private static void search(View form, String lastName, String email, String phone) {
        type(form, R.id.first_name, "Ann");
        type(form, R.id.last_name, lastName);
        type(form, R.id.email, email);
        type(form, R.id.phone, phone);
        // The search button must be enabled once all four fields are filled.
        assertTrue(form.findViewById(R.id.member_search_submit).isEnabled());
        form.findViewById(R.id.member_search_submit).performClick();
        StandInRun.idle();
    }

    @Test public void notificationSettingIsKeptWhenTheScreenIsOpenedAgain() {
        HomeActivity home = signedIn(server, "push@example.com");
        View form = open(home, R.id.account_hub_notifications);
        android.widget.Checkable sales = form.findViewById(R.id.notifications_sales);
        assertTrue(StandInRun.shownWith(((com.lanvenix.rei.ui.util.view.PatternRowView) sales).getPrimaryTextView(), "Sales and deals"));
        // The state is recorded before toggling and compared with !=, so the test holds whichever
        // default the setting has.
        boolean was = sales.isChecked();
        ((View) sales).performClick();
        // Back leaves the screen; reopening builds a new view, so the toggled state must be kept
        // outside the old view.
        home.onBackPressed();
        StandInRun.idle();
        View again = open(home, R.id.account_hub_notifications);
        assertTrue(((android.widget.Checkable) again.findViewById(R.id.notifications_sales)).isChecked() != was);
    }

}
