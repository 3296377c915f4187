package com.lanvenix.rei.ui.classevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Address;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.classevent.category.ClassEventCategoryHubFragment;
import com.lanvenix.rei.ui.classevent.detail.ClassEventDetailFragment;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.util.view.WheelViewDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

import stubs.server.StandInServer;

/** Classes and events, reached from the home screen's classes tile, against the stand-in's event data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCameraUpdateFactory.class, ShadowDeviceGeocoder.class}, instrumentedPackages = "com.google.android.gms.maps")
public class ClassEventJobsTest {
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
        HomeActivity home = StandInRun.launch();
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
        ((EditText) root.findViewById(R.id.txtLocation)).setText(place);
        tap(root, "Find now");
        RecyclerView list = root.findViewById(R.id.recyclerview);
        assertTrue("results; toast: " + ShadowToast.getTextOfLatestToast(), StandInRun.idleUntil(() -> list.getAdapter() != null));
        assertTrue(title + " listed", shown(list).contains(title));
        return list;
    }

    /** Scrolls the list to the row at `position`, as a user does, and returns the row. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        StandInRun.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of every row, scrolling through the list. */
    static String shown(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) all.append(String.join("\n", StandInRun.texts(row(list, i)))).append('\n');
        return all.toString();
    }

    /** Taps a picker field of the screen's filter and picks `choice` on its wheel. */
    static void pick(Fragment screen, int field, String choice) {
        click(screen.getView(), field);
        WheelViewDialog wheel = (WheelViewDialog) screen.getChildFragmentManager().findFragmentByTag("WheelViewDialog");
        wheel.getPicker().setValue(Arrays.asList(wheel.getPicker().getDisplayedValues()).indexOf(choice));
        ((AlertDialog) wheel.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRun.idle();
        assertEquals(choice, text(screen.getView(), field));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /** Taps the shown view whose text (or read-out description) is `word`, as a user picks a control by its word. */
    static void tap(View root, String word) {
        View view = byWord(root, word);
        assertTrue("no control reads " + word + ": " + StandInRun.texts(root), view != null);
        view.performClick();
        StandInRun.idle();
    }

    private static View byWord(View view, String word) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if ((view instanceof TextView && word.contentEquals(((TextView) view).getText())) || word.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = byWord(((android.view.ViewGroup) view).getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        StandInRun.idle();
    }

    @Test
    public void hubFindsTheEventsNearAPlace() {
        HomeActivity home = openHub(server, null);
        Fragment hub = home.getCurrentFragment();
        assertTrue(hub instanceof ClassEventHubFragment);
        assertEquals(10, ((LinearLayout) hub.getView().findViewById(R.id.llClassEventCategories)).getChildCount());

        RecyclerView list = find(hub, "Seattle", "Intro to Backpacking");

        String shown = shown(list);
        assertTrue(shown, shown.contains("Kayak Day Trip on the Sound") && shown.contains("(2 found)"));
        assertFalse(shown, shown.contains("Bike Maintenance Basics"));
    }

    @Test
    public void hubHeaderReadsLightOnItsDarkBar() {
        HomeActivity home = openHub(server, null);
        TextView activity = home.getCurrentFragment().getView().findViewById(R.id.txtActivity);
        assertEquals("All activities", activity.getHint().toString());
        assertTrue("hint colour " + Integer.toHexString(activity.getCurrentHintTextColor()), Color.luminance(activity.getCurrentHintTextColor()) > 0.5f);
        assertTrue(Color.luminance(activity.getCurrentTextColor()) > 0.5f);
    }

    @Test
    public void currentLocationButtonSearchesNearTheDevice() {
        HomeActivity home = openHub(server, null);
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
        pick(hub, R.id.txtActivity, "Fitness");
        pick(hub, R.id.txtDistance, "Within 150 miles");

        RecyclerView list = find(hub, "Portland", "Trail Running Group Run");

        assertFalse(shown(list).contains("Bike Maintenance Basics"));
    }

    @Test
    public void categoryListsOnlyItsActivity() {
        HomeActivity home = openHub(server, null);
        LinearLayout tiles = home.getCurrentFragment().getView().findViewById(R.id.llClassEventCategories);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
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

        row(list, 2).performClick();
        StandInRun.idle();

        assertTrue(home.getCurrentFragment() instanceof ClassEventDetailFragment);
        View details = home.getCurrentFragment().getView();
        assertEquals("Seattle Flagship", text(details, R.id.lblLocationName));
        assertEquals("Member price: $119 ", text(details, R.id.lblMemberPrice));
        assertEquals("6 spots available", text(details, R.id.lblSpot));
        assertTrue(text(details, R.id.lblDate).matches("\\d\\d/\\d\\d/\\d{4}"));
        assertTrue(text(details, R.id.lblTime).startsWith("10:00 AM"));
        assertTrue(StandInRun.texts(details).contains("Sound Paddling Partners"));
    }

    @Test
    public void registeringAsksToSignInFirst() {
        HomeActivity home = openHub(server, null);
        RecyclerView list = find(home.getCurrentFragment(), "Seattle", "Intro to Backpacking");

        row(list, 1).findViewById(R.id.btnRegister).performClick();
        StandInRun.idle();

        assertEquals(home.getString(R.string.event_register_notification), ShadowToast.getTextOfLatestToast());
        assertTrue(home.getCurrentFragment() instanceof ClassEventHubFragment);
    }
}
