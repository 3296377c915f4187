/*
 * Robolectric tests that open store web links. open builds DeepLinkActivity with a view intent for
 * the link, then builds HomeActivity from the intent DeepLinkActivity started. A known store
 * number must bring up that store's page with its address and Skiing rentals. An unknown number
 * must leave StoreDetailsFragment on top and show the could-not-load toast.
 */
package com.lanvenix.rei.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.DeepLinkActivity;
import com.lanvenix.rei.ui.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** A link to a store opens its page by number (store and rentals from the stand-in); an unknown store tells so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StoreLinkTest {
    private static StandInServer server;

    @BeforeClass public static void startServer() throws Exception { server = StandInRun.startServer(); }
    @AfterClass public static void stopServer() { server.stop(); }

    private static HomeActivity open(String link) {
        DeepLinkActivity trampoline = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Robolectric records the started intent instead of launching it, so HomeActivity is built
        // from that intent by hand to carry the link on.
        Intent next = shadowOf(trampoline).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    @Test
    public void storeLinkOpensThatStoresPageWithItsRentals() {
        StoreDetailsTest.rentalsOn();
        // Rentals are enabled first so the page built for store 13 can show its Skiing section.
        HomeActivity home = open("https://www.shop.example/stores/13");
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof StoreDetailsFragment
                && StoreLocatorTest.screen(home).contains("1789 28th St") && StoreLocatorTest.screen(home).contains("Skiing")));
    }

    @Test
    public void linkToAStoreThatIsNotThereTellsItCouldNotLoad() {
        HomeActivity home = open("https://www.shop.example/stores/99");
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> home.getString(R.string.error_loading_store_details).equals(ShadowToast.getTextOfLatestToast())));
        // Even after the failed load, the store page stays on top instead of giving way to another
        // screen.
        assertEquals(StoreDetailsFragment.class, home.getCurrentFragment().getClass());
    }
}
