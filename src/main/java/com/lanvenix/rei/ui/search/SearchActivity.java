/*
 * Turns the launching intent into a search and hosts a SearchProductFragment for it next to the
 * drawer navigation fragment. parseIntent builds searchUri from a search action's term, from a map
 * of filters, or from a given URI. It also reads the top-rated flag and finishes the activity when
 * neither gives anything to show. Both onCreate and onNewIntent call parseIntent and then
 * showSearchFragment, which replaces the current content fragment.
 */
package com.lanvenix.rei.ui.search;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valrivio.mobile.service.SearchService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.ui.DrawerNavigationActivity;
import com.lanvenix.rei.ui.drawer.DrawerNavigationFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity for displaying search results.
 */
public class SearchActivity extends DrawerNavigationActivity {

    public static final String EXTRA_INITIAL_QUERY = "EXTRA_INITIAL_QUERY";
    public static final String EXTRA_TOP_RATED = "EXTRA_TOP_RATED";
    public static final String EXTRA_INITIAL_URI = "EXTRA_INITIAL_URI";

    public static Uri buildSearchUri(SearchService.SearchQuery searchQuery) {
        String host = ApiServices.getApiHost();
        Uri.Builder builder = Uri.parse("https://" + host).buildUpon();
        for (Map.Entry<String, String> entry : searchQuery.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private Uri searchUri;

    private boolean topRated;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public boolean handleBackPressed() {
        Fragment fragment = getCurrentFragment();
        // While a search fragment is shown, its isFiltered result alone decides whether back is
        // consumed, and the base handling is not consulted.
        if (fragment instanceof SearchProductFragment) {
            final SearchProductFragment searchFragment = (SearchProductFragment) fragment;
            return searchFragment.isFiltered();
        }
        return super.handleBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        parseIntent();

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation, and none when parseIntent closed the activity.
        if (bundle == null && !isFinishing()) {
            showSearchFragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes parseIntent read the new intent rather than the one that started the
        // activity.
        setIntent(intent);
        parseIntent();
        if (!isFinishing()) {
            showSearchFragment();
        }
    }

    private void showSearchFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment;
        // The top-rated flag takes precedence over any searchUri from the same intent.
        if (topRated) {
            fragment = SearchProductFragment.newTopRatedInstance();
        } else {
            fragment = SearchProductFragment.newInstance(searchUri.getEncodedQuery(), "Search Results");
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();

        // The drawer navigation fragment is also replaced on every call.
        replaceFragment(DrawerNavigationFragment.newInstance());
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {

            // The branches are tried in order, so a search action wins over both extras.
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                query = query.trim();

                SearchService.SearchQuery.SearchQueryBuilder builder = new SearchService.SearchQuery.SearchQueryBuilder();
                builder.withTerm(query);
                SearchService.SearchQuery searchQuery = builder.build();

                searchUri = buildSearchUri(searchQuery);
            } else if (intent.hasExtra(EXTRA_INITIAL_QUERY)) {
                HashMap<String, String> filters = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_INITIAL_QUERY);

                SearchService.SearchQuery.SearchQueryBuilder builder = new SearchService.SearchQuery.SearchQueryBuilder();
                // The filters map is copied into a query built with no settings.
                SearchService.SearchQuery searchQuery = builder.build();
                searchQuery.putAll(filters);

                searchUri = buildSearchUri(searchQuery);
            } else if (intent.hasExtra(EXTRA_INITIAL_URI)) {
                searchUri = intent.getParcelableExtra(EXTRA_INITIAL_URI);
            }

            // topRated is read again from every intent and defaults to false.
            topRated = intent.getBooleanExtra(EXTRA_TOP_RATED, false);
        }

        // searchUri is never reset, so after onNewIntent a previous URI remains when the new
        // intent supplies none.
        if (searchUri == null && !topRated) {
            finish();
        }
    }
}
