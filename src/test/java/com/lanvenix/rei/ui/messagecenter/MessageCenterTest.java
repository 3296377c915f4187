/*
 * Puts rich push messages into the inbox returned by UAirship.shared().q(), then starts
 * HomeActivity with the push SDK's view-message intent and checks where the app navigates. The
 * first test opens one message and checks that it is read and that the account tab's badge equals
 * inbox.z(). It then goes back to the message list and checks that the list shows the other
 * message. The second test opens a message and hands an app-scheme link to its WebView's client,
 * expecting the product page. A single server per class serves every message body by URL.
 */
package com.lanvenix.rei.ui.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import stubs.server.StandInServer;

/** Messages that reach the push SDK: opening one from its notification, the inbox list, the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void openedMessageIsReadAndTheListAndBadgeFollow() {
        RichPushInbox inbox = UAirship.shared().q();
        // Each body URL points at the class's server, so the message page loads from it.
        inbox.addMessage(new RichPushMessage("mc-1", "Trail days: packs on sale", server.baseUrl() + "/page/pageTrailDays", new Date(), new Bundle()));
        inbox.addMessage(new RichPushMessage("mc-2", "Your order shipped", server.baseUrl() + "/page/pageOrderStatus", new Date(), new Bundle()));
        // The "message:" URI carries the id of the message to open, and setClass sends the intent
        // straight to HomeActivity.
        Intent fromNotification = new Intent("com.urbanairship.VIEW_RICH_PUSH_MESSAGE", Uri.parse("message:mc-1"))
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromNotification).setup().get();

        // Opening happens asynchronously, so the looper is idled until the message fragment is
        // current.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof MessageFragment));
        assertTrue(inbox.w("mc-1").isRead());
        BottomNavigationView bar = home.findViewById(R.id.bottomBar);
        // The badge is compared with the inbox's own figure from inbox.z() rather than with a
        // literal.
        assertEquals(inbox.z(), bar.getBadge(R.id.menu_account).getNumber());

        // Going back from a message opened by notification lands on the message list, where the
        // second message's subject must appear.
        home.onBackPressed();
        StandInRun.idle();
        assertTrue(home.getCurrentFragment() instanceof MessageCenterFragment);
        assertTrue(StandInRun.texts(home.getCurrentFragment().getView()).contains("Your order shipped"));
    }

    @Test
    public void appLinkInAMessageOpensItsScreen() {
        UAirship.shared().q().addMessage(new RichPushMessage("mc-3", "The deal of the day", server.baseUrl() + "/page/pageDealOfTheDayInfo", new Date(), new Bundle()));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent("com.urbanairship.VIEW_RICH_PUSH_MESSAGE", Uri.parse("message:mc-3"))
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof MessageFragment));
        WebView body = home.getCurrentFragment().getView().findViewById(R.id.message_view);

        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "rei://www.shop.example/product?sku=100001"));

        // The link names sku 100001, so a product page must become the current fragment.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductDetailsFragment));
    }
}
