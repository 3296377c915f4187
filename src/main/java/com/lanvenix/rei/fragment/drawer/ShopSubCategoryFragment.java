/*
 * Shows the subcategories of one category in the drawer, themed for products or for the outlet.
 * newInstance stores the subcategory list, the parent category name and the theme as arguments.
 * onResume builds the adapter once and sets the two-part drawer title. Taps are forwarded to the
 * activity if it implements SubCategorySelectionListener, and going up rebuilds
 * ShopCategoryFragment with the same theme.
 */
package com.lanvenix.rei.fragment.drawer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.ProductCategory;
import com.lanvenix.rei.ui.CategoryListAdapter;
import com.lanvenix.rei.ui.REITheme;

import java.util.ArrayList;

import unnamed.NetworkChecker;

public class ShopSubCategoryFragment extends REIDrawerListFragment {
	
    /**
     * Argument keys; the theme and the list are stored as Serializable values, and the category
     * name as a String.
     */
    private static final String THEME               = "THEME";
    private static final String CATEGORIES          = "CATEGORIES";
    private static final String CATEGORY_NAME       = "CATEGORY_NAME";
    
	public ShopSubCategoryFragment() {
	}

	/**
	 * ArrayList is Serializable, so the list goes into the bundle as it is; its elements must also
	 * be serializable for the arguments to be saved.
	 */
	public static ShopSubCategoryFragment newInstance(ArrayList categories, String category, REITheme theme) {
		ShopSubCategoryFragment fragment = new ShopSubCategoryFragment();
        final Bundle args = new Bundle();

        args.putSerializable(THEME, theme);
        args.putSerializable(CATEGORIES, categories);
        args.putString(CATEGORY_NAME, category);
        fragment.setArguments(args);

        return fragment;
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // The adapter is created only on the first resume; later resumes keep the existing one and
        // only refresh the title.
        if (getListAdapter() == null) {
        	ListView listView = getListView();
	        ArrayList categories = (ArrayList) getArguments().getSerializable(CATEGORIES);
	        REITheme theme = (REITheme) getArguments().getSerializable(THEME);
	        setListAdapter(new CategoryListAdapter(listView.getContext(), categories, theme));
        }
        
        String categoryName = getArguments().getString(CATEGORY_NAME);
        // The title has two parts: the theme title first, then the category name; an outlet
        // category, for example, shows the outlet title above its own name.
        if(((REITheme) getArguments().getSerializable(THEME)) == REITheme.OUTLET) {
            ((DrawerHost) getActivity()).setDrawerText(getString(R.string.reiOutlet), categoryName);
        } else {
            ((DrawerHost) getActivity()).setDrawerText(getString(R.string.products), categoryName);
        }
		((DrawerHost) getActivity()).setDrawerHomeEnabled(true);
	};
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
        // The user tapped an item in the category list
    	if (l.getHeaderViewsCount() > 0 && position == 0) {
    		return;
    	}

        final FragmentActivity activity = getActivity();
    	// Taps are ignored when the activity is gone or there is no network.
    	if (activity == null || !NetworkChecker.isNetworkAvailable(activity)) {
    		return;
    	}
    	final ProductCategory category = (ProductCategory) l.getAdapter().getItem(position);
		// An activity that doesn't implement the listener just ignores the tap.
		if (activity instanceof SubCategorySelectionListener) {
			((SubCategorySelectionListener) activity).subCategorySelected(category, (REITheme) getArguments().getSerializable(THEME));
		}
    }

	@Override
	public REIDrawerListFragment getParentDrawer() {
		
		// Going up builds a new category fragment with the same theme; it loads its categories
		// again in onActivityCreated.
		return ShopCategoryFragment.newInstance((REITheme) getArguments().getSerializable(THEME));
	}

	@Override
	public boolean isDrawerHomeEnabled() {
		return true;
	}
}
