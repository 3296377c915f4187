/*
 * Starts a StandInServer once for the class, then opens links in DeepLinkActivity with ACTION_VIEW
 * intents and follows the intent it starts. Every link must make the trampoline finish. Each test
 * then checks the started intent: either it targets HomeActivity with no data, or HomeActivity is
 * built from it and StandInRun.idleUntil waits until the expected fragment is current. The tests
 * cover https site links, links to another host and rei-scheme app links for search and web pages.
 */
package com.lanvenix.rei.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.search.SearchProductFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** Links opened from outside: the trampoline resolves them to a screen; a link it can't place opens home. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * setup() drives the trampoline through create, start and resume. It must already be finishing
     * by then, and the intent it launched is handed back.
     */
    private static Intent open(String link) {
        DeepLinkActivity trampoline = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        assertTrue(trampoline.isFinishing());
        // getNextStartedActivity gives null if nothing was started, so every caller expects a
        // launch.
        return shadowOf(trampoline).getNextStartedActivity();
    }

    @Test
    public void productLinkOpensTheProductPageInHome() {
        // A site product link: path product, then id 100001, then a name slug.
        Intent next = open("https://www.shop.example/product/100001/ridgeline-trailblaze-rain-jacket-mens");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();

        // The result of idleUntil is asserted, so the test fails unless the product page becomes
        // the current fragment once HomeActivity handles the forwarded intent.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductDetailsFragment));
    }

    @Test
    public void appLinkOpensItsScreen() {
        // The encoded query decodes to collection=gifts-for-her and the hint is empty. The search
        // must load and show three products from the server.
        Intent next = open("rei://www.shop.example/search?query=collection%3Dgifts-for-her&hint=");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();

        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof SearchProductFragment
                && ((SearchProductFragment) home.getCurrentFragment()).getSearchResult() != null
                && ((SearchProductFragment) home.getCurrentFragment()).getSearchResult().getProducts().size() == 3));
    }

    @Test
    public void linkToAnotherSiteOpensHome() {
        // The same path on a different host is not placed. Home opens and the link is not passed
        // on as data.
        Intent next = open("https://elsewhere.example/product/100001");

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, next.getData());
    }

    @Test
    public void webLinkOpensThePageOfTheSiteWhichLoads() {
        // url encodes the site-relative path /help/privacy-policy, and hint is the title text.
        Intent next = open("rei://www.shop.example/web?url=%2Fhelp%2Fprivacy-policy&hint=Privacy%20Policy");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();

        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof WebviewFragment));
        // The last address loaded into the webview comes from Robolectric's WebView shadow. It is
        // also the assertion message.
        String url = shadowOf((WebView) home.getCurrentFragment().getView().findViewById(R.id.webview)).getLastLoadedUrl();
        // The page must be fetchable from that address and contain the privacy heading, so the
        // relative path was turned into a loadable address.
        assertTrue(url, StandInRun.pageText(url).contains("<h1>Privacy</h1>"));
    }
}
