package com.lanvenix.rei.ui.search;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.ViewStubCompat;
import androidx.fragment.app.FragmentTransaction;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.valrivio.mobile.service.SearchService;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ErrorMessageHandler;
import com.lanvenix.rei.api.ProductSearchRequest;
import com.lanvenix.rei.event.FindInStoreSelectedEvent;
import com.lanvenix.rei.event.SearchResultProductEvent;
import com.lanvenix.rei.model.AppliedRefinement;
import com.lanvenix.rei.model.ProductSearch;
import com.lanvenix.rei.model.SearchResult;
import com.lanvenix.rei.model.SearchResultProduct;
import com.lanvenix.rei.model.SearchResultSortOrder;
import com.lanvenix.rei.model.SearchSuggestion;
import com.lanvenix.rei.model.colordetails.ColorResponse;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.account.personalization.findInStore.FindInStoreFragment;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.product.ProductPriceRangeBinder;
import com.lanvenix.rei.ui.product.adapter.ProductGridAdapter;
import com.lanvenix.rei.ui.product.view.ProductCellViewHolder;
import com.lanvenix.rei.ui.search.filter.FilterFragment;
import com.lanvenix.rei.ui.search.refinement.SearchRefinementContainerView;
import com.lanvenix.rei.ui.search.sort.SortProductFragment;
import com.lanvenix.rei.ui.util.view.FlowLayout;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.FulfillmentUtil;
import com.lanvenix.rei.util.RecentSuggestionsProvider;
import com.lanvenix.rei.util.RecommendationUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.NetworkUtil;
import rx.Subscription;
import rx.schedulers.Schedulers;
import unnamed.SearchResultsView;
import unnamed.SearchScreen;
import unnamed.StoreFilterPresenter;
import unnamed.UnaryFunction;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import android.view.ContextThemeWrapper;
import kotlin.jvm.functions.Function1;

/**
 * Shows product search results as a ListView with header views and loads further pages as the list
 * is scrolled. Outlet ("garage") mode comes from the loaded result, or from the KEY_GARAGE_SEARCH
 * argument until a result exists.
 */
