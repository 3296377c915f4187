package com.lanvenix.rei.util;

import android.app.SearchManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.converter.NormalizingJsonStringListConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.Callback2;
import unnamed.RequestFactory;
import org.apache.commons.lang3.StringUtils;
import unnamed.UrlBuilder;

/**
 * Typed text is matched against server suggestions. Empty text shows the history stored by the
 * parent provider.
 */
public class SearchSuggestionsProvider extends RecentSuggestionsProvider {

    /**
     * Caps both the history rows and the server matches shown per query.
     */
    private static final int SUGGESTIONS_LIMIT = 8;

    /**
     * Serialises refreshSuggestions so only one load runs at a time.
     */
    private static final Object lock = new Object();
    private static List<String> suggestions;
    private static List<String> normalizedSuggestions;
    private static boolean serverSuggestionsLoaded;

    public static List<String> defaultSuggestions = Arrays.asList(
            "membership",
            "acme membership"
    );

    /**
     * Query the web service for suggestions.
     */
    private static List<String> loadSuggestions() {
        ReiApplication application = ReiApplication.getInstance();
        String url = UrlBuilder.getUrl("searchAutoComplete");
        Callback2 cb2 = RequestFactory.getInstance().createRequest(application, url, new NormalizingJsonStringListConverter());
        HttpUtils.prepareRequest(cb2, "searchAutoComplete");
        // The defaults come first in every loaded list, ahead of the server results.
        List<String> result = new ArrayList<>(defaultSuggestions);
        try {
            // Any exception from getResult or the cast leaves only the defaults.
            result.addAll((Collection<String>) cb2.getResult());
            serverSuggestionsLoaded = true;
        } catch (Exception e) {
            //    No suggestions available. Cannot do much on NPEs and other responses
        }
        return ArrayUtilsKt.distinctByItself(result);
    }

    /**
     * Finds the indices of candidates containing the query, up to the given limit.
     * Candidates starting with the query make up the head of the list and all others follow.
     */
    public static List<Integer> findMatchingIndices(List<String> candidates, String query, int limit) {
        // For example, with candidates ["tent", "big tent", "tents"] and query " Tent ", the
        // result is [0, 2, 1]. With limit 2 it is [0, 2].
        List<Integer> indices = new ArrayList<>(limit);
        // normalize the query the same way as the candidates
        query = normalizeQuery(query);
        // Null or empty candidates and a non-positive limit all give an empty list.
        if (candidates == null || candidates.isEmpty() || StringUtils.isEmpty(query) || limit <= 0) {
            return indices;
        }
        // second list is used to hold suggestion candidates that match requested query but only as a subphrase.
        List<Integer> queryIsSubPhraseCandidates = new ArrayList<>(limit);

        int size = candidates.size();
        for (int i = 0; i < size; i++) {
            String candidate = candidates.get(i);
            // Candidates must already be normalized the same way as the query, or the match is
            // case- and apostrophe-sensitive.
            int position = candidate.indexOf(query);
            // check if candidate starts with the query
            if (position == 0) {
                // found candidate to suggest
                indices.add(i);
            } else if (position > 0 && queryIsSubPhraseCandidates.size() < limit - indices.size()) {
                // found candidate to suggest
                queryIsSubPhraseCandidates.add(i);
            }
            if (indices.size() >= limit) {
                break;
            }
        }
        // add results with query as subphrase only if limit is not reached yet.
        for (int index : queryIsSubPhraseCandidates) {
            if (indices.size() >= limit) {
                break;
            }
            indices.add(index);
        }
        return indices;
    }

    private static boolean isCacheEmpty() {
        return suggestions == null || suggestions.isEmpty();
    }

    private static void refreshSuggestions() {
        synchronized (lock) {
            // Once a non-empty list with server results is cached, it is kept for the life of the
            // process. An empty cache or a cache holding only the defaults triggers another load.
            if (isCacheEmpty() || !serverSuggestionsLoaded) {
                List<String> loaded = loadSuggestions();
                suggestions = Collections.unmodifiableList(loaded);
                // Normalized entries share indices with suggestions, so a match index selects the
                // original-cased text.
                normalizedSuggestions = normalizeSuggestions(suggestions);
            }
        }
    }

    private static String normalizeQuery(String query) {
        if (query == null) {
            return null;
        }
        // Locale.US keeps lower-casing independent of the device locale. For example, " Rock's
        // Tent " becomes "rocks tent".
        return query.trim().toLowerCase(Locale.US).replace("'", "");
    }

    public static List<String> normalizeSuggestions(List<String> source) {
        List<String> result = new ArrayList<>(source.size());
        for (String suggestion : source) {
            result.add(normalizeQuery(suggestion));
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String query;
        if (selectionArgs != null && selectionArgs.length > 0) {
            query = selectionArgs[0];
        } else {
            query = "";
        }

        // Prepare matrix cursor
        MatrixCursor cursor = new MatrixCursor(new String[]{
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_QUERY,
                SearchManager.SUGGEST_COLUMN_ICON_1,
                "SUGGEST_COLUMN_TYPE"
        });

        // Refresh suggestions cache from server if not loaded already
        refreshSuggestions();

        int rowId = 0;

        if (StringUtils.isEmpty(query)) {
            // get recent history records
            Cursor historyCursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            if (historyCursor != null && historyCursor.moveToFirst()) {
                do {
                    // Index 2 is suggest_intent_query in the parent's COLUMNS.
                    String queryText = historyCursor.getString(2);
                    cursor.addRow(new Object[]{
                            -cursor.getCount() - 1, // generate unique negative Id
                            queryText, // title
                            queryText, // this will be used by system to form search query
                            R.drawable.ic_toolbar_search_history_black_24dp,
                            0
                    });
                    // generate no more than 8 suggestions including recent history
                } while (historyCursor.moveToNext() && cursor.getCount() < SUGGESTIONS_LIMIT);
            }
            if (historyCursor != null) {
                historyCursor.close();
            }

        } else {
            // The query is normalized inside findMatchingIndices.
            List<Integer> indices = findMatchingIndices(normalizedSuggestions, query, SUGGESTIONS_LIMIT);
            for (Integer i : indices) {
                String suggestion = suggestions.get(i);
                cursor.addRow(new Object[]{
                        rowId++, // generate simple Id
                        suggestion, // title
                        suggestion, // this will be used by system to form search query
                        R.drawable.ic_toolbar_search_black_24dp,
                        1
                });
            }
        }

        // add slight timeout to let live search indicator show up for a moment
        try {
            // This delays every suggestion query by 200 ms on the calling thread.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return cursor;
    }

}
