package com.lanvenix.rei.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenix.rei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Typed words go to the stand-in's search; the results screen shows what it found. */
@RunWith(RobolectricTestRunner.class)
public class SearchByWordsTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("rei.api.host", server.hostAndPort());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("rei.api.host");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private SearchActivity search(String words) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, words);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void typedWordsListTheMatchingProducts() throws Exception {
        SearchActivity activity = search("tent");
        waitFor(() -> activity.findViewById(R.id.refinement_result_count) != null
                && ((TextView) activity.findViewById(R.id.refinement_result_count)).length() > 0);

        assertEquals("1 results for \"tent\"",
                ((TextView) activity.findViewById(R.id.refinement_result_count)).getText().toString());
        ListView grid = activity.findViewById(R.id.productGrid);
        assertTrue(grid.getAdapter().getCount() >= 1);
    }

    @Test
    public void wordsWithoutMatchesShowTheEmptyView() throws Exception {
        SearchActivity activity = search("zzzz");
        waitFor(() -> activity.findViewById(R.id.search_empty_query).isShown());

        assertEquals("\"zzzz\"", ((TextView) activity.findViewById(R.id.search_empty_query)).getText().toString());
    }
}
