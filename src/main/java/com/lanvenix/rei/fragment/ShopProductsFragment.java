/*
 * Shows a grid of product search results for a category, search term, query string or brand,
 * fetched page by page through ProductSearchTask. The factory methods pack the source, theme,
 * title and INITIAL_QUERY into a Bundle. a(Bundle) takes the query from saved state or from j().
 * x() starts the first search while searchResult is null; otherwise it rebuilds the grid adapter,
 * sort spinner and refinement chips from the results it holds. onScroll asks for the next page
 * once the last item is visible and more results remain, onRefine replaces the results with a
 * refined query, and y() records the grid position so that x() can restore it.
 */
package com.lanvenix.rei.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.AppliedRefinement;
import com.lanvenix.rei.data.ProductBrand;
import com.lanvenix.rei.data.ProductCategory;
import com.lanvenix.rei.data.ProductSearchQuery;
import com.lanvenix.rei.data.SearchResult;
import com.lanvenix.rei.data.SearchResultSortOrder;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;
import com.lanvenix.rei.ui.NavigationSource;
import com.lanvenix.rei.ui.ProductGridAdapter;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.SortOptionAdapter;

import java.util.List;

import unnamed.Analytics;
import unnamed.ProductSearchTask;
import unnamed.SearchResultsEvent;
import unnamed.StringUtils;

/**
 * The ShopProductsFragment handles the product search results viewing.
 * Parameters: Category and optional search text.
 */
public class ShopProductsFragment extends REIFragment implements AbsListView.OnScrollListener, RefineListener, FragmentHost {

    @SuppressWarnings("unused")
    public static final String TAG = "REI:" + ShopProductsFragment.class.getName();

    /**
     * Keys that e() writes and a(Bundle) reads; SHOW_PROGRESS_DIALOG is instead an argument key,
     * stored only by newForCategoryWithTitle and read when the view is built.
     */
    private static final String SAVED_SORT_ORDER = "SORT_OPTION";
    private static final String SHOW_PROGRESS_DIALOG = "SHOW_PROGRESS_DIALOG";
    private static final String FIRST_SEARCH_FLAG = "FIRST_SEARCH_FLAG";

    /**
     * View holder
     */
    private ShopProductsViews viewHolder = null;

    /**
     * Query for the first search, taken from saved state when there is any and otherwise from the
     * INITIAL_QUERY argument; it is used only while searchResult is null.
     */
    private String initialQuery;

    /**
     * Results currently on screen; while this is null, x() starts a search instead of rebuilding
     * the grid from it.
     */
    protected SearchResult searchResult;
    protected SearchResultSortOrder sortOrder;
    protected boolean firstSearch = true;
    /**
     * Item count at which the last next-page request was made; onScroll compares against it so one
     * page is requested once, and x() resets it to 0 when it builds a new adapter.
     */
    protected int lastLoadedCount = 0;
    protected boolean showProgressDialog = true;
    /**
     * Set by y() only when the grid has children, and consumed once by the next x().
     */
    private boolean restoreScrollPosition = false;
    private int savedFirstPosition = 0;
    int savedTopOffset = 0;


    public ShopProductsFragment() {
        super();
    }

    public static ShopProductsFragment newForCategory(ProductCategory category, REITheme theme, NavigationSource fromScreen, boolean showProgressDialog) {
        return newForCategoryWithTitle(category, theme, fromScreen, category.getName(), showProgressDialog);
    }

    /**
     * A search term that matches a known category id reuses that category; any other term is
     * wrapped in a new ProductCategory built from the title and the term.
     */
    public static ShopProductsFragment newForSearchTerm(String searchTerm, REITheme theme, NavigationSource fromScreen, String title, boolean showProgressDialog) {
        ProductCategory category = ProductCategory.getCategoryForId(searchTerm);
        if (category == null) {
            category = new ProductCategory(title, searchTerm);
        }
        return newForCategoryWithTitle(category, theme, fromScreen, title, showProgressDialog);
    }

