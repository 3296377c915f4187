/*
 * Takes an order whose addresses are already set and drives its payment and placement. It covers a
 * new card, a card failing its check digit, a gift card, PayPal, a lifetime membership, faster
 * shipping, an order placed just before recreation and an account made on the confirmation. The
 * @Before sets up state through the services rather than the screens: one cart item, a shipping
 * address sent with the line items and a billing address. Placing an order queues work that
 * RecordingJobScheduler records. placeOrder runs that work with runWork(REIIntentService.class)
 * and follows the started Intent to a HomeActivity showing OrderConfirmationRefactorFragment. The
 * guest, hub and member tests reuse the static helpers.
 */
package com.lanvenix.rei.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.persistence.REIIntentService;
import com.lanvenix.rei.ui.checkout.shippingdetail.ShippingDetailFragment;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.util.CheckoutLineItemUtils;
import com.lanvenix.rei.util.StringUtils;
import com.valrivio.mobile.model.checkout.BaseCheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.valrivio.mobile.model.checkout.Order;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Paying: a new card on the payment screen, then the order placed and confirmed; the cart is then empty. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingJobScheduler.class)
public class CheckoutPaymentTest {
    @Before
    public void cartWithAddresses() throws Exception {
        Shop.fresh();
        Shop.addToCart("1000010101", 1);
        shipTo(address());
        // The order is fetched again after shipTo, so the checksum and id sent with the billing
        // address reflect the updated order.
        Order order = ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first();
        ApiServices.getAddressService().saveBillingAddress(order.getChecksum(), order.getOrderId(), address()).toBlocking().first();
    }

    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        Shop.start();
    }

    @AfterClass
    public static void stopServer() {
        Shop.stop();
    }

    /** The shipping address, sent with the line items as the app's address screen sends it. */
    static void shipTo(BaseCheckoutAddress address) {
        // The current order supplies the checksum, the id and the line items; the update carries
        // all three and blocks until the service answers.
        Order order = ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first();
        ApiServices.getPaymentService().updateLineItems(order.getChecksum(), order.getOrderId(),
                CheckoutLineItemUtils.applyShippingToItems(address, order.getCheckoutLineItems())).toBlocking().first();
    }

    static BaseCheckoutAddress address() {
        // The line and city are in capitals, so the hub shows exactly 1 MAIN ST, which most tests
        // here wait for. The address is wrapped in BaseCheckoutAddress because shipTo and
        // saveBillingAddress take that type.
        CheckoutAddress a = new CheckoutAddress();
        a.setFirstName("Ann");
        a.setLastName("Lee");
        a.setLine1("1 MAIN ST");
        a.setCity("SEATTLE");
        a.setStateCode("WA");
        a.setPostalCode("98101");
        a.setCountryCode("US");
        a.setPhoneNumber("2065550100");
        a.setEmail("ann@example.com");
        BaseCheckoutAddress b = new BaseCheckoutAddress();
        b.setAddress(a);
        return b;
    }

    @Test
    public void newCardPaysAndThePlacedOrderIsConfirmed() throws Exception {
        CheckoutRefactorActivity hub = Shop.openHub();
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Payment method");
        assertTrue(hub.getCurrentFragment() instanceof CheckoutPaymentMethodRefactorFragment);
        View pay = enterCard(hub, "4111111111111111");
        StandInRun.tap(pay, "Use this card");

        // The hub must be current with Place order enabled; the latest toast joins the failure
        // message.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\n" + Shop.screen(hub), StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment
                && hub.findViewById(R.id.checkout_submit_order).isEnabled()));
        placeOrder(hub);
        // The single ordered item must be gone from the cart once the order is placed.
        assertEquals(0, ApiServices.getCartService().getCart().toBlocking().first().getOrder().getOrderItems().size());
    }

    @Test
    public void anOrderPlacedJustBeforeTheScreenTurnsIsStillConfirmed() throws Exception {
        // The controller is kept so the activity can be recreated while the order's work is still
        // waiting.
        ActivityController<CheckoutRefactorActivity> screen = Robolectric.buildActivity(CheckoutRefactorActivity.class,
                CheckoutRefactorActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        CheckoutRefactorActivity hub = screen.get();
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Payment method");
        StandInRun.tap(enterCard(hub, "4111111111111111"), "Use this card");
        assertTrue(StandInRun.idleUntil(() -> hub.findViewById(R.id.checkout_submit_order) != null && hub.findViewById(R.id.checkout_submit_order).isEnabled()));
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Place order");
        // The work is queued but not run yet.
        assertTrue(StandInRun.idleUntil(() -> !RecordingJobScheduler.work.isEmpty()));

        // The activity is rebuilt before the work runs, so the result has to reach the new
        // activity, whose shadow must see the confirmation started.
        CheckoutRefactorActivity turned = screen.recreate().get();
        RecordingJobScheduler.runWork(REIIntentService.class);
        // statusRow puts the saved submit status in the failure message.
        assertTrue(statusRow(), StandInRun.idleUntil(() -> shadowOf(turned).getNextStartedActivity() != null));
    }

    @Test
    public void anAccountMadeOnTheConfirmationAsTheAppGoesToTheBackgroundIsSignedIn() throws Exception {
        CheckoutRefactorActivity hub = Shop.openHub();
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Payment method");
        StandInRun.tap(enterCard(hub, "4111111111111111"), "Use this card");
        assertTrue(StandInRun.idleUntil(() -> hub.findViewById(R.id.checkout_submit_order) != null && hub.findViewById(R.id.checkout_submit_order).isEnabled()));
        HomeActivity confirmation = placeOrder(hub);
        View thanks = confirmation.getCurrentFragment().getView();
        StandInRun.type(thanks, "Password", "Secret123!");
        StandInRun.type(thanks, "Confirm password", "Secret123!");

        // The click goes straight to submitAccountBtn, and the confirmation is paused at once,
        // before any idle, so the account request completes while the activity is paused. The test
        // then waits only for the logged-in state.
        thanks.findViewById(R.id.submitAccountBtn).performClick();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(confirmation);

        assertTrue(StandInRun.idleUntil(() -> REIAccountInfo.isLoggedIn()));
    }

    /** Taps Place order (the order service's job runs) and opens the confirmation the hub starts; it shows the order number. */
    static HomeActivity placeOrder(CheckoutRefactorActivity hub) throws Exception {
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Place order");
        // The failure message joins the latest toast, the current fragment and the screen text.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\n" + hub.getCurrentFragment() + "\n" + Shop.screen(hub),
                StandInRun.idleUntil(() -> !RecordingJobScheduler.work.isEmpty()));
        // Runs the work that was recorded for REIIntentService.
        RecordingJobScheduler.runWork(REIIntentService.class);

        Intent[] home = new Intent[1];
        assertTrue(statusRow() + "\n" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\n" + Shop.screen(hub),
                StandInRun.idleUntil(() -> (home[0] = shadowOf(hub).getNextStartedActivity()) != null));
        // The confirmation is a HomeActivity built from the Intent the hub started.
        HomeActivity confirmation = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
        assertTrue(StandInRun.idleUntil(() -> confirmation.getCurrentFragment() instanceof OrderConfirmationRefactorFragment));
        // (?s) lets .* cross the line breaks in the screen text, and \b4000\d{4}\b needs an
        // eight-digit word starting with 4000: 40001234 matches, while 400012345 does not.
        assertTrue(Shop.screen(confirmation), StandInRun.idleUntil(() -> Shop.screen(confirmation).matches("(?s).*\\b4000\\d{4}\\b.*")));
        return confirmation;
    }

    /** On the hub: the shipping-method row, the second method (Express), Continue; back on the hub. */
    static void chooseExpress(CheckoutRefactorActivity hub) {
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Shipping method");
        assertTrue(hub.getCurrentFragment() instanceof CheckoutShippingMethodRefactorFragment);
        ViewGroup rows = hub.findViewById(R.id.shipping_methods_merchandise_rows);
        // Exactly three method rows must load.
        assertTrue(StandInRun.idleUntil(() -> rows.getChildCount() == 3));
        // latest arrival first: standard, express, next day; one above the other
        StandInRun.idle();
        // Before layout, every row's top is 0, so the idle above is what makes this comparison
        // meaningful.
        assertTrue(rows.getChildAt(2).getTop() > rows.getChildAt(1).getTop());
        // The row is chosen by its label, so the label text and price must match exactly.
        StandInRun.tap(rows, "Express - $14.99");
        StandInRun.tap(hub.getCurrentFragment().getView(), "Continue");
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\n" + Shop.screen(hub),
                StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment));
    }

    /** The gift-card screen from the hub: number and PIN, Apply; back to the hub. */
    static void applyGiftCard(CheckoutRefactorActivity hub, String number, String pin) {
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Gift cards");
        assertTrue(hub.getCurrentFragment() instanceof CheckoutGiftCardRefactorFragment);
        View cards = hub.getCurrentFragment().getView();
        StandInRun.idle();
        // The unavailable error, read from the app's own string resource, must be absent before
        // any card is typed.
        assertFalse(Shop.screen(hub), Shop.screen(hub).contains(hub.getString(R.string.giftcard_unavailable_error)));
        StandInRun.type(cards, "Gift card number", number);
        StandInRun.type(cards, "PIN", pin);
        StandInRun.tap(cards, "Apply");
        // Exactly one applied-card row must appear; a second row or none fails.
        assertTrue(Shop.screen(hub), StandInRun.idleUntil(() -> ((ViewGroup) cards.findViewById(R.id.giftcard_applied_rows)).getChildCount() == 1));
        // Back leaves the gift-card screen for the hub.
        hub.onBackPressed();
        assertTrue(StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment));
    }

    @Test
    public void giftCardPaysPartOfTheBalance() {
        // The total is read before the card is applied, for comparison with the balance
        // afterwards.
        double total = ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first().getTotal();
        CheckoutRefactorActivity hub = Shop.openHub();
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
        applyGiftCard(hub, "6006491234567890123", "4321");

        // The balance must drop by exactly 40.0, within 0.001 for double rounding: a total of
        // 100.00 must leave 60.00.
        assertEquals(total - 40.0, ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first().getBalance(), 0.001);
        // the hub lists the applied card by its last digits, and stays open on reopening the hub
        assertTrue(Shop.screen(hub), Shop.waitFor(hub, "Gift card ending in 0123: $0.00"));
        assertFalse(hub.isFinishing());
        // A second hub opened through Shop.openHub must show the same card, and neither activity
        // may finish.
        CheckoutRefactorActivity again = Shop.openHub();
        assertTrue(Shop.screen(again), Shop.waitFor(again, "Gift card ending in 0123"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void payPalApprovalBringsBackAHubReadyToSubmit() {
        CheckoutRefactorActivity hub = Shop.openHub();
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Payment method");
        StandInRun.tap(hub.getCurrentFragment().getView(), "PayPal");
        assertTrue(StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof PayPalWebviewRefactorFragment));
        WebView page = hub.getCurrentFragment().getView().findViewById(R.id.webview);
        // The token is read from the URL the WebView last loaded.
        String token = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("token");
        assertTrue(token.startsWith("EC-"));

        // Instead of a real page, the test hands the WebView client a return URL carrying the same
        // token and a PayerID, as a page would on approval.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.shop.example/checkout?token=" + token + "&PayerID=PAYER1");

        assertTrue(StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof CheckoutHubRefactorFragment
                && hub.findViewById(R.id.checkout_submit_order).isEnabled()));
    }

    @Test
    public void thePayPalPageKeepsTheOrderTotalWhenTheScreenIsRecreated() {
        String total = StringUtils.CURRENCY_FORMAT.format(ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first().getTotal());
        ActivityController<CheckoutRefactorActivity> screen = Robolectric.buildActivity(CheckoutRefactorActivity.class,
                CheckoutRefactorActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        assertTrue(Shop.waitFor(screen.get(), "1 MAIN ST"));
        StandInRun.tap(screen.get().findViewById(R.id.fragment_container), "Payment method");
        StandInRun.tap(screen.get().getCurrentFragment().getView(), "PayPal");
        assertTrue(StandInRun.idleUntil(() -> screen.get().getCurrentFragment() instanceof PayPalWebviewRefactorFragment));
        // The PayPal screen has to show the order total before the activity is recreated.
        assertTrue(Shop.waitFor(screen.get(), total));

        // After recreation, the PayPal fragment has to be current again and show the same total.
        CheckoutRefactorActivity turned = screen.recreate().get();
        assertTrue(StandInRun.idleUntil(() -> turned.getCurrentFragment() instanceof PayPalWebviewRefactorFragment));
        assertTrue(Shop.screen(turned), Shop.waitFor(turned, total));
    }

    @Test
    public void lifetimeMembershipIsAddedToTheOrder() {
        double total = ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first().getTotal();
        CheckoutRefactorActivity hub = Shop.openHub();
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Add a lifetime membership");

        // Polls the order until it has two lines.
        assertTrue(StandInRun.idleUntil(() -> ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first().getCheckoutLineItems().size() == 2));
        Order order = ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first();
        // The membership is the second line, at index 1, after the existing item.
        assertEquals("6485920018", order.getCheckoutLineItems().get(1).getSku());
        assertTrue(Shop.waitFor(hub, StringUtils.CURRENCY_FORMAT.format(order.getTotal())));
        // The new total must exceed the one read before the membership was added.
        assertTrue(order.getTotal() > total);
    }

    @Test
    public void shippingDetailsListTheItemsThatShip() {
        CheckoutRefactorActivity hub = Shop.openHub();
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Shipping details");

        assertTrue(hub.getCurrentFragment() instanceof ShippingDetailFragment);
        // Waits until the text Ridgeline is listed on the shipping detail screen.
        assertTrue(Shop.waitFor(hub, "Ridgeline"));
    }

    /** Types a card on the payment screen: number, security code, and this month as expiry (the picker's first date). */
    static View enterCard(CheckoutRefactorActivity hub, String number) {
        View pay = hub.getCurrentFragment().getView();
        StandInRun.type(pay, "Card number", number);
        StandInRun.type(pay, "Security code", "123");
        StandInRun.tap(pay, "Expiration date");
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content view is a ViewGroup whose first child holds the picker's buttons;
        // the second button is clicked, so a change to the picker's layout breaks this index.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) picker.getContentView()).getChildAt(0);
        ((Button) buttons.getChildAt(1)).performClick();
        // The idle lets the chosen date apply before the caller reads the button state.
        StandInRun.idle();
        return pay;
    }

    @Test
    public void aCardNumberFailingItsCheckDigitCannotBeUsed() {
        CheckoutRefactorActivity hub = Shop.openHub();
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
        StandInRun.tap(hub.findViewById(R.id.fragment_container), "Payment method");

        // The last digit 2 in place of 1 fails the check digit, so Use this card stays disabled
        // even with the code and expiry filled; typing the valid number again enables it.
        View pay = enterCard(hub, "4111111111111112");
        assertFalse(StandInRun.find(pay, "Use this card").isEnabled());
        StandInRun.type(pay, "Card number", "4111111111111111");
        assertTrue(StandInRun.find(pay, "Use this card").isEnabled());
    }

    /** The submit status the order service wrote (for a failure message). */
    static String statusRow() {
        // try-with-resources closes the cursor and skips closing when query returns null.
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(com.lanvenix.rei.model.persistence.REIContentProvider.CHECKOUT_STATUS_ID_URI, null, null, null, null)) {
            if (c == null || !c.moveToFirst()) return "no status row";
            StringBuilder b = new StringBuilder();
            // Each column is written as name=value followed by a space: columns a and b holding 1
            // and x give "a=1 b=x ".
            for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' ');
            return b.toString();
        } catch (RuntimeException e) {
            // Any RuntimeException from the query is returned as text, so building a failure
            // message never throws itself.
            return "status query: " + e;
        }
    }

    @Test
    public void fasterShippingIsChosenAndTheServerTotalFollows() {
        CheckoutRefactorActivity hub = Shop.openHub();
        assertTrue(Shop.waitFor(hub, "1 MAIN ST"));
        chooseExpress(hub);
        Order order = ApiServices.getCheckoutService().getCurrentOrder().toBlocking().first();
        // The first shipping charge group's adjusted charge must equal the 14.99 of the Express
        // row chosen above.
        assertEquals(14.99, order.getShippingChargeGroups().get(0).getShippingChargeAdjusted(), 0.001);
        // The hub must show the server's new total, formatted with CURRENCY_FORMAT.
        assertTrue(Shop.waitFor(hub, StringUtils.CURRENCY_FORMAT.format(order.getTotal())));
    }
}
