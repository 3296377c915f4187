/*
 * Drives the checkout entry points end to end under Robolectric: the sign-in page's guest and
 * member paths, a signed-in member going from the cart, and a guest's full purchase from two
 * product pages to the confirmation. Each test builds real activities and idles through
 * StandInRun. It follows navigation by reading the next started Intent from the activity's shadow,
 * then builds the target activity from that Intent itself. Shop.start runs once per class,
 * Shop.fresh before each test and Shop.stop after the class. The static helpers
 * addFromProductPage, cart and checkout are shared with CheckoutMemberTest, and the guest purchase
 * reuses helpers from CheckoutHubTest and CheckoutPaymentTest.
 */
package com.lanvenix.rei.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;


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
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The checkout sign-in page the cart opens for a shopper who is not signed in: go on as a guest, or sign in; both lead to the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingJobScheduler.class)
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
        // The page is built from its own createIntent and taken through setup, so it is created,
        // started and resumed before the idle lets its first loads finish.
        CheckoutLoginActivity page = Robolectric.buildActivity(CheckoutLoginActivity.class,
                CheckoutLoginActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        StandInRun.idle();
        // Buttons are found by their visible text on the window's decor view, so a change to this
        // label breaks the test.
        StandInRun.tap(page.getWindow().getDecorView(), "Check out as a guest");

        // getNextStartedActivity hands back the Intent the page started; the page must also finish
        // itself, which isFinishing confirms.
        Intent hub = shadowOf(page).getNextStartedActivity();
        assertEquals(CheckoutRefactorActivity.class.getName(), hub.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void memberSignsInOnTheCheckoutLoginPageAndGoesOnToTheHub() {
        // The account has to exist on the server before the page signs in with these same
        // credentials.
        Shop.server.addAccount("pat@example.com", "Secret123!", "Pat", "Lee");
        CheckoutLoginActivity page = Robolectric.buildActivity(CheckoutLoginActivity.class,
                CheckoutLoginActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        StandInRun.idle();
        View form = page.getWindow().getDecorView();
        StandInRun.type(form, "Email", "pat@example.com");
        StandInRun.type(form, "Password", "Secret123!");
        StandInRun.tap(form, "Sign in");

        // A one-element array carries the Intent out of the lambda, since a lambda may only
        // capture effectively final locals. Sign-in is asynchronous, so the test polls for the
        // Intent instead of reading it once.
        Intent[] hub = new Intent[1];
        // Shop.screen's text is the failure message, so a timeout reports what the page was
        // showing.
        assertTrue(Shop.screen(page), StandInRun.idleUntil(() -> (hub[0] = shadowOf(page).getNextStartedActivity()) != null));
        assertEquals(CheckoutRefactorActivity.class.getName(), hub[0].getComponent().getClassName());
        // Besides starting the hub, sign-in must leave the app's account state logged in.
        assertTrue(REIAccountInfo.isLoggedIn());
    }

    @Test
    public void signedInMemberGoesFromTheCartStraightToTheHub() {
        Shop.server.addAccount("ann@example.com", "Secret123!", "Ann", "Lee");
        // launch and then signIn give a signed-in home screen; from there Checkout in the cart
        // must start the hub itself rather than the sign-in page, which the class name of the
        // started Intent checks.
        HomeActivity home = StandInRun.launch();
        StandInRun.signIn(home, "ann@example.com", "Secret123!");
        Shop.addToCart("1000010101", 2);
        StandInRun.tap(home.getWindow().getDecorView(), "Cart");
        // Waits for both the cart fragment and the total for the quantity of two, $259.90.
        assertTrue(Shop.screen(home), StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof CartFragment
                && Shop.screen(home).contains("$259.90")));

        StandInRun.tap(home.getWindow().getDecorView(), "Checkout");
        Intent[] next = new Intent[1];
        assertTrue(StandInRun.idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null));
        assertEquals(CheckoutRefactorActivity.class.getName(), next[0].getComponent().getClassName());
        // The hub is built from the exact Intent the cart started, so whatever the cart put on it
        // reaches the hub.
        CheckoutRefactorActivity hub = Robolectric.buildActivity(CheckoutRefactorActivity.class, next[0]).setup().get();
        // Waits until the hub shows $285.89, a different amount from the cart's $259.90.
        assertTrue(Shop.waitFor(hub, "$285.89"));
    }

    /** A product page opened as the home screen opens a product code; its Add to Cart button. */
    static void addFromProductPage(HomeActivity home, String productCode, String sku) {
        // The product page loads asynchronously, so the wait needs pdpContent both to exist and to
        // be shown before Add to Cart is tapped.
        home.openProductByCode(productCode);
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.pdpContent) != null && home.findViewById(R.id.pdpContent).isShown()));
        StandInRun.tap(home.getWindow().getDecorView(), "Add to Cart");
        // Each poll fetches the cart with a blocking call and passes once any order item carries
        // the SKU. For example, product code 100003 must yield an item with SKU 1000030100.
        assertTrue(StandInRun.idleUntil(() -> ApiServices.getCartService().getCart().toBlocking().first().getOrder().getOrderItems()
                .stream().anyMatch(i -> sku.equals(i.getSku()))));
    }

    /** The Cart tab with its lines; returns the cart. */
    static View cart(HomeActivity home, int lines) {
        // The Cart tab is found by its text on the whole window.
        StandInRun.tap(home.getWindow().getDecorView(), "Cart");
        // Waits for an exact line count, so cart(home, 2) also fails if a third line shows. The
        // cart fragment's root view is returned for callers to scan by text.
        assertTrue(Shop.screen(home), StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof CartFragment
                && ((androidx.recyclerview.widget.RecyclerView) home.findViewById(R.id.cart_recyclerview)).getAdapter().getItemCount() == lines));
        return home.getCurrentFragment().getView();
    }

    /** The cart's Checkout button; returns the Intent it starts. */
    static Intent checkout(HomeActivity home) {
        // The tap is scoped to the current fragment's view, so a Checkout label elsewhere on the
        // window is not hit.
        StandInRun.tap(home.getCurrentFragment().getView(), "Checkout");
        Intent[] next = new Intent[1];
        // The same one-element array takes the Intent out of the polling lambda.
        assertTrue(StandInRun.idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void guestGoesFromTwoProductPagesToTheConfirmation() throws Exception {
        HomeActivity home = StandInRun.launch();
        addFromProductPage(home, "100003", "1000030100");
        addFromProductPage(home, "100012", "1000120100");
        cart(home, 2);
        // Without a session, the cart starts the sign-in page and not the hub.
        Intent login = checkout(home);
        assertEquals(CheckoutLoginActivity.class.getName(), login.getComponent().getClassName());
        CheckoutLoginActivity page = Robolectric.buildActivity(CheckoutLoginActivity.class, login).setup().get();
        StandInRun.idle();
        StandInRun.tap(page.getWindow().getDecorView(), "Check out as a guest");
        CheckoutRefactorActivity hub = Robolectric.buildActivity(CheckoutRefactorActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Waiting for "$" only waits until any price appears, that is, until the hub has its
        // order.
        assertTrue(Shop.waitFor(hub, "$"));
        assertEquals("Checkout", ((android.widget.TextView) hub.findViewById(R.id.toolbar_title)).getText().toString());

        // The steps keep the hub's order: the email first, which reveals the shipping section,
        // then shipping address and method, then billing, gift card and card.
        CheckoutHubTest.enterEmail(hub, "guest@example.com");
        View form = CheckoutHubTest.openAddressForm(hub, "Shipping address");
        CheckoutHubTest.fillAddress(form, "98101");
        CheckoutHubTest.submitAndUseTheSuggestedAddress(hub, form);
        // The suggested address is shown in capitals, 1 MAIN ST, although 1 Main St was typed.
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
        CheckoutPaymentTest.chooseExpress(hub);
        assertTrue(Shop.screen(hub), Shop.waitFor(hub, "Two-day Shipping - $14.99"));
        // back from the method screen the header names the hub again
        assertEquals("Checkout", ((android.widget.TextView) hub.findViewById(R.id.toolbar_title)).getText().toString());
        // Both the custom toolbar TextView and the support action bar's title must read Checkout.
        assertEquals("Checkout", String.valueOf(hub.getSupportActionBar().getTitle()));

        form = CheckoutHubTest.openAddressForm(hub, "Billing address");
        CheckoutHubTest.fillAddress(form, "98101");
        CheckoutHubTest.submitAndUseTheSuggestedAddress(hub, form);
        // The gift card number ends in 1111, which gives the row text checked next.
        CheckoutPaymentTest.applyGiftCard(hub, "600649111111", "1234");
        assertTrue(Shop.screen(hub), Shop.waitFor(hub, "Gift card ending in 1111"));

        // Payment method opens the card screen; enterCard fills the number, security code and
        // expiry there.
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Payment method");
        View pay = CheckoutPaymentTest.enterCard(hub, "4111111111111111");
        StandInRun.tap(pay, "Use this card");
        // The hub must be current, show the card ending in 1111 and have Place order enabled
        // before placeOrder taps it.
        assertTrue(Shop.screen(hub), StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment
                && Shop.screen(hub).contains("ending in 1111") && hub.findViewById(R.id.checkout_submit_order).isEnabled()));
        HomeActivity confirmation = CheckoutPaymentTest.placeOrder(hub);
        View thanks = confirmation.getCurrentFragment().getView();
        // The guest never signed in; Ann is the first name that fillAddress typed into both
        // addresses.
        assertTrue(Shop.screen(confirmation), StandInRun.find(thanks, "Thank you for your order, Ann") != null);
        // the order number and total carry their labels; a guest is offered an account
        assertTrue(StandInRun.find(thanks, "Order number") != null && StandInRun.find(thanks, "Order total") != null);
        assertTrue(StandInRun.find(thanks, "Create account") != null && StandInRun.find(thanks, "Password") != null);
        // the recommendations below show their products' names
        android.view.ViewGroup recommended = thanks.findViewById(R.id.recommendations);
        // Polls until the recommendations container has a child and that child's product_name view
        // passes StandInRun.shownWith with the view's own text.
        assertTrue(StandInRun.idleUntil(() -> recommended.getChildCount() > 0 && StandInRun.shownWith(recommended.getChildAt(0).findViewById(R.id.product_name),
                ((android.widget.TextView) recommended.getChildAt(0).findViewById(R.id.product_name)).getText())));
    }
}
