/*
 * Walks the shop tab's navigation row in Robolectric against a server started once for the class.
 * Each test launches the home screen, taps labelled buttons to reach a result list, and reads its
 * header. resultCount waits for that header and returns it, and RefineAndSortTest reuses it. The
 * paging test takes its results from SearchByWordsTest.search.
 */
package com.lanvenix.rei.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.brands.BrandsFragment;
import com.lanvenix.rei.ui.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The shop tab's navigation row: the category tree down to a product list, shop by brand, and a long list paged in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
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
     * Polls until the header view exists and holds text, then reads it. The header reads as
     * Results for, the quoted name, and the count in parentheses.
     */
    static String resultCount(HomeActivity home) {
        StandInRun.idleUntil(() -> home.findViewById(R.id.refinement_result_count) != null
                && ((TextView) home.findViewById(R.id.refinement_result_count)).length() > 0);
        return ((TextView) home.findViewById(R.id.refinement_result_count)).getText().toString();
    }

    @Test
    public void categoriesLeadDownToTheirProducts() {
        HomeActivity home = StandInRun.launch();
        View root = home.getWindow().getDecorView();

        StandInRun.tap(root, "All Products button");
        // Checked straight after the tap, with no wait, so moving to the categories screen happens
        // synchronously.
        assertTrue(home.getCurrentFragment() instanceof CategoriesFragment);
        StandInRun.tap(root, "Camping & Hiking");
        StandInRun.tap(root, "Camp Kitchen");

        assertTrue(home.getCurrentFragment() instanceof SearchProductFragment);
        // Two taps down the tree, the list screen shows two products for the chosen category.
        assertEquals("Results for \"Camp Kitchen\" (2)", resultCount(home));
    }

    @Test
    public void aBrandOfTheListShowsItsProducts() {
        HomeActivity home = StandInRun.launch();
        View root = home.getWindow().getDecorView();

        StandInRun.tap(root, "Shop by Brand button");
        assertTrue(home.getCurrentFragment() instanceof BrandsFragment);
        StandInRun.tap(root, "Northpeak");

        // Tapping a brand name opens its products directly; the header carries the brand's name
        // and a count of three.
        assertEquals("Results for \"Northpeak\" (3)", resultCount(home));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        HomeActivity home = SearchByWordsTest.search("woolpath");    // 52 results: the second page holds the last 4
        assertEquals("Results for \"woolpath\" (52)", resultCount(home));
        ListView grid = home.findViewById(R.id.productGrid);
        // Worked figures: 48 products in the first page at two per row give 24 rows, after the
        // header rows are subtracted.
        assertEquals(24, grid.getAdapter().getCount() - grid.getHeaderViewsCount()); // the first 48 (the app asks 48 a page), two a row

        // Selecting the last row stands for scrolling to the end of the list, which starts the
        // next page's load.
        grid.setSelection(grid.getAdapter().getCount() - 1);

        // After the second page, 52 products at two per row give 26 rows.
        assertTrue(StandInRun.idleUntil(() -> grid.getAdapter().getCount() - grid.getHeaderViewsCount() == 26));
        // The fragment's search result holds the products of both pages, 48 plus 4.
        assertEquals(52, ((SearchProductFragment) home.getCurrentFragment()).getSearchResult().getProducts().size());
    }
}
