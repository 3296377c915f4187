/*
 * Drives the app's wish-list screens under Robolectric to bookmark a member's own public list,
 * then checks how that bookmark behaves when the list is kept, deleted or made private.
 * bookmarkOwnPublicList signs a new member in through WishlistJobsTest.member, creates a shared
 * list, finds it by the owner's name, opens it and taps the bookmark button. runWork then runs the
 * work the tap queued for REIIntentService. The class's start assigns the static
 * WishlistJobsTest.server that member and the other imported helpers read, so this class's tests
 * talk to the server it started. The job scheduler is shadowed by RecordingJobScheduler so that
 * queued work can be run on demand through runWork.
 */
package com.lanvenix.rei.ui.wishlist;

import static com.lanvenix.rei.ui.wishlist.WishlistJobsTest.click;
import static com.lanvenix.rei.ui.wishlist.WishlistJobsTest.confirm;
import static com.lanvenix.rei.ui.wishlist.WishlistJobsTest.createList;
import static com.lanvenix.rei.ui.wishlist.WishlistJobsTest.member;
import static com.lanvenix.rei.ui.wishlist.WishlistJobsTest.openRow;
import static com.lanvenix.rei.ui.wishlist.WishlistJobsTest.openWishListTab;
import static com.lanvenix.rei.ui.wishlist.WishlistJobsTest.shows;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.model.persistence.REIIntentService;
import com.lanvenix.rei.ui.checkout.RecordingJobScheduler;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.util.view.PatternSwitchRowView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Bookmarking a public list from its screen (REIIntentService's work into the app's content provider). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingJobScheduler.class)
public class WishlistBookmarkTest {
    /**
     * Assigns the shared field in WishlistJobsTest rather than a field of its own, so every static
     * helper imported from that class uses the server started here.
     */
    @BeforeClass public static void start() throws Exception { WishlistJobsTest.server = StandInRun.startServer(); }

    /**
     * Stops the server this class started; the shared field keeps pointing at it until another
     * class's start replaces it.
     */
    @AfterClass public static void stop() { WishlistJobsTest.server.stop(); }

    /** A member's new public list, found by the member's name and opened, then bookmarked from its screen. */
    static HomeActivity bookmarkOwnPublicList(String email, String first, String last, String list) throws Exception {
        HomeActivity home = member(email, first, last);
        createList(home, list, true);
        // Waits for the created list to show on the home, so the search runs only after the new
        // list is listed.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistHomeFragment && shows(home, list)));
        click(home, R.id.wishlist_search);
        ((TextView) home.findViewById(R.id.firstNameField)).setText(first);
        ((TextView) home.findViewById(R.id.lastNameField)).setText(last);
        // Searches by the same first and last name the account was created with, so the results
        // include the member's own list.
        click(home, R.id.btnFindWishList);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistSearchResultsFragment && shows(home, list)));
        openRow(home, list);
        // The screen must be the public details, with the bookmark button both enabled and shown,
        // before the tap, so the click reaches a button that is ready.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistPublicDetailsFragment
                && home.findViewById(R.id.bookmarkButton).isEnabled() && home.findViewById(R.id.bookmarkButton).isShown()));
        click(home, R.id.bookmarkButton);
        // The tap only queues work for REIIntentService; running it here is what stores the
        // bookmark that the home later lists.
        runWork();
        return home;
    }

    /** Runs the work the app enqueued for REIIntentService, as the system's job scheduler does. */
    static void runWork() throws Exception {
        // Runs the work recorded for REIIntentService, then idles the app so the screens reflect
        // what that work stored.
        RecordingJobScheduler.runWork(REIIntentService.class);
        StandInRun.idle();
    }

    @Test public void aBookmarkedListShowsOnTheWishListHomeAndOpensBookmarked() throws Exception {
        HomeActivity home = bookmarkOwnPublicList("gus@example.com", "Gus", "Reed", "Summit kit");
        openWishListTab(home);   // the tab again: back to its home, which lists the bookmarks
        // A bookmark row reads as the owner's first and last name followed by the list name in
        // brackets: Gus, Reed and Summit kit give "Gus Reed (Summit kit)".
        assertTrue(StandInRun.idleUntil(() -> shows(home, "Gus Reed (Summit kit)")));
        openRow(home, "Gus Reed (Summit kit)");
        // The reopened details know the list is already bookmarked: the button's text equals the
        // bookmarked string rather than the bookmark label.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistPublicDetailsFragment
                && home.getString(R.string.bookmarked).contentEquals(((TextView) home.findViewById(R.id.bookmarkButton)).getText())));
    }

    @Test public void aBookmarkOfADeletedListReadsNotFoundAndLeavesTheHome() throws Exception {
        HomeActivity home = bookmarkOwnPublicList("liv@example.com", "Liv", "Berg", "Old trip");
        openWishListTab(home);
        // Both rows show: the member's own list under its plain name, and the bookmark of it in
        // the owner-and-name form.
        assertTrue(StandInRun.idleUntil(() -> shows(home, "Old trip") && shows(home, "Liv Berg (Old trip)")));
        openRow(home, "Old trip");   // the member's own list: delete it
        click(home, R.id.settingsButton);
        click(home, R.id.deleteWishListButton);
        confirm();
        // Leaving the details screen is taken as the sign that the delete went through.
        assertTrue(StandInRun.idleUntil(() -> !(home.getCurrentFragment() instanceof WishlistDetailsFragment)));

        openWishListTab(home);
        assertTrue(StandInRun.idleUntil(() -> shows(home, "Liv Berg (Old trip)")));
        openRow(home, "Liv Berg (Old trip)");
        // The bookmark outlives the deleted list on the home; opening it shows the not-found title
        // instead of the list.
        assertTrue(StandInRun.idleUntil(() -> shows(home, home.getString(R.string.bookmakredWishlistNotFoundTitle))));
        runWork();   // the app removes the bookmark of a list that is gone
        openWishListTab(home);
        // Only after that work has run does the home drop the bookmark row; the condition also
        // requires the home fragment, so the row's absence is checked on the right screen.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistHomeFragment && !shows(home, "Liv Berg (Old trip)")));
    }

    @Test public void aBookmarkOfAListMadePrivateReadsPrivateAndStays() throws Exception {
        HomeActivity home = bookmarkOwnPublicList("max@example.com", "Max", "Hart", "Ski days");
        openWishListTab(home);
        assertTrue(StandInRun.idleUntil(() -> shows(home, "Ski days") && shows(home, "Max Hart (Ski days)")));
        openRow(home, "Ski days");   // the member's own list: sharing off
        click(home, R.id.settingsButton);
        ((PatternSwitchRowView) home.getCurrentFragment().getView().findViewById(R.id.wishlist_sharing)).setChecked(false);
        // Done saves the switched-off sharing; the edit panel showing again is the sign the save
        // finished before the test leaves the screen.
        click(home, R.id.doneButton);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment().getView().findViewById(R.id.editPanel).isShown()));

        openWishListTab(home);
        assertTrue(StandInRun.idleUntil(() -> shows(home, "Max Hart (Ski days)")));
        openRow(home, "Max Hart (Ski days)");
        // A bookmark of a list made private shows the private title; unlike the deleted case, no
        // work is run here and the row stays on the home.
        assertTrue(StandInRun.idleUntil(() -> shows(home, home.getString(R.string.bookmarkedWishlistPrivateTitle))));
        openWishListTab(home);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistHomeFragment && shows(home, "Max Hart (Ski days)")));
    }
}
