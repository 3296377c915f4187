/*
 * Robolectric tests of StoreDetailsFragment, reached through openStore, which opens the store tab
 * and clicks the row of the named store. The tests check what the page shows (address, special
 * hours, services, classes, opening date) and the intents it starts for calling and directions,
 * which Robolectric records instead of launching. The rental tests first wait in rentalsOn for the
 * launch settings to enable rentals, then open a category's price chart and the rental store list
 * with its disabled rows. Tests that change the preferred store clear it themselves, since this
 * class has no After hook.
 */
package com.lanvenix.rei.ui.store;

import static com.lanvenix.rei.StandInRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.classevent.ClassEventHubFragment;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.store.rental.RentalFragment;
import com.lanvenix.rei.ui.store.rental.RentalStoreListFragment;
import com.lanvenix.rei.util.PersonalizationManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import stubs.server.StandInServer;

/** A store's page, opened from the store tab's list: hours, services, rentals, directions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class StoreDetailsTest {
    private static StandInServer server;

    @BeforeClass public static void startServer() throws Exception { server = StandInRun.startServer(); }
    @AfterClass public static void stopServer() { server.stop(); }

    /** The app's start-up settings from the stand-in (rentals on) have arrived. */
    static void rentalsOn() {
        // The rental tests call this before opening a store, so rentals are already on when the
        // page is built.
        assertTrue(StandInRun.idleUntil(() -> ReiApplication.getLaunchSettings().isRentalEnabled()));
    }

    /** The store tab, then a tap on the row of the named store. */
    static HomeActivity openStore(String name) {
        HomeActivity home = StoreLocatorTest.openStoreTab();
        assertTrue(StandInRun.idleUntil(() -> StoreLocatorTest.screen(home).contains(name)));
        RecyclerView list = StoreLocatorTest.top(home).findViewById(R.id.store_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row's texts are joined with spaces, so a name split across two text views still
            // matches.
            if (String.join(" ", StandInRun.texts(row)).contains(name)) { row.performClick(); break; }
        }
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof StoreDetailsFragment));
        return home;
    }

    @Test
    public void detailsShowAddressHoursSpecialHoursServicesAndRentals() {
        rentalsOn();
        HomeActivity home = openStore("Seattle Flagship");
        String screen = StoreLocatorTest.screen(home);
        // Prints the whole screen to the test output to help read a failure in the checks below.
        System.out.println(screen);
        assertTrue(screen, screen.contains("222 Yale Ave N"));
        assertTrue(screen, screen.contains("Christmas Eve"));
        assertTrue(screen, screen.contains("Bike Shop"));
        assertTrue(screen, screen.contains("Snowshoeing"));

        // The services call button must start a dial intent, read back from Robolectric's record
        // of started activities.
        tap(StoreLocatorTest.top(home), "Call the store about services");
        Intent call = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
    }

    @Test
    public void classesSectionShowsTheClassesNearTheStore() {
        HomeActivity home = openStore("Seattle Flagship");
        View classes = StoreLocatorTest.top(home).findViewById(R.id.storeClassEventsView);
        // Classes load after the page, so the section is polled for a known Seattle class before
        // its other entries are checked.
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> StandInRun.texts(classes).toString().contains("Intro to Backpacking")));
        String shown = StandInRun.texts(classes).toString();
        assertTrue(shown, shown.contains("Kayak Day Trip on the Sound"));
        assertFalse(shown, shown.contains("Bike Maintenance Basics")); // Portland's

        tap(StoreLocatorTest.top(home), "See all classes and events");
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ClassEventHubFragment));
    }

    @Test
    public void myStoreSwitchMakesItTheUsersStore() {
        HomeActivity home = openStore("Seattle Flagship");
        tap(StoreLocatorTest.top(home), "My store");
        assertEquals(11, PersonalizationManager.getInstance().getPreferences().getStoreNumber());
        // Cleared here because no After hook in this class resets the preferred store.
        PersonalizationManager.getInstance().updateStore(null);
    }

    @Test
    public void storeOpeningSoonTellsWhenItOpens() {
        HomeActivity home = openStore("Bend");
        // The opening date is expected 45 days after today, as the full US month name, a comma and
        // the day, so the check holds on any day it runs.
        String opens = java.time.LocalDate.now().plusDays(45).format(java.time.format.DateTimeFormatter.ofPattern("MMMM, d", java.util.Locale.US));
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> StoreLocatorTest.screen(home).contains("Coming " + opens)));
    }

    @Test
    public void directionsHandTheStoreToTheMapsApp() {
        HomeActivity home = openStore("Portland");
        tap(StoreLocatorTest.top(home), "Directions");
        Intent maps = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The maps intent's data must name the store's coordinates, to six decimals, as its
        // destination.
        assertTrue(maps.getDataString(), maps.getDataString().contains("destination=45.528900,-122.684700"));
    }

    @Test
    public void rentalCategoryShowsItsPriceChart() {
        rentalsOn();
        HomeActivity home = openStore("Seattle Flagship");
        tap(home.findViewById(R.id.storeRentalsView), "Camping");
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof RentalFragment
                && StoreLocatorTest.screen(home).contains("Backpacking Kit")));
        String screen = StoreLocatorTest.screen(home);
        System.out.println(screen);
        assertTrue(screen, screen.contains("$35"));
        assertTrue(screen, screen.contains("$100") && screen.contains("$0")); // the tent's deposit, the sleeping bag's none
        // A missing price must not be shown as the text "null" after a dollar sign.
        assertFalse(screen, screen.contains("$null"));

        // Switching to nonmember pricing must bring up a $50 price.
        tap(StoreLocatorTest.top(home), "Nonmember pricing");
        assertTrue(StoreLocatorTest.screen(home), StoreLocatorTest.screen(home).contains("$50"));
    }

    @Test
    public void rentalStoreListTellsWhichStoresRent() {
        rentalsOn();
        HomeActivity home = openStore("Seattle Flagship");
        tap(home.findViewById(R.id.storeRentalsView), "Camping");
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof RentalFragment
                && StoreLocatorTest.screen(home).contains("Backpacking Kit")));
        tap(StoreLocatorTest.top(home), "Change location");
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof RentalStoreListFragment
                && StoreLocatorTest.order(home).size() == 5));
        ViewGroup list = StoreLocatorTest.top(home).findViewById(R.id.store_list);
        // Finds the view showing the no-rentals text among the list's rows and checks that it is
        // shown with that text.
        TextView reason = (TextView) StandInRun.find(list, home.getString(R.string.store_no_rentals));
        assertTrue(StandInRun.texts(list).toString(), StandInRun.shownWith(reason, home.getString(R.string.store_no_rentals)));
        View row = reason;
        while (row.getParent() != list) row = (View) row.getParent();
        int mask = ((ColorDrawable) row.getForeground()).getColor();
        // The mask colour is blended over both the reason's text colour and white, and the
        // contrast of the two results must reach 4.5 so the reason stays readable through the
        // mask.
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(mask, reason.getCurrentTextColor()), ColorUtils.compositeColors(mask, Color.WHITE));
        assertTrue("the disabled row's reason reads through its mask: " + contrast, contrast >= 4.5);

        // Boulder rents, so tapping its row by its full text returns to the rental screen, now
        // showing Boulder's ski package.
        tap(StoreLocatorTest.top(home).findViewById(R.id.store_list), "Boulder, 1789 28th St Boulder, CO 80301");
        assertTrue(StoreLocatorTest.screen(home), StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof RentalFragment
                && StoreLocatorTest.screen(home).contains("Backcountry Ski Package")));
    }
}
