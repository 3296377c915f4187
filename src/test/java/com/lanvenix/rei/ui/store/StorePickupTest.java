/*
 * Robolectric tests of StorePickupFragment. The main test adds an account to the server, signs in,
 * adds one item through the cart service, opens the item's pickup screen from the cart, searches
 * Berkeley and taps its row. A Choices subscriber registered with ReiApplication.getAppState()
 * records the StorePickupSelectedEvent, which must carry store 14 and the item's SKU, and the cart
 * must then show the store. The other two tests push the fragment directly: one checks the
 * not-found toast, and the other checks that a search still works after another screen covered the
 * fragment and was popped.
 */
package com.lanvenix.rei.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.event.StorePickupSelectedEvent;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.valrivio.mobile.service.CartService;

import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/**
 * Store pickup of a cart item: the pickup screen a member's cart item opens (its store button -> CartFragment.showItemEdit),
 * a typed place, and the store chosen for pickup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StorePickupTest {
    private static StandInServer server;

    @BeforeClass public static void startServer() throws Exception { server = StandInRun.startServer(); }
    @AfterClass public static void stopServer() { server.stop(); }

    /** What the cart hears: the pickup store chosen. */
    public static class Choices {
        /**
         * Events arrive through the Subscribe method and are kept in order, so the test reads the
         * first one.
         */
        final List<StorePickupSelectedEvent> events = new ArrayList<>();
        @Subscribe public void on(StorePickupSelectedEvent e) { events.add(e); }
    }

    @Test
    public void pickupStoreChosenForACartItem() {
        server.addAccount("pickup@example.com", "secret12", "Pat", "Lee");
        HomeActivity home = StandInRun.launch();
        StandInRun.signIn(home, "pickup@example.com", "secret12");
        // toBlocking().first() waits for the add to finish, so the cart already holds the item
        // when its tab opens.
        ApiServices.getCartService().addCartItem(new CartService.CartItemRequest("1000010102", 1, CartService.StoreId.DEFAULT, true, true, false)).toBlocking().first();
        home.findViewById(R.id.menu_cart).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.store_fulfillment_button) != null && home.findViewById(R.id.store_fulfillment_button).isShown()));
        Choices cart = new Choices();
        // Registered before the tap so the event posted on choosing a store is not missed; it is
        // unregistered once an event has arrived.
        ReiApplication.getAppState().register(cart);
        home.findViewById(R.id.store_fulfillment_button).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof StorePickupFragment));

        StoreLocatorTest.search(home, "Berkeley");
        RecyclerView list = StoreLocatorTest.top(home).findViewById(R.id.store_list);
        // The failure message adds the adapter's item count (-1 when no adapter is set) and the
        // visibility of the geolocation, progress and no-results views, to show why Berkeley never
        // appeared.
        assertTrue(StoreLocatorTest.screen(home) + " items=" + (list.getAdapter() == null ? -1 : list.getAdapter().getItemCount())
                + " geo=" + StoreLocatorTest.top(home).findViewById(R.id.store_geolocation_progress).getVisibility()
                + " progress=" + StoreLocatorTest.top(home).findViewById(R.id.store_progress).getVisibility()
                + " noResults=" + StoreLocatorTest.top(home).findViewById(R.id.no_results_view).getVisibility(),
                StandInRun.idleUntil(() -> StandInRun.texts(list).toString().contains("Berkeley, 1338 San Pablo Ave")));
        System.out.println(StandInRun.texts(list));
        // The row is tapped by its full text of name, street, city, state and zip.
        StandInRun.tap(list, "Berkeley, 1338 San Pablo Ave Berkeley, CA 94702");

        assertTrue(StandInRun.idleUntil(() -> !cart.events.isEmpty()));
        ReiApplication.getAppState().unregister(cart);
        // Berkeley is store 14 in the server's data, and the event must name the SKU the cart item
        // was added with.
        assertEquals(14, cart.events.get(0).getRetailStore().getStoreNumber());
        assertEquals("1000010102", cart.events.get(0).getSku());
        // Choosing a store closes the pickup screen.
        assertFalse(home.getCurrentFragment() instanceof StorePickupFragment);

        // the cart card names the pickup store and the item's number
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> StandInRun.texts(home.getCurrentFragment().getView()).stream().anyMatch(s -> s.startsWith("Berkeley"))));
        assertTrue(StoreLocatorTest.screen(home), StandInRun.texts(home.getCurrentFragment().getView()).contains("Item #1000010102"));
    }

    @Test
    public void aPlaceTheStandInDoesNotKnowIsTold() {
        HomeActivity home = StandInRun.launch();
        // Pushing the fragment directly skips sign-in and the cart, since only the place search is
        // under test.
        home.pushFragment(StorePickupFragment.newInstance("1000010102", 1, StorePickupFragment.NavigationSource.CART, 49.95));
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof StorePickupFragment));

        StoreLocatorTest.search(home, "Atlantis");
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> "Location not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void pickupScreenStillSearchesWhenShownAgain() {
        HomeActivity home = StandInRun.launch();
        home.pushFragment(StorePickupFragment.newInstance("1000010102", 1, StorePickupFragment.NavigationSource.CART, 49.95));
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof StorePickupFragment));
        home.pushFragment(new androidx.fragment.app.Fragment());   // another screen over it, then back
        StandInRun.idle();
        home.onBackPressed();
        // Also waits for the view to be recreated, because search reads the location field from
        // it.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof StorePickupFragment && home.getCurrentFragment().getView() != null));

        StoreLocatorTest.search(home, "Berkeley");
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> StandInRun.texts(StoreLocatorTest.top(home).findViewById(R.id.store_list)).toString().contains("Berkeley, 1338 San Pablo Ave")));
    }
}
