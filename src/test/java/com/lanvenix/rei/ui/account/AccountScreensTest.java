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

/** Issue 8: the account tab of a signed-in member and the screens its rows open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static StandInServer server;

    @BeforeClass public static void start() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass public static void stop() { server.stop(); }

    /** The app launched by the running test; closed after it, so its screen leaves the event bus. */
    static ActivityController<HomeActivity> shown;

    @After public void leave() { close(); }

    static void close() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    /** A new member signed in from the account tab; the tab shows the account. */
    static HomeActivity signedIn(StandInServer server, String email) {
        server.addAccount(email, "secret12", "Ann", "Lee");
        shown = StandInRun.launchController();
        HomeActivity home = shown.get();
        StandInRun.signIn(home, email, "secret12");
        return home;
    }

    static List<String> screen(HomeActivity home) {
        View view = home.getCurrentFragment() == null ? null : home.getCurrentFragment().getView();
        return view == null ? java.util.Collections.emptyList() : StandInRun.texts(view);
    }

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
        assertTrue(StandInRun.idleUntil(() -> screen(home).contains("Ann Lee") && screen(home).contains("ov@example.com")));
        home.findViewById(R.id.accountHubSignOut).performClick();
        StandInRun.idle();
        assertFalse(REIAccountInfo.isLoggedIn());
        assertTrue(home.findViewById(R.id.account_hub_unauthenticated).getVisibility() == View.VISIBLE);
    }

    @Test public void changeEmailShowsTheNewAddressOnTheAccount() {
        HomeActivity home = signedIn(server, "old@example.com");
        View form = open(home, R.id.account_hub_email);
        type(form, R.id.email, "new@example.com");
        form.findViewById(R.id.submit).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountOverviewFragment && screen(home).contains("new@example.com")));
    }

    @Test public void changePasswordChecksTheRulesThenTheNewOneSignsIn() {
        HomeActivity home = signedIn(server, "pw@example.com");
        View form = open(home, R.id.account_hub_change_password);
        type(form, R.id.current, "secret12");
        type(form, R.id.new_pw, "Better123");
        type(form, R.id.verify, "Better124");
        form.findViewById(R.id.submit).performClick();
        assertTrue(((TextView) form.findViewById(R.id.verify)).getError() != null);
        type(form, R.id.verify, "Better123");
        StandInRun.idle();
        form.findViewById(R.id.submit).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountOverviewFragment));
        StandInRun.signIn(home, "pw@example.com", "Better123");
    }

    @Test public void membershipLinkedByNumberShowsOnTheAccount() {
        HomeActivity home = signedIn(server, "coop@example.com");
        View form = open(home, R.id.account_hub_membership_lookup);
        type(form, R.id.member_number, "12345678");
        form.findViewById(R.id.membership_link_submit).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof AccountOverviewFragment
                && String.join(" ", screen(home)).contains("12345678")));
    }

    @Test public void notificationSettingIsKeptWhenTheScreenIsOpenedAgain() {
        HomeActivity home = signedIn(server, "push@example.com");
        View form = open(home, R.id.account_hub_notifications);
        android.widget.Checkable sales = form.findViewById(R.id.notifications_sales);
        boolean was = sales.isChecked();
        ((View) sales).performClick();
        home.onBackPressed();
        StandInRun.idle();
        View again = open(home, R.id.account_hub_notifications);
        assertTrue(((android.widget.Checkable) again.findViewById(R.id.notifications_sales)).isChecked() != was);
    }

}
