/*
 * Lets the user narrow a product search result and then hand the chosen query back to the parent
 * fragment. The fragment starts with lists read from the arguments built by newInstance, or from
 * saved state, and shows them in an expandable list through RefinementAdapter. Tapping a row saves
 * which groups are open, by title, and starts a ProductSearchRequest for that row's URL. When the
 * request succeeds, the callback refills the lists, records the URL as pendingQuery, rebinds the
 * adapter and reopens the saved groups. Apply pops the fragment and passes pendingQuery to the
 * parent's QueryListener; Cancel only pops.
 */
package com.lanvenix.rei.ui.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ErrorMessageHandler;
import com.lanvenix.rei.api.ProductSearchRequest;
import com.lanvenix.rei.model.AppliedRefinement;
import com.lanvenix.rei.model.BaseRefinement;
import com.lanvenix.rei.model.CategoryPath;
import com.lanvenix.rei.model.CategoryPathBreadcrumb;
import com.lanvenix.rei.model.SearchCategoryRefinement;
import com.lanvenix.rei.model.SearchRefinement;
import com.lanvenix.rei.model.SearchResult;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.adapter.RefinementAdapter;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

@Instrumented
public class SearchProductRefinementFragment extends ThemeableFragment implements RefinementAdapter.Listener {

    /**
     * Bundle keys used by newInstance for the arguments and by onSaveInstanceState for saved
     * state, so onCreate can read either source the same way.
     */
    private static final String GARAGE_KEY =  "RefineProductSearchFragment:GARAGE_KEY";
    private static final String CURRENT_CATEGORY_LABEL_KEY = "RefineProductSearchFragment:CURRENT_CATEGORY_LABEL_KEY";
    private static final String CATEGORY_PATH_KEY = "RefineProductSearchFragment:CATEGORY_PATH_KEY";
    private static final String CATEGORY_REFINEMENTS_KEY = "RefineProductSearchFragment:CATEGORY_REFINEMENTS_KEY";
    private static final String REFINEMENTS_KEY = "RefineProductSearchFragment:REFINEMENTS_KEY";
    private static final String APPLIED_REFINEMENTS_KEY = "RefineProductSearchFragment:APPLIED_REFINEMENTS_KEY";
    private static final String QUERY_KEY = "RefineProductSearchFragment:newQuery";

    /**
     * The request in flight; onPause cancels it and resets this to null.
     */
    private ProductSearchRequest searchTask;

    /**
     * Chooses the theme: true gives OUTLET, false gives CO_OP.
     */
    private boolean garage;
    private String currentCategoryLabel;
    private ArrayList<CategoryPath> categoryPaths;
    private ArrayList<SearchCategoryRefinement> categoryRefinements;
    private ArrayList<SearchRefinement> refinements;
    private ArrayList<AppliedRefinement> appliedRefinements;
    /**
     * URL of the last refinement request that succeeded; it stays null until one succeeds, and it
     * is what Apply sends to the parent.
     */
    private String pendingQuery;

    private RefinementAdapter adapter;
    /**
     * Open groups are kept by title rather than by index, because a new result can change how many
     * groups there are and in what order.
     */
    private ArrayList<String> expandedGroups = new ArrayList<>();

    public interface QueryListener {
        void onQueryApplied(String url);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_refine;
    }

    @Override
    protected THEME getDefaultTheme() {
        return garage ? THEME.OUTLET : THEME.CO_OP;
    }

    public QueryListener getQueryListener() {
        // getParentFragment returns null when there is no parent fragment, and the cast then also
        // yields null; a parent that does not implement QueryListener throws ClassCastException.
        return (QueryListener) getParentFragment();
    }

    private class SearchRefinementCallback extends ErrorMessageHandler<SearchResult> {

        /**
         * The URL this callback's request was started with, so a success records exactly the query
         * that produced the shown data.
         */
        private String query;

        SearchRefinementCallback(String query) {
            super(R.string.defaultErrorMessage);
            this.query = query;
        }

