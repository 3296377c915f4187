package com.lanvenix.rei.ui.checkout;

import android.app.Activity;

import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.valrivio.mobile.service.CartService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/**
 * Test plumbing: the stand-in server on the port the app's web API was pointed at (the app keeps the
 * API host of its first start in the JVM), restarted fresh for each test; the hub opened as the cart opens it.
 */
public final class Shop {
    static StandInServer server;

    /** Call from @BeforeClass, before the app starts: points the app at the stand-in. */
    static void start() throws Exception {
        // Spinner.setSelection as on a device (Robolectric's old shadow calls the listener on every call)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        if (server != null) server.stop();
        String host = System.getProperty("rei.api.host");
        server = StandInServer.start(host == null ? 0 : Integer.parseInt(host.replaceAll(".*:", "")));
        System.setProperty("rei.api.host", server.baseUrl());
    }

    /** Call from @Before: a fresh server for the test, the app signed out. */
    static void fresh() throws Exception {
        start();
        com.lanvenix.rei.model.REIAccountInfo.clearAuthentication();
    }

    static void stop() {
        server.stop();
        server = null;
    }

    static void addToCart(String sku, int quantity) {
        ApiServices.getCartService().addCartItem(new CartService.CartItemRequest(sku, quantity,
                CartService.StoreId.DEFAULT, false, false, false)).toBlocking().first();
    }

    /** The hub, started with the Intent the cart's checkout button starts. */
    static CheckoutRefactorActivity openHub() {
        CheckoutRefactorActivity hub = Robolectric.buildActivity(CheckoutRefactorActivity.class,
                CheckoutRefactorActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        StandInRun.idle();
        return hub;
    }

    static String screen(Activity a) {
        return String.join("\n", StandInRun.texts(a.getWindow().getDecorView()));
    }

    static boolean waitFor(Activity a, String text) {
        return StandInRun.idleUntil(() -> screen(a).contains(text));
    }
}
