/*
 * Adds a product to a member's list from the product page, then removes it again in the list's
 * edit mode, checking each step on screen and the removal against the server as well.
 * addFromProductPage and openListFromTab are the steps both tests share. Each waits on screen
 * conditions before it taps, since a tap only does something on a view that is laid out and shown.
 * The class's start assigns the shared WishlistJobsTest.server that the imported helpers read.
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

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.ui.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A list's items, added from the product page and removed on the list's details, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WishlistItemsTest {
    @BeforeClass public static void start() throws Exception { WishlistJobsTest.server = StandInRun.startServer(); }

    @AfterClass public static void stop() { WishlistJobsTest.server.stop(); }

    /** The product page's "add to wish list", its list picker, the chosen list; back once the stand-in added the item. */
    static void addFromProductPage(HomeActivity home, String code, String list) {
        // Starts from the home tab, leaving the wish-list tab the test was on, before the product
        // page is opened by its code.
        click(home, R.id.menu_home);
        home.openProductByCode(code);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.pdpContent) != null && home.findViewById(R.id.pdpContent).isShown()));
        // the colour picker's cell (the tap target that picks the item's colour) has a size
        android.view.View colour = home.findViewById(R.id.colorCellContainer);
        // The product page has finished its layout only once the colour cell is shown and measured
        // with a width and a height above zero; the add button is tapped after that.
        assertTrue(StandInRun.idleUntil(() -> colour.isShown() && colour.getWidth() > 0 && colour.getHeight() > 0));
        click(home, R.id.btnAddToWishList);
        // The add button opens a picker of the member's lists; the chosen list must be among them
        // before openRow taps it.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistSelectFragment && shows(home, list)));
        openRow(home, list);
        // Leaving the picker is taken as the sign that the item was added.
        assertTrue(StandInRun.idleUntil(() -> !(home.getCurrentFragment() instanceof WishlistSelectFragment)));
    }

    /** The wish-list tab, once its home has reloaded the lists (it first redraws the previous answer), then the list. */
    static void openListFromTab(HomeActivity home, String list) {
        openWishListTab(home);
        // The list's name alone could come from the redrawn earlier answer, so the hidden progress
        // overlay is also required, which means the reload has ended before the row is opened.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistHomeFragment && shows(home, list)
                && !home.getCurrentFragment().getView().findViewById(R.id.wishlist_progress_overlay).isShown()));
        openRow(home, list);
    }

    @Test public void aProductAddedFromItsPageShowsInTheListsDetails() {
        HomeActivity home = member("ada@example.com", "Ada", "Moss");
        createList(home, "Camp", false);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistHomeFragment && shows(home, "Camp")));
        // Product code 100003 is the one the server answers with the tent named in the check
        // below.
        addFromProductPage(home, "100003", "Camp");
        openListFromTab(home, "Camp");
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistDetailsFragment
                && shows(home, "Northpeak Basecamp 2 Tent")));
    }

    @Test public void anItemRemovedInEditModeLeavesTheList() {
        HomeActivity home = member("ida@example.com", "Ida", "Lund");
        createList(home, "Hike", false);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistHomeFragment && shows(home, "Hike")));
        addFromProductPage(home, "100003", "Hike");
        openListFromTab(home, "Hike");
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WishlistDetailsFragment && shows(home, "Northpeak Basecamp 2 Tent")));

        click(home, R.id.settingsButton);
        // Edit mode, reached through the settings button, shows the item's remove button labelled
        // Remove from list.
        assertTrue(StandInRun.shownWith(home.getCurrentFragment().getView().findViewById(R.id.deleteBtn), "Remove from list"));
        // Looked up in the fragment's own view, which returns the first deleteBtn there; the list
        // holds a single item here.
        home.getCurrentFragment().getView().findViewById(R.id.deleteBtn).performClick();
        StandInRun.idle();
        // The remove asks for confirmation, and confirm presses the latest dialog's positive
        // button.
        confirm();
        assertTrue(StandInRun.idleUntil(() -> !shows(home, "Northpeak Basecamp 2 Tent")
                && home.getCurrentFragment().getView().findViewById(android.R.id.empty).isShown()));
        // Checks the server too: the first list in the member's wish-list info, the only one
        // created here, has no items left; toBlocking().first() blocks until the call's first
        // answer.
        assertTrue(ApiServices.getLocationService().getWishListInfo().toBlocking().first().get(0).getList().getItems().isEmpty());
    }
}