        @Override
        public void handleNetworkRequestSuccess(SearchResult result) {
            super.handleNetworkRequestSuccess(result);
            SearchProductRefinementFragment.this.hideLoading();

            // Recorded even when result is null, so Apply still sends this URL.
            pendingQuery = query;

            if (result != null) {
                currentCategoryLabel = result.getCurrentCategoryLabel();
                // The lists are cleared and refilled in place, so each field keeps pointing at the
                // same ArrayList instance that onCreate restored.
                categoryPaths.clear();
                categoryPaths.addAll(result.getCategoryPath());
                categoryRefinements.clear();
                categoryRefinements.addAll(result.getCategoryRefinements());
                appliedRefinements.clear();
                appliedRefinements.addAll(result.getAppliedRefinements());
                refinements.clear();
                refinements.addAll(result.getRefinements());

                if (getActivity() != null) {
                    // Uses the search term unless it is empty or "*", and falls back to the page
                    // title otherwise. For example, a term of "tents" gives the title "tents",
                    // while "*" gives getPageTitle().
                    String updatedTitle = (StringUtils.isNotEmpty(result.getSearchTerm()) && !result.getSearchTerm().equals("*")) ? result.getSearchTerm() : result.getPageTitle();
                    SearchProductRefinementFragment.this.setTitle(updatedTitle);
                }
            }

            // The view is gone if the result arrives after onDestroyView; then only the fields
            // change, and the next onCreateView builds its adapter from them.
            View view = getView();
            if (view != null && adapter != null) {
                adapter.setData(currentCategoryLabel, categoryPaths, appliedRefinements, categoryRefinements, refinements);
                ExpandableListView refinementList = view.findViewById(R.id.refinementList);

                // Each group whose title was saved before the tap is expanded and every other
                // group is collapsed. For example, if "Brand" was open and now sits at index 3,
                // group 3 is expanded.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (expandedGroups.contains(adapter.getGroupTitle(i))) {
                        refinementList.expandGroup(i);
                    } else {
                        refinementList.collapseGroup(i);
                    }
                }
            }
        }

        @Override
        public void handleNetworkRequestError(HttpError error) {
            // On failure the spinner is hidden, while pendingQuery and the lists stay as they
            // were, so Apply still sends the last successful URL.
            SearchProductRefinementFragment.this.hideLoading();
            super.handleNetworkRequestError(error);
        }
    }

    private void startSearch(String url) {
        showLoading();
        searchTask = new ProductSearchRequest(new SearchRefinementCallback(url), url);
        // executed through New Relic instrumentation when possible
        Void[] params = new Void[0];
        // Runs the request through AsyncTaskInstrumentation when it is an AsyncTask, and with
        // plain execute otherwise; both paths pass an empty params array.
        if (!(searchTask instanceof AsyncTask)) {
            searchTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute(searchTask, params);
        }
    }

    /**
     * Each list is copied into a new ArrayList because putParcelableArrayList accepts only that
     * type; a null result throws NullPointerException.
     */
    public static SearchProductRefinementFragment newInstance(SearchResult result) {
        SearchProductRefinementFragment fragment = new SearchProductRefinementFragment();
        Bundle args = new Bundle();
        args.putBoolean(GARAGE_KEY, result.isGarage());
        args.putString(CURRENT_CATEGORY_LABEL_KEY, result.getCurrentCategoryLabel());
        args.putParcelableArrayList(CATEGORY_PATH_KEY, new ArrayList<>(result.getCategoryPath()));
        args.putParcelableArrayList(CATEGORY_REFINEMENTS_KEY, new ArrayList<>(result.getCategoryRefinements()));
        args.putParcelableArrayList(REFINEMENTS_KEY, new ArrayList<>(result.getRefinements()));
        args.putParcelableArrayList(APPLIED_REFINEMENTS_KEY, new ArrayList<>(result.getAppliedRefinements()));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs both the view and the adapter; it is reached only from refineSearch, which a row click
     * on a live view triggers.
     */
    private void saveExpandedGroups() {
        expandedGroups.clear();
        ExpandableListView refinementList = getView().findViewById(R.id.refinementList);

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (refinementList.isGroupExpanded(i)) {
                expandedGroups.add(adapter.getGroupTitle(i));
            }
        }
    }

    public void refineSearch(String url) {
        // Must run before startSearch, because the success callback reopens groups from the titles
        // saved here.
        saveExpandedGroups();
        startSearch(url);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // On first creation the fields come from the arguments; after recreation they come from
        // the bundle onSaveInstanceState wrote under the same keys, which also holds pendingQuery.
        Bundle args = savedState == null ? getArguments() : savedState;

        garage = args.getBoolean(GARAGE_KEY);
        currentCategoryLabel = args.getString(CURRENT_CATEGORY_LABEL_KEY);
        categoryPaths = args.getParcelableArrayList(CATEGORY_PATH_KEY);
        categoryRefinements = args.getParcelableArrayList(CATEGORY_REFINEMENTS_KEY);
        appliedRefinements = args.getParcelableArrayList(APPLIED_REFINEMENTS_KEY);
        refinements = args.getParcelableArrayList(REFINEMENTS_KEY);

        if (savedState != null) {
            pendingQuery = savedState.getString(QUERY_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        ExpandableListView refinementList = view.findViewById(R.id.refinementList);

        refinementList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPos, int childPos, long id) {
                // A click after the view is gone is reported as handled but does nothing.
                if (getView() == null) {
                    return true;
                }

                // The row's tag picks the URL: a breadcrumb uses its remove URL, and any other tag
                // is cast to BaseRefinement and uses its toggle URL. A tag of another type throws
                // ClassCastException.
                if (v.getTag() instanceof CategoryPathBreadcrumb) {
                    CategoryPathBreadcrumb refinement = (CategoryPathBreadcrumb) v.getTag();
                    AnalyticsTracker.trackFormatted("search_refine_%s", refinement.getLabel());

                    refineSearch(refinement.getRemoveUrl());
                } else {
                    BaseRefinement refinement = (BaseRefinement) v.getTag();
                    AnalyticsTracker.trackFormatted("search_refine_%s", refinement.getLabel());

                    refineSearch(refinement.getToggleUrl());
                }

                return true;
            }
        });

        refinementList.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        adapter = new RefinementAdapter(currentCategoryLabel, categoryPaths, appliedRefinements, categoryRefinements, refinements, this);
        refinementList.setAdapter(adapter);
        // Groups with no children start expanded; groups with children start collapsed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (adapter.getChildrenCount(i) == 0) {
                refinementList.expandGroup(i);
            }
        }

        view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        view.findViewById(R.id.applyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops first and then notifies the parent. If no refinement has succeeded,
                // pendingQuery is null and nothing is sent, which behaves like Cancel.
                getFragmentManager().popBackStack();
                if (pendingQuery != null) {
                    getQueryListener().onQueryApplied(pendingQuery);
                }
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        hideLoading();
        // The AsyncTask cancel(true) may interrupt the request, and its callback may then never
        // run; the reference is cleared so a later pause does not cancel it again.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent on every resume, including returns from the background.
        AnalyticsTracker.trackCustomEvent("rei:refine", "rei_commerce", "nav_search or user_search", true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(GARAGE_KEY, garage);
        outState.putString(CURRENT_CATEGORY_LABEL_KEY, currentCategoryLabel);
        outState.putParcelableArrayList(CATEGORY_PATH_KEY, categoryPaths);
        outState.putParcelableArrayList(CATEGORY_REFINEMENTS_KEY, categoryRefinements);
        outState.putParcelableArrayList(REFINEMENTS_KEY, refinements);
        outState.putParcelableArrayList(APPLIED_REFINEMENTS_KEY, appliedRefinements);
        // Saving pendingQuery lets Apply still send the chosen refinement after the fragment is
        // recreated.
        outState.putString(QUERY_KEY, pendingQuery);
    }
}
