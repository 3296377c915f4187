package com.lanvenix.rei.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.cart.CartFragment;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.valrivio.mobile.service.CartService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checkout sign-in page the cart opens for a shopper who is not signed in: go on as a guest, or sign in; both lead to the hub. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutGuestTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Shop.start();
    }

    @Before
    public void freshServer() throws Exception {
        Shop.fresh();
    }

    @AfterClass
    public static void stopServer() {
        Shop.stop();
    }

    @Test
    public void guestGoesOnFromTheCheckoutLoginPageToTheHub() {
        CheckoutLoginActivity page = Robolectric.buildActivity(CheckoutLoginActivity.class,
                CheckoutLoginActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        StandInRun.idle();
        page.findViewById(R.id.guestCheckoutBtn).performClick();

        Intent hub = shadowOf(page).getNextStartedActivity();
        assertEquals(CheckoutRefactorActivity.class.getName(), hub.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void memberSignsInOnTheCheckoutLoginPageAndGoesOnToTheHub() {
        Shop.server.addAccount("pat@example.com", "Secret123!", "Pat", "Lee");
        CheckoutLoginActivity page = Robolectric.buildActivity(CheckoutLoginActivity.class,
                CheckoutLoginActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        StandInRun.idle();
        ((TextView) page.findViewById(R.id.emailField)).setText("pat@example.com");
        ((TextView) page.findViewById(R.id.passwordField)).setText("Secret123!");
        page.findViewById(R.id.loginBtn).performClick();

        Intent[] hub = new Intent[1];
        assertTrue(Shop.screen(page), StandInRun.idleUntil(() -> (hub[0] = shadowOf(page).getNextStartedActivity()) != null));
        assertEquals(CheckoutRefactorActivity.class.getName(), hub[0].getComponent().getClassName());
        assertTrue(REIAccountInfo.isLoggedIn());
    }

    @Test
    public void signedInMemberGoesFromTheCartStraightToTheHub() {
        Shop.server.addAccount("ann@example.com", "Secret123!", "Ann", "Lee");
        HomeActivity home = StandInRun.launch();
        StandInRun.signIn(home, "ann@example.com", "Secret123!");
        Shop.addToCart("1000010101", 2);
        home.findViewById(R.id.menu_cart).performClick();
        assertTrue(Shop.screen(home), StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof CartFragment
                && Shop.screen(home).contains("$259.90")));

        home.findViewById(R.id.cartCheckout).performClick();
        Intent[] next = new Intent[1];
        assertTrue(StandInRun.idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null));
        assertEquals(CheckoutRefactorActivity.class.getName(), next[0].getComponent().getClassName());
        CheckoutRefactorActivity hub = Robolectric.buildActivity(CheckoutRefactorActivity.class, next[0]).setup().get();
        assertTrue(Shop.waitFor(hub, "$285.89"));
    }
}
