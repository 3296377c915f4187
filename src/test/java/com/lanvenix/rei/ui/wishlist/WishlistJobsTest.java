/*
 * Tests the wish-list tab of HomeActivity under Robolectric against a server started once per
 * class, and holds the helpers that the other wish-list test classes import. member adds an
 * account on the server, launches the app, signs in and opens the tab. createList, click, openRow
 * and confirm then tap through the screens, each idling the app afterwards so the tap's work has
 * run before the next check. shows and openRow read only the current fragment's view tree, so they
 * see only the screen now on top. The static server field is shared, and whichever class ran its
 * start last owns it.
 */
package com.lanvenix.rei.ui.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.login.SimpleLoginFragment;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The wish-list tab of the first screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WishlistJobsTest {
    static StandInServer server;

    @BeforeClass public static void start() throws Exception { server = StandInRun.startServer(); }

    @AfterClass public static void stop() { server.stop(); }

    /**
     * Tapping the entry again while already on the tab brings the tab back to its home, which the
     * bookmark tests rely on.
     */
    static HomeActivity openWishListTab(HomeActivity home) {
        home.findViewById(R.id.menu_wishlists).performClick();
        StandInRun.idle();
        return home;
    }

    /**
     * Every account gets the same password, used once to create it and once to sign in; the
     * returned activity is already on the wish-list tab.
     */
    static HomeActivity member(String email, String first, String last) {
        server.addAccount(email, "secret12", first, last);
        HomeActivity home = StandInRun.launch();
        StandInRun.signIn(home, email, "secret12");
        return openWishListTab(home);
    }

    /**
     * Looks only in the current fragment's view, so text on a screen underneath or in a dialog is
     * not seen.
     */
    static boolean shows(HomeActivity home, String text) {
        return StandInRun.texts(home.getCurrentFragment().getView()).contains(text);
    }

    /**
     * findViewById on the activity returns the first view with that id in the window; the idle
     * afterwards lets the click's work run before the caller checks the screen.
     */
    static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        StandInRun.idle();
    }

    /** From the wish-list home: the create button, a name, the sharing switch, create; back on the home with the list. */
    static void createList(HomeActivity home, String name, boolean shared) {
        // The labels are asserted before typing, so a create screen that opened differently fails
        // here rather than at a later wait.
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.wishlist_create), "Create a list"));
        click(home, R.id.wishlist_create);
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.wishlistNameField), "List name"));
        assertTrue(StandInRun.shownWith(((PatternSwitchRowView) home.findViewById(R.id.wishlist_sharing)).getPrimaryTextView(), "Share this list publicly"));
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.createNewWishlistBtn), "Create list"));
        ((TextView) home.findViewById(R.id.wishlistNameField)).setText(name);
        ((PatternSwitchRowView) home.findViewById(R.id.wishlist_sharing)).setChecked(shared);
        // Nothing waits here for the save; callers wait themselves for either the home or the name
        // error.
        click(home, R.id.createNewWishlistBtn);
    }

    static void openRow(HomeActivity home, String text) {
        // Walks the current fragment's views depth-first and stops at the first TextView whose
        // whole text equals the given one, so with duplicate labels the first in tree order is
        // used.
        for (View v : rows(home.getCurrentFragment().getView(), new java.util.ArrayList<>()))
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                break;
            }
        // If no view matches, nothing is clicked and only the idle runs, so it is the caller's
        // following wait that fails.
        StandInRun.idle();
    }

    /**
     * Pre-order: each view is added before its children, and the root itself is the first entry.
     */
    static java.util.List<View> rows(View v, java.util.List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test public void aGuestIsAskedToSignInOnTheWishListHome() {
        // Sign-in state is static, so an account signed in by an earlier test is cleared first to
        // reach the guest view.
        if (REIAccountInfo.isLoggedIn()) REIAccountInfo.clearAuthentication();
        HomeActivity home = openWishListTab(StandInRun.launch());
        assertTrue(home.getCurrentFragment() instanceof WishlistHomeFragment);
        // A guest sees the sign-in area and no create button, while finding a list stays offered.
        assertTrue(home.findViewById(R.id.wishlist_login).isShown());
        assertFalse(home.findViewById(R.id.wishlist_create).isShown());
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.loginBtn), "Sign in"));
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.wishlist_search), "Find a list"));

        click(home, R.id.loginBtn);
        // The sign-in button hands over to SimpleLoginFragment.
        assertTrue(home.getCurrentFragment() instanceof SimpleLoginFragment);
    }

    @Test public void aCreatedListShowsOnTheWishListHome() {
        HomeActivity home = member("dee@example.com", "Dee", "Fox");
        createList(home, "Trail gear", false);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistHomeFragment && shows(home, "Trail gear")));
    }

    @Test public void aNameTheServerRefusesShowsTheNameError() {
        HomeActivity home = member("nia@example.com", "Nia", "Cole");
        // A name with a slash, which the server refuses; the check below expects the invalid-name
        // string in the error view.
        createList(home, "Trail/gear", false);
        TextView error = home.findViewById(R.id.wishListError);
        // The error view is looked up once and then waited on until it shows.
        assertTrue(StandInRun.idleUntil(error::isShown));
        assertEquals(home.getString(R.string.invalidWishlistName), error.getText().toString());
    }

    @Test public void aPublicListIsFoundByItsOwnersNameAndOpened() {
        HomeActivity home = member("gus@example.com", "Gus", "Reed");
        createList(home, "Summit kit", true);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistHomeFragment && shows(home, "Summit kit")));

        click(home, R.id.wishlist_search);
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.firstNameField), "First name"));
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.lastNameField), "Last name"));
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.btnFindWishList), "Find"));
        ((TextView) home.findViewById(R.id.firstNameField)).setText("Gus");
        ((TextView) home.findViewById(R.id.lastNameField)).setText("Reed");
        click(home, R.id.btnFindWishList);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistSearchResultsFragment && shows(home, "Summit kit")));
        openRow(home, "Summit kit");
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistPublicDetailsFragment
                && home.findViewById(R.id.bookmarkButton).isShown()));
        // The owner line contains the owner's full name, built from the account's first and last
        // name.
        assertTrue(((TextView) home.findViewById(R.id.wishListOwner)).getText().toString().contains("Gus Reed"));
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.bookmarkButton), "Bookmark"));
        // the header keeps to its own height: the list's empty note shows below it, on screen
        View empty = home.getCurrentFragment().getView().findViewById(R.id.empty);
        // The empty note must be shown with a height above zero, and the header must stay under
        // half the fragment's height; for example, with a 1200-pixel-tall view the header must be
        // under 600.
        assertTrue(StandInRun.idleUntil(() -> empty.isShown() && empty.getHeight() > 0
                && home.getCurrentFragment().getView().findViewById(R.id.wishlist_header).getHeight() < home.getCurrentFragment().getView().getHeight() / 2));
    }

    @Test public void searchingANameWithNoPublicListsShowsNoResults() {
        // No sign-in here: finding a list works for a guest, and the searched name belongs to no
        // account this class creates.
        HomeActivity home = openWishListTab(StandInRun.launch());
        click(home, R.id.wishlist_search);
        assertTrue(home.getCurrentFragment() instanceof WishlistSearchFragment);
        ((TextView) home.findViewById(R.id.firstNameField)).setText("Nobody");
        ((TextView) home.findViewById(R.id.lastNameField)).setText("Here");
        click(home, R.id.btnFindWishList);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistSearchResultsFragment));
        // An empty result is shown through the results screen's empty view.
        assertTrue(home.getCurrentFragment().getView().findViewById(android.R.id.empty).isShown());
    }

    @Test public void aDeletedListLeavesTheWishListHome() {
        HomeActivity home = member("eve@example.com", "Eve", "Park");
        createList(home, "Old list", false);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistHomeFragment && shows(home, "Old list")));
        openRow(home, "Old list");
        click(home, R.id.settingsButton);
        click(home, R.id.deleteWishListButton);
        confirm();
        assertTrue(StandInRun.idleUntil(() -> !(home.getCurrentFragment() instanceof WishlistDetailsFragment)));

        openWishListTab(home);
        // With its only list deleted, the member's lists-empty view shows and the list's name is
        // gone.
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.wishlist_user_lists_empty).isShown()));
        assertFalse(shows(home, "Old list"));
    }

    @Test public void aDeletedListGoesBackToTheWishListHomeNotToSignIn() {
        HomeActivity home = member("ida@example.com", "Ida", "Lund");
        createList(home, "Spare list", false);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistHomeFragment && shows(home, "Spare list")));
        openRow(home, "Spare list");
        click(home, R.id.settingsButton);
        click(home, R.id.deleteWishListButton);
        confirm();
        // The screen after the delete is the wish-list home, not the sign-in screen, and the list
        // is gone from it.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistHomeFragment && !shows(home, "Spare list")));
    }

    /**
     * Presses the positive button of the most recent dialog, so it must follow the tap that opened
     * the confirmation; otherwise an earlier dialog would be pressed.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRun.idle();
    }
}