    /**
     * The INITIAL_QUERY is the category's URL-safe fragment, and no SEARCH key is stored, so
     * hasSearchQuery() is false and category refinements are hidden for these fragments. This is
     * the only factory that stores SHOW_PROGRESS_DIALOG; the others leave it out, so the read at
     * view creation falls back to true.
     */
    public static ShopProductsFragment newForCategoryWithTitle(ProductCategory category, REITheme theme, NavigationSource fromScreen, String title, boolean showProgressDialog) {
        final ShopProductsFragment fragment = new ShopProductsFragment();
        final Bundle args = new Bundle();
        args.putSerializable("SOURCE", fromScreen);
        args.putSerializable("CATEGORY", category);
        args.putSerializable("THEME", theme);
        args.putString("INITIAL_QUERY", category.getURLSafeFragment());
        args.putString("TITLE_KEY", title);
        args.putBoolean(SHOW_PROGRESS_DIALOG, showProgressDialog);
        fragment.g(args);
        return fragment;
    }

    /**
     * New fragment with a category query term, optinal search text to filter results and a search
     * title to display.
     */
    public static ShopProductsFragment newForSearchQuery(ProductSearchQuery query, REITheme theme, NavigationSource navSource) {
        // Stores SEARCH, so hasSearchQuery() is true and category refinements stay visible as
        // chips.
        final ShopProductsFragment fragment = new ShopProductsFragment();
        final Bundle args = new Bundle();
        args.putSerializable("SOURCE", navSource);
        args.putString("PAGE_NAME", "");
        args.putSerializable("THEME", theme);
        args.putString("SEARCH", query.getSearchText());
        args.putString("INITIAL_QUERY", query.getQueryString());
        args.putString("TITLE_KEY", query.getSearchText());
        fragment.g(args);
        return fragment;
    }

    public static ShopProductsFragment newForQueryString(String queryString, REITheme theme, NavigationSource fromScreen, String title) {
        final ShopProductsFragment fragment = new ShopProductsFragment();
        final Bundle args = new Bundle();
        String initialQuery = queryString;
        // Text without "=" is treated as plain search text and turned into a query through
        // ProductSearchQuery; text such as "q=tents" already holds a parameter and is used
        // unchanged.
        if (!queryString.contains("=")) {
            initialQuery = new ProductSearchQuery(queryString).getQueryString();
        }
        args.putSerializable("SOURCE", fromScreen);
        args.putString("PAGE_NAME", "");
        args.putSerializable("THEME", theme);
        args.putString("SEARCH", queryString);
        args.putString("INITIAL_QUERY", initialQuery);
        args.putString("TITLE_KEY", title);
        fragment.g(args);
        return fragment;
    }

    /**
     * Stores neither THEME nor SEARCH, so the brand's category refinements are hidden like a
     * category browse.
     */
    public static ShopProductsFragment newForBrand(ProductBrand brand, NavigationSource fromScreen) {
        final ShopProductsFragment fragment = new ShopProductsFragment();
        final Bundle args = new Bundle();
        args.putSerializable("SOURCE", fromScreen);
        args.putSerializable("BRAND", brand);
        args.putString("TITLE_KEY", brand.getName());
        args.putString("INITIAL_QUERY", brand.getURLSafeFragment());
        fragment.g(args);
        return fragment;
    }


    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // The sort order and firstSearch are saved whether or not results exist.
        outState.putParcelable(SAVED_SORT_ORDER, sortOrder);
        outState.putBoolean(FIRST_SEARCH_FLAG, firstSearch);
        if (searchResult != null) {
            // Saves the query of the current results, so that recreation reloads what is on
            // screen, including refinements applied since creation. Before any results exist, the
            // query this instance started from is kept.
            outState.putString("INITIAL_QUERY", SearchResult.buildQueryString(searchResult.getQueryParameters()));
        } else {
            outState.putString("INITIAL_QUERY", initialQuery);
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // Saved state wins over the arguments, so a recreated fragment resumes the query it had
        // reached, not the one it was created with.
        if (savedInstanceState != null) {
            initialQuery = savedInstanceState.getString("INITIAL_QUERY");
            sortOrder = savedInstanceState.getParcelable(SAVED_SORT_ORDER);
            firstSearch = savedInstanceState.getBoolean(FIRST_SEARCH_FLAG, true);
        } else {
            initialQuery = j().getString("INITIAL_QUERY");
        }
    }


