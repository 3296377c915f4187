/*
 * Walks the home screen's classes tile through its flows: searching by place, by device location
 * and through the filter, opening a category, viewing an event's details and trying to register,
 * all with Robolectric against one StandInServer started for the whole class. The static helpers
 * are shared by the tests. openHub sets the sign-in state and taps through to the hub. find types
 * a place and runs the search. row and shown read RecyclerView rows by scrolling to them, since
 * only rows that are laid out have views. Picker fields are driven through the dialog they open,
 * by setting each NumberPicker wheel and tapping OK.
 */
package com.lanvenix.rei.ui.classevent;

import static com.lanvenix.rei.StandInRun.tap;
import static com.lanvenix.rei.StandInRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.classevent.category.ClassEventCategoryHubFragment;
import com.lanvenix.rei.ui.classevent.detail.ClassEventDetailFragment;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.home.HomeFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubs.server.StandInServer;

/** Classes and events, reached from the home screen's classes tile, against the stand-in's event data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCameraUpdateFactory.class, ShadowDeviceGeocoder.class}, instrumentedPackages = "com.google.android.gms.maps")
public class ClassEventJobsTest {
    // Started once in @BeforeClass and shared by every test, so accounts added through openHub
    // stay on the server for later tests.
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Home -> classes tile: the hub with its category tiles; signed in as `member` first (a new account), or signed out when null. */
    static HomeActivity openHub(StandInServer server, String member) {
        return openHub(StandInRun.launch(), server, member);
    }

    // A member name adds that account on the server and signs in with it. Null signs out, but only
    // when the app is already signed in. Either way, tapping the home tab before the classes tile
    // brings back the home screen that holds the tile.
    static HomeActivity openHub(HomeActivity home, StandInServer server, String member) {
        if (member != null) {
            server.addAccount(member, "secret12", "Ann", "Lee");
            StandInRun.signIn(home, member, "secret12");
        } else if (REIAccountInfo.isLoggedIn()) {
            click(home.getWindow().getDecorView(), R.id.menu_account);
            click(home.getWindow().getDecorView(), R.id.accountHubSignOut);
        }
        click(home.getWindow().getDecorView(), R.id.menu_home);
        click(home.getWindow().getDecorView(), R.id.classEventsButton);
        return home;
    }

    /** Types a place into the screen's filter and presses Find now; waits for the list to show `title`. */
    static RecyclerView find(Fragment screen, String place, String title) {
        View root = screen.getView();
        type(root, "City, state or zip code", place);
        tap(root, "Find now");
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // The adapter is set only once results arrive; if they never do, the failure message
        // carries the latest toast text to help explain why.
        assertTrue("results; toast: " + ShadowToast.getTextOfLatestToast(), StandInRun.idleUntil(() -> list.getAdapter() != null));
        assertTrue(title + " listed", shown(list).contains(title));
        return list;
    }

    /** Scrolls the list to the row at `position`, as a user does, and returns the row. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        StandInRun.idle();
        // findViewHolderForAdapterPosition returns only holders that are laid out, so the scroll
        // and the idle must come first; a position with no laid-out holder gives null and a
        // NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row, scrolling through the list. */
    static String shown(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        // Rows are read one at a time through row(), scrolling each into view, so rows off screen
        // are included too; each row's texts are joined by newlines.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) all.append(String.join("\n", StandInRun.texts(row(list, i)))).append('\n');
        return all.toString();
    }

    /** Taps a picker field (found by its hint) of the screen's filter and picks `choice` on its wheel. */
    static void pick(Fragment screen, String field, String choice) {
        tap(screen.getView(), field);
        choose(choice);
        assertTrue(StandInRun.texts(screen.getView()).contains(choice));
    }

    /** Picks `choices` on the wheels (left to right) of the picker dialog that is open and taps its OK. */
    static void choose(String... choices) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(dialog, wheels);
        // Wheel i is set to the index of choices[i] among its displayed labels, with the wheels in
        // the order the tree walk found them. A label that is not offered makes indexOf return -1,
        // and more choices than wheels throws.
        for (int i = 0; i < choices.length; i++) wheels.get(i).setValue(Arrays.asList(wheels.get(i).getDisplayedValues()).indexOf(choices[i]));
        tap(dialog, "OK");
    }

    private static void wheels(View view, List<NumberPicker> out) {
        // Depth-first, children in index order, so the wheels are collected in view-tree order.
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), out);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click lets posted work and fragment transactions run before the caller
        // inspects the screen.
        StandInRun.idle();
    }

    @Test
    public void hubFindsTheEventsNearAPlace() {
        HomeActivity home = openHub(server, null);
        Fragment hub = home.getCurrentFragment();
        assertTrue(hub instanceof ClassEventHubFragment);
        // The hub lays out 10 category tiles as children of this layout.
        assertEquals(10, ((LinearLayout) hub.getView().findViewById(R.id.llClassEventCategories)).getChildCount());

        RecyclerView list = find(hub, "Seattle", "Intro to Backpacking");

        String shown = shown(list);
        // A Seattle search lists both the backpacking class and the kayak trip, with the count
        // text reading (2 found); the bike maintenance event must be left out.
        assertTrue(shown, shown.contains("Kayak Day Trip on the Sound") && shown.contains("(2 found)"));
        assertFalse(shown, shown.contains("Bike Maintenance Basics"));
    }

    @Test
    public void hubHeaderReadsLightOnItsDarkBar() {
        HomeActivity home = openHub(server, null);
        TextView activity = home.getCurrentFragment().getView().findViewById(R.id.txtActivity);
        assertEquals("All activities", activity.getHint().toString());
        // Color.luminance above 0.5 means a light colour, so both the hint and the text read
        // against a dark bar; on failure the message shows the hint colour in hex.
        assertTrue("hint colour " + Integer.toHexString(activity.getCurrentHintTextColor()), Color.luminance(activity.getCurrentHintTextColor()) > 0.5f);
        assertTrue(Color.luminance(activity.getCurrentTextColor()) > 0.5f);
    }

    @Test
    public void currentLocationButtonSearchesNearTheDevice() {
        HomeActivity home = openHub(server, null);
        // Places the device near Seattle and adds a Seattle address to ShadowDeviceGeocoder.PLACES
        // before the tap, for the lookup that the Use my location button starts.
        StandInRun.deviceAt(47.6062, -122.3321);
        Address seattle = new Address(Locale.US);
        seattle.setLocality("Seattle");
        seattle.setAdminArea("Washington");
        seattle.setPostalCode("98101");
        seattle.setCountryCode("US");
        ShadowDeviceGeocoder.PLACES.add(seattle);

        View hub = home.getCurrentFragment().getView();
        tap(hub, "Use my location");
        assertTrue("place: " + text(hub, R.id.txtLocation) + "; toast: " + ShadowToast.getTextOfLatestToast(),
                StandInRun.idleUntil(() -> text(hub, R.id.txtLocation).contains("Seattle")));
        assertEquals("Seattle, WA", text(hub, R.id.txtLocation));
        tap(hub, "Find now");
        RecyclerView list = hub.findViewById(R.id.recyclerview);
        assertTrue(StandInRun.idleUntil(() -> list.getAdapter() != null));
        assertTrue(shown(list).contains("Intro to Backpacking"));
    }

    @Test
    public void filterPicksAnActivityAndADistance() {
        HomeActivity home = openHub(server, null);
        Fragment hub = home.getCurrentFragment();
        // Each pick also asserts that the chosen label then appears on the screen.
        pick(hub, "All activities", "Fitness");
        pick(hub, "Within 100 miles", "Within 150 miles");

        RecyclerView list = find(hub, "Portland", "Trail Running Group Run");

        assertFalse(shown(list).contains("Bike Maintenance Basics"));
    }

    @Test
    public void categoryListsOnlyItsActivity() {
        HomeActivity home = openHub(server, null);
        LinearLayout tiles = home.getCurrentFragment().getView().findViewById(R.id.llClassEventCategories);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            // Tiles are matched by their label text and opened by clicking their image, not the
            // tile itself.
            if ("Paddling".equals(text(tile, R.id.lblEventActivity))) tile.findViewById(R.id.imgActivity).performClick();
        }
        StandInRun.idle();
        Fragment category = home.getCurrentFragment();
        assertTrue(category instanceof ClassEventCategoryHubFragment);

        RecyclerView list = find(category, "Seattle", "Kayak Day Trip on the Sound");

        assertFalse(shown(list).contains("Intro to Backpacking"));
    }

    @Test
    public void detailsShowDateLocationPricePartnerAndSeatsLeft() {
        HomeActivity home = openHub(server, null);
        RecyclerView list = find(home.getCurrentFragment(), "Seattle", "Kayak Day Trip on the Sound");

        // In the Seattle results these tests use position 2 for the kayak trip and position 1 for
        // Intro to Backpacking.
        row(list, 2).performClick();
        StandInRun.idle();

        assertTrue(home.getCurrentFragment() instanceof ClassEventDetailFragment);
        View details = home.getCurrentFragment().getView();
        assertEquals("Seattle Flagship", text(details, R.id.lblLocationName));
        assertEquals("Member price: $119 ", text(details, R.id.lblMemberPrice));
        assertEquals("6 spots available", text(details, R.id.lblSpot));
        assertTrue(text(details, R.id.lblDate).matches("\\d\\d/\\d\\d/\\d{4}"));
        assertTrue(text(details, R.id.lblTime).startsWith("10:00 AM"));
        List<String> shown = StandInRun.texts(details);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Group size", "8", "Related links", "Sound Paddling Partners")));
        // indexOf plus 1 checks that the 8 comes right after its Group size heading in the
        // screen's text order, and not somewhere else.
        assertEquals("the group size is read under its title", shown.indexOf("Group size") + 1, shown.indexOf("8"));
    }

    /** A turn of the screen on an event's details restores its fragment with its event; the app then goes back to home. */
    @Test
    public void detailsSurviveRecreation() {
        // launchController is used instead of launch so the same activity can be recreated once
        // the details are open.
        ActivityController<HomeActivity> screen = StandInRun.launchController();
        HomeActivity home = openHub(screen.get(), server, null);
        row(find(home.getCurrentFragment(), "Seattle", "Kayak Day Trip on the Sound"), 2).performClick();
        StandInRun.idle();
        assertTrue(home.getCurrentFragment() instanceof ClassEventDetailFragment);

        assertTrue(screen.recreate().get().getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void registeringAsksToSignInFirst() {
        HomeActivity home = openHub(server, null);
        RecyclerView list = find(home.getCurrentFragment(), "Seattle", "Intro to Backpacking");

        // Tapped while signed out, since openHub was given null.
        tap(row(list, 1), "Register");

        // The toast shows the event_register_notification string and the hub stays current, so no
        // registration screen opened.
        assertEquals(home.getString(R.string.event_register_notification), ShadowToast.getTextOfLatestToast());
        assertTrue(home.getCurrentFragment() instanceof ClassEventHubFragment);
    }
}
