/*
 * Builds a search-refinement screen from one search result. newInstance copies the result's
 * current category label, category path and three refinement lists into a Bundle. a(Bundle) reads
 * them back from the saved state if there is one, otherwise from j(), and the view-creating a(...)
 * hands them to a RefinementAdapter inside a multi-choice expandable list. A search request first
 * records which groups are expanded, then starts a ProductSearchTask behind the default progress
 * dialog, with a SearchResultListener given this fragment and the query. y() dismisses that dialog
 * and cancels any running task, and the apply button is enabled only while newQuery is non-empty.
 */
package com.lanvenix.rei.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.SearchResult;
import com.lanvenix.rei.ui.RefinementAdapter;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.SearchRequestListener;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.ProductSearchTask;
import unnamed.StringUtils;

/**
 * Displays refinement options for product search. Data must be passed in from a search result.
 */
public class RefineProductSearchFragment extends REIFragment implements SearchRequestListener {
	/**
	 * Each key carries the class name as a prefix, and the same keys are used for the creation
	 * Bundle and for outState, so a(Bundle) reads either one with the same calls.
	 */
	private static final String CURRENT_CATEGORY_LABEL_KEY = "RefineProductSearchFragment:CURRENT_CATEGORY_LABEL_KEY";
	private static final String CATEGORY_PATH_KEY = "RefineProductSearchFragment:CATEGORY_PATH_KEY";
	private static final String CATEGORY_REFINEMENTS_KEY = "RefineProductSearchFragment:CATEGORY_REFINEMENTS_KEY";
	private static final String REFINEMENTS_KEY = "RefineProductSearchFragment:REFINEMENTS_KEY";
	private static final String APPLIED_REFINEMENTS_KEY = "RefineProductSearchFragment:APPLIED_REFINEMENTS_KEY";
	private static final String NEW_QUERY_KEY = "RefineProductSearchFragment:newQuery";
	
	RefinementAdapter refinementAdapter;
	
    private ProductSearchTask searchTask;
	
	String newQuery;
	String currentCategoryLabel;
	ArrayList categoryPath;
	ArrayList refinements;
	ArrayList categoryRefinements;
	ArrayList appliedRefinements;
	/**
	 * Rebuilt by saveExpandedRefinements on every search request, holding the refinement of each
	 * group that was open; unlike the other lists it is never written to outState.
	 */
	ArrayList expandedRefinements = new ArrayList();
	
	/**
	 * Creates new RefineProductSearchFragment.
	 */
	public static RefineProductSearchFragment newInstance(REITheme theme, SearchResult searchResult) {
		RefineProductSearchFragment fragment = new RefineProductSearchFragment();
		Bundle args = new Bundle();
		args.putSerializable("THEME", theme);

		args.putString(CURRENT_CATEGORY_LABEL_KEY, searchResult.getCurrentCategoryLabel());
		// Each list is copied into a new ArrayList because putParcelableArrayList takes an
		// ArrayList, whatever collection type the getter returns.
		args.putParcelableArrayList(CATEGORY_PATH_KEY, new ArrayList(searchResult.getCategoryPath()));
		args.putParcelableArrayList(CATEGORY_REFINEMENTS_KEY, new ArrayList(searchResult.getCategoryRefinements()));
		args.putParcelableArrayList(REFINEMENTS_KEY, new ArrayList(searchResult.getRefinements()));
		args.putParcelableArrayList(APPLIED_REFINEMENTS_KEY, new ArrayList(searchResult.getAppliedRefinements()));
		
		fragment.g(args);
		return fragment;
	}
	
