package com.lanvenix.rei.ui.checkout;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;


import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.valrivio.mobile.service.CartService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/**
 * Test plumbing: the stand-in server on the port the app's web API was pointed at (the app keeps the
 * API host of its first start in the JVM), restarted fresh for each test; the hub opened as the cart opens it;
 * controls found and tapped by their words.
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

    /** The first view under root that a user sees reading these words (text, else hint, else description), or null. */
    public static View find(View root, String words) {
        return find(root, words, false);
    }

    /** As find; with clickable, only a view that takes taps itself. */
    static View find(View root, String words, boolean clickable) {
        if (StandInRun.shownWith(root, words) && (!clickable || root.isClickable())) return root;
        if (root instanceof android.view.ViewGroup && root.isShown()) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), words, clickable);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Waits for a view reading these words to be shown with a size, then taps the control that reads them (or, for a
     * label, the row that holds it and takes the tap).
     */
    public static View tap(View root, String words) {
        View[] found = new View[1];
        org.junit.Assert.assertTrue("no control reads \"" + words + "\" on " + StandInRun.texts(root),
                StandInRun.idleUntil(() -> (found[0] = find(root, words)) != null));
        View target = find(root, words, true) != null ? find(root, words, true) : found[0];
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
        StandInRun.idle();
        return found[0];
    }

    /** The field shown with a size whose hint reads these words, or null. */
    static EditText field(View root, String hint) {
        if (root instanceof EditText && root.isShown() && root.getHeight() > 0 && hint.contentEquals(String.valueOf(((EditText) root).getHint()))) return (EditText) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                EditText found = field(((android.view.ViewGroup) root).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the field whose hint reads these words, once it is shown with a size. */
    public static void type(View root, String hint, String text) {
        EditText[] found = new EditText[1];
        org.junit.Assert.assertTrue("no field reads \"" + hint + "\" on " + StandInRun.texts(root),
                StandInRun.idleUntil(() -> (found[0] = field(root, hint)) != null));
        found[0].setText(text);
        StandInRun.idle();
    }
}