@Instrumented
public class SearchProductFragment extends ThemeableFragment implements AbsListView.OnScrollListener,
        SearchProductRefinementFragment.QueryListener, SearchEmptyResultsView.Listener, SearchScreen {
    private SearchResultsView presenter;
    protected SearchResult searchResult;
    protected SearchResultSortOrder sortOrder;

    /**
     * Item count at which the last next-page request was sent. It is reset to 0 on every new
     * search so that onScroll can request paging again.
     */
    protected int lastRequestedOffset = 0;

    private String query;

    protected boolean showProgressDialog = true;

    private ResultsViewHolder viewHolder;

    private HeaderViewHolder headerViews;
    private ProductResultsAdapter productAdapter;

    private ProductSearchRequest loadTask;
    private Subscription clickSubscription;
    private boolean pendingLoadNew;
    private String pendingLoadQuery;

    private boolean restoreScrollPosition = false;
    private int savedFirstPosition = 0;
    private int savedTopOffset = 0;


    private static final class ResultsViewHolder {
        private LinearLayout resultsLayout;

        private SearchEmptyResultsView emptyResultsView;

        private ListView productGrid;

        private ViewStubCompat tabsStub;
        private FrameLayout headerContainer;

        public ResultsViewHolder(View rootView) {
            this.resultsLayout = (LinearLayout) rootView.findViewById(R.id.productResults);
            this.emptyResultsView = (SearchEmptyResultsView) rootView.findViewById(R.id.search_empty_results);
            this.productGrid = (ListView) rootView.findViewById(R.id.productGrid);
            this.tabsStub = (ViewStubCompat) rootView.findViewById(R.id.search_tabs_stub);

            headerContainer = new FrameLayout(rootView.getContext());
            productGrid.addHeaderView(headerContainer, null, false);
        }
    }

    private static final class HeaderViewHolder {
        private View headerView;
        private View rootView;

        private FlowLayout refinementChips;
        private SearchRefinementContainerView refinementContainer;
        private TextView resultCountLabel;
        private LinearLayout findInStoreContainer;
        private SwitchCompat findInStoreSwitch;
        private TextView findInStoreLabel;
        private TextView storeNameLabel;

        private View refineButton;
        private TextView filterCountLabel;

        private LinearLayout sortContainer;
        private TextView sortLabel;

        public HeaderViewHolder(View rootView, View header) {
            this.headerView = header;
            this.rootView = rootView;

            this.refinementChips = (FlowLayout) header.findViewById(R.id.refinement_items);
            this.refinementContainer = (SearchRefinementContainerView) header.findViewById(R.id.refinementItems);
            this.resultCountLabel = (TextView) header.findViewById(R.id.refinement_result_count);

            this.findInStoreContainer = (LinearLayout) header.findViewById(R.id.lnFindInStoreContainer);
            this.findInStoreSwitch = (SwitchCompat) header.findViewById(R.id.switchFindInStoreCheck);
            this.findInStoreLabel = (TextView) header.findViewById(R.id.lblFindInStoreCheck);
            this.storeNameLabel = (TextView) header.findViewById(R.id.lblStoreName);

            this.refineButton = rootView.findViewById(R.id.refineButton);
            this.filterCountLabel = (TextView) rootView.findViewById(R.id.lblFilterCount);

            this.sortContainer = (LinearLayout) rootView.findViewById(R.id.sortContainer);
            this.sortLabel = (TextView) rootView.findViewById(R.id.lblSortSelected);
        }
    }

    /**
     * Rewrites query so that it ends with exactly one queryRule and one outlet parameter matching
     * isFiltered(). Example: "q=tent&outlet=true" in non-outlet mode becomes
     * "q=tent&queryRule=online-mobile-app&outlet=false".
     */
    private void applyOutletQueryRule() {
        // A bare query string gets a leading "?" so Uri.parse sees it as the query part. A string
        // that already has "?" is parsed as a full URI.
        Uri uri = Uri.parse(!query.contains("?") ? "?" + query : query);
        Set<String> paramNames = uri.getQueryParameterNames();
        Uri.Builder builder = new Uri.Builder();
        // The name set holds each name once and getQueryParameter returns the first value.
        // Repeated parameters collapse, e.g. "a=1&a=2" becomes "a=1".
        for (String name : paramNames) {
            if (!name.equals("queryRule") && !name.equals("outlet")) {
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }
        builder.appendQueryParameter("queryRule", isFiltered() ? "outlet-only" : "online-mobile-app");
        builder.appendQueryParameter("outlet", isFiltered() ? "true" : "false");
        // Only the encoded query survives. Scheme, host and path of a full URI are dropped.
        query = builder.build().getEncodedQuery();
    }

    /**
     * requestedNew true replaces the list with a new adapter. False appends one page to the
     * current adapter. requestedNew is unboxed, so it must not be null. Returns silently once the
     * view is destroyed. A null result only hides progress and shows a toast.
     */
    private void showSearchResult(SearchResult results, Boolean requestedNew) {
        View rootView = getView();
        if (rootView == null || viewHolder == null) {
            return;
        }

        if(presenter != null) presenter.showLoading();
        rootView.findViewById(R.id.loadingProducts).setVisibility(View.INVISIBLE);

        if (results == null) {
            hideProgress();
            Toast.makeText(ReiApplication.getInstance(), "Error loading products", Toast.LENGTH_LONG).show();
            return;
        }
        ListView listView = (ListView) rootView.findViewById(R.id.productGrid);
        List<SearchResultProduct> existingProducts = null;
        // Captured before searchResult is replaced, because the new page's result object holds
        // only that page's products.
        if (searchResult != null && !requestedNew) {
            existingProducts = searchResult.getProducts();
        }
        searchResult = results;
        ensureHeaderAndBind();
        if (getActivity() != null) {
            getActivity().setTitle(resolveTitle());
        }
        if (searchResult != null) {
            // Takes the server-reported selected sort so the sort screen and label reflect it (an
            // empty result too: the empty view is placed below the sort controls when one is set).
            sortOrder = searchResult.getSelectedSortOption();
        }
        if (requestedNew || searchResult == null) {
            if (results.getProducts().isEmpty()) {
                trackSearchResults();
                bindHeader();

                showEmptyState();
                return;
            }
            if (requestedNew) {
                // Restarts paging bookkeeping for the replaced list.
                lastRequestedOffset = 0;
            }
            productAdapter = new ProductResultsAdapter(createThemedContext(), isFiltered());
            listView.setAdapter(productAdapter);
        }

        ViewUtils.setVisibleOrGone(viewHolder.emptyResultsView, false);
        ViewUtils.setVisibleOrGone(viewHolder.resultsLayout, true);

        // The adapter already holds the earlier pages, so it receives only the new page.
        // searchResult then gets the earlier products prepended so its list covers everything
        // loaded. Example: 30 loaded plus a 30-item page gives 60 in the adapter and 60 in
        // searchResult.
        productAdapter.addItems(results.getProducts());
        if (existingProducts != null) {
            searchResult.prependProducts(existingProducts);
        }
        trackSearchResults();
        bindHeader();

        hideProgress();
    }

    private void loadResults(boolean requestedNew, String query) {
        if (this.presenter != null) { this.presenter.showError(query); }
        if (loadTask != null) {
            loadTask.setCallback(null);
            loadTask.cancel(true);
        }
        pendingLoadNew = requestedNew;
        pendingLoadQuery = query;
        loadTask = new ProductSearchRequest(new SearchResultLoader(requestedNew), query);
        AsyncTaskInstrumentation.execute(loadTask, new Void[0]);
    }

    /**
     * Title precedence: search term unless it is "*", then page title, then the TITLE_KEY
     * argument, then the SEARCH argument, then a fixed label. Without a result, arguments must be
     * non-null.
     */
    private String resolveTitle() {
        if (searchResult != null) {
            if (StringUtils.isNotEmpty(searchResult.getSearchTerm()) && !searchResult.getSearchTerm().equals("*")) {
                return searchResult.getSearchTerm();
            } else {
                return searchResult.getPageTitle();
            }
        } else if (getArguments().containsKey("TITLE_KEY") && StringUtils.isNotEmpty(getArguments().getString("TITLE_KEY"))) {
            return getArguments().getString("TITLE_KEY");
        } else if (getArguments().containsKey("SEARCH") && StringUtils.isNotEmpty(getArguments().getString("SEARCH"))) {
            return getArguments().getString("SEARCH");
        } else {
            return "Product Overview";
        }
    }

    /**
     * The header is inflated only once per view, because headerViews is cleared in onDestroyView.
     * A ViewStub can be inflated only once, since inflation removes it from its parent. Listeners
     * are set on every call because onPause clears the refine button listener.
     */
    private void ensureHeaderAndBind() {
        if (headerViews == null) {
            boolean tabHeader = isFiltered();
            ContextThemeWrapper innerThemedContext = new ContextThemeWrapper(getContext(), getThemeStyleRes(getDefaultTheme()));

            ContextThemeWrapper outerThemedContext = new ContextThemeWrapper(getContext(), getThemeStyleRes(getDefaultTheme()));
            LayoutInflater layoutInflater = LayoutInflater.from(outerThemedContext);

            View header = layoutInflater.inflate(R.layout.view_search_products_header, viewHolder.productGrid, false);
            viewHolder.tabsStub.setLayoutInflater(LayoutInflater.from(innerThemedContext));

            // The stub's inflated view becomes HeaderViewHolder.rootView, which holds the refine
            // and sort controls. The separate header view scrolls with the list.
            headerViews = new HeaderViewHolder(viewHolder.tabsStub.inflate(), header);
            viewHolder.productGrid.addHeaderView(headerViews.headerView);
        }

        headerViews.refineButton.setOnClickListener((v) -> onRefineClicked(v));
        headerViews.sortContainer.setOnClickListener((v) -> onSortClicked(v));

        // presenter is created in onCreate, so this must not run before it.
        presenter.showResults(searchResult);
    }

    /**
     * True when there are no arguments or a SEARCH argument exists. The top-rated and suggestion
     * flows have no SEARCH, so category chips are hidden for them.
     */
    private boolean hasSearchArgument() {
        return getArguments() == null || getArguments().containsKey("SEARCH");
    }

    private void onStoreCheckChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.clearResults();
    }

    /**
     * Tapping the label flips the switch, which fires onStoreCheckChanged like a direct toggle.
     */
    private void toggleFindInStore(View v) {

        headerViews.findInStoreSwitch.setChecked(!headerViews.findInStoreSwitch.isChecked());
    }

    private void onStoreNameClicked(View v) {

        presenter.showEmptyState();
    }

    private void onRefineClicked(View v) {
        if(!NetworkUtil.isNetworkAvailable(getActivity())){ return;}
        onClickRefineButton(searchResult);
    }

    private void onSortClicked(View v) {
        openSortScreen();
    }

    private void onSortOrderApplied(SearchResultSortOrder sortOrder) {
        showMessage(sortOrder.getLabel());
    }

    private void showDelayedResult(SearchResult result) {
        showSearchResult(result, true);
    }
    /**
     * The result is shown 200 ms later as a replacing load. A null result shows nothing.
     */
    private Unit onFilterApplied(SearchResult result, String storeName) {
        if (result != null) {
            if(this.presenter != null && storeName != null && !storeName.isEmpty()) this.presenter.showError(storeName);

            new Handler().postDelayed(() ->  showDelayedResult(result), 200);
        }

        return null;
    }

    private void onProductClicked(SearchResultProductEvent event, Pair<String, String> skuAndColor) {
        if(!NetworkUtil.isNetworkAvailable(getActivity())){ return;}

        AnalyticsTracker.trackFormatted("search_product view_%s", event.getSearchResultProduct().getSku());
        pushFragment(ProductDetailsFragment.newInstanceWithColor(skuAndColor.component1(), skuAndColor.component2()));
    }

    /**
     * With presenter.isEmpty(), the full filter screen opens. Otherwise the refinement fragment
     * goes into shopProductsRoot of the child fragment manager, and onBackPressed consumes back
     * while that manager has back-stack entries.
     */
    private void onRefineRequested(SearchResult searchResult, Boolean p) {
        if (presenter == null) {
            return;
        }
        if (presenter.isEmpty()) {
            FilterFragment fragment = FilterFragment.Companion.newInstance(this.searchResult, presenter.isLoading(), presenter.getResultCount());

            fragment.setFilterCallback((res, storeId) -> onFilterApplied(res, storeId));

            pushFragment(fragment);
            return;
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slidedown_in, 0, 0, R.anim.slideup_out);
        fragmentTransaction.add(R.id.shopProductsRoot, SearchProductRefinementFragment.newInstance(searchResult));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * The sort request starts now. The sort label updates 300 ms later through the main-thread
     * Handler.
     */
    private Unit onSortSelected(SearchResultSortOrder sortOrder) {
        new Handler().postDelayed(() -> this.onSortOrderApplied(sortOrder), 300);
        applySort(sortOrder);
        return null;
    }

    private void onStoreSelected(FindInStoreSelectedEvent event, FindInStoreSelectedEvent event1) {
        presenter.onEvent(event);
    }

    private Unit onRefinementToggled(AppliedRefinement appliedRefinement) {
        if (presenter != null) {
            presenter.showRefinement(appliedRefinement);
        }
        return null;
    }

    private Unit onClearRefinements() {
        if (presenter != null) {
            presenter.hideLoading();
        }
        return null;
    }

    private void onAppliedRefinementClicked(AppliedRefinement appliedRefinement, View v) {
        if (presenter != null) {
            presenter.showRefinement(appliedRefinement);
        }
    }


    private void loadNextPage() {
        View rootView = getView();
        if (rootView == null || searchResult == null || StringUtils.isEmpty(searchResult.getNextPageUrl())) {
            return;
        }
        // 0 is View.VISIBLE.
        rootView.findViewById(R.id.loadingProducts).setVisibility(0);

        AnalyticsTracker.trackFormatted("search_show more");
        loadResults(false, searchResult.getNextPageUrl());
    }

    /**
     * The argument is used as the brand, not as a free-text term.
     */
    public static SearchProductFragment newSearchInstance(String searchQuery, String pageTitle) {
        SearchService.SearchQuery.SearchQueryBuilder builder = new SearchService.SearchQuery.SearchQueryBuilder();
        builder.withBrand(searchQuery);
        String query = SearchActivity.buildSearchUri(builder.build()).getEncodedQuery();
        return newInstance(query, pageTitle);
    }

    public static SearchProductFragment newInstance(String query, String title) {
        SearchProductFragment instance = new SearchProductFragment();
        Bundle arguments = new Bundle();

        // A query without "=" is treated as a plain term and converted. Otherwise it is used as a
        // query string. query must be non-null.
        String initialQuery = !query.contains("=") ? new ProductSearch(query).getURLSafeFragment() : query;
        // Case-insensitive. "q=tent&OUTLET=true" is outlet and "q=tent&outlet=false" is not.
        boolean isOutlet = query.toLowerCase().contains("&outlet=true") || query.toLowerCase().startsWith("outlet=true");

        arguments.putString("PAGE_NAME", "");
        arguments.putBoolean("KEY_GARAGE_SEARCH", isOutlet);
        arguments.putString("SEARCH", query);
        arguments.putString("INITIAL_QUERY", initialQuery);
        arguments.putString("TITLE_KEY", title);

        instance.setArguments(arguments);
        return instance;
    }

    /**
     * No SEARCH or KEY_GARAGE_SEARCH argument is set, so this opens in non-outlet mode with
     * category chips hidden. onResume still rewrites queryRule and outlet through
     * applyOutletQueryRule.
     */
    public static SearchProductFragment newTopRatedInstance() {
        SearchProductFragment instance = new SearchProductFragment();
        Bundle arguments = new Bundle();
        arguments.putString("PAGE_NAME", "");
        arguments.putString("INITIAL_QUERY", "ir=collection%3Atop-rated-gear-and-clothing&collection=top-rated-gear-and-clothing&queryRule=online-mobile-app");
        arguments.putString("TITLE_KEY", "Top-Rated Gear and Clothing");
        instance.setArguments(arguments);
        return instance;
    }

    private void openSortScreen() {
        if (searchResult == null || searchResult.getSortOptions() == null) {
            return;
        }

        SortProductFragment fragment = SortProductFragment.Factory.newInstance(searchResult.getSortOptions());
        fragment.setSelectionListener(sortOrder -> onSortSelected(sortOrder));

        pushFragment(fragment);
    }

    /**
     * The sort's URL-safe fragment becomes the whole query, and results are replaced.
     */
    private void applySort(SearchResultSortOrder sortOrder) {
        this.sortOrder = sortOrder;
        showProgress();
        loadResults(true, this.sortOrder.getURLSafeFragment());

        AnalyticsTracker.trackFormatted("search_sort_%s", this.sortOrder.getLabel());
    }

    private void trackSearchResults() {
        if (searchResult == null) {
            return;
        }
        AnalyticsTracker.trackSearchResult(searchResult);
    }

    /**
     * Requires non-null searchResult and headerViews. Call only after ensureHeaderAndBind.
     */
    private void bindHeader() {
        boolean garageMode = isFiltered();

        Context themedContext = new ContextThemeWrapper(getContext(), getThemeStyleRes(getDefaultTheme()));
        LayoutInflater layoutInflater = LayoutInflater.from(themedContext);

        boolean hasSearchTerm = StringUtils.isNotEmpty(searchResult.getSearchTerm()) && !"*".equals(searchResult.getSearchTerm());
        boolean hasPageTitle = StringUtils.isNotEmpty(searchResult.getPageTitle());
        if (hasSearchTerm || hasPageTitle) {
            headerViews.resultCountLabel.setText(getString(R.string.searchMatches, searchResult.getTotalProductsCount(),
                    hasSearchTerm ? searchResult.getSearchTerm() : searchResult.getPageTitle()));
        } else {
            headerViews.resultCountLabel.setText(getString(R.string.browseCount, String.valueOf(searchResult.getTotalProductsCount())));
        }

        if (garageMode) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerViews.resultCountLabel.getLayoutParams();
            // Outlet mode adds 16dp left/right and 8dp top margins to the count label.
            lp.setMargins(AndroidUtil.dipToPx(themedContext, 16), AndroidUtil.dipToPx(themedContext, 8),
                    AndroidUtil.dipToPx(themedContext, 16), 0);
            headerViews.resultCountLabel.setLayoutParams(lp);
        }

        // Both containers are cleared first so that repeated binds do not duplicate chips.
        headerViews.refinementChips.removeAllViews();
        headerViews.refinementContainer.removeAllViews();
        if (presenter.isEmpty()) {
            headerViews.refinementContainer.bindRefinements(searchResult, hasSearchArgument(),
                    (appliedRefinement) -> onRefinementToggled(appliedRefinement),
                    () -> onClearRefinements());
        } else if (!searchResult.getAppliedRefinements().isEmpty()) {
            for (AppliedRefinement appliedRefinement : searchResult.getAppliedRefinements()) {
                // Category chips are skipped for non-SEARCH browsing.
                if (!hasSearchArgument() && "category".equalsIgnoreCase(appliedRefinement.getCanonicalName())) {
                    continue;
                }
                View row = layoutInflater.inflate(R.layout.view_refinement, headerViews.refinementChips, false);
                ((TextView) row.findViewById(R.id.text)).setText(appliedRefinement.getLabel());
                row.setOnClickListener(v -> onAppliedRefinementClicked(appliedRefinement, v));
                headerViews.refinementChips.addView(row);
            }
        }

        // A selected store is counted among the applied refinements but is left out of the badge.
        // Example: 3 applied with a store gives "Filter (2)". With 1 applied plus a store, the
        // label is plain "Filter" and the button is unselected.
        int activeRefinementCount = searchResult.getAppliedRefinements().size();
        if (searchResult.hasStoreSelected()) {
            activeRefinementCount = activeRefinementCount - 1;
        }
        String refinementLabel = "Filter";

        if (activeRefinementCount > 0) {
            refinementLabel = refinementLabel + " (" + activeRefinementCount + ")";
            headerViews.refineButton.setSelected(true);
        } else {
            headerViews.refineButton.setSelected(false);
        }
        headerViews.filterCountLabel.setText(refinementLabel);

    }

    /**
     * Shows the first match of search term, category label or brand, as accepted by StringUtils.isNotBlank.
     * Only when none matches is the invalid-search view made visible with progress hidden.
     */
    private void showEmptyState() {
        if (searchResult == null || viewHolder == null) {
            return;
        }

        viewHolder.emptyResultsView.setGarage(isFiltered());
        viewHolder.emptyResultsView.setSuggestions(searchResult.getSuggestions());
        if (StringUtils.isNotBlank(searchResult.getSearchTerm())) {
            showProgress();
            viewHolder.emptyResultsView.setEmptySearchTerm(searchResult.getSearchTerm());
        } else if (StringUtils.isNotBlank(searchResult.getCurrentCategoryLabel())) {
            showProgress();
            viewHolder.emptyResultsView.setEmptySearchCategory(searchResult.getCurrentCategoryLabel());
        } else if (StringUtils.isNotBlank(searchResult.getBrand())) {
            showProgress();
            viewHolder.emptyResultsView.setEmptySearchBrand(searchResult.getBrand());
        } else {
            viewHolder.emptyResultsView.setInvalidSearch();
            ViewUtils.setVisibleOrGone(viewHolder.emptyResultsView, true);
            ViewUtils.setVisibleOrGone(viewHolder.resultsLayout, false);
            hideProgress();
        }
    }

    /**
     * The switch listener is still attached, so this change goes through onStoreCheckChanged.
     */
    @Override
    public void clearFilters() {

        if(headerViews != null)
            headerViews.findInStoreSwitch.setChecked(true);
    }

    /**
     * Top margin equals the stub-inflated view height plus the header height, so the empty view
     * sits below them. Both heights are 0 before layout. With a header and sort order, the list
     * also gets a fresh empty adapter.
     */
    @Override
    public void onRecommendationsShown() {
        ViewUtils.setVisibleOrGone(viewHolder.emptyResultsView, true);
        ViewUtils.setVisibleOrGone(viewHolder.resultsLayout, true);

        hideProgress();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)viewHolder.emptyResultsView.getLayoutParams();
        int topMarging = 0;
        if (headerViews != null && sortOrder != null) {

            topMarging = headerViews.rootView.getHeight() + headerViews.headerView.getHeight();

            productAdapter = new ProductResultsAdapter(createThemedContext(), isFiltered());
            ListView listView = (ListView) getView().findViewById(R.id.productGrid);
            listView.setAdapter(productAdapter);
        }

        layoutParams.setMargins(0,topMarging,0,0);
        viewHolder.emptyResultsView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean handleBackPressed() {
        int activeQuantityOfFragments = getChildFragmentManager().getBackStackEntryCount();
        if (activeQuantityOfFragments > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }

        return false;
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void showFilters() {
        showProgress();
    }

    protected Context createThemedContext() {
        return new ContextThemeWrapper(getContext(), getThemeStyleRes(getDefaultTheme()));
    }

    /**
     * Arguments are rewritten so the title and later lookups use the suggestion. Removing SEARCH
     * makes hasSearchArgument() false. Clearing searchResult makes isFiltered() fall back to
     * KEY_GARAGE_SEARCH.
     */
    @Override
    public void onSuggestionClicked(SearchSuggestion suggestion) {
        String initialQuery = suggestion.getQuery();

        Bundle args = getArguments();
        String queryText = suggestion.getLabel();

        RecentSuggestionsProvider.saveRecentQuery(getActivity(), queryText);

        args.remove("SEARCH");
        args.remove("SHOW_PROGRESS_DIALOG");
        args.putString("TOOLBAR_SEARCH_KEY", queryText);
        args.putString("PAGE_NAME", "");
        args.putString("INITIAL_QUERY", initialQuery);
        args.putString("TITLE_KEY", queryText);

        lastRequestedOffset = 0;
        searchResult = null;
        sortOrder = null;

        ViewUtils.setVisibleOrGone(viewHolder.emptyResultsView, false);
        ViewUtils.setVisibleOrGone(viewHolder.resultsLayout, false);

        showProgress();
        loadResults(true, initialQuery);
    }

    @Override
    public boolean isOutletSearchEnabled() {
        return isFiltered();
    }

    @Override
    public void onRetry() {

        if(headerViews != null)
            headerViews.findInStoreContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBack() {

        if(headerViews != null)
            headerViews.findInStoreSwitch.setChecked(false);
    }

    /**
     * Once a result is loaded, its own flag wins over the argument.
     */
    @Override
    public boolean isFiltered() {
        if (searchResult != null) {
            return searchResult.isGarage();
        } else {
            return getArguments() != null &&
                    getArguments().getBoolean("KEY_GARAGE_SEARCH", false);
        }
    }

    @Override
    public void onRecommendationClicked(RecommendationUtils.RecommendedItem recommendedItem) {
        pushFragment(ProductDetailsFragment.newInstance(recommendedItem.getProduct().getId()));
    }

    @Override
    public void applyFilters(HashMap<String, String> storeInfo) {
        pushFragment(FindInStoreFragment.newInstance(storeInfo));
    }

    /**
     * Outlet mode is fixed at construction, so a new adapter is created whenever results are
     * replaced.
     */
    private static class ProductResultsAdapter extends ProductGridAdapter<SearchResultProduct> {
        private boolean garageMode;
        private ProductPriceRangeBinder priceBinder;

        public ProductResultsAdapter(Context context, boolean garage) {
            super(context);
            garageMode = garage;
            priceBinder = new ProductPriceRangeBinder(context, garage);
            context.getResources().getDimensionPixelSize(R.dimen.product_grid_image_size);

        }

        /**
         * Both a cell tap and a swatch color selection send a SearchResultProductEvent for this
         * product.
         */
        @Override
        protected void bindCell(final SearchResultProduct product, ProductCellViewHolder cellViewHolder, int colorId, int cellColor, int row)
        {
            cellViewHolder.getRootView().setOnClickListener((v) -> {
                ReiApplication.getAppState().post(new SearchResultProductEvent(product));
            });

            priceBinder.bindPriceRange(product.getPriceRange(), cellViewHolder);
            cellViewHolder.setName(product.getTitle());
            cellViewHolder.setBrand(product.getBrand());
            cellViewHolder.getBadge().setProduct(product, garageMode);
            cellViewHolder.setReviewVisible(!garageMode);
            cellViewHolder.setReviewRating((float) product.getRating());
            cellViewHolder.setReviewCount(product.getNumberOfReviews());

            this.bindColorOptions(product, cellViewHolder);
        }

        /**
         * Thumbnails are bound first with false and rebound with true once color details arrive. A
         * non-empty sample SKU overwrites the product's SKU, and that product object is shared
         * with searchResult.
         */
        private void bindColorOptions(final SearchResultProduct product, ProductCellViewHolder cellViewHolder) {

            cellViewHolder.getSearchColorSwatchesContainerView().bindData(product, new Function1<ColorResponse, Unit>() {
                @Override
                public Unit invoke(ColorResponse colorResponse) {
                    String sku = colorResponse.getSampleSku();
                    if (sku != null && !sku.isEmpty()) {
                        product.setSku(sku);
                    }
                    product.getColorDetailResponse().setFeaturedVendorColor(colorResponse.getVendorColorName());
                    cellViewHolder.getSearchThumbnailContainerView().showColorDetails(product.getColorDetailResponse(), true);
                    return null;
                }
            });
            cellViewHolder.getSearchThumbnailContainerView().showColorDetails(product.getColorDetailResponse(), false);
            cellViewHolder.getSearchThumbnailContainerView().setColorSelectedCallback(new UnaryFunction<String, Unit>() {
                @Override
                public Unit invoke(String colorName) {
                    ReiApplication.getAppState().post(new SearchResultProductEvent(product));
                    return null;
                }

            });

        }
    }

    /**
     * Outlet mode switches to the outlet collection with outlet=true and queryRule=outlet-only.
     */
    @Override
    public void onTopRatedClicked() {
        String initialQuery;
        if (isFiltered()) {
            initialQuery = "ir=collection%3Aoutlet-top-rated-gear-and-clothing&collection=outlet-top-rated-gear-and-clothing&outlet=true&queryRule=outlet-only";
        } else {
            initialQuery = "ir=collection%3Atop-rated-gear-and-clothing&collection=top-rated-gear-and-clothing&queryRule=online-mobile-app";
        }

        Bundle arguments = getArguments();
        arguments.remove("TOOLBAR_SEARCH_KEY");
        arguments.remove("SEARCH");
        arguments.remove("SHOW_PROGRESS_DIALOG");
        arguments.putString("PAGE_NAME", "");
        arguments.putString("INITIAL_QUERY", initialQuery);
        // The title is computed before searchResult is cleared, so it still follows the loaded
        // result's outlet flag.
        arguments.putString("TITLE_KEY", isFiltered() ? "Garage Top-Rated Gear and Clothing" : "Top-Rated Gear and Clothing");

        lastRequestedOffset = 0;
        searchResult = null;
        sortOrder = null;

        ViewUtils.setVisibleOrGone(viewHolder.emptyResultsView, false);
        ViewUtils.setVisibleOrGone(viewHolder.resultsLayout, false);

        showProgress();
        loadResults(true, initialQuery);
    }

    /**
     * resetResults is passed to showSearchResult as the replace-versus-append flag.
     */
    private class SearchResultLoader extends ErrorMessageHandler<SearchResult> {
        private final boolean resetResults;

        SearchResultLoader(boolean resetResult) {
            super(R.string.defaultErrorMessage);
            this.resetResults = resetResult;
        }

        @Override
        public void handleNetworkRequestSuccess(SearchResult response) {
            pendingLoadQuery = null;
            showSearchResult(response, this.resetResults);
        }

        @Override
        public void handleNetworkRequestError(HttpError error) {
            if (presenter !=null) {
                presenter.showLoading();
            }
            pendingLoadQuery = null;
            if (!this.resetResults) {
                lastRequestedOffset = 0;
                View rootView = getView();
                if (rootView != null) {
                    rootView.findViewById(R.id.loadingProducts).setVisibility(View.INVISIBLE);
                }
            }

            super.handleNetworkRequestError(error);
        }
    }

    /**
     * Registration with getAppState().j(this) is paired with getAppState().l(this) in onDestroy.
     * searchResult is not restored here, so onResume reloads after recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReiApplication.getAppState().register(this);

        presenter = new StoreFilterPresenter(this);

        if (savedInstanceState != null) {
            query = savedInstanceState.getString("INITIAL_QUERY", getArguments().getString("INITIAL_QUERY"));
            sortOrder = (SearchResultSortOrder) savedInstanceState.getParcelable("SORT_OPTION");
            savedInstanceState.getBoolean("FIRST_SEARCH_FLAG", true);
        } else {
            query = getArguments().getString("INITIAL_QUERY");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_shop_products;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        viewHolder = new ResultsViewHolder(rootView);

        // Always true after recreation. Otherwise SHOW_PROGRESS_DIALOG decides, defaulting to
        // true.
        showProgressDialog = savedInstanceState != null || getArguments().getBoolean("SHOW_PROGRESS_DIALOG", true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
        ReiApplication.getAppState().unregister(this);
    }

    /**
     * View references are dropped, but searchResult is kept. The next onResume finds no adapter
     * and rebuilds from it without a request.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        viewHolder.productGrid.setAdapter(null);
        if (clickSubscription != null) {
            clickSubscription.unsubscribe();
        }
        viewHolder = null;
        headerViews = null;
        productAdapter = null;
    }

    /**
     * The pending request is detached and cancelled, and the scroll position is saved for
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (loadTask != null) {
            loadTask.setCallback(null);
            loadTask.cancel(true);
        }
        hideProgress();

        viewHolder.emptyResultsView.setListener(null);
        viewHolder.productGrid.setOnScrollListener(null);

        if (headerViews != null) {
            headerViews.refineButton.setOnClickListener(null);
        }

        if (viewHolder != null && viewHolder.productGrid.getChildCount() > 0) {
            this.restoreScrollPosition = true;
            this.savedFirstPosition = viewHolder.productGrid.getFirstVisiblePosition();
            // getTop() of a partially hidden first row is negative.
            this.savedTopOffset = viewHolder.productGrid.getChildAt(0).getTop();
        }
    }

    @Override
    protected ThemeableFragment.THEME getDefaultTheme() {
        if (isFiltered()) {
            return THEME.OUTLET;
        } else {
            return THEME.CO_OP;
        }
    }

    /**
     * With no result, the query is loaded after the outlet rule is applied. With a result whose
     * adapter was dropped, the list or empty state is rebuilt locally.
     */
    @Override
    public void onResume() {
        super.onResume();

        setToolbarTitle(resolveTitle());
        viewHolder.emptyResultsView.setListener(this);

        if (searchResult == null) {
            if (showProgressDialog) {
                showProgress();
            }
            applyOutletQueryRule();
            loadResults(true, query);
        } else {
            ensureHeaderAndBind();
            if (viewHolder.productGrid.getAdapter() == null) {
                if (this.searchResult.getProducts().isEmpty()) {
                    showEmptyState();
                } else {
                    lastRequestedOffset = 0;
                    viewHolder.resultsLayout.setVisibility(View.VISIBLE);
                    ViewUtils.setVisibleOrGone(viewHolder.emptyResultsView, false);

                    productAdapter = new ProductResultsAdapter(createThemedContext(), searchResult.isGarage());
                    productAdapter.addItems(searchResult.getProducts());
                    viewHolder.productGrid.setAdapter(productAdapter);

                    bindHeader();
                }
            }
            if (pendingLoadQuery != null && loadTask.isCancelled()) {
                loadResults(pendingLoadNew, pendingLoadQuery);
            }
        }

        if(this.restoreScrollPosition) {
            viewHolder.productGrid.setSelection(this.savedFirstPosition);
            final ListView listView = viewHolder.productGrid;
            // setSelection puts the saved row at the top. After layout this scrolls back by its
            // hidden part. Example: a saved top of -40 scrolls 40 px.
            listView.post(new Runnable() {

                @Override
                public void run() {
                    listView.smoothScrollBy(-savedTopOffset, 0);
                }
            });

            restoreScrollPosition = false;
        }
        // Set last so that the restore steps above cannot trigger paging before the listener is
        // attached.
        viewHolder.productGrid.setOnScrollListener(this);

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (searchResult == null) {
            return;
        }

        // Header views count as list items. totalItemCount therefore includes headerContainer and
        // the inflated header view as well as the adapter rows, two products a row.
        int visibleProgressItemIndex = firstVisibleItem + visibleItemCount;
        // The products loaded so far: the adapter rows (without the headers) times two. With 24
        // rows loaded, 50 total products gives 50 > 48, so a page loads.
        int loadProgressOffset = (totalItemCount - viewHolder.productGrid.getHeaderViewsCount()) * 2;

        // Load the next page once the last row is visible, at most once per list size
        if(visibleProgressItemIndex == totalItemCount && searchResult.getTotalProductsCount() > loadProgressOffset) {
            // onScroll fires many times at the same list size. Recording the size here sends only
            // one request until new rows change totalItemCount.
            if(lastRequestedOffset != totalItemCount) {
                lastRequestedOffset = totalItemCount;
                loadNextPage();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {}

    //Event Dispachers
    @Subscribe
    public void onClickEvent(SearchResultProductEvent event) {

        // Events arriving while the fragment is not visible are ignored.
        if(!isVisible()) { return;  }

        clickSubscription = Observable.just(new Pair<String, String>(
                FulfillmentUtil.getSkuPrefix(event.getSearchResultProduct().getSku()),
                event.getSearchResultProduct().getSelectedColor())
        ).delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (skuAndColor) -> this.onProductClicked(event, skuAndColor),
                        (e1) -> {}
                );
    }

    @Subscribe
    public void onClickRefineButton(SearchResult searchResult) {

        Observable.just(true)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (r) -> onRefineRequested(searchResult, r),
                        (e) -> {
                            final String message = "Error: " + e.getMessage();
                        }
                );
    }

    @Subscribe
    public void receivedStoreSeletedEvent(FindInStoreSelectedEvent event) {
        if(presenter == null ) {
            return;
        }

        Observable.just(event)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (r) -> onStoreSelected(event, r),
                        (e) -> {
                        }
                );
    }

    @Override
    public SearchResult getSearchResult() {
        return this.searchResult;
    }

    /**
     * The listener is removed while setChecked runs. Otherwise this programmatic change would call
     * onStoreCheckChanged and clear results.
     */
    @Override
    public void showDialog(boolean isStoreSelected, String lblFindInStore, String storeName) {
        if (headerViews != null) {

            headerViews.findInStoreSwitch.setOnCheckedChangeListener(null);
            headerViews.findInStoreSwitch.setChecked(isStoreSelected);
            headerViews.findInStoreSwitch.setOnCheckedChangeListener((v, p) -> onStoreCheckChanged(v,p));

            headerViews.findInStoreLabel.setText(lblFindInStore);
            headerViews.storeNameLabel.setText(storeName);

            headerViews.findInStoreLabel.setOnClickListener((v) -> toggleFindInStore(v));
            headerViews.storeNameLabel.setOnClickListener((v) -> onStoreNameClicked(v));

            // The switch and the store name both announce the label and store name together.
            headerViews.findInStoreSwitch.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (info != null) {
                        info.setText(lblFindInStore + " " + storeName);
                    }
                }
            });

            headerViews.storeNameLabel.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (info != null) {
                        info.setText(lblFindInStore + " " + storeName);
                    }
                }
            });
        }
    }

    @Override
    public void dismiss() {
        hideProgress();
    }

    @Override
    public void onRecommendationsError() {
        viewHolder.emptyResultsView.setInvalidSearch();
        ViewUtils.setVisibleOrGone(viewHolder.emptyResultsView, true);
        ViewUtils.setVisibleOrGone(viewHolder.resultsLayout, false);
        hideProgress();
    }

    @Override
    public void refresh() {
        if(headerViews != null)
            headerViews.findInStoreContainer.setVisibility(View.GONE);
    }

    @Override
    public void onQueryApplied(String query) {
        showProgress();
        loadResults(true, query);
    }

    /**
     * enabled becomes the replace-versus-append flag, and storeName is sent as the query.
     */
    @Override
    public void setSearchEnabled(boolean enabled, String storeName) {
        this.loadResults(enabled, storeName);
    }

    @Override
    public void showMessage(String message) {

        if (headerViews != null) {

            headerViews.sortLabel.setText(message);
            // The sort control shows as selected for every sort except "best match", compared
            // case-insensitively. message must be non-null.
            headerViews.sortContainer.setSelected(!message.equalsIgnoreCase("best match"));
        }
    }
}
