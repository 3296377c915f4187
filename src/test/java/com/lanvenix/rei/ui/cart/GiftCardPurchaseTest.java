/*
 * Walks from the All Products category list to the gift card form, adds a physical card and then
 * an e-gift card, and checks both in the Cart tab. Controls are found and typed into by their
 * visible words through StandInRun. cartLines asks the cart service directly and blocks on each
 * call, so the waits after each add poll the server's cart rather than the screen.
 */
package com.lanvenix.rei.ui.cart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.ui.checkout.Shop;
import com.lanvenix.rei.ui.giftcard.GiftCardFragment;
import com.lanvenix.rei.ui.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Buying gift cards: the category list's Gift cards row, the form, its designs from the stand-in, into the cart. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardPurchaseTest {
    private static StandInServer server;

    @BeforeClass public static void start() throws Exception { server = StandInRun.startServer(); }

    @AfterClass public static void stop() { server.stop(); }

    /**
     * Each call makes a blocking request and counts the order items, so inside idleUntil it is
     * repeated on every poll.
     */
    static int cartLines() {
        return ApiServices.getCartService().getCart().toBlocking().first().getOrder().getOrderItems().size();
    }

    @Test public void aCardAndAnEGiftCardGoFromTheCategoryListToTheCart() {
        HomeActivity home = StandInRun.launch();
        View root = home.getWindow().getDecorView();
        StandInRun.tap(root, "All Products button");
        StandInRun.tap(root, "Gift cards");
        // The Gift cards row is expected to open GiftCardFragment at once, without idling.
        assertTrue(home.getCurrentFragment() instanceof GiftCardFragment);

        // a card: the first design is chosen, no email is asked
        assertTrue(StandInRun.find(root, "Choose this design") != null);
        StandInRun.type(root, "To", "Sam");
        StandInRun.type(root, "From", "Ann");
        StandInRun.type(root, "Amount", "50");
        StandInRun.tap(root, "Add to Cart");
        // One cart line after the first add.
        assertTrue(StandInRun.idleUntil(() -> cartLines() == 1));

        // an e-gift card: Add to cart stays off until the recipient's email is typed
        StandInRun.tap(root, "E-gift card");
        StandInRun.type(root, "To", "Sam");
        StandInRun.type(root, "From", "Ann");
        StandInRun.type(root, "Amount", "25");
        // Add to Cart must stay disabled while the recipient's email is empty.
        assertFalse(StandInRun.find(root, "Add to Cart").isEnabled());
        StandInRun.type(root, "Recipient's email", "sam@example.com");
        StandInRun.tap(root, "Add to Cart");
        // A second line, not a higher quantity on the first.
        assertTrue(StandInRun.idleUntil(() -> cartLines() == 2));

        StandInRun.tap(root, "Cart");
        assertTrue(StandInRun.texts(root).toString(), StandInRun.idleUntil(() -> StandInRun.find(root, "Gift card for Sam from Ann") != null));
        ((androidx.recyclerview.widget.RecyclerView) home.findViewById(com.lanvenix.rei.R.id.cart_recyclerview)).scrollToPosition(1);
        // The e-gift row is checked only after scrolling to position 1, since the list may show
        // only the rows in view; the texts act as the failure message.
        assertTrue(StandInRun.texts(root).toString(), StandInRun.idleUntil(() -> StandInRun.find(root, "eGift card for Sam (sam@example.com) from Ann") != null));
    }
}
