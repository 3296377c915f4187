/*
 * Shows the top-level product categories in the drawer, in either the products theme or the outlet
 * theme; the outlet theme adds a deal-of-the-day header. When the activity is created, categories
 * are loaded through DataLoader and the list is built if any were returned, and a
 * LoadCategoriesTask is started as well. Tapping the header opens the deal. Tapping a category
 * records an analytics event, adds a push tag and asks the DrawerHost to show a new drawer
 * fragment and a new content fragment for it. The theme read from the arguments decides titles,
 * event names and push tags throughout.
 */
package com.lanvenix.rei.fragment.drawer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.FragmentLauncherCategory;
import com.lanvenix.rei.data.ProductCategory;
import com.lanvenix.rei.data.converter.CategoryListProvider;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.fragment.ShopProductsFragment;
import com.lanvenix.rei.push.PushUtils;
import com.lanvenix.rei.push.REIPushTag;
import com.lanvenix.rei.ui.CategoryListAdapter;
import com.lanvenix.rei.ui.DealOfTheDayHeaderProvider;
import com.lanvenix.rei.ui.DealOfTheDayInfoListener;
import com.lanvenix.rei.ui.HeaderViewProvider;
import com.lanvenix.rei.ui.NavigationSource;
import com.lanvenix.rei.ui.REITheme;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.DataLoader;
import unnamed.NetworkChecker;

/**
 * Shows a list of product categories.
 */
public class ShopCategoryFragment extends REIDrawerListFragment implements DealOfTheDayInfoListener {

	/**
	 * Set only for the OUTLET theme in onCreate; for any other theme it stays null and no header
	 * is added.
	 */
	HeaderViewProvider headerProvider = null;
	/**
	 * Raw list filled by loadCategories; it may be null, and in that case onActivityCreated skips
	 * setupListView.
	 */
	List categories;
	private REITheme theme;
	
    public static ShopCategoryFragment newInstance(REITheme theme){
    	ShopCategoryFragment shopCategoryFragment = new ShopCategoryFragment();
    	
    	Bundle arguments = new Bundle();
    	arguments.putSerializable("THEME", theme);
    	shopCategoryFragment.setArguments(arguments);
    	
    	return shopCategoryFragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created through newInstance, because a null theme makes the switch
		// below throw NullPointerException.
		theme = (REITheme) getArguments().getSerializable("THEME");
		switch (theme) {
			case OUTLET: 
				headerProvider = new DealOfTheDayHeaderProvider(this);
				break;
		}
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A first, synchronous load fills the list right away when data is available; the task
        // below is started either way.
        loadCategories();
        if (categories != null) {
        	setupListView();
        }

        new LoadCategoriesTask(this).execute();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter matters because setupListView creates a new adapter only when none
        // is set.
        setListAdapter((ListAdapter) null);
    }

	@Override
	public void onResume() {
		super.onResume();
		// Every theme other than OUTLET gets the products title.
		String title = theme == REITheme.OUTLET ? getString(R.string.reiOutlet) : getString(R.string.products);
		((DrawerHost) getActivity()).setDrawerText(title, null);
		((DrawerHost) getActivity()).setDrawerHomeEnabled(true);
	}
	
