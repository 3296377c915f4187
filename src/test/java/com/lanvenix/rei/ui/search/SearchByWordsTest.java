/*
 * Searches from the home screen's search box in Robolectric against a server started once for the
 * class, and checks the results, the empty view and the suggestions. search submits the words and
 * idles once but does not wait for results, so each caller polls for the view it needs; BrowseTest
 * reuses it. The suggestion test queries the app's content provider directly, using the URI path
 * the search box's suggestion list uses.
 */
package com.lanvenix.rei.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.StandInRun;
import com.lanvenix.rei.ui.home.HomeActivity;
import com.lanvenix.rei.ui.home.HomeFragment;
import com.lanvenix.rei.ui.util.view.PatternRatingBar;
import com.lanvenix.rei.ui.util.view.searchThumbnail.SearchThumbnailContainerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** The home screen's search box: suggestions while typing, then the results the stand-in found. */
@RunWith(RobolectricTestRunner.class)
public class SearchByWordsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static HomeActivity search(String words) {
        HomeActivity home = StandInRun.launch();
        ((SearchView) home.findViewById(R.id.queryView)).setQuery(words, true);
        StandInRun.idle();
        return home;
    }

    @Test
    public void typedWordsListTheMatchingProducts() {
        HomeActivity home = search("tent");
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.refinement_result_count) != null
                && ((TextView) home.findViewById(R.id.refinement_result_count)).length() > 0));

        assertEquals("Results for \"tent\" (1)", ((TextView) home.findViewById(R.id.refinement_result_count)).getText().toString());
        ListView grid = home.findViewById(R.id.productGrid);
        // Header rows are subtracted, so one product leaves a single grid row.
        assertEquals(1, grid.getAdapter().getCount() - grid.getHeaderViewsCount());

        // the cell shows the product's picture, drawn by the stand-in (/media/{uuid}/{size}), and five rating stars
        SearchThumbnailContainerView picture = Screen.first(grid, SearchThumbnailContainerView.class);
        // The poll ends when the thumbnail holds a BitmapDrawable, which means the image from the
        // server has been set on it.
        assertTrue(StandInRun.idleUntil(() -> picture.findViewById(R.id.imgThumbnail) != null
                && ((ImageView) picture.findViewById(R.id.imgThumbnail)).getDrawable() instanceof BitmapDrawable));
        StandInRun.idle();    // the photo fills its pager, not the size of the loading placeholder
        // The thumbnail's height must equal its pager's height.
        assertEquals(picture.findViewById(R.id.viewPager).getHeight(), picture.findViewById(R.id.imgThumbnail).getHeight());
        PatternRatingBar stars = Screen.first(grid, PatternRatingBar.class);
        // The laid-out width is saved before measure overwrites the measured size with the
        // unconstrained one.
        int laidOut = stars.getWidth();
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);    // the width of its five stars
        // Equal widths mean the bar was laid out at its natural five-star width, neither stretched
        // nor squeezed.
        assertEquals(stars.getMeasuredWidth(), laidOut);
    }

    @Test
    public void wordsWithoutMatchesShowTheEmptyView() {
        HomeActivity home = search("zzzz");
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.search_empty_query) != null
                && home.findViewById(R.id.search_empty_query).isShown()));

        // The empty view quotes the typed words.
        assertEquals("\"zzzz\"", ((TextView) home.findViewById(R.id.search_empty_query)).getText().toString());
        // once the recommendations are in, the prompt sits below the filter and sort controls
        assertTrue(StandInRun.idleUntil(() -> ((ViewGroup) home.findViewById(R.id.search_empty_recommendations)).getChildCount() > 0));
        StandInRun.idle();
        // span returns top then bottom on screen, so the prompt's top must be at or below the sort
        // and refine controls' bottoms.
        int promptTop = Screen.span(home.findViewById(R.id.search_empty_prompt))[0];
        assertTrue(promptTop + " " + Screen.span(home.findViewById(R.id.sortContainer))[1],
                promptTop >= Screen.span(home.findViewById(R.id.sortContainer))[1]);
        assertTrue(promptTop >= Screen.span(home.findViewById(R.id.refineButton))[1]);
    }

    @Test
    public void theEmptyViewsRecommendationsCarryTheirTitle() {
        HomeActivity home = search("zzzz");
        assertTrue(StandInRun.idleUntil(() -> home.findViewById(R.id.search_empty_recommendations) != null
                && ((ViewGroup) home.findViewById(R.id.search_empty_recommendations)).getChildCount() > 0));

        TextView title = home.findViewById(R.id.search_empty_recommendations_title);
        assertTrue(title.isShown());
        // The title must be visible as well as set.
        assertEquals("Top rated", title.getText().toString());    // the stand-in's title for recommendations without a product
    }

    @Test
    public void anEmptyQueryIsNotSearched() {
        // Whitespace-only words leave the home fragment current, so no search screen opens.
        HomeActivity home = search("   ");

        assertTrue(home.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void theSearchScreenWithoutAQueryCloses() {
        // An intent without EXTRA_INITIAL_QUERY; the activity finishes during setup.
        Intent nothing = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchActivity.class);

        assertTrue(Robolectric.buildActivity(SearchActivity.class, nothing).setup().get().isFinishing());
    }

    @Test
    public void typingOffersTheServersSuggestions() {
        StandInRun.launch();
        // what the search box's suggestion list asks for each typed text (res/xml/searchable.xml)
        Uri suggest = Uri.parse("content://com.lanvenix.rei.util.SearchSuggestionsProvider/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        List<String> offered = new ArrayList<>();
        // The selection " ?" is filled by the typed text "tent"; try-with-resources closes the
        // cursor.
        try (Cursor c = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().query(suggest, null, " ?", new String[]{"tent"}, null)) {
            while (c.moveToNext()) offered.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }

        // The offered list is the failure message; the server's suggestion must be among the
        // cursor's texts.
        assertTrue(offered.toString(), offered.contains("basecamp 2 tent"));
    }
}
