/*
 * Covers a member who signs in during checkout. It tests picking among saved addresses, paying
 * with a saved card once its security code is entered, and a full purchase through save-for-later,
 * a promo code, store pickup, billing, a lifetime membership and the saved card. Before each test
 * Shop.fresh runs and Ann's account is added. signIn, saveAddress and saveCard then set up the
 * account, and the hub is built only afterwards from the Intent the sign-in page or cart started.
 * saveCard uses the session left in REIAccountInfo, so a sign-in must come before it.
 */
package com.lanvenix.rei.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.View;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.ui.creditcard.CreditCardVerifyRefactorFragment;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.model.user.Address;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** A member signed in on the checkout sign-in page: saved addresses in the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingJobScheduler.class)
public class CheckoutMemberTest {
    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        Shop.start();
    }

    @AfterClass
    public static void stopServer() {
        Shop.stop();
    }

    @Before
    public void freshServer() throws Exception {
        Shop.fresh();
        // Every test signs in with these credentials, so the account is added right after the
        // reset.
        Shop.server.addAccount("ann@example.com", "Secret123!", "Ann", "Lee");
    }

    /** Signs in on the checkout sign-in page; returns the hub Intent the page starts. */
    static Intent signIn() {
        CheckoutLoginActivity page = Robolectric.buildActivity(CheckoutLoginActivity.class,
                CheckoutLoginActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        StandInRun.idle();
        View form = page.getWindow().getDecorView();
        StandInRun.type(form, "Email", "ann@example.com");
        StandInRun.type(form, "Password", "Secret123!");
        StandInRun.tap(form, "Sign in");
        Intent[] hub = new Intent[1];
        assertTrue(StandInRun.idleUntil(() -> (hub[0] = shadowOf(page).getNextStartedActivity()) != null));
        return hub[0];
    }

    /**
     * Builds a user Address and saves it through the user service, blocking until it returns.
     * isDefault marks the address the hub starts with; in memberPicksAnotherSavedAddress, 1 Main
     * St is the default and the hub first shows 1 MAIN ST.
     */
    static void saveAddress(String line1, boolean isDefault) {
        Address a = new Address();
        a.setFirstName("Ann");
        a.setLastName("Lee");
        a.setAddressLineOne(line1);
        a.setCity("Seattle");
        a.setState("WA");
        a.setPostalCode("98101");
        a.setCountryCode("US");
        a.setPhoneOne("2065550100");
        a.setUserDefault(isDefault);
        ApiServices.getUserService().addAddress(a).toBlocking().first();
    }

    @Test
    public void memberPicksAnotherSavedAddress() {
        // Sign-in comes first; the hub itself is built only after both addresses and the cart item
        // exist.
        Intent hubIntent = signIn();
        saveAddress("1 Main St", true);
        saveAddress("2 Pine St", false);
        Shop.addToCart("1000010101", 1);
        CheckoutRefactorActivity hub = Robolectric.buildActivity(CheckoutRefactorActivity.class, hubIntent).setup().get();
        assertTrue(Shop.screen(hub), Shop.waitFor(hub, "1 MAIN ST"));

        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Shipping address");
        assertTrue(hub.getCurrentFragment() instanceof CheckoutShippingAddressRefactorFragment);
        ViewGroup rows = hub.findViewById(R.id.container_addresses);
        // Every address row is scanned: its texts are joined and its inner shipping_address_row is
        // clicked if they contain 2 PINE ST. The loop does not stop at a match, and if no row
        // matches nothing is clicked and the wait below times out.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (String.join(" ", StandInRun.texts(rows.getChildAt(i))).contains("2 PINE ST")) rows.getChildAt(i).findViewById(R.id.shipping_address_row).performClick();
        }

        // Choosing a row must bring back the hub showing the newly chosen address.
        assertTrue(StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment
                && Shop.screen(hub).contains("2 PINE ST")));
    }

    /** A card saved to the account on the stand-in, with the app's session. */
    static void saveCard(String number) throws Exception {
        // Posts to /rs/user/creditcard on Shop.server's base URL, authorised with the secure token
        // of the signed-in session. getAuthentication must not be null, so a sign-in has to run
        // first.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Shop.server.baseUrl() + "/rs/user/creditcard").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + com.lanvenix.rei.model.REIAccountInfo.getAuthentication().getSecureToken());
        try (java.io.OutputStream o = c.getOutputStream()) {
            // The number is spliced into the JSON as given, so only plain digits belong there; the
            // fixed expiry 12/35 must match SAVED_CARD.
            o.write(("{\"number\":\"" + number + "\",\"expiration\":\"12/35\"}").getBytes("UTF-8"));
        }
        // Reading the response completes the call; HttpURLConnection's getInputStream throws an
        // IOException on an error status, which fails the test.
        c.getInputStream().close();
    }

    @Test
    public void savedCardIsUsedOnceItsSecurityCodeIsEntered() throws Exception {
        Intent hubIntent = signIn();
        saveAddress("1 Main St", true);
        saveCard("4111111111111111");
        Shop.addToCart("1000010101", 1);
        // the payment row shows once the order has a billing address (billingAddressIsEnteredOnTheHub enters one)
        Order order = ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first();
        // The billing address is saved with the checksum and id of the order fetched just after
        // the cart item was added.
        ApiServices.getAddressService().saveBillingAddress(order.getChecksum(), order.getOrderId(), CheckoutPaymentTest.address()).toBlocking().first();
        CheckoutRefactorActivity hub = Robolectric.buildActivity(CheckoutRefactorActivity.class, hubIntent).setup().get();
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));

        useTheSavedCard(hub);

        // The latest toast and the screen text form the failure message; the hub must be current
        // and show 1111.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\n" + Shop.screen(hub), StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment
                && Shop.screen(hub).contains("1111")));
    }

    /** The payment row, the saved card, its security code, Use this card. */
    static void useTheSavedCard(CheckoutRefactorActivity hub) {
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Payment method");
        // Tapping the saved card opens CreditCardVerifyRefactorFragment, which is checked without
        // polling. The code is typed and confirmed inside that fragment's view, and the caller
        // waits for the hub.
        StandInRun.tap(hub.getCurrentFragment().getView(), SAVED_CARD);
        assertTrue(hub.getCurrentFragment() instanceof CreditCardVerifyRefactorFragment);
        StandInRun.type(hub.getCurrentFragment().getView(), "Security code", "123");
        StandInRun.tap(hub.getCurrentFragment().getView(), "Use this card");
    }

    /**
     * This is the row's exact label; the last four digits 1111 and the expiry 12/35 follow from
     * what saveCard posts.
     */
    static final String SAVED_CARD = "Visa ending in 1111, expires 12/35";

    /** The cart row that reads this item number, scrolled to as a user scrolls the list. */
    static View row(View cart, String itemNumber) {
        // A RecyclerView holds child views only for positions on screen. So each adapter position
        // is scrolled to and laid out by an idle before the attached children are searched, and
        // the scan stops at the first match.
        androidx.recyclerview.widget.RecyclerView lines = cart.findViewById(R.id.cart_recyclerview);
        View[] row = new View[1];
        assertTrue(StandInRun.texts(cart).toString(), StandInRun.idleUntil(() -> {
            for (int p = 0; p < lines.getAdapter().getItemCount() && row[0] == null; p++) {
                lines.scrollToPosition(p);
                StandInRun.idle();
                // On a collection of texts, contains compares whole entries, so a text of the row
                // must equal itemNumber, such as Item #1000120100.
                for (int i = 0; i < lines.getChildCount(); i++)
                    if (StandInRun.texts(lines.getChildAt(i)).contains(itemNumber)) row[0] = lines.getChildAt(i);
            }
            // idleUntil repeats the whole scan until a row is found; the cart's texts are the
            // failure message.
            return row[0] != null;
        }));
        return row[0];
    }

    @Test
    public void memberGoesFromTwoProductPagesToTheConfirmation() throws Exception {
        com.lanvenix.rei.ui.home.HomeActivity home = StandInRun.launch();
        // This signs in from the home screen, so the cart's Checkout below starts the hub
        // directly.
        StandInRun.signIn(home, "ann@example.com", "Secret123!");
        saveAddress("1 Main St", true);
        saveCard("4111111111111111");
        CheckoutGuestTest.addFromProductPage(home, "100003", "1000030100");
        CheckoutGuestTest.addFromProductPage(home, "100012", "1000120100");
        // the cook pot is saved for later (its row keeps its quantity, Move to cart replaces Save for later) and moved back
        View cart = CheckoutGuestTest.cart(home, 2);
        StandInRun.tap(row(cart, "Item #1000120100"), "Save for later");
        // The tab labels carry their counts: Saved for later (1) after one line is saved, Cart (2)
        // once it is moved back.
        StandInRun.tap(cart, "Saved for later (1)");
        View saved = row(cart, "Item #1000120100");
        // On the saved row, Move to cart replaces Save for later, while the quantity stays shown.
        assertTrue(StandInRun.find(saved, "Qty: 1") != null && StandInRun.find(saved, "Save for later") == null);
        StandInRun.tap(saved, "Move to cart");
        StandInRun.tap(cart, "Cart (2)");
        // a promo code in the coupon sheet; its saving shows under the applied code
        StandInRun.tap(cart, "Add a promo code");
        // The promo sheet is a dialog, so it is reached as Robolectric's latest dialog and typed
        // into through its own window.
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandInRun.type(sheet, "Promo code", "SAVE10");
        StandInRun.tap(sheet, "Apply");
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(cart).toString().contains("SAVE10")));
        // The idle lets layout place both labels before their positions are compared.
        StandInRun.idle();
        // The saving label's top must not be above the applied code's bottom: a bottom of 120 with
        // a top of 120 passes, and a top of 110 fails.
        assertTrue(cart.findViewById(R.id.lblTotalSavedCoupon).getTop() >= cart.findViewById(R.id.lblAppliedCoupon).getBottom());
        // the tent is picked up at a store, the cook pot shipped: the tent's cart row, its store choice, Berkeley
        StandInRun.tap(row(cart, "Item #1000030100"), "Store pickup");
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof com.lanvenix.rei.ui.store.StorePickupFragment));
        com.lanvenix.rei.ui.store.StoreLocatorTest.search(home, "Berkeley");
        View stores = home.getCurrentFragment().getView().findViewById(R.id.store_list);
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(stores).toString().contains("Berkeley, 1338 San Pablo Ave")));
        // The tap text is the whole store row, name and address together.
        StandInRun.tap(stores, "Berkeley, 1338 San Pablo Ave Berkeley, CA 94702");
        // Waits until the store pickup screen is gone and Berkeley shows on the screen that
        // replaced it.
        assertTrue(Shop.screen(home), StandInRun.idleUntil(() -> Shop.screen(home).contains("Berkeley")
                && !(home.getCurrentFragment() instanceof com.lanvenix.rei.ui.store.StorePickupFragment)));
        // back in the cart (a new view), the tent's row offers to change its store
        assertTrue(StandInRun.find(row(home.getCurrentFragment().getView(), "Item #1000030100"), "Change store") != null);
        Intent hubIntent = CheckoutGuestTest.checkout(home);
        assertEquals(CheckoutRefactorActivity.class.getName(), hubIntent.getComponent().getClassName());
        CheckoutRefactorActivity hub = Robolectric.buildActivity(CheckoutRefactorActivity.class, hubIntent).setup().get();
        // the saved address goes with the shipped lines; the pickup line keeps its store, and its Edit opens the addresses
        assertTrue(Shop.screen(hub), Shop.waitFor(hub, "1 MAIN ST"));
        // The ship address is read from the order through OrderUtils, confirming that the saved
        // default went with the shipped lines.
        assertEquals("1 MAIN ST", com.lanvenix.rei.util.OrderUtils.getShipAddress(ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first()).getLine1());
        // Edit is searched only inside the pickup summary section, so another Edit link on the hub
        // is not hit.
        StandInRun.tap(hub.findViewById(R.id.checkout_cart_pick_up_summary_section), "Edit");
        assertTrue(hub.getCurrentFragment() instanceof CheckoutShippingAddressRefactorFragment);
        // Back from the address list must return to the hub before the billing form is opened.
        hub.onBackPressed();
        assertTrue(StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment));

        // the billing address is saved to the account and used
        View form = CheckoutHubTest.openAddressForm(hub, "Billing address");
        CheckoutHubTest.fillAddress(form, "98101");
        CheckoutHubTest.submitAndUseTheSuggestedAddress(hub, form);
        // The verified suggestion, 1 MAIN ST, becomes the order's billing line.
        assertEquals("1 MAIN ST", ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first().getBillingAddress().getAddress().getLine1());

        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Add a lifetime membership");
        assertTrue(Shop.screen(hub), Shop.waitFor(hub, "Lifetime membership added"));

        useTheSavedCard(hub);
        // Here the Place order button only has to be shown; the guest flow also requires it
        // enabled.
        assertTrue(Shop.screen(hub), StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment
                && Shop.screen(hub).contains("ending in 1111") && hub.findViewById(R.id.checkout_submit_order).isShown()));

        com.lanvenix.rei.ui.home.HomeActivity confirmation = CheckoutPaymentTest.placeOrder(hub);
        View thanks = confirmation.getCurrentFragment().getView();
        assertTrue(Shop.screen(confirmation), StandInRun.find(thanks, "Thank you for your order, Ann") != null);
        // a member has an account: the account section hides its form and button with it
        assertTrue(StandInRun.find(thanks, "Create account") == null && StandInRun.find(thanks, "Password") == null);
    }
}
