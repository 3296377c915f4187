/*
 * Robolectric tests that drive HomeActivity from a shop search into the store finder, against one
 * StandInServer shared by the whole class. pickSeattleFor turns on the find-in-store switch,
 * searches Seattle, taps Seattle Flagship and answers the "set as my store?" dialog. The first two
 * tests then wait for the search results to name that store and check whether it was saved as the
 * preferred store. The After hook clears the saved store so the PersonalizationManager singleton
 * carries no choice into the next test. The last test covers the product page's store list and its
 * In stock and All stores tabs.
 */
package com.lanvenix.rei.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.account.personalization.findInStore.FindInStoreFragment;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.product.ProductFindInStoresFragment;
import com.lanvenix.rei.ui.search.SearchProductFragment;
import com.lanvenix.rei.util.PersonalizationManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.server.StandInServer;

/** Find in store from search results: stores near a typed place with the items, and the chosen one filters the search. */
@RunWith(RobolectricTestRunner.class)
public class FindInStoreTest {
    private static StandInServer server;

    /**
     * The server starts once before the first test and stops after the last, so every test talks
     * to the same instance and its data.
     */
    @BeforeClass public static void startServer() throws Exception { server = StandInRun.startServer(); }
    @AfterClass public static void stopServer() { server.stop(); }
    /**
     * PersonalizationManager is reached through getInstance, so a store saved by one test would
     * still be set in the next without this reset.
     */
    @After public void forgetTheStore() { PersonalizationManager.getInstance().updateStore(null); }

    /** The shop tab's Jackets search, its find-in-store switch, the stores near Seattle, a tap on Seattle Flagship and an answer to "set as my store?". */
    static HomeActivity pickSeattleFor(boolean asMyStore) {
        HomeActivity home = StandInRun.launch();
        StandInRun.tap(home.getWindow().getDecorView(), "Jackets button"); // the shop tab's Jackets search
        // The switch is null-checked before isShown because it may not exist until the search
        // screen is built, and the screen text becomes the failure message.
        boolean offered = StandInRun.idleUntil(() -> home.findViewById(R.id.lblFindInStoreCheck) != null && home.findViewById(R.id.lblFindInStoreCheck).isShown());
        assertTrue(StoreLocatorTest.screen(home), offered);
        home.findViewById(R.id.lblFindInStoreCheck).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof FindInStoreFragment));

        StoreLocatorTest.search(home, "Seattle");
        // (?s) lets . cross newlines, so this waits for a line that is only a count and the word
        // match or matches, such as "3 matches", which shows the Seattle search has answered.
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> StoreLocatorTest.screen(home).matches("(?s).*\\n\\d+ match(es)?\\n.*")));
        PreferredStoreTest.tapRow(home, "Seattle Flagship");
        // The confirm dialog is expected as the finder's first child fragment; get(0) throws if
        // the tap opened none.
        DialogFragment confirm = (DialogFragment) home.getCurrentFragment().getChildFragmentManager().getFragments().get(0);
        // button1 is the dialog's positive button and button2 its negative, so true accepts the
        // preferred store and false declines it.
        confirm.getDialog().findViewById(asMyStore ? android.R.id.button1 : android.R.id.button2).performClick();
        return home;
    }

    @Test
    public void storeFoundForTheSearchFiltersTheResults() {
        HomeActivity home = pickSeattleFor(true);
        boolean filtered = StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof SearchProductFragment
                && StoreLocatorTest.screen(home).contains("Seattle Flagship"));
        assertTrue(StoreLocatorTest.screen(home), filtered);
        // Accepting saved Seattle Flagship, which the server's data numbers 11, as the preferred
        // store.
        assertEquals(11, PersonalizationManager.getInstance().getPreferences().getStoreNumber());
    }

    @Test
    public void storeFoundWithoutMakingItMineStillFiltersTheResults() {
        HomeActivity home = pickSeattleFor(false);
        boolean filtered = StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof SearchProductFragment
                && StoreLocatorTest.screen(home).contains("Seattle Flagship"));
        assertTrue(StoreLocatorTest.screen(home), filtered);
        // Declining saves no preferred store, yet the results are still filtered to Seattle
        // Flagship, as asserted just above.
        assertEquals(false, PersonalizationManager.getInstance().getPreferences().hasStore());
    }

    /** The product page's find in stores: its In stock tab leaves out Bend (none of the tent there), All stores shows it again. */
    @Test
    public void inStockTabListsOnlyTheStoresWithTheItem() {
        HomeActivity home = StandInRun.launch();
        home.openProductByCode("100003");
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.pdpContent) != null && home.findViewById(R.id.pdpContent).isShown()));
        home.findViewById(R.id.pdpFindInStores).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductFindInStoresFragment));
        View screen = home.getCurrentFragment().requireView();
        EditText place = screen.findViewById(R.id.locationTextView);
        // setText alone does not search; the Done editor action that follows submits the place, as
        // StoreLocatorTest.search does.
        place.setText("97209");
        place.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Both stores must be listed first, so the In stock check below shows Bend being dropped
        // rather than never having loaded.
        assertTrue(StandInRun.texts(screen).toString(), StandInRun.idleUntil(() -> StandInRun.texts(screen).containsAll(Arrays.asList("Portland", "Bend"))));

        StandInRun.tap(screen, "In stock");
        assertTrue(StandInRun.texts(screen).toString(), StandInRun.idleUntil(() -> StandInRun.texts(screen).contains("Portland") && !StandInRun.texts(screen).contains("Bend")));
        StandInRun.tap(screen, "All stores");
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(screen).contains("Bend")));
    }
}
