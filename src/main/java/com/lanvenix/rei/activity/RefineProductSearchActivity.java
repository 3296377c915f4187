/*
 * Lets the user pick a search sort order or a refinement and returns the choice through setResult,
 * then finishes. Two panes share a ViewFlipper and are switched by the sort and refine buttons.
 * The sort pane gets one row per order in the SORT_OPTIONS extra. The refine pane is an expandable
 * list built from the REFINEMENT_OPTIONS extra. A sort row tap returns SELECTED_SORT. A refinement
 * child tap, or a tap on a group with exactly one option, returns that group and option under the
 * public key constants.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.SearchRefinement;
import com.lanvenix.rei.data.SearchResultRefinementOption;
import com.lanvenix.rei.data.SearchResultSortOrder;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.RefinementOptionAdapter;

import java.util.ArrayList;
import java.util.List;

public class RefineProductSearchActivity extends ShoppingActivity {

	/**
	 * Result extras carry the chosen group and option under these keys; REFINEMENT_OPTIONS_KEY
	 * names the incoming list of groups.
	 */
	public static final String SELECTED_REFINEMENT_GROUP_KEY = "SELECTED_REFINEMENT_GROUP";
	public static final String SELECTED_REFINEMENT_KEY = "SELECTED_REFINEMENT";
	public static final String REFINEMENT_OPTIONS_KEY = "REFINEMENT_OPTIONS";

	private ViewFlipper flipper;
	private RefinementOptionAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.refine_product_search);

		((TextView) findViewById(R.id.navbar_title)).setText(R.string.options);

		updateNavbarTheme(getIntent());
		
		flipper = (ViewFlipper) findViewById(R.id.flipper);

		final ExpandableListView refinementList = (ExpandableListView) findViewById(R.id.refinementList);

		final Button sortButton = (Button) findViewById(R.id.sortButton);
		final Button refineButton = (Button) findViewById(R.id.refineButton);
		// The sort pane, flipper child 0, is shown first, so its button starts selected.
		sortButton.setSelected(true);
		sortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flipper.setDisplayedChild(0);
				sortButton.setSelected(true);
				refineButton.setSelected(false);
			}
		});
		refineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flipper.setDisplayedChild(1);
				sortButton.setSelected(false);
				refineButton.setSelected(true);
			}
		});
		
		createSortOptions();
		
		refinementList.setOnChildClickListener(new RefineOptionClickListener());
		refinementList.setOnGroupClickListener(new RefineGroupClickListener());
		
		adapter = new RefinementOptionAdapter((List<SearchRefinement>) getIntent().getSerializableExtra(REFINEMENT_OPTIONS_KEY), REITheme.valueFor(getIntent().getStringExtra("THEME")));
		refinementList.setAdapter(adapter);
		// Groups that report no children are expanded at start; groups with children start
		// collapsed.
		for (int i=0; i<adapter.getGroupCount(); i++) {
			if (adapter.getChildrenCount(i) == 0) {
				refinementList.expandGroup(i);
			}
		}
	}

	private void createSortOptions() {
		// May be null, in which case the first sort row is marked selected.
		SearchResultSortOrder selectedSort = (SearchResultSortOrder) getIntent().getSerializableExtra("SELECTED_SORT");
		ViewGroup list = (ViewGroup) findViewById(R.id.sortList);

		int count = 0;

		ArrayList<SearchResultSortOrder> sortOrders = (ArrayList<SearchResultSortOrder>) getIntent().getSerializableExtra("SORT_OPTIONS");
		SortOptionClickListener listener = new SortOptionClickListener();

		for (SearchResultSortOrder sort : sortOrders) {
			TextView serviceRow = (TextView) LayoutInflater.from(this).inflate(R.layout.brands_cell, null);
			serviceRow.setText(sort.getLabel());
			serviceRow.setTag(sort);
			serviceRow.setOnClickListener(listener);

			list.addView(serviceRow);

			// With orders A and B and no selected sort, A is marked; if the selected sort equals
			// B, only B is marked.
			serviceRow.setSelected((count == 0 && selectedSort == null) || sort.equals(selectedSort));
			
			// The row index and total count let the theme choose each cell's background by
			// position.
			REITheme.updateCellBackground(serviceRow, count, sortOrders.size(), getIntent());

			count++;
		}
	}
	
	private class RefineGroupClickListener implements ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			SearchRefinement refinementGroup = (SearchRefinement) adapter.getGroup(groupPosition);
			// A group with a single option is selected directly instead of expanding
			if (refinementGroup.getOptions().size() == 1) {
				SearchResultRefinementOption refine = refinementGroup.getOptions().get(0);
				Intent intent = new Intent();
				intent.putExtra(SELECTED_REFINEMENT_GROUP_KEY, refinementGroup);
				intent.putExtra(SELECTED_REFINEMENT_KEY, refine);
				setResult(Activity.RESULT_OK, intent);

				finish();
				return true;
			}
			return false;
		}
	}

	private class RefineOptionClickListener implements ExpandableListView.OnChildClickListener {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			SearchRefinement refinementGroup = (SearchRefinement) adapter.getGroup(groupPosition);
			SearchResultRefinementOption refine = (SearchResultRefinementOption) adapter.getChild(groupPosition, childPosition);

			Intent intent = new Intent();
			intent.putExtra(SELECTED_REFINEMENT_GROUP_KEY, refinementGroup);
			intent.putExtra(SELECTED_REFINEMENT_KEY, refine);

			setResult(Activity.RESULT_OK, intent);

			finish();
			return true;
		}
	}

	private class SortOptionClickListener implements Button.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag holds the sort order attached to this row in createSortOptions.
			SearchResultSortOrder sort = (SearchResultSortOrder) v.getTag();

			Intent intent = new Intent();
			// Returned under the same key the caller used to pass the current sort in.
			intent.putExtra("SELECTED_SORT", sort);

			setResult(Activity.RESULT_OK, intent);

			finish();
		}
	}
}