    @Override
    public void a(Bundle savedInstanceState) {
    	super.a(savedInstanceState);
    	 
    	// Saved state wins over j(): after re-creation the lists are the ones e(Bundle) wrote, not
    	// the ones given to newInstance.
    	Bundle arguments = savedInstanceState == null ? j() : savedInstanceState;
    	currentCategoryLabel = arguments.getString(CURRENT_CATEGORY_LABEL_KEY);
    	categoryPath = arguments.getParcelableArrayList(CATEGORY_PATH_KEY);
    	categoryRefinements = arguments.getParcelableArrayList(CATEGORY_REFINEMENTS_KEY);
    	appliedRefinements = arguments.getParcelableArrayList(APPLIED_REFINEMENTS_KEY);
    	refinements = arguments.getParcelableArrayList(REFINEMENTS_KEY);
    	
    	// newQuery is only ever read from saved state, so on first creation it stays null and
    	// updateApplyButton starts the button disabled.
    	if (savedInstanceState != null) {
    		newQuery = savedInstanceState.getString(NEW_QUERY_KEY);
    	}
    }
    
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_refine_product_search, container, false);
        ExpandableListView refinementList = (ExpandableListView)rootView.findViewById(R.id.refinementList);
        refinementList.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);

        // Populate all of the fields
        refinementAdapter = new RefinementAdapter(currentCategoryLabel, categoryPath, appliedRefinements, categoryRefinements, refinements, this);
        refinementList.setAdapter(refinementAdapter);
        
        // expand empty sections
        for (int i = 0; i < refinementAdapter.getGroupCount(); i++) {
			if (refinementAdapter.getChildrenCount(i) == 0) {
				refinementList.expandGroup(i);
			}
		}
        
        rootView.findViewById(R.id.cancelButton).setOnClickListener(new CancelClickListener(this));
        rootView.findViewById(R.id.applyBtn).setOnClickListener(new ApplyClickListener(this));
        
        updateApplyButton(rootView);
        
        return rootView;
    }

    @Override
    public void y() {
    	dismissProgressDialog();
    	
    	// The dialog is dismissed first so it does not outlive the task it covers, and clearing
    	// the field leaves no reference to a cancelled task.
    	if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    	
        super.y();
    }

    @Override
    public void x() {
    	super.x();

    	Analytics.trackScreen("rei:refine", "rei_commerce", "nav_search or user_search", true);
    }
    
    @Override
    public void e(Bundle outState) {
        super.e(outState);
    	outState.putString(CURRENT_CATEGORY_LABEL_KEY, currentCategoryLabel);
    	outState.putParcelableArrayList(CATEGORY_PATH_KEY, categoryPath);
    	outState.putParcelableArrayList(CATEGORY_REFINEMENTS_KEY, categoryRefinements);
    	outState.putParcelableArrayList(REFINEMENTS_KEY, refinements);
    	outState.putParcelableArrayList(APPLIED_REFINEMENTS_KEY, appliedRefinements);
    	outState.putString(NEW_QUERY_KEY, newQuery);
    }
	
	/**
	 * Whatever p() returns must implement RefineListener, or this cast throws a
	 * ClassCastException.
	 */
	public RefineListener getRefineListener() {
		return (RefineListener) p();
	}
	
	@Override
	public void onSearchRequested(String query) {
		// The open groups are recorded before the search starts, while the list still shows the
		// current state.
		saveExpandedRefinements();
		runSearch(query);
	}
	
    private void runSearch(String query) {
    	// showDefaultProgressDialog does nothing if a progress dialog is already found, so
    	// repeated requests do not stack dialogs.
    	showDefaultProgressDialog();
    	
    	searchTask = new ProductSearchTask(new SearchResultListener(this, query), query);
        searchTask.execute();
    }
	
	private void saveExpandedRefinements() {
		expandedRefinements.clear();
		// w() and refinementAdapter must both be non-null here, and refinementAdapter is assigned
		// only in the view-creating a(...), so this can only run once that view exists.
		ExpandableListView refinementList = (ExpandableListView) w().findViewById(R.id.refinementList);
		for (int i = 0; i < refinementAdapter.getGroupCount(); i++) {
			if (refinementList.isGroupExpanded(i)) {
				expandedRefinements.add(refinementAdapter.getRefinementAt(i));
			}
		}
	}
    
    /**
     * Takes the root view rather than the button and finds applyBtn inside it; the button is
     * enabled only when StringUtils.isNotEmpty accepts newQuery.
     */
    void updateApplyButton(View view) {
		view.findViewById(R.id.applyBtn).setEnabled(StringUtils.isNotEmpty(newQuery));
	}
}
