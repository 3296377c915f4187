package com.lanvenix.rei.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.MemberCache;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.dividend.DividendBreakoutFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInServer;

/**
 * A signed-in member's screens: from the account tab the dividend breakout, the membership card with its barcode and the
 * membership FAQ; on home the member's benefits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberScreensTest {
    /**
     * Started once for the class; its single account is signed in again by every test.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
        server.addAccount("max@example.com", "secret12", "Max", "Oak");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Signs in, links member number 12345678 to the account (what the membership lookup does) and reopens the account tab. */
    private static View memberAccountTab(HomeActivity home) {
        StandInRun.signIn(home, "max@example.com", "secret12");
        // Calls the API directly and blocks until its first result, so the member number is linked
        // before the tab reloads.
        ApiServices.getUserService().addMemberNumber("12345678").toBlocking().first();
        // Leaving the account tab and opening it again lets the tab load with the newly linked
        // member number.
        home.findViewById(R.id.menu_home).performClick();
        StandInRun.idle();
        home.findViewById(R.id.menu_account).performClick();
        // Polls until the member cache reports a primary member and the dividend entry has become
        // visible.
        assertTrue(StandInRun.idleUntil(() -> MemberCache.isPrimaryMemberLoggedIn()
                && home.getCurrentFragment().getView().findViewById(R.id.account_hub_dividend).getVisibility() == View.VISIBLE));
        return home.getCurrentFragment().getView();
    }

    @Test
    public void dividendBreakoutShowsTheMembersRewards() {
        HomeActivity home = StandInRun.launch();
        memberAccountTab(home).findViewById(R.id.account_hub_dividend).performClick();

        // The new member has no rewards, so the footer total is expected to read "$0.00".
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof DividendBreakoutFragment
                && "$0.00".equals(((TextView) home.getCurrentFragment().getView().findViewById(R.id.txt_footer_total_rewards)).getText().toString())));
    }

    @Test
    public void membershipCardShowsTheMemberNumberAsABarcode() throws Exception {
        HomeActivity home = StandInRun.launch();
        memberAccountTab(home).findViewById(R.id.account_hub_membership_card).performClick();
        StandInRun.idle();

        // The card is looked up through the framework fragment manager, not the support one, under
        // an empty tag.
        View card = home.getFragmentManager().findFragmentByTag("").getView();
        assertTrue(((TextView) card.findViewById(R.id.membership_number)).getText().toString().contains("12345678"));
        Bitmap barcode = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.membership_barcode)).getDrawable()).getBitmap();
        int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
        // The pixels are copied row by row with a stride equal to the width, giving one ARGB int
        // for each pixel.
        barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
        // RGBLuminanceSource turns the ARGB pixels into brightness values and HybridBinarizer
        // thresholds them to black and white; decode throws if no barcode is found, which fails
        // the test.
        String decoded = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels)))).getText();
        // The eight-digit number is encoded padded to sixteen digits: "00", then "12345678", then
        // "000000".
        assertEquals("0012345678000000", decoded);
    }

    /** The page the web view now on top was given: the stand-in must answer it (200, with content). */
    private static String loadedPage(HomeActivity home) {
        assertTrue(home.getCurrentFragment() instanceof WebviewFragment);
        String url = shadowOf((WebView) home.getCurrentFragment().getView().findViewById(R.id.webview)).getLastLoadedUrl();
        return StandInRun.pageText(url);
    }

    @Test
    public void linkedMemberGetsTheirBenefitsOnHomeAndTheMembershipFaq() {
        HomeActivity home = StandInRun.launch();
        memberAccountTab(home).findViewById(R.id.account_hub_membership_faq).performClick();
        StandInRun.idle();
        assertTrue(loadedPage(home).contains("Membership Faq"));

        home.findViewById(R.id.menu_home).performClick();
        // The benefits text view may not exist right after switching to home, so the null check
        // comes before its text is compared.
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.exploreBenefitsText) != null
                && "Explore your member benefits".contentEquals(((TextView) home.findViewById(R.id.exploreBenefitsText)).getText())));
        home.findViewById(R.id.membershipButton).performClick();
        StandInRun.idle();
        // The benefits button opens a web view whose page must contain the benefits heading.
        assertTrue(loadedPage(home).contains("Membership Benefits"));
    }
}
