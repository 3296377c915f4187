/*
 * Exercises HomeActivity's bottom bar and the categories drawer under Robolectric, with a
 * StandInServer started once for the class. The tests tap bar items and check the current fragment
 * after idling, read the cart badge after adding items through the cart service, check the
 * membership tile's web page, and measure the contrast of the bar's text. The drawer's slide is
 * stepped by hand, because no frames are drawn. The last test checks that drawer rows keep what is
 * set on them while detached from their parent.
 */
package com.lanvenix.rei.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.badge.BadgeDrawable;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.CartManager;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.home.view.NavigationDrawerRowView;
import com.lanvenix.rei.ui.home.view.NavigationDrawerSubRowView;
import com.lanvenix.rei.ui.search.CategoriesActivity;
import com.lanvenix.rei.ui.search.SearchProductFragment;
import com.lanvenix.rei.ui.store.StoreLocatorFragment;
import com.valrivio.mobile.service.CartService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.StandInServer;

/** The bottom navigation of the first screen: tabs with their own back stacks, and the cart badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void eachTabKeepsItsOwnBackStack() {
        HomeActivity home = StandInRun.launch();
        ((SearchView) home.findViewById(R.id.queryView)).setQuery("jacket", true);
        StandInRun.idle();
        assertTrue(home.getCurrentFragment() instanceof SearchProductFragment);

        // Switching to the stores tab must leave the shop tab's stack as it was.
        home.findViewById(R.id.menu_stores).performClick();
        StandInRun.idle();
        assertTrue(home.getCurrentFragment() instanceof StoreLocatorFragment);

        home.findViewById(R.id.menu_home).performClick();
        StandInRun.idle();
        assertTrue("the shop tab still shows the search", home.getCurrentFragment() instanceof SearchProductFragment);

        // Back pops the search off the shop tab's own stack and leaves HomeFragment; with one
        // shared stack it would return to the stores instead.
        home.onBackPressed();
        StandInRun.idle();
        assertTrue(home.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void cartBadgeShowsHowManyItemsTheCartHolds() {
        HomeActivity home = StandInRun.launch();
        BottomNavigationView bar = home.findViewById(R.id.bottomBar);
        // Adds two units of one item directly through the cart service and blocks until the server
        // answers, so the cart holds them before it is loaded again.
        ApiServices.getCartService().addCartItem(new CartService.CartItemRequest("1000010102", 2,
                CartService.StoreId.DEFAULT, false, false, false)).toBlocking().first();

        // The app picks up the change only when the cart is loaded again.
        CartManager.getInstance().loadCart();

        // The badge appears only after the loaded cart holds items, so the test waits for it.
        assertTrue(StandInRun.idleUntil(() -> bar.getBadge(R.id.menu_cart) != null));
        BadgeDrawable badge = bar.getBadge(R.id.menu_cart);
        // The single line holds two units and the badge reads 2, so the badge counts units.
        assertEquals(2, badge.getNumber());
    }

    @Test
    public void membershipTileOpensTheJoinPageOfTheSite() {
        HomeActivity home = StandInRun.launch();
        assertTrue(StandInRun.shownWith(home.findViewById(R.id.exploreBenefitsText), "Discover membership"));

        home.findViewById(R.id.membershipButton).performClick();
        StandInRun.idle();

        assertTrue(home.getCurrentFragment() instanceof WebviewFragment);
        WebView page = home.getCurrentFragment().getView().findViewById(R.id.webview);
        // The web view's last loaded URL is parsed so that its authority and path can be compared.
        Uri loaded = Uri.parse(Shadows.shadowOf(page).getLastLoadedUrl());
        // The page must come from the test server's host and port.
        assertEquals(server.hostAndPort(), loaded.getAuthority());
        assertEquals("/membership/join", loaded.getPath());
        assertTrue(StandInRun.pageText(loaded.toString()).contains("A lifetime membership costs"));
    }

    @Test
    public void bottomBarShowsEachTabsWordReadablyAndTheSelectedOneApart() {
        HomeActivity home = StandInRun.launch();
        BottomNavigationView bar = home.findViewById(R.id.bottomBar);
        assertTrue(StandInRun.texts(bar).containsAll(java.util.Arrays.asList("Shop", "Stores", "Lists", "Cart", "Account")));

        // The bar's default fill colour is the background that both text colours are measured
        // against.
        int background = ((MaterialShapeDrawable) bar.getBackground()).getFillColor().getDefaultColor();
        // The checked state gives the selected tab's colour, and an empty state set gives the
        // other tabs' colour.
        int selected = bar.getItemTextColor().getColorForState(new int[]{android.R.attr.state_checked}, 0);
        int other = bar.getItemTextColor().getColorForState(new int[0], 0);
        // 4.5 is the WCAG AA minimum contrast ratio for normal text.
        assertTrue(ColorUtils.calculateContrast(selected, background) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(other, background) >= 4.5);
        // 1.5 only asks that selected and unselected words differ visibly from each other.
        assertTrue("the selected tab stands apart", ColorUtils.calculateContrast(selected, other) >= 1.5);
    }

    @Test
    public void drawerOpensAndItsHomeRowClosesItAndLeadsHome() {
        CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class,
                CategoriesActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        StandInRun.idle();
        DrawerLayout drawer = categories.findViewById(R.id.drawer_layout);
        // No frames are drawn here, so the drawer's slide is stepped as drawing a frame steps it.
        java.util.function.BooleanSupplier open = () -> {
            // Each poll steps the slide once before reading whether the drawer is open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        };

        categories.openDrawer();
        assertTrue(StandInRun.idleUntil(open));

        // The home row must both close the drawer and start HomeActivity.
        categories.findViewById(R.id.drawer_home).performClick();
        assertTrue(StandInRun.idleUntil(() -> !open.getAsBoolean()));
        // The start is recorded, not performed, so the test checks the intent's target class.
        Intent next = Shadows.shadowOf(categories).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void drawerRowsTakeTheirDataWhileARecyclingListHasThemDetached() {
        HomeActivity home = StandInRun.launch();
        // The activity's content frame plays the part of the recycling list's parent.
        ViewGroup list = home.findViewById(android.R.id.content);
        NavigationDrawerSubRowView subRow = new NavigationDrawerSubRowView(home, null);
        NavigationDrawerRowView row = new NavigationDrawerRowView(home, null);
        list.addView(subRow);
        list.addView(row);
        // Added and then removed, so both rows end up detached, as recycled rows are.
        list.removeView(subRow);
        list.removeView(row);

        // Data set while the rows are detached must still show once they are attached again.
        subRow.setSelected(true);
        subRow.getLabel().setText("Tents");
        row.getLabel().setText("Camping");
        list.addView(subRow);
        list.addView(row);

        // The sub-row passes its selected state on to its indicator.
        assertTrue(subRow.getIndicator().isSelected());
        assertTrue(StandInRun.texts(subRow).contains("Tents"));
        assertTrue(StandInRun.texts(row).contains("Camping"));
    }
}
