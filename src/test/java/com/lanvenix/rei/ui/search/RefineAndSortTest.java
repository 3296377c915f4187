/*
 * Refines, sorts and opens search results in Robolectric against a server started once for the
 * class. jackets() opens the home screen's Jackets tile and waits for its header, so most tests
 * start from the two jackets results. aSubFilterSurvivesRecreation instead starts SearchActivity
 * directly, with the category query as a HashMap extra, so the activity can be recreated.
 * aStoreFilterStartsFromTheFirstPage calls SearchUrlParams on its own, with no screen.
 */
package com.lanvenix.rei.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.search.filter.FilterFragment;
import com.lanvenix.rei.ui.search.filter.subfilter.SubFilterFragment;
import com.lanvenix.rei.ui.search.sort.SortProductFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import stubs.server.StandInServer;
import unnamed.SearchUrlParams;

/** A result list refined by a filter, re-sorted, and a result opened. */
@RunWith(RobolectricTestRunner.class)
public class RefineAndSortTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The shop tab's "Jackets" entry: a search the home screen holds (category=jackets). */
    static HomeActivity jackets() {
        HomeActivity home = StandInRun.launch();
        View root = home.getWindow().getDecorView();
        // The tile row fills in asynchronously, so the test waits for the tile before touching it.
        assertTrue(StandInRun.idleUntil(() -> StandInRun.find(root, "Jackets button") != null));
        View tile = StandInRun.find(root, "Jackets button");
        // The tile can lie off-screen in its row; requesting its rectangle scrolls the row until
        // it shows, and the idle lets the scroll settle.
        tile.requestRectangleOnScreen(new Rect(0, 0, tile.getWidth(), tile.getHeight()), true);    // the tile row swiped to it
        StandInRun.idle();
        // The tap is made only once the tile carries its label and has a visible rectangle on
        // screen.
        assertTrue(StandInRun.shownWith(tile, "Jackets button") && tile.getGlobalVisibleRect(new Rect()));
        StandInRun.tap(root, "Jackets button");
        // Returns only after the result header has text, so callers can read it at once.
        BrowseTest.resultCount(home);
        return home;
    }

    @Test
    public void aSubFilterNarrowsTheResultsUntilItsChipIsRemoved() {
        HomeActivity home = jackets();
        View root = home.getWindow().getDecorView();
        assertEquals("Results for \"Jackets\" (2)", BrowseTest.resultCount(home));

        home.findViewById(R.id.refineButton).performClick();
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof FilterFragment));
        assertTrue(StandInRun.find(root, "Clear all") != null);
        RecyclerView filters = home.getCurrentFragment().getView().findViewById(R.id.recyclerView);
        // More than three filter rows must exist before scrolling, so that Price is among the rows
        // bound at the end of the list.
        assertTrue(StandInRun.idleUntil(() -> filters.getAdapter().getItemCount() > 3));
        filters.scrollToPosition(filters.getAdapter().getItemCount() - 1);    // down the list, as a user scrolls
        StandInRun.tap(root, "Price");
        assertTrue(home.getCurrentFragment() instanceof SubFilterFragment);
        RecyclerView options = home.getCurrentFragment().getView().findViewById(R.id.recyclerView);
        // The price sub-filter offers two options; the first one is picked.
        assertTrue(StandInRun.idleUntil(() -> options.getChildCount() == 2));
        options.getChildAt(0).performClick();
        // The button's label carries the count the chosen option would leave, one here.
        StandInRun.tap(root, "Show 1 result");

        // On failure the message lists the activity's fragments with their state and the screen's
        // texts.
        assertTrue(Screen.fragments(root) + StandInRun.texts(root), StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof SearchProductFragment
                && StandInRun.find(root, "Results for \"Jackets\" (1)") != null));
        // The filter button's count is read from its label once the narrowed results show.
        assertEquals("Filter (2)", ((TextView) home.findViewById(R.id.lblFilterCount)).getText().toString());

        assertTrue(StandInRun.find(root, "Clear all filters") != null);    // after the chips
        // Tapping the applied price's chip removes that filter, and the count goes back to two.
        StandInRun.tap(root, "$100 - $200"); // the applied price's chip removes it
        assertTrue(StandInRun.idleUntil(() -> StandInRun.find(root, "Results for \"Jackets\" (2)") != null));
    }

    /** A turn of the screen on a sub-filter of the search screen keeps its options. */
    @Test
    public void aSubFilterSurvivesRecreation() {
        // The initial query is a HashMap of URL parameters; putExtra stores it as a Serializable.
        HashMap<String, String> jackets = new HashMap<>();
        jackets.put("category", "jackets");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra(SearchActivity.EXTRA_INITIAL_QUERY, jackets);
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        View root = screen.get().getWindow().getDecorView();
        assertTrue(StandInRun.idleUntil(() -> StandInRun.find(root, "Results for \"Jackets\" (2)") != null));
        screen.get().findViewById(R.id.refineButton).performClick();
        assertTrue(StandInRun.idleUntil(() -> screen.get().getCurrentFragment() instanceof FilterFragment));
        RecyclerView filters = screen.get().getCurrentFragment().getView().findViewById(R.id.recyclerView);
        assertTrue(StandInRun.idleUntil(() -> filters.getAdapter().getItemCount() > 3));
        filters.scrollToPosition(filters.getAdapter().getItemCount() - 1);
        StandInRun.tap(root, "Price");
        assertTrue(screen.get().getCurrentFragment() instanceof SubFilterFragment);

        // The new instance must restore the sub-filter, so its options are read from the recreated
        // fragment's view.
        SearchActivity turned = screen.recreate().get();
        RecyclerView options = turned.getCurrentFragment().getView().findViewById(R.id.recyclerView);
        // On failure the message lists the texts on the recreated screen.
        assertTrue(StandInRun.texts(turned.getWindow().getDecorView()).toString(), StandInRun.idleUntil(() -> options.getChildCount() == 2));
    }

    @Test
    public void aStoreFilterStartsFromTheFirstPage() {
        // Adding store 42 to a query already on page 3 must reset paging to page 1.
        String filtered = new SearchUrlParams().addStoreFilter(42, "q=tent&page=3", true);

        assertTrue(filtered, filtered.contains("page=1") && !filtered.contains("page=3"));
    }

    @Test
    public void sortingReordersTheResults() {
        HomeActivity home = jackets();
        View root = home.getWindow().getDecorView();

        home.findViewById(R.id.sortContainer).performClick();
        // One idle is enough for the sort screen to become current; no polling follows.
        StandInRun.idle();
        assertTrue(home.getCurrentFragment() instanceof SortProductFragment);
        StandInRun.tap(root, "Price: High to Low");

        // getText returns a CharSequence, so contentEquals compares it with the label.
        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof SearchProductFragment
                && "Price: High to Low".contentEquals(((TextView) home.findViewById(R.id.lblSortSelected)).getText())));
        assertTrue(StandInRun.idleUntil(() -> StandInRun.find(root, "Summit Down Jacket - Women's") != null));
        SearchProductFragment shown = (SearchProductFragment) home.getCurrentFragment();
        // After sorting from high to low, the women's down jacket is the first product in the
        // result.
        assertEquals("Summit Down Jacket - Women's", shown.getSearchResult().getProducts().get(0).getTitle());
    }

    @Test
    public void aResultOpensItsProductPage() {
        HomeActivity home = jackets();

        // A result opens by tapping its title text.
        StandInRun.tap(home.getWindow().getDecorView(), "Trailblaze Rain Jacket - Men's");

        assertTrue(StandInRun.idleUntil(() -> home.getCurrentFragment() instanceof ProductDetailsFragment));
    }
}
