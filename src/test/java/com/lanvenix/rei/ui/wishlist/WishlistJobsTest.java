package com.lanvenix.rei.ui.wishlist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.login.AccountJobsTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Issue 9: the signed-in member creates a list from the wish list home and sees it there. */
@RunWith(RobolectricTestRunner.class)
public class WishlistJobsTest {
    private static StandInServer server;

    @BeforeClass public static void start() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("rei.api.host", "http://" + server.hostAndPort());
        server.addAccount("dee@example.com", "secret12", "Dee", "Fox");
    }

    @AfterClass public static void stop() { server.stop(); }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test public void createdListShowsOnTheWishListHome() throws Exception {
        AccountJobsTest.signIn("dee@example.com", "secret12");
        AccountJobsTest.await(REIAccountInfo::isLoggedIn);
        WishlistActivity a = Robolectric.buildActivity(WishlistActivity.class,
                WishlistActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        a.findViewById(R.id.wishlist_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(R.id.wishlistNameField)).setText("Trail gear");
        a.findViewById(R.id.createNewWishlistBtn).performClick();
        View root = a.getWindow().getDecorView();
        AccountJobsTest.await(() -> shows(root, "Trail gear") && !(a.getCurrentFragment() instanceof WishlistCreateFragment));
        assertTrue(shows(root, "Trail gear"));
    }
}
