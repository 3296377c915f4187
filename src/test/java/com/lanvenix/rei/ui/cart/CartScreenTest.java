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
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.login.SimpleLoginFragment;
import com.valrivio.mobile.service.CartService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** Issue 6: the cart tab of the first screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CartScreenTest {
    static final String TENT = "1000030100";   // Northpeak Basecamp 2 Tent, $299.00
    private static StandInServer server;

    @BeforeClass public static void start() throws Exception { server = StandInRun.startServer(); }

    @AfterClass public static void stop() { server.stop(); }

    static HomeActivity openCartTab(HomeActivity home) {
        home.findViewById(R.id.menu_cart).performClick();
        StandInRun.idle();
        return home;
    }

    /** A member with the given units of the tent in the cart, on the cart tab once its list has loaded. */
    static HomeActivity memberCart(String email, String sku, int units) {
        server.addAccount(email, "secret12", "Pat", "Lee");
        HomeActivity home = StandInRun.launch();
        StandInRun.signIn(home, email, "secret12");
        ApiServices.getCartService().addCartItem(new CartService.CartItemRequest(sku, units,
                CartService.StoreId.DEFAULT, true, true, false)).toBlocking().first();
        openCartTab(home);
        RecyclerView list = home.findViewById(R.id.cart_recyclerview);
        assertTrue(StandInRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        return home;
    }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }
    static String text(HomeActivity home, int id) { return text(home.getWindow().getDecorView(), id); }
    static String tab(HomeActivity home, int id) { return text(home.findViewById(id), R.id.btnTab); }
    static int badge(HomeActivity home) {
        BadgeDrawable b = ((BottomNavigationView) home.findViewById(R.id.bottomBar)).getBadge(R.id.menu_cart);
        return b == null ? 0 : b.getNumber();
    }
    /** Taps a view a user can see: shown, with a size and, for a button, its word. */
    static void click(HomeActivity home, int id) {
        View v = home.findViewById(id);
        StandInRun.idle();
        assertTrue(v + " is shown", v.isShown());
        assertTrue(v + " has a height", v.getHeight() > 0);
        if (v instanceof android.widget.Button) assertTrue(v + " has a word", ((TextView) v).length() > 0);
        v.performClick();
        StandInRun.idle();
    }
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRun.idle();
    }

    @Test public void theCartTabShowsTheServersItemsAndTotals() {
        HomeActivity home = memberCart("view@example.com", TENT, 2);
        assertEquals("$598.00", text(home, R.id.cartSubtotal));
        assertEquals("Cart (2)", tab(home, R.id.cart_tab));
        assertTrue(StandInRun.texts(home.findViewById(R.id.cart_recyclerview)).contains("Northpeak Basecamp 2 Tent, Green"));
        assertEquals(2, badge(home));
    }

    @Test public void changingTheQuantityUpdatesTotalsAndBadge() {
        HomeActivity home = memberCart("qty@example.com", TENT, 1);
        click(home, R.id.product_quantity_increase);
        assertTrue(StandInRun.idleUntil(() -> "$598.00".equals(text(home, R.id.cartSubtotal))));
        assertEquals("Cart (2)", tab(home, R.id.cart_tab));
        assertEquals(2, badge(home));
    }

    @Test public void removingTheItemEmptiesTheCartAndClearsTheBadge() {
        HomeActivity home = memberCart("remove@example.com", TENT, 1);
        click(home, R.id.remove_button);
        confirm();
        assertTrue(StandInRun.idleUntil(() -> "Cart (0)".equals(tab(home, R.id.cart_tab))));
        assertTrue(home.findViewById(R.id.cart_empty_container).isShown());
        assertEquals(0, badge(home));
    }

    @Test public void anItemSavedForLaterMovesBackToTheCart() {
        HomeActivity home = memberCart("sfl@example.com", TENT, 1);
        click(home, R.id.save_for_later_button);
        assertTrue(StandInRun.idleUntil(() -> tab(home, R.id.cart_save_for_later_tab).contains("1")));
        assertEquals("Cart (0)", tab(home, R.id.cart_tab));

        click(home, R.id.cart_save_for_later_tab);
        RecyclerView list = home.findViewById(R.id.cart_recyclerview);
        assertTrue(StandInRun.idleUntil(() -> list.getAdapter().getItemCount() == 1));
        click(home, R.id.add_to_cart_button);
        assertTrue(StandInRun.idleUntil(() -> "Cart (1)".equals(tab(home, R.id.cart_tab))));
        assertTrue(tab(home, R.id.cart_save_for_later_tab).contains("0"));
        assertEquals(1, badge(home));
    }

    @Test public void aBadPromoCodeShowsTheServersErrorAndAGoodOneIsApplied() {
        HomeActivity home = memberCart("coupon@example.com", TENT, 1);
        click(home, R.id.lblCouponTitle);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lnBundleContainer);
        ((TextView) sheet.findViewById(R.id.txtCoupon)).setText("NOPE");
        sheet.findViewById(R.id.btnApply).performClick();
        assertTrue(StandInRun.idleUntil(() -> sheet.findViewById(R.id.lblError).isShown()));
        assertEquals("The promo code NOPE is not valid.", text(sheet, R.id.lblError));

        ((TextView) sheet.findViewById(R.id.txtCoupon)).setText("SAVE10");
        sheet.findViewById(R.id.btnApply).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.appliedCouponContainer).isShown()));
        assertTrue(text(home, R.id.lblAppliedCoupon).contains("SAVE10"));
        // the saving shows under the applied code, not over it
        StandInRun.idle();
        assertTrue(home.findViewById(R.id.lblTotalSavedCoupon).getTop() >= home.findViewById(R.id.lblAppliedCoupon).getBottom());
    }

    @Test public void theMembershipInTheCartOpensTheMembershipPage() {
        HomeActivity home = memberCart("member@example.com", "6485920018", 1);
        click(home, R.id.product_image);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WebviewFragment));
    }

    @Test public void checkoutOpensTheCheckoutScreenForAMember() {
        HomeActivity home = memberCart("checkout@example.com", TENT, 1);
        click(home, R.id.cartCheckout);
        assertTrue(StandInRun.idleUntil(() -> {
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && CheckoutRefactorActivity.class.getName().equals(next.getComponent().getClassName());
        }));
    }

    @Test public void theCartIsTitledCartAfterASearch() {
        HomeActivity home = StandInRun.launch();
        ((androidx.appcompat.widget.SearchView) home.findViewById(R.id.queryView)).setQuery("tent", true);
        StandInRun.idle();
        click(home, R.id.menu_cart);
        assertEquals("Cart", String.valueOf(home.getSupportActionBar().getTitle()));
        assertEquals("Cart", text(home, R.id.toolbar_title));
    }

    @Test public void aGuestCartAsksToSignIn() {
        if (REIAccountInfo.isLoggedIn()) REIAccountInfo.clearAuthentication();
        HomeActivity home = openCartTab(StandInRun.launch());
        assertTrue(home.getCurrentFragment() instanceof CartFragment);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.cart_login_container).isShown()));
        assertEquals("Your cart is empty.", text(home, R.id.cart_login_title));

        assertEquals("Create account", text(home, R.id.cart_create_account));
        click(home, R.id.cart_login);
        assertTrue(home.getCurrentFragment() instanceof SimpleLoginFragment);
    }
}
