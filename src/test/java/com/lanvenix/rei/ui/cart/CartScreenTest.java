/*
 * Exercises HomeActivity's cart tab under Robolectric, against a server started once for the
 * class. memberCart prepares most tests: it adds an account, launches and signs in, adds items
 * through ApiServices' cart service with a blocking call, then opens the Cart tab and waits until
 * the list's adapter holds one item. Small static helpers read a TextView's text or a tab's label,
 * read the bottom bar's cart badge number, tap a control by its visible words, and press the
 * latest alert dialog's positive button. The tests check totals with the tab count and badge,
 * quantity change, removal, a promo code error, recreation with the promo sheet open, the
 * membership link, checkout, the title after a search, and the guest view.
 */
package com.lanvenix.rei.ui.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.checkout.CheckoutRefactorActivity;
import com.lanvenix.rei.ui.checkout.Shop;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.login.SimpleLoginFragment;
import com.valrivio.mobile.service.CartService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The cart tab of the first screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CartScreenTest {
    /**
     * The tests derive their totals from this SKU's $299.00 price, so two units give the $598.00
     * subtotal.
     */
    static final String TENT = "1000030100";   // Northpeak Basecamp 2 Tent, $299.00
    private static StandInServer server;

    @BeforeClass public static void start() throws Exception { server = StandInRun.startServer(); }

    @AfterClass public static void stop() { server.stop(); }

    /**
     * Returns the same activity, so a call can be chained, as in openCartTab(StandInRun.launch()).
     */
    static HomeActivity openCartTab(HomeActivity home) {
        StandInRun.tap(home.getWindow().getDecorView(), "Cart");
        return home;
    }

    /** A member with the given units of the tent in the cart, on the cart tab once its list has loaded. */
    static HomeActivity memberCart(String email, String sku, int units) {
        server.addAccount(email, "secret12", "Pat", "Lee");
        HomeActivity home = StandInRun.launch();
        StandInRun.signIn(home, email, "secret12");
        // toBlocking().first() waits for the add to finish on the server before the tab opens, so
        // the list's first load already includes the item.
        ApiServices.getCartService().addCartItem(new CartService.CartItemRequest(sku, units,
                CartService.StoreId.DEFAULT, true, true, false)).toBlocking().first();
        openCartTab(home);
        RecyclerView list = home.findViewById(R.id.cart_recyclerview);
        // An item count of 1 means one cart line, even when units is 2.
        assertTrue(StandInRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        return home;
    }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }
    static String text(HomeActivity home, int id) { return text(home.getWindow().getDecorView(), id); }
    /**
     * A tab's label is the text of the btnTab view inside the tab with the given id.
     */
    static String tab(HomeActivity home, int id) { return text(home.findViewById(id), R.id.btnTab); }
    static int badge(HomeActivity home) {
        BadgeDrawable b = ((BottomNavigationView) home.findViewById(R.id.bottomBar)).getBadge(R.id.menu_cart);
        // getBadge returns null when no badge was ever created, and that case reads as 0.
        return b == null ? 0 : b.getNumber();
    }
    /** Taps the control a user sees reading these words. */
    static void click(HomeActivity home, String words) {
        StandInRun.tap(home.getWindow().getDecorView(), words);
    }
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRun.idle();
    }

    @Test public void theCartTabShowsTheServersItemsAndTotals() {
        HomeActivity home = memberCart("view@example.com", TENT, 2);
        // 2 units × $299.00 = $598.00.
        assertEquals("$598.00", text(home, R.id.cartSubtotal));
        assertEquals("Cart (2)", tab(home, R.id.cart_tab));
        assertTrue(StandInRun.texts(home.findViewById(R.id.cart_recyclerview)).contains("Northpeak Basecamp 2 Tent, Green"));
        // one Save for later and one Remove: the adapter's own pair stays hidden
        java.util.List<String> row = StandInRun.texts(home.findViewById(R.id.cart_recyclerview));
        // frequency counts exact matches among the visible texts, so exactly one Remove and one
        // Save for later must show.
        assertEquals(1, java.util.Collections.frequency(row, "Remove"));
        assertEquals(1, java.util.Collections.frequency(row, "Save for later"));
        assertEquals(2, badge(home));
    }

    @Test public void changingTheQuantityUpdatesTotalsAndBadge() {
        HomeActivity home = memberCart("qty@example.com", TENT, 1);
        click(home, "Increase quantity");
        // 1 unit plus one tap gives 2 × $299.00 = $598.00; the tab and badge are checked only
        // after the subtotal has changed.
        assertTrue(StandInRun.idleUntil(() -> "$598.00".equals(text(home, R.id.cartSubtotal))));
        assertEquals("Cart (2)", tab(home, R.id.cart_tab));
        assertEquals(2, badge(home));
    }

    @Test public void removingTheItemEmptiesTheCartAndClearsTheBadge() {
        HomeActivity home = memberCart("remove@example.com", TENT, 1);
        click(home, "Remove");
        confirm();
        // The tab count reaching 0 marks the finished removal before the empty view and badge are
        // checked.
        assertTrue(StandInRun.idleUntil(() -> "Cart (0)".equals(tab(home, R.id.cart_tab))));
        assertTrue(home.findViewById(R.id.cart_empty_container).isShown());
        assertEquals(0, badge(home));
    }

    @Test public void aBadPromoCodeShowsTheServersErrorInTheSheet() {
        HomeActivity home = memberCart("coupon@example.com", TENT, 1);
        click(home, "Add a promo code");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandInRun.type(sheet, "Promo code", "NOPE");
        StandInRun.tap(sheet, "Apply");
        // The expected text is the server's error message, shown inside the sheet's dialog.
        assertTrue(StandInRun.idleUntil(() -> StandInRun.find(sheet, "The promo code NOPE is not valid.") != null));
        // the sheet's field and button take its width (not a 48dp strip)
        assertTrue(sheet.findViewById(R.id.btnApply).getWidth() > sheet.findViewById(R.id.lnBundleContainer).getWidth() / 2);
    }

    /**
     * Opens the promo sheet, recreates the activity, and expects the app to keep running with the
     * sheet no longer showing.
     */
    @Test public void thePromoCodeSheetOpenWhenTheScreenIsRecreatedDoesNotStopTheApp() {
        server.addAccount("turn@example.com", "secret12", "Pat", "Lee");
        ActivityController<HomeActivity> controller = StandInRun.launchController();
        StandInRun.signIn(controller.get(), "turn@example.com", "secret12");
        ApiServices.getCartService().addCartItem(new CartService.CartItemRequest(TENT, 1,
                CartService.StoreId.DEFAULT, true, true, false)).toBlocking().first();
        click(openCartTab(controller.get()), "Add a promo code");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // recreate() destroys and rebuilds the activity under the same controller, so get()
        // returns the new instance.
        HomeActivity recreated = controller.recreate().get();
        StandInRun.idle();
        // the recreated sheet, without the cart's callbacks, closes
        assertTrue(recreated.getCurrentFragment() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test public void theMembershipInTheCartOpensTheMembershipPage() {
        // The SKU 6485920018 is the membership item in this test.
        HomeActivity home = memberCart("member@example.com", "6485920018", 1);
        View image = home.findViewById(R.id.product_image);
        // The image must be shown and laid out before the click.
        assertTrue(image.isShown() && image.getHeight() > 0);
        image.performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WebviewFragment));
    }

    @Test public void checkoutOpensTheCheckoutScreenForAMember() {
        HomeActivity home = memberCart("checkout@example.com", TENT, 1);
        click(home, "Checkout");
        assertTrue(StandInRun.idleUntil(() -> {
            // peekNextStartedActivity leaves the intent queued and returns null until an activity
            // start is recorded; the component's class name must be CheckoutRefactorActivity.
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && CheckoutRefactorActivity.class.getName().equals(next.getComponent().getClassName());
        }));
    }

    @Test public void theCartIsTitledCartAfterASearch() {
        HomeActivity home = StandInRun.launch();
        ((androidx.appcompat.widget.SearchView) home.findViewById(R.id.queryView)).setQuery("tent", true);
        // Lets the submitted query finish before switching tabs.
        StandInRun.idle();
        click(home, "Cart");
        // Both the action bar title and the toolbar_title view must read Cart.
        assertEquals("Cart", String.valueOf(home.getSupportActionBar().getTitle()));
        assertEquals("Cart", text(home, R.id.toolbar_title));
    }

    @Test public void aGuestCartAsksToSignIn() {
        // Clears any stored sign-in first, so the cart opens in its guest form.
        if (REIAccountInfo.isLoggedIn()) REIAccountInfo.clearAuthentication();
        HomeActivity home = openCartTab(StandInRun.launch());
        assertTrue(home.getCurrentFragment() instanceof CartFragment);
        // Waits for the sign-in prompt, which is expected in place of a cart list for a guest.
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.cart_login_container).isShown()));
        assertEquals("Your cart is empty.", text(home, R.id.cart_login_title));

        assertEquals("Create account", text(home, R.id.cart_create_account));
        click(home, "Sign in");
        // Tapping Sign in is expected to open SimpleLoginFragment.
        assertTrue(home.getCurrentFragment() instanceof SimpleLoginFragment);
    }
}