	@Override
	public void trackScreenView() {
		if (REITheme.OUTLET == theme) {
			Analytics.trackPageView("rei:shop rei outlet", "rei_commerce", "shop", true);
		}
		else {
			Analytics.trackPageView("rei:shop products", "rei_commerce", "shop", true);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		FragmentActivity activity = getActivity();
		// Taps are ignored without notice when the activity is gone or there is no network.
		if (activity == null || !NetworkChecker.isNetworkAvailable(getActivity())) {
			return;
		}
		
		// When a header is present it sits at position 0. l.getAdapter() then returns the
		// header-wrapping adapter, so getItem(position) below still points at the right category.
		if (l.getHeaderViewsCount() > 0 && position == 0) {
			if (headerProvider instanceof DealOfTheDayHeaderProvider) {
				showDealOfTheDay();
			}
			// A header tap always returns here, even if the header is not a deal header.
			return;
		}

		final ProductCategory category = (ProductCategory) l.getAdapter().getItem(position);
		if (category != null) {
			selectCategory(category);
		}
	}

	final void showDealOfTheDay() {
		FragmentActivity activity = getActivity();
		if (activity == null || !NetworkChecker.isNetworkAvailable(getActivity())) { 
			return;
		}
		
		Analytics.trackEvent("nav-drawer_deal of the day", new String[0]);
		
		// The activity must implement DealOfTheDayDisplayer or this cast throws; a null product
		// leaves the screen unchanged.
		DealOfTheDayDisplayer displayer = (DealOfTheDayDisplayer) activity;
		ProductDetails productDetails = ((DealOfTheDayHeaderProvider) headerProvider).getProductDetails();
		if (productDetails != null) {
			displayer.viewDOTD(productDetails);
		}
	}

	/**
	 * Tracks the selection and replaces the currently displayed drawer and content fragments for the category.
	 * 
	 * @param category The category selected in the list item click.
	 */
	public void selectCategory(ProductCategory category) {
		
		// The theme picks the event name and the push tag, and the category name fills the %s; for
		// example, an outlet category records the outlet event and sets the outlet browsed tag.
		if (theme == REITheme.OUTLET) {
			Analytics.trackEvent("nav-drawer_shop rei outlet_%s",
					new String[] { category.getName() });
			PushUtils.addTag(REIPushTag.BROWSED_CATEGORY_OUTLET,
					category.getName());
			
		} else {
			Analytics.trackEvent("nav-drawer_shop products_%s",
					new String[] { category.getName() });
			PushUtils.addTag(REIPushTag.BROWSED_CATEGORY,
					category.getName());
		}
		
		boolean addToBackStack = false;
		REIDrawerListFragment drawerFragment = null;
		Fragment contentFragment = null;
		String fragmentTag = null;

		// A FragmentLauncherCategory is a virtual category: instead of ShopSubCategoryFragment/ShopProductsFragment
		// it supplies its own drawer and content fragments
		if (category instanceof FragmentLauncherCategory) {
			FragmentLauncherCategory flc = (FragmentLauncherCategory)category;
			
			drawerFragment = flc
					.instantiateDrawerFragment(getActivity());
			contentFragment = flc.instantiateContentFragment(getActivity());
			// Launcher categories add their content to the back stack; regular categories replace
			// the content without it but use ShopProductsFragment.TAG.
			addToBackStack = true;
			
		}
		else {
			// A regular category opens a subcategory drawer built from its own subcategories and
			// its name, alongside a product list for that category.
			drawerFragment = ShopSubCategoryFragment.newInstance(
					category.getSubCategories(), category.getName(), theme);
			contentFragment = ShopProductsFragment.newForCategory(category, theme, NavigationSource.TOP_NAV, false);
			fragmentTag = ShopProductsFragment.TAG;
		}
		
        DrawerHost activity = (DrawerHost) getActivity();
        // The null checks let a launcher category supply only one of the two fragments and still
        // display it.
        if (drawerFragment != null) {
        	activity.displayDrawerFragment(drawerFragment, theme);
        }
        if (contentFragment != null) {
        	activity.displayContentFragment(contentFragment, addToBackStack, fragmentTag);
        }
	}

	final void setupListView() {
        final ListView listView;
        try {
            // ListFragment.getListView throws when the content view doesn't exist yet; in that
            // case setup is skipped quietly.
            listView = getListView();
        } catch(Exception e) {
        	return;
        }
        
		if (headerProvider != null) {
			View headerView = headerProvider.createHeaderView(listView.getContext(), listView);

			// The deal header gets its own click listener in addition to list item clicks.
			if (headerProvider instanceof DealOfTheDayHeaderProvider) {
				headerView.setOnClickListener(new DealOfTheDayHeaderClickListener(this));
			}

			if (headerView != null) {
				if (listView.getHeaderViewsCount() == 0) {
					// The last argument makes the header selectable only when it is a deal header,
					// and only then does onListItemClick receive position 0 for it.
					listView.addHeaderView(headerView, null, headerProvider instanceof DealOfTheDayHeaderProvider);
				} else if (headerView.getVisibility() == View.GONE) {
					listView.removeHeaderView(headerView);
				}
			}
		}

        if (getListAdapter() == null) {
            // This relies on categories being non-null; onActivityCreated checks that before it
            // calls this method. The list is copied into a typed ArrayList for the adapter.
            ArrayList<ProductCategory> categoryList = new ArrayList<ProductCategory>(categories);
        	setListAdapter(new CategoryListAdapter(listView.getContext(), categoryList, theme));
        }
	}

    @Override
    public void onDealOfTheDayInfoClicked() {
        DealOfTheDayDisplayer activity = (DealOfTheDayDisplayer) getActivity();
        activity.displayDOTDInfo();
    }

    final void loadCategories() {
    	// The loader result is cast to a raw List; a null result leaves categories null.
    	categories = (List) DataLoader.load(CategoryListProvider.create());
    }

	@Override
	public REIDrawerListFragment getParentDrawer() {
		// Going up always builds a new shop products drawer, not the instance shown earlier.
		return new ShopProductsDrawerListFragment();
	}

	@Override
	public boolean isDrawerHomeEnabled() {
		return true;
	}
}
