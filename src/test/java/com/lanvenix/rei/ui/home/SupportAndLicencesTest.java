package com.lanvenix.rei.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.license.ReiLicenseActivity;
import com.lanvenix.rei.ui.license.ReiLicenseDetailActivity;
import com.lanvenix.rei.ui.support.SupportFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.server.StandInServer;

/**
 * The help link and "Help" typed in the home search open the support screen; its rows open pages that load, its
 * licences row lists the licences, and one shows its text from the app's assets.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportAndLicencesTest {
    /**
     * Started once for the class and stopped after its last test.
     */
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
    public void helpLinkLeadsToSupportAndTheLicenceTexts() {
        // Builds HomeActivity from a view-URL intent for the help deep link instead of from the
        // launcher.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createViewUrlIntent("rei://www.shop.example/nav?view=help")).setup().get();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof SupportFragment));

        home.getCurrentFragment().getView().findViewById(R.id.licensesView).performClick();
        // Returns the intent that the licences row tried to start.
        Intent licences = shadowOf(home).getNextStartedActivity();
        assertEquals(ReiLicenseActivity.class.getName(), licences.getComponent().getClassName());

        // Built from the recorded intent so that anything it carries reaches the list activity.
        ReiLicenseActivity list = Robolectric.buildActivity(ReiLicenseActivity.class, licences).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        // populateItems creates the rows from the adapter without a layout pass; without it,
        // getChildAt(0) would have no row to return.
        shadowOf(rows).populateItems();
        assertEquals("RXJAVA", ((TextView) rows.getChildAt(0).findViewById(R.id.license_title)).getText().toString());
        assertEquals("View license", ((TextView) rows.getChildAt(0).findViewById(R.id.license_button)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.license_button).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ReiLicenseDetailActivity.class.getName(), detail.getComponent().getClassName());

        ReiLicenseDetailActivity text = Robolectric.buildActivity(ReiLicenseDetailActivity.class, detail).setup().get();
        // The detail screen reads the licence text from the app's assets, and that text is
        // expected to be the Apache License.
        assertTrue(((TextView) text.findViewById(R.id.licenseText)).getText().toString().contains("Apache License"));
    }

    @Test
    public void helpTypedInTheHomeSearchOpensSupportWhoseRowsOpenPagesThatLoad() {
        HomeActivity home = StandInRun.launch();
        ((SearchView) home.findViewById(R.id.queryView)).setQuery("Help", true);
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof SupportFragment));
        View support = home.getCurrentFragment().getView();
        // containsAll ignores order and any extra text, so only these labels' presence is checked.
        assertTrue(StandInRun.texts(support).containsAll(Arrays.asList("Help center", "Send feedback", "Privacy Policy", "Terms of Use",
                "Licenses", "Site Rules", "Interest-Based Ads")));

        // Nothing is asserted about feedback; the click completing without an exception is the
        // check.
        support.findViewById(R.id.support_feedback).performClick();   // hosted by HomeActivity: no cast to SupportActivity
        for (int row : new int[]{R.id.helpView, R.id.privacyPolicyView, R.id.termsView, R.id.siteRulesView, R.id.interestBasedAdsView}) {
            support.findViewById(row).performClick();
            // Each row starts an intent whose data is a page URL, and it is read right after that
            // row's click.
            String page = shadowOf(home).getNextStartedActivity().getDataString();
            assertTrue(page, StandInRun.pageText(page).contains("</h1>"));
        }
    }
}
