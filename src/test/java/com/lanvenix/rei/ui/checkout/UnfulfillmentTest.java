/*
 * Drives the checkout hub against Shop's server while a second guest session, speaking HTTP to
 * that server directly, buys most of one SKU's stock. Each test keeps a fixed order: open the
 * other session, fill the app's cart, let the other session buy, and only then open the hub and
 * wait for the UnfulfillmentFragment and its rows. The helpers swap the process-wide default
 * CookieHandler out and put it back around their own requests.
 */
package com.lanvenix.rei.ui.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.ui.checkout.unfulfillment.UnfulfillmentFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Another shopper buys most of the stock; checkout then lists the line and cuts it to what is left. */
@RunWith(RobolectricTestRunner.class)
public class UnfulfillmentTest {
    private static final String SKU = "1000010101"; // 10 in stock in the stand-in's catalogue

    @Before
    public void startServer() throws Exception {
        Shop.fresh();
    }

    @BeforeClass
    public static void pointTheAppAtTheStandIn() throws Exception {
        Shop.start();
    }

    @AfterClass
    public static void stopServer() {
        Shop.stop();
    }

    @Test
    public void aLineTheStockCanOnlyPartlyFillIsCutToWhatIsLeft() throws Exception {
        String other = anotherShopper(); // first: a new session takes over the cart of the session it starts from
        Shop.addToCart(SKU, 3);
        // 10 in stock less the 8 bought leaves 2, fewer than the 3 in this cart, so the line can
        // only be partly filled.
        buyAs(other, 8);

        CheckoutRefactorActivity hub = Shop.openHub();
        assertTrue(StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof UnfulfillmentFragment));
        RecyclerView list = hub.findViewById(R.id.unFulfillmentRecycleView);
        assertTrue(StandInRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));

        StandInRun.tap(hub.getCurrentFragment().getView(), "Update my cart");
        assertTrue(StandInRun.idleUntil(() -> !(hub.getCurrentFragment() instanceof UnfulfillmentFragment)));
        // After Update my cart the first order item holds the 2 units left, read back through the
        // same cart service the app itself uses.
        assertEquals(2, ApiServices.getCartService().getCart().toBlocking().first().getOrder().getOrderItems().get(0).getQuantity());
    }

    @Test
    public void aMembershipLineWithoutStockDataDoesNotHideTheCutLine() throws Exception {
        String other = anotherShopper();
        Shop.addToCart(SKU, 3);
        Shop.addToCart("6485920018", 1); // the lifetime membership: no fulfillment data
        buyAs(other, 8);

        CheckoutRefactorActivity hub = Shop.openHub();
        assertTrue(StandInRun.idleUntil(() -> hub.getCurrentFragment() instanceof UnfulfillmentFragment));
        RecyclerView list = hub.findViewById(R.id.unFulfillmentRecycleView);
        // The membership line is in the cart too, yet the list still has one row: that line is not
        // listed, and it does not stop the SKU line from showing.
        assertTrue(StandInRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
    }

    @Test
    public void theCutLineIsStillListedWhenTheScreenIsRecreated() throws Exception {
        String other = anotherShopper();
        Shop.addToCart(SKU, 3);
        buyAs(other, 8);
        // Built through an ActivityController instead of Shop.openHub so the same activity can be
        // recreated below.
        ActivityController<CheckoutRefactorActivity> controller = Robolectric.buildActivity(CheckoutRefactorActivity.class,
                CheckoutRefactorActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        assertTrue(StandInRun.idleUntil(() -> controller.get().getCurrentFragment() instanceof UnfulfillmentFragment));

        CheckoutRefactorActivity recreated = controller.recreate().get();
        assertTrue(StandInRun.idleUntil(() -> recreated.getCurrentFragment() instanceof UnfulfillmentFragment));
        RecyclerView list = recreated.findViewById(R.id.unFulfillmentRecycleView);
        assertTrue(StandInRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
    }

    // the other shopper talks to the stand-in server directly, with a guest session of its own
    private static String anotherShopper() throws Exception {
        java.net.CookieHandler appCookies = java.net.CookieHandler.getDefault(); // not the app's cookies
        // With no default handler, HttpURLConnection keeps no cookies from these calls; the saved
        // handler goes back once the guest cookie has been read.
        java.net.CookieHandler.setDefault(null);
        HttpURLConnection guest = call("POST", "/rs/user/guest", null, "{}");
        // Keeps only the name=value part before the first semicolon, so it can be sent back as a
        // Cookie header.
        String cookie = guest.getHeaderField("Set-Cookie").split(";")[0];
        guest.getInputStream().close();
        java.net.CookieHandler.setDefault(appCookies);
        return cookie;
    }

    private static void buyAs(String cookie, int quantity) throws Exception {
        java.net.CookieHandler appCookies = java.net.CookieHandler.getDefault();
        java.net.CookieHandler.setDefault(null);
        // Each request is finished by opening and closing its input stream, which also throws on
        // an error status, before the next step starts.
        call("POST", "/rs/cart/item", cookie, "{\"sku\":\"" + SKU + "\",\"quantity\":" + quantity + "}").getInputStream().close();
        String order;
        try (java.io.InputStream in = call("GET", "/rs/checkout/orders/current", cookie, null).getInputStream()) {
            // The \A delimiter makes Scanner return the whole body as one token; the regex keeps
            // only the externalOrderId value, which the next two paths use.
            order = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll("(?s).*\"externalOrderId\":\"([^\"]+)\".*", "$1");
        }
        call("PUT", "/rs/checkout/orders/" + order + "/shipping-address", cookie, "{\"firstName\":\"Bo\",\"lastName\":\"Kim\","
                + "\"line1\":\"2 Pine St\",\"city\":\"Seattle\",\"stateCode\":\"WA\",\"postalCode\":\"98101\"}").getInputStream().close();
        call("POST", "/rs/checkout/orders/" + order + "/submit-request", cookie,
                "{\"number\":\"4111111111111111\",\"expiration\":\"12/35\",\"pin\":\"123\"}").getInputStream().close();
        java.net.CookieHandler.setDefault(appCookies);
    }

    /**
     * Cookie and body are optional, and null skips each one; the body is sent as UTF-8 JSON. The
     * response is read only when the caller opens the input stream, which every caller here does.
     */
    private static HttpURLConnection call(String method, String path, String cookie, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Shop.server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        return c;
    }
}