    /**
     * Setup views and initialize scroll listener used to detect when we need to load additional
     * items.
     */

    @Override
    public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_shop_products, container, false);
        viewHolder = new ShopProductsViews(rootView);

        // Read again on each view creation; it only decides whether x() shows a dialog before the
        // first load.
        showProgressDialog = j().getBoolean(SHOW_PROGRESS_DIALOG, true);

        viewHolder.productGrid.setOnItemClickListener(new ProductClickListener(this));
        viewHolder.productGrid.setOnScrollListener(this);

        viewHolder.refineButton.setOnClickListener(new RefineClickListener(this));
        viewHolder.clearAllButton.setOnClickListener(new ClearRefinementsClickListener(this));

        return rootView;
    }

    @Override
    public void h() {
        super.h();
        // y() checks viewHolder for null before reading the grid.
        viewHolder = null;
    }

    @Override
    public void x() {
        super.x();

        // set title
        l().setTitle(getScreenTitle());


        updateDrawerSelection();

        if (searchResult == null) {
            if (showProgressDialog) {
                showDefaultProgressDialog();
            }
            // In the outlet theme the query gains "&outlet=true", so a query "cat=5" becomes
            // "cat=5&outlet=true".
            StringBuilder query = new StringBuilder(initialQuery);
            if (isOutletTheme()) {
                query.append("&outlet=true");
            }
            // The first load passes replace as true, as onRefine does.
            loadProducts(true, query.toString());

        } else {
            /*
             * Check if we've already loaded the search results and refresh the list.
             *
             */
            if (viewHolder.productGrid.getAdapter() == null) {
                // check if there matching products for this search and shows message
                if (searchResult.getProducts().isEmpty()) {
                    View rootView = w();
                    rootView.findViewById(R.id.noMatchingResults).setVisibility(View.VISIBLE);
                    // Returning here also skips the scroll restore below, since the grid has
                    // nothing to scroll.
                    return;
                } else {
                    // The new adapter starts from the results already held, so the paging guard
                    // must start over too.
                    lastLoadedCount = 0;
                    setupSortSpinner(w());

                    // set visibility for results and no results group in case we had an empty earlier
                    View rootView = w();
                    rootView.findViewById(R.id.productResults).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.noMatchingResults).setVisibility(View.GONE);

                    // Reached when results are held but the grid is new, for example after the
                    // view was rebuilt.
                    viewHolder.productGrid.setAdapter(new ProductGridAdapter(viewHolder.productGrid.getContext()));
                    ((ProductGridAdapter) viewHolder.productGrid.getAdapter()).setProducts(searchResult.getProducts());
                    firstSearch = false;
                    // Refreshes the result count text and the refinement chips from searchResult.
                    findProgressDialog();

                }
            }
        }

        // scroll to the saved position
        if(restoreScrollPosition) {
            // Brings the saved first item into view; the pixel offset can only be applied by the
            // posted runnable after layout.
            viewHolder.productGrid.setSelection(savedFirstPosition);

            // finish restoring the scroll position once the grid has been laid out
            final GridView view = viewHolder.productGrid;
            view.post(new ScrollRestoreRunnable(this, view));

            // Cleared so that the position is restored once, not on every x().
            restoreScrollPosition = false;
        }
    }

    @Override
    public void y() {
        super.y();
        // save the scroll position
        if(viewHolder != null && viewHolder.productGrid.getChildCount() > 0) {
            restoreScrollPosition = true;
            savedFirstPosition = viewHolder.productGrid.getFirstVisiblePosition();
            // Offset of the first visible child, negative when it is partly scrolled off the top.
            savedTopOffset = viewHolder.productGrid.getChildAt(0).getTop(); // top position of the child
        }
    }

    /**
     * Maps the navigation source to a drawer item; a source with no case here passes null to
     * setDrawerSelection.
     */
    private void updateDrawerSelection() {
        DrawerType drawerSelection = null;
        NavigationSource source = (NavigationSource)j().getSerializable("SOURCE");
        switch(source) {
            case LANDING:
                drawerSelection = DrawerType.FEATURED;
                break;
            case USER_SEARCH:
                // A user search under the outlet theme highlights the outlet item instead of
                // products.
                drawerSelection = REITheme.OUTLET == getReiTheme() ? DrawerType.REI_OUTLET : DrawerType.PRODUCTS;
                break;
            case BRANDS:
                drawerSelection = DrawerType.BRANDS;
                break;
        }
        ((REIShoppingDrawerActivity) l()).setDrawerSelection(drawerSelection);
    }

    /**
     * Issue call to loads more products via the ProductSearch API.
     * This occurs during the onScrollListener callbacks.
     */
    private void loadMoreProducts() {
        // When w() returns null, no page is requested and the loading indicator is not shown.
        final View rootView = w();
        if (rootView != null) {
            rootView.findViewById(R.id.loadingProducts).setVisibility(View.VISIBLE);
            Analytics.trackAction("search_show more");
            // Passes replace as false, whereas the first load and refinements pass true.
            loadProducts(false, searchResult.getNextPageQuery());
        }
    }


    private boolean hasSearchQuery() {
        // With no arguments at all, this counts as a search query, so every refinement is shown.
        return j() == null ? true : j().containsKey("SEARCH");
    }

    /**
     * Displays text with the total number of results and the applied refinements.
     */

    final void findProgressDialog() {
        // set count
        final TextView countText = (TextView) w().findViewById(R.id.searchResultCount);
        // Names the search term when there is one, else the category name; when both are empty,
        // the plain browse count is shown.
        if (StringUtils.isNotEmpty(searchResult.getSearchTerm()) || StringUtils.isNotEmpty(searchResult.getCategoryName())) {
            countText.setText(a(R.string.searchMatches, searchResult.getTotalCount(), StringUtils.isNotEmpty(searchResult.getSearchTerm()) ? searchResult.getSearchTerm() : searchResult.getCategoryName()
            ));
        } else {
            countText.setText(a(R.string.browseCount, searchResult.getTotalCount()));
        }

        // setup refinements
        final ViewGroup refinementPanel = (ViewGroup) w().findViewById(R.id.refinementPanel);
        // Clearing first keeps a repeated call from adding the same chips twice.
        refinementPanel.removeAllViews();

        final View clearAllButton = w().findViewById(R.id.refinement_clear_all);
        clearAllButton.setVisibility(View.GONE);

        if (!searchResult.getAppliedRefinements().isEmpty()) {
            for (final AppliedRefinement refinement : (List<AppliedRefinement>) searchResult.getAppliedRefinements()) {
                // Category refinements show only for search-based fragments. If a category browse
                // has just one applied refinement of type "category", no chip is added and
                // clear-all stays hidden.
                if (hasSearchQuery() || !"category".equalsIgnoreCase(refinement.getType())) {
                    final TextView refinementView = (TextView) LayoutInflater.from(refinementPanel.getContext()).inflate(R.layout
                            .view_refinement, refinementPanel, false);
                    refinementView.setText(refinement.getDisplayName());
                    refinementView.setOnClickListener(new RefinementClickListener(this, refinement));
                    refinementPanel.addView(refinementView);
                }
            }
            if (refinementPanel.getChildCount() > 0) {
                clearAllButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs a product search and hands the results to the search callback.
     */
    private void loadProducts(final boolean replace, final String queryString) {
        // The replace flag travels with the callback, which receives the task's results.
        ProductSearchTask task = new ProductSearchTask(new ProductSearchCallback(this, replace), queryString
        );
        task.execute();
    }


    /**
     * With 20 items loaded, 45 in total and the last item visible, lastLoadedCount becomes 20 and
     * one page is requested. Later callbacks that still see 20 items are skipped until the item
     * count changes.
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        /*
         * Detect when we've hit the end of our current displayed list while more results remain.
         * lastLoadedCount keeps the same page from being requested many times.
         */
        if (searchResult != null
                && (firstVisibleItem + visibleItemCount == totalItemCount)
                && searchResult.getTotalCount() > totalItemCount
                && lastLoadedCount != totalItemCount) {

            lastLoadedCount = totalItemCount;
            loadMoreProducts();
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // nothing
    }


    /**
     * Hooks up the sort spinner and selects the current sort order in it.
     */
    private void setupSortSpinner(final View rootView) {
        // The adapter and listener are created once per spinner; later calls only move the
        // selection.
        Spinner sortSpinner = (Spinner) rootView.findViewById(R.id.sortButton);
        SortOptionAdapter adapter = (SortOptionAdapter) sortSpinner.getAdapter();
        if (adapter == null) {
            adapter = new SortOptionAdapter(sortSpinner.getContext(), searchResult.getSortOptions());
            sortSpinner.setAdapter(adapter);

            // setup the listener on the spinner
            sortSpinner.setOnItemSelectedListener(new SortSelectionListener(this));
        }

        // set the current selection on the spinner
        if (sortOrder != null) {
            // Selects the entry whose key matches the saved sort order, without animation.
            final int position = adapter.getPosition(sortOrder.getKey());
            sortSpinner.setSelection(position, false);
        }
    }


    /**
     * Track if we're in an outlet section or not.
     */
    private boolean isOutletTheme() {
        return getReiTheme() == REITheme.OUTLET;
    }


    public void showRefinementSearch(REITheme theme, SearchResult searchResult) {
        // Adds the refine fragment over shopProductsRoot with slide animations and puts it on the
        // back stack, which onBackPressed then pops.
        final FragmentTransaction fragmentTransaction = o().a();
        fragmentTransaction.setCustomAnimations(R.anim.slidedown_in, 0, 0, R.anim.slideup_out);
        fragmentTransaction.a(R.id.shopProductsRoot, RefineProductSearchFragment.newInstance(theme, searchResult));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.a();
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // When o().e() is above zero, o().c() is called and the press reported handled; otherwise
        // false lets the caller handle it.
        if (o().e() > 0) {
            o().c();
            handled = true;
        }

        return handled;
    }

    /**
     * Once results exist, the search term is used, or the category name when the term is empty,
     * even if that name is empty. Before results, TITLE_KEY is tried, then SEARCH, and "Product
     * Overview" is the fallback.
     */
    final String getScreenTitle() {
        String title = "Product Overview";

        if (searchResult != null) {
            if (StringUtils.isNotEmpty(searchResult.getSearchTerm())) { // if search term exists
                title = searchResult.getSearchTerm();
            } else { // else use Category term
                title = searchResult.getCategoryName();
            }
        } else {
            if (j().containsKey("TITLE_KEY") && StringUtils.isNotEmpty(j().getString("TITLE_KEY"))) {
                title = j().getString("TITLE_KEY");
            } else if (j().containsKey("SEARCH") && StringUtils
                    .isNotEmpty(j().getString("SEARCH"))
                    ) {
                title = j().getString("SEARCH");
            }
        }

        return title;
    }

    /**
     * Sends nothing until results exist.
     */
    final void trackSearchResults() {
        if (searchResult != null) {
            SearchResultsEvent event = new SearchResultsEvent(searchResult);
            Analytics.trackEvent(event);
        }
    }

    @Override
    public void onRefine(final String queryString) {
        // The dialog is shown regardless of showProgressDialog, and the refined results replace
        // the current ones.
        showDefaultProgressDialog();
        loadProducts(true, queryString);
    }
}
