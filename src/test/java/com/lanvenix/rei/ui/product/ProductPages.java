package com.lanvenix.rei.ui.product;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.ui.DeepLinkActivity;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.valrivio.mobile.model.cart.CartItem;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support for the product page: how a user reaches it, and what its screen shows. */
final class ProductPages {
    private ProductPages() {}

    /**
     * Points the app at the class's stand-in server (in @Before): ApiServices is built once per JVM
     * and Robolectric keeps that static across test classes, so it may still name an earlier server.
     */
    static void useServer() {
        ApiServices.getInstance().initServices();
    }

    /** Opens a shared product link: DeepLinkActivity resolves it and starts HomeActivity, which opens the page. */
    static HomeActivity openLink(String styleId) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/product/" + styleId));
        DeepLinkActivity link = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        Intent next = shadowOf(link).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitForPage(home);
        return home;
    }

    /** Opens the page of a scanned or typed product code, as the home screen does with a barcode result. */
    static HomeActivity open(String code) {
        HomeActivity home = StandInRun.launch();
        home.openProductByCode(code);
        waitForPage(home);
        return home;
    }

    static void waitForPage(HomeActivity home) {
        assertTrue("the product page shows", StandInRun.idleUntil(() -> {
            View content = home.findViewById(R.id.pdpContent);
            return content != null && content.getVisibility() == View.VISIBLE;
        }));
    }

    static boolean shows(HomeActivity home, String text) {
        for (String t : StandInRun.texts(home.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    /** Waits until the condition holds; else fails with what is on screen. */
    static void waitFor(HomeActivity home, BooleanSupplier condition) {
        if (!StandInRun.idleUntil(condition)) {
            throw new AssertionError(home.getCurrentFragment() + " shows " + StandInRun.texts(home.getWindow().getDecorView())
                    + " (toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
    }

    /** Whether the cart, as the stand-in holds it for this session, holds the sku. */
    static boolean cartHolds(String sku) {
        List<CartItem> items = ApiServices.getCartService().getCart().toBlocking().first().getOrder().getOrderItems();
        return items != null && items.stream().anyMatch(i -> sku.equals(i.getSku()));
    }

    static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(view, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    /** The words of the latest dialog, once one shows them. */
    static String dialogText() {
        assertTrue(StandInRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return String.join("\n", StandInRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        StandInRun.idle();
    }
}
