package com.lanvenix.rei.ui.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.order.history.OrderHistoryDetailsFragmentKotlin;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.server.StandInServer;

/** Order history of a signed-in member and the order search, from the account tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    private static StandInServer server;

    @BeforeClass public static void start() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass public static void stop() { server.stop(); }

    private ActivityController<HomeActivity> shown;

    /** The app from its launcher; closed after the test, so its screen leaves the event bus. */
    private HomeActivity launch() {
        shown = StandInRun.launchController();
        return shown.get();
    }

    @After public void leave() {
        if (shown != null) shown.pause().stop().destroy();
    }

    static String screen(HomeActivity home) {
        View view = home.getCurrentFragment() == null ? null : home.getCurrentFragment().getView();
        return view == null ? "" : String.join(" ", StandInRun.texts(view));
    }

    /** The member's order history, then this order's row: its details. */
    private static void openFromHistory(HomeActivity home, String order) {
        home.findViewById(R.id.account_hub_order_history).performClick();
        StandInRun.idle();
        ViewGroup list = home.getCurrentFragment().getView().findViewById(R.id.order_history_list);
        assertTrue(StandInRun.idleUntil(() -> String.join(" ", StandInRun.texts(list)).contains(order)));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join(" ", StandInRun.texts(list.getChildAt(i))).contains(order)) list.getChildAt(i).performClick();
        }
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof OrderHistoryDetailsFragmentKotlin && screen(home).contains(order)));
    }

    /** No view of the order's details reads blank. */
    private static void noBlanks(HomeActivity home) {
        List<String> blanks = StandInRun.blanks(home.getCurrentFragment().getView());
        assertTrue("blank: " + blanks, blanks.isEmpty());
    }

    @Test public void orderListedThenItsDetailsShown() {
        server.addAccount("buyer@example.com", "secret12", "Ann", "Lee");
        String order = server.addOrder("buyer@example.com");
        HomeActivity home = launch();
        StandInRun.signIn(home, "buyer@example.com", "secret12");
        openFromHistory(home, order);
        // the details: its total, and its shipping group delivered with the carrier's tracking number
        assertTrue(StandInRun.idleUntil(() -> screen(home).contains("$142.95") && screen(home).contains("Parcel Post #PP" + order)));
        // its payment and the bill, each amount after its label, the $0 rows (oversize, gift box, savings) hidden
        assertTrue(StandInRun.idleUntil(() -> ((TextView) home.findViewById(R.id.tenderNameView)).getText().toString().endsWith("Visa 1111")
                && screen(home).contains("Subtotal $129.95 Shipping Free Tax Tax information $13.00 Total $142.95")));
        assertTrue(screen(home).contains("Payment method") && !screen(home).contains("%1$s") && !screen(home).contains("$0.00"));
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.callButton), "Call us"));
        noBlanks(home);
    }

    /** A new order (still processing) paid by American Express, found by its number: its status bar and the card's name show. */
    @Test public void newOrderFoundByNumberLastNameAndZip() {
        server.addAccount("guest@example.com", "secret12", "Bo", "Park");
        String order = server.addNewOrder("guest@example.com", "AMERICAN_EXPRESS", "***********0005");
        HomeActivity home = launch();
        home.findViewById(R.id.menu_account).performClick();
        StandInRun.idle();
        home.findViewById(R.id.account_hub_find_order).performClick();
        StandInRun.idle();
        View form = home.getCurrentFragment().getView();
        assertTrue(StandInRun.shownWith(form.findViewById(R.id.order_history_find_order_number), "Order number"));
        assertTrue(StandInRun.shownWith(form.findViewById(R.id.order_history_find_last_name), "Last name"));
        assertTrue(StandInRun.shownWith(form.findViewById(R.id.order_history_find_postal_code), "ZIP code"));
        assertTrue(form.findViewById(R.id.order_history_find_submit).getHeight() > 0
                && StandInRun.texts(form.findViewById(R.id.order_history_find_submit)).contains("Find"));
        ((TextView) form.findViewById(R.id.order_history_find_order_number)).setText(order);
        ((TextView) form.findViewById(R.id.order_history_find_last_name)).setText("Park");
        ((TextView) form.findViewById(R.id.order_history_find_postal_code)).setText("98109");
        form.findViewById(R.id.order_history_find_submit).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof OrderHistoryDetailsFragmentKotlin
                && screen(home).contains(order) && screen(home).contains("Processing")));
        assertTrue(home.findViewById(R.id.barView).getHeight() > 0);
        assertTrue(StandInRun.idleUntil(() -> ((TextView) home.findViewById(R.id.tenderNameView)).getText().toString().endsWith("AmEx 0005")));
        // only its own progress bar; no support lines, help or curbside button (the code hides them for a shipment)
        assertFalse(home.findViewById(R.id.statusBarTrackView).isShown());
        assertFalse(screen(home).contains("Need help?") || screen(home).contains("Call customer service") || screen(home).contains("I'm here"));
        noBlanks(home);
    }

    /** A store pickup order ready at Berkeley (a curbside store): its status names the store and offers "I'm here". */
    @Test public void pickupOrderReadsReadyAtItsStore() {
        server.addAccount("pick@example.com", "secret12", "Cy", "Ng");
        String order = server.addPickupOrder("pick@example.com", 14);
        HomeActivity home = launch();
        StandInRun.signIn(home, "pick@example.com", "secret12");
        openFromHistory(home, order);
        assertTrue(StandInRun.idleUntil(() -> screen(home).contains("Ready for pickup Available at the store Picking up at Berkeley")
                && screen(home).contains("Pick up at Acme Berkeley")));
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.curbsidePickupButton), "I'm here"));
        noBlanks(home);
    }
}
