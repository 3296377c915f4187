/*
 * Robolectric tests, on a tall 400x2400dp screen so more store rows are laid out at once, that
 * pick a preferred store from the account tab and check that the store tab then lists it first.
 * tapRow is also used by FindInStoreTest. Each test starts signed out and ends with the saved
 * store cleared.
 */
package com.lanvenix.rei.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.account.personalization.PreferredStoreSettingsFragment;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.util.PersonalizationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.server.StandInServer;

/** The preferred store, chosen from the account tab, and where the app then uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PreferredStoreTest {
    private static StandInServer server;

    @BeforeClass public static void startServer() throws Exception { server = StandInRun.startServer(); }
    @AfterClass public static void stopServer() { server.stop(); }

    /**
     * Waits until the top screen's store_list shows name, then clicks the first laid-out row whose
     * texts contain it and idles so callers see the result; only rows the RecyclerView has created
     * are searched, so a row that was never laid out is never clicked, and nothing is clicked if
     * none matches.
     */
    static void tapRow(HomeActivity home, String name) {
        RecyclerView list = StoreLocatorTest.top(home).findViewById(R.id.store_list);
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> StandInRun.texts(list).toString().contains(name)));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (StandInRun.texts(row).toString().contains(name)) { row.performClick(); break; }
        }
        StandInRun.idle();
    }

    /**
     * Signing out first keeps an account left signed in by another test from changing which store
     * screens appear.
     */
    @Before public void asAGuest() { if (REIAccountInfo.isLoggedIn()) REIAccountInfo.clearAuthentication(); }
    @After public void forgetTheStore() { PersonalizationManager.getInstance().updateStore(null); }

    @Test
    public void preferredStoreChosenInAccountLeadsTheStoreList() {
        HomeActivity home = StandInRun.launch();
        home.findViewById(R.id.menu_account).performClick();
        StandInRun.idle();
        home.findViewById(R.id.account_hub_preferred_store).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof PreferredStoreSettingsFragment));

        tapRow(home, "Portland");
        // Tapping Portland saved it at once; the server's data numbers it 12.
        assertEquals(12, PersonalizationManager.getInstance().getPreferences().getStoreNumber());

        home.findViewById(R.id.menu_stores).performClick();
        StandInRun.idle();
        // Waits until all five store names order recognizes are in the list.
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> StoreLocatorTest.order(home).size() == 5));
        List<String> texts = StandInRun.texts(StoreLocatorTest.top(home).findViewById(R.id.store_list));
        // The list's first text is the "My store" heading, and the next text is the Portland
        // row's.
        assertEquals("My store", texts.get(0));
        assertTrue(texts.toString(), texts.get(1).startsWith("Portland"));
    }
}
