/*
 * Robolectric tests of the store tab against a shared StandInServer. The static helpers are also
 * used by the other store tests: openStoreTab launches the app on the store tab, screen flattens
 * the window's texts and the latest toast into one string, top gives the current fragment's view,
 * search submits a place, and order reads the list's store names in display order. The tests check
 * the list order after a typed zip, a typed place, and the device's location, as well as the
 * not-found toast and the switch between list and map.
 */
package com.lanvenix.rei.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandInServer;

/** The store tab: the stand-in's stores as a list, nearest first to a typed zip or place (geocoded by the stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StoreLocatorTest {
    /**
     * order only recognizes these names, so a store missing from this list is never reported.
     */
    private static final List<String> STORES = Arrays.asList("Seattle Flagship", "Portland", "Boulder", "Berkeley", "Bend");
    private static StandInServer server;

    @BeforeClass public static void startServer() throws Exception { server = StandInRun.startServer(); }
    @AfterClass public static void stopServer() { server.stop(); }

    static HomeActivity openStoreTab() {
        HomeActivity home = StandInRun.launch();
        home.findViewById(R.id.menu_stores).performClick();
        StandInRun.idle();
        return home;
    }

    /**
     * Every text in the window, one per line, then the latest toast after "[toast] ", giving one
     * string for contains checks and failure messages.
     */
    static String screen(HomeActivity home) {
        return String.join("\n", StandInRun.texts(home.getWindow().getDecorView())) + "\n[toast] " + ShadowToast.getTextOfLatestToast();
    }

    /** The view of the screen on top. */
    static android.view.View top(HomeActivity home) {
        // Returns null while the current fragment has no view, so callers use it only once the
        // screen is up.
        return home.getCurrentFragment().getView();
    }

    /**
     * Puts the place in the location field, then fires the Done editor action, which is what
     * submits the search.
     */
    public static void search(HomeActivity home, String place) {
        EditText field = top(home).findViewById(R.id.locationTextView);
        field.setText(place);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The stores of the list in the order it shows them. */
    static List<String> order(HomeActivity home) {
        List<String> out = new ArrayList<>();
        for (String text : StandInRun.texts(top(home).findViewById(R.id.store_list))) {
            // A name is added only at its first appearance, so several texts in one row count
            // once; for example, texts "Portland, ..." and then "Portland" give just [Portland].
            for (String name : STORES) if (text.startsWith(name) && !out.contains(name)) out.add(name);
        }
        return out;
    }

    /** No loading indicator shows once the list is there. */
    static void loaded(HomeActivity home) {
        // Both the list's progress indicator and the geolocation progress indicator must be gone,
        // not just invisible.
        assertEquals(android.view.View.GONE, top(home).findViewById(R.id.store_progress).getVisibility());
        assertEquals(android.view.View.GONE, top(home).findViewById(R.id.store_geolocation_progress).getVisibility());
    }

    @Test
    public void typedZipOrdersTheStoresByDistance() {
        HomeActivity home = openStoreTab();
        // Waits until all five stores are listed before checking the hint or searching.
        assertTrue(screen(home), StandInRun.idleUntil(() -> order(home).size() == 5));
        loaded(home);
        assertEquals("City, state or zip code", ((EditText) top(home).findViewById(R.id.locationTextView)).getHint().toString());

        search(home, "97209");
        // The search counts as done once a store shows a distance of 0.0 mi, after which Portland
        // leads the order.
        assertTrue(screen(home), StandInRun.idleUntil(() -> screen(home).contains("0.0 mi")));
        assertEquals(Arrays.asList("Portland", "Bend", "Seattle Flagship", "Berkeley", "Boulder"), order(home));
        loaded(home);
        List<String> rows = StandInRun.texts(top(home).findViewById(R.id.store_list));
        // Rows also show the In store and Curbside pickup labels.
        assertTrue(rows.toString(), rows.contains("In store") && rows.contains("Curbside pickup"));
    }

    @Test
    public void typedPlaceIsGeocodedByTheStandIn() {
        HomeActivity home = openStoreTab();
        assertTrue(screen(home), StandInRun.idleUntil(() -> order(home).size() == 5));

        search(home, "Berkeley, CA");
        // Waits for distances and for Berkeley to move to the top, which happens only once the
        // typed place has been geocoded.
        assertTrue(screen(home), StandInRun.idleUntil(() -> screen(home).contains(" mi") && order(home).get(0).equals("Berkeley")));
        assertEquals(Arrays.asList("Berkeley", "Bend", "Portland", "Seattle Flagship", "Boulder"), order(home));
    }

    @Test
    public void unknownPlaceTellsItWasNotFound() {
        HomeActivity home = openStoreTab();
        assertTrue(screen(home), StandInRun.idleUntil(() -> order(home).size() == 5));

        search(home, "Atlantis");
        // A place that cannot be geocoded shows only the toast.
        assertTrue(screen(home), StandInRun.idleUntil(() -> "Location not found".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void mapModeSwapsTheListForTheMap() {
        HomeActivity home = openStoreTab();
        assertTrue(screen(home), StandInRun.idleUntil(() -> order(home).size() == 5));
        android.view.View list = top(home).findViewById(R.id.store_list), map = top(home).findViewById(R.id.store_map);
        assertEquals(android.view.View.GONE, map.getVisibility());

        // clickMenuItem fires the toolbar's map item as if it had been chosen, and the idle lets
        // the swap complete before visibility is read.
        Shadows.shadowOf(home).clickMenuItem(R.id.menu_map);
        StandInRun.idle();
        assertEquals(android.view.View.VISIBLE, map.getVisibility());
        assertEquals(android.view.View.GONE, list.getVisibility());

        Shadows.shadowOf(home).clickMenuItem(R.id.menu_list);
        StandInRun.idle();
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
    }

    @Test
    public void deviceLocationOrdersTheStoresWhenTheTabOpens() {
        HomeActivity home = StandInRun.launch();
        // The device location is set before the tab opens, so the first list is already sorted
        // from Denver.
        LocationManager manager = StandInRun.deviceAt(39.7392, -104.9903);   // Denver

        home.findViewById(R.id.menu_stores).performClick();
        assertTrue(screen(home), StandInRun.idleUntil(() -> order(home).size() == 5 && screen(home).contains(" mi")));
        assertEquals(Arrays.asList("Boulder", "Bend", "Berkeley", "Portland", "Seattle Flagship"), order(home));
        loaded(home);

        Location berkeley = new Location(LocationManager.GPS_PROVIDER);
        berkeley.setLatitude(37.8715);
        berkeley.setLongitude(-122.273);
        // The new location is stamped a second ahead, so it is newer than the Denver one it
        // replaces.
        berkeley.setTime(System.currentTimeMillis() + 1000);
        Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, berkeley);
        StandInRun.tap(top(home), "Use my location");
        // Use my location re-sorts the list from the newer location, putting Berkeley first.
        assertTrue(screen(home), StandInRun.idleUntil(() -> order(home).get(0).equals("Berkeley")));
    }
}
