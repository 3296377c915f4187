/*
 * Checks the message center's list and the account tab's badge by putting messages into the push
 * SDK's inbox before HomeActivity starts. The first test launches with a view-message intent that
 * carries no message id. It waits for the list to show a subject, clicks one row through
 * Robolectric's ListView shadow, then waits for the message fragment, the read flag and the badge.
 * The second test adds three messages and launches the app normally. It expects the account badge
 * to appear with a number equal to inbox.z().
 */
package com.lanvenix.rei.ui.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import stubs.server.StandInServer;

/** The message center's inbox: it lists the messages that reached the push SDK, one opens as read, and the badge counts the unread. */
@RunWith(RobolectricTestRunner.class)
public class MessageInboxTest {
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
    public void inboxListsTheMessagesAndOneOpensAsRead() {
        RichPushInbox inbox = UAirship.shared().q();
        inbox.addMessage(new RichPushMessage("in-1", "Members save 20% this weekend", server.baseUrl() + "/page/pageMemberSale", new Date(), new Bundle()));
        inbox.addMessage(new RichPushMessage("in-2", "Your rental is ready", server.baseUrl() + "/page/pageRental", new Date(), new Bundle()));
        // Nothing follows "message:", so the app opens the list rather than a single message.
        Intent inboxNotification = new Intent("com.urbanairship.VIEW_RICH_PUSH_MESSAGE", Uri.parse("message:"))
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, inboxNotification).setup().get();
        // The wait also requires a subject on screen, not just the fragment, so the rows exist
        // before they are used below.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof MessageCenterFragment
                && StandInRun.texts(home.getCurrentFragment().getView()).contains("Members save 20% this weekend")));

        MessageCenterFragment center = (MessageCenterFragment) home.getCurrentFragment();
        ListView rows = center.getListView();
        // populateItems makes the shadowed ListView create its row views, which a click needs.
        shadowOf(rows).populateItems();
        // The position comes from the fragment's own message list, so the click hits in-1 whatever
        // order the list uses.
        shadowOf(rows).performItemClick(center.getMessages().indexOf(inbox.w("in-1")));

        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof MessageFragment));
        assertTrue(inbox.w("in-1").isRead());
        BottomNavigationView bar = home.findViewById(R.id.bottomBar);
        // The badge may still be null right after navigation, so both its presence and its number
        // are polled.
        assertTrue(StandInRun.idleUntil(() -> bar.getBadge(R.id.menu_account) != null && bar.getBadge(R.id.menu_account).getNumber() == inbox.z()));
    }

    @Test
    public void unreadMessagesShowAsTheAccountTabsBadgeAtStart() {
        RichPushInbox inbox = UAirship.shared().q();
        for (int i = 1; i <= 3; i++) {
            // Each message gets its own id and URL, so the inbox holds three separate entries.
            inbox.addMessage(new RichPushMessage("start-" + i, "Trail news " + i, server.baseUrl() + "/page/pageTrailNews" + i, new Date(), new Bundle()));
        }

        HomeActivity home = StandInRun.launch();

        BottomNavigationView bar = home.findViewById(R.id.bottomBar);
        // The badge is waited for before reading its number, which avoids a NullPointerException
        // on getNumber.
        assertTrue(StandInRun.idleUntil(() -> bar.getBadge(R.id.menu_account) != null));
        assertEquals(inbox.z(), bar.getBadge(R.id.menu_account).getNumber());
    }
}
