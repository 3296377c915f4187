/*
 * Shows a paged grid of products for the search, category, brand or refinement given in the
 * launching Intent, and sends analytics for each loaded page. onCreate starts a LoadProductTask
 * that calls REIWebServices.searchProduct off the UI thread. Its onPostExecute either replaces the
 * shared searchResult and rebuilds the grid, the category buttons and the sort/refine button, or
 * appends products to the existing adapter. Scrolling to the end requests more pages by product
 * index, while category taps and refinements start new instances of this activity that carry the
 * current search parameters. A sort returned from RefineProductSearchActivity reloads this same
 * instance, and each successful load runs OmnitureTrack, which reads searchResult, totalCount and
 * sortOrder.
 */
package com.lanvenix.rei.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.omniture.AppMeasurement;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.SearchRefinement;
import com.lanvenix.rei.data.SearchResult;
import com.lanvenix.rei.data.SearchResultCategory;
import com.lanvenix.rei.data.SearchResultProduct;
import com.lanvenix.rei.data.SearchResultRefinementOption;
import com.lanvenix.rei.data.SearchResultSortOrder;
import com.lanvenix.rei.ui.ProductListAdapter;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.SearchBar;
import com.lanvenix.rei.util.OmnitureImpl;
import com.lanvenix.rei.web.REIWebServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopProductsActivity extends ShoppingActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		SearchManager.OnDismissListener {
	public static final String REFINEMENT_GROUP_KEY = "REFINEMENT_GROUP";
	public static final String REFINEMENT_OPTION_KEY = "REFINEMENT_OPTION";

    private SearchResultSortOrder sortOrder;

    private ProductListAdapter adapter = null;
    private GridView gridView;

    private SearchResult searchResult;
    private REITheme theme;
    private boolean isOutlet;
    /**
     * Grid size when the last extra page was requested, reset to 0 by a new search; it keeps
     * onScroll from requesting the same page twice and gives both the next start index and the
     * page number sent to analytics.
     */
    private int totalCount = 0;

    /**
     * Cleared by OmnitureTrack once it adds the search events, so they go out at most once per
     * instance even though every page load is tracked.
     */
    private boolean firstSearch = true;

    /**
     * Loading dialog of the latest new search; only new searches show one, and onPostExecute
     * dismisses it if it is set.
     */
    private MyProgressDialog dialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Prevent this screen from activating landscape mode.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        theme = REITheme.valueFor(getIntent().getStringExtra("THEME"));
        // A theme inside the app_data bundle, which onSearchRequested fills when search relaunches
        // this screen, overrides the THEME extra.
        Bundle b = getIntent().getBundleExtra("app_data");
        if (b != null) {
            theme = REITheme.valueFor(b.getString("THEME"));
        }

        isOutlet = theme == REITheme.OUTLET;

        // May be null; it is passed as is to searchProduct and to later instances, and
        // OmnitureTrack then leaves the sort label unset.
        sortOrder = (SearchResultSortOrder) getIntent().getSerializableExtra("SORT_OPTION");


        setContentView(R.layout.shop_products);


        gridView = (GridView) findViewById(R.id.productGrid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (REIWebServices.isOnline(ShopProductsActivity.this)) {
                    SearchResultProduct product = (SearchResultProduct) parent.getAdapter().getItem(position);

                    Intent intent = new Intent(ShopProductsActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
                    intent.putExtra("SOURCE", getIntent().getStringExtra("SOURCE"));
                    // The SKU is passed as a String built by concatenation, whatever type getSKU
                    // returns.
                    intent.putExtra("SKU_NUMBER", "" + product.getSKU());
                    startActivity(intent);
                }
            }
        });
        gridView.setSelector(theme.grid_selector);

        updateNavbarTheme(getIntent());

        // A category or refinement screen shows its TITLE extra, a typed search shows the query,
        // and the fixed label is used only when both are null.
        String title = getIntent().getStringExtra("TITLE");
        if (title == null) {
            title = getSearchText();
        }
        ((TextView) findViewById(R.id.navbar_title)).setText(title == null ? "Product Overview" : title);

        dialog = showMyProgressDialog();
        dialog.setCancelable(true);
        // The first load is a new search from product index 1.
        new LoadProductTask(true).execute();
    }

    private void loadMoreProducts() {
        findViewById(R.id.loadingProducts).setVisibility(View.VISIBLE);
        LoadProductTask loadProductTask = new LoadProductTask(false);
        // Indexes are 1-based: with 20 products in the grid, the next request starts at 21.
        loadProductTask.productIndex = totalCount + 1;
        loadProductTask.execute();
    }

    private String getSearchText() {
        Intent intent = getIntent();
        String do_search_text = intent.getStringExtra("SEARCH");
        // A system search Intent carries its query under SearchManager.QUERY, which replaces any
        // SEARCH extra; otherwise the SEARCH extra is used and may be null.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            do_search_text = intent.getStringExtra(SearchManager.QUERY);
        }
        return do_search_text;
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads more only when the last row is visible, the server reports more products than the
        // grid holds, and this grid size has not already triggered a load. With 20 of 57 products
        // shown, totalCount becomes 20 and products from 21 are requested; further callbacks while
        // the grid still holds 20 do nothing. searchResult here comes from the last new search, so
        // its total stays fixed as pages are appended.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (searchResult.getTotalProductsCount() > totalItemCount) {
                if (totalCount != totalItemCount) {
                    totalCount = totalItemCount;

                    loadMoreProducts();
                }
            }
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    private void createCategoryButtons() {
        List<String> categories = new ArrayList<String>();
        for (SearchResultCategory category : searchResult.getCategories()) {
            categories.add(category.getName());
        }

        ViewGroup container = (ViewGroup) findViewById(R.id.category_list);

        // Remove all the children before adding the new buttons.
        container.removeAllViews();

        ColorStateList colors = null;
        // Non-default themes recolor the button text from the theme's selector XML; if parsing
        // fails the buttons keep the layout's colors.
        if (theme != REITheme.DEFAULT) {
            try {
                colors = ColorStateList.createFromXml(getResources(), getResources().getXml(theme.text_color_selector));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (String category : categories) {
            Button button = (Button) LayoutInflater.from(this).inflate(R.layout.size_color_button, null);
            if (colors != null) {
                button.setTextColor(colors);
            }
            button.setText(category);
            // All buttons share this activity as listener, and onClick finds the category again by
            // the button's text.
            button.setOnClickListener(this);
            container.addView(button);
        }
    }

    public void onClick(View view) {
        if (REIWebServices.isOnline(this)) {
            SearchResultCategory clickedCategory = null;
            // If two categories share a name, the later one in the list is used.
            for (SearchResultCategory category : searchResult.getCategories()) {
                if (category.getName().equals(((TextView) view).getText().toString())) {
                    clickedCategory = category;
                }
            }


            Intent intent = new Intent(this, ShopProductsActivity.class);
            intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
            intent.putExtra("SOURCE", "TOP_NAV");
            // The new instance narrows the current search: it gets the current search parameters,
            // the sort and the category fragment, and is tagged as a TOP_NAV source.
            intent.putExtra("PREVIOUS_SEARCH", searchResult.getSearchParams());

            intent.putExtra("SORT_OPTION", sortOrder);
            intent.putExtra("TITLE", clickedCategory.getName());
            intent.putExtra("CATEGORY", clickedCategory.getURLSafeFragment());
            startActivity(intent);
        }
    }

    @Override
    public boolean onSearchRequested() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchManager.setOnDismissListener(this);

        // The busy indicator stays visible until onDismiss, which also detaches this listener from
        // the SearchManager.
        findViewById(R.id.searchBusy).setVisibility(View.VISIBLE);

        Bundle appData = new Bundle();

        String theme = this.theme.name();
        // The SALE theme is not passed on; a search started here shows its results in the default
        // theme.
        if (REITheme.SALE.name().equals(theme)) {
            theme = REITheme.DEFAULT.name();
        } else {
            theme = this.theme.name();
        }
        appData.putString("THEME", theme);
        // PAGE_NAME lets OmnitureTrack on the results screen send the search events for its first
        // load.
        appData.putString("PAGE_NAME", omniturePageName());
        startSearch(null, false, appData, false);

        return true;
    }

    public void onDismiss() {
        findViewById(R.id.searchBusy).setVisibility(View.INVISIBLE);
        ((SearchManager) getSystemService(Context.SEARCH_SERVICE)).setOnDismissListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // One result can carry a sort, a refinement or both, and both are acted on in this order.
        if (resultCode == RESULT_OK) {
            SearchResultSortOrder sortOrder = (SearchResultSortOrder) data.getSerializableExtra("SELECTED_SORT");
            if (sortOrder != null) {
                this.sortOrder = sortOrder;
                // A new sort reloads this same instance from index 1 and replaces the grid.
                dialog = showMyProgressDialog();
                dialog.setCancelable(true);
                LoadProductTask loadProductTask = new LoadProductTask(true);
                loadProductTask.execute();
            }

            SearchResultRefinementOption refinementOption = (SearchResultRefinementOption) data
					.getSerializableExtra("SELECTED_REFINEMENT");
            if (refinementOption != null) {
				final SearchRefinement refinement = (SearchRefinement) data
						.getSerializableExtra("SELECTED_REFINEMENT_GROUP");

                // A refinement opens a new instance that keeps theme, source, brand, title and
                // sort, and applies the refinement group and option on top of the current search
                // parameters.
                Intent intent = new Intent(this, ShopProductsActivity.class);
                intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
                intent.putExtra("SOURCE", getIntent().getStringExtra("SOURCE"));
                if(getIntent().getStringExtra("BRAND") != null)
                	intent.putExtra("BRAND", getIntent().getStringExtra("BRAND"));
                intent.putExtra("PREVIOUS_SEARCH", searchResult.getSearchParams());
                intent.putExtra("TITLE", ((TextView) findViewById(R.id.navbar_title)).getText());
                intent.putExtra("SORT_OPTION", this.sortOrder);
				intent.putExtra(REFINEMENT_GROUP_KEY, refinement.getURLSafeFragment());
				intent.putExtra(REFINEMENT_OPTION_KEY, refinementOption.getSafeURLFragment());
                startActivity(intent);
            }
        }
    }


    /**
     * A missing SOURCE is treated as a user search. Category level 0 is skipped, and the
     * rest are joined with ':'. For example, categories [root, Camping, Tents] give
     * "rei:nav_search:camping:tents". searchResult is null when this runs before the first load,
     * as it can from onSearchRequested.
     */
    private String omniturePageName(){
    	String thisPageName = "";
    	String theSource = getIntent().getStringExtra("SOURCE");
    	String url = isOutlet ? "outlet" : "rei";
	    if ("TOP_NAV".equals(theSource)) {
    		String navSearchString = "";
	        if(searchResult != null){
	        	for(int i=1; i< searchResult.getHistoricalCategories().size();i++){
	        		if(i > 1)
	        			navSearchString += ":";
	        		navSearchString += searchResult.getHistoricalCategories().get(i).getName().toLowerCase();
	        	}
	        }
	        thisPageName = url + ":nav_search:" + navSearchString;
        } else if("BRANDS".equals(theSource)){
        	// A BRAND equal to the checked literal gets a fixed page name; any other brand is
        	// appended as given, without lowercasing.
        	if(getIntent().getStringExtra("BRAND").equals("REI"))
        		thisPageName = "rei:cat_main:rei";
        	else
        		thisPageName = url + ":nav_search:" + getIntent().getStringExtra("BRAND");
        } else {
        	// A user search is named initial unless a loaded result has no products.
        	if(searchResult == null || !searchResult.getProducts().isEmpty())
        		thisPageName = url + ":user_search:initial";
        	else
        		thisPageName = url + ":user_search:initial_null_results_no_recommendations";
        }
        // Any applied refinement adds a ":ref" suffix, e.g. "rei:nav_search:camping:tents:ref".
        if(searchResult != null && !searchResult.getAppliedRefinements().isEmpty())
	        thisPageName += ":ref";
        return thisPageName;
    }

    /**
     * For TOP_NAV, subsections one to three report the lowercased category at depth 1, 2 or 3 when
     * the history is deep enough; other known sources map to fixed labels, and unknown or missing
     * sources give null.
     */
    private String omnitureSubsectionOne(){
    	String theSource = getIntent().getStringExtra("SOURCE");
    	if (theSource == null) return null;
    	if (theSource.equals("TOP_NAV") && searchResult.getHistoricalCategories().size() > 1) {
	        return searchResult.getHistoricalCategories().get(1).getName().toLowerCase();
	    } else if (theSource.equals("BRANDS")){
	    	return "brand";
	    } else if (theSource.equals("USER_SEARCH")) {
	    	return "user search";
	    } else if (theSource.equals("LANDING")) {
	    	return "landing";
	    }
    	
    	return null;
    }
    private String omnitureSubsectionTwo(){
    	String theSource = getIntent().getStringExtra("SOURCE");
    	if (theSource == null) return null;
    	if (theSource.equals("TOP_NAV") && searchResult.getHistoricalCategories().size() > 2) {
	        return searchResult.getHistoricalCategories().get(2).getName().toLowerCase();
	    } else if (theSource.equals("BRANDS")) {
	    	return "brand";
	    } else if (theSource.equals("USER_SEARCH")) {
	    	return "initial";
	    }
    	return null;
    }
    private String omnitureSubsectionThree(){
    	String theSource = getIntent().getStringExtra("SOURCE");
    	if (theSource == null) return null;
    	if (theSource.equals("TOP_NAV") && searchResult.getHistoricalCategories().size() > 3) {
	        return searchResult.getHistoricalCategories().get(3).getName().toLowerCase();
    	} else if (theSource.equals("USER_SEARCH")) {
    		return "null";
    	}
    	
    	return null;
    }

    /**
     * Sends one page-view event per successful load, off the UI thread; any exception is printed
     * and that event is not sent.
     */
    private class OmnitureTrack extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... args) {
            try {
                String url = isOutlet ? "outlet" : "rei";

                String prop6 = "";
                String theSource = getIntent().getStringExtra("SOURCE");

                if ("TOP_NAV".equals(theSource) || "BRANDS".equals(theSource)) {
                    prop6 = "nav_search";
                } else {
                    prop6 = "user_search";
                }

                String thisPageName = omniturePageName();
                AppMeasurement s = OmnitureImpl.beginLogEvent(getApplication(), thisPageName, isOutlet, true);

                // Search events are only logged once, and only when a page name was passed in
                String pageName = getIntent().getStringExtra("PAGE_NAME");
                Bundle appData = getIntent().getBundleExtra("app_data");
                // The page name arrives either as a direct extra or inside the app_data bundle
                // filled by onSearchRequested.
                if (pageName == null && appData != null) {
                    pageName = appData.getString("PAGE_NAME");
                }
                if(firstSearch && pageName != null) {
                    firstSearch = false;
                    OmnitureImpl.addEvent(s, "event1");
                    OmnitureImpl.addEvent(s, "event6");
                    s.prop27 = "" + searchResult.getTotalProductsCount();
                    s.products = ";;;;event6=" + searchResult.getTotalProductsCount();
                    s.eVar16 = url;
                    s.prop26 = getSearchText();
                    s.eVar18 = s.prop26;
                }


                OmnitureImpl.addEvent(s, "event23");

                // Page level props
                s.prop6 = prop6;
                s.eVar22 = "nav search";
                s.eVar21 = "nav search";
                // Page number at 20 products per page: totalCount 0 gives (-1/20)+1 = 1 because
                // integer division truncates toward zero, and totalCount 40 gives 39/20+1 = 2.
                s.prop14 = "" + (((totalCount - 1) / 20) + 1);
                s.prop21 = "20";

                if (sortOrder != null) {
                    s.prop20 = sortOrder.getLabel().toLowerCase();
                }

                s.prop1 = omnitureSubsectionOne();
                s.eVar25 = s.prop1;
                s.prop2 = omnitureSubsectionTwo();
                s.eVar26 = s.prop2;
                s.prop3 = omnitureSubsectionThree();
                s.eVar27 = s.prop3;
                // hier2 joins the category IDs at depths 1 to 3 with "|", so IDs A, B and C give
                // "A|B|C"; with fewer than two history levels neither hier2 nor eVar19 is set.
                String hier2 = null;
                if(searchResult.getHistoricalCategories().size() > 1){
                	s.prop32 = searchResult.getHistoricalCategories().get(1).getCategoryID();
                	hier2 = s.prop32;
                }
                if(searchResult.getHistoricalCategories().size() > 2){
            		s.prop33 = searchResult.getHistoricalCategories().get(2).getCategoryID();
            		hier2 += "|" +  s.prop33;
                }
                if(searchResult.getHistoricalCategories().size() > 3){
            		s.prop34 = searchResult.getHistoricalCategories().get(3).getCategoryID();
            		hier2 += "|" +  s.prop34;
                }
                if(hier2 != null){
                	s.hier2 = hier2;
                	s.eVar19 = hier2;
                }


                OmnitureImpl.trackEvent(s);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    
    /**
     * Sent instead of OmnitureTrack when a new search returns no products, as an error-channel
     * event that includes the search text.
     */
    private class OmnitureTrackNoMatchingProducts extends AsyncTask<Void, Void, Void> {
    	 protected Void doInBackground(Void... args) {
    		 try {
    			 String url = isOutlet ? "outlet" : "rei";
	             url += ":user_search:initial_null_results_no_recommendations";
	             
	             AppMeasurement s = OmnitureImpl.beginLogEvent(getApplication(), url, isOutlet, true);
	             
	             OmnitureImpl.addEvent(s, "event1");
	             OmnitureImpl.addEvent(s, "event2");
	             OmnitureImpl.addEvent(s, "event23");
	             s.prop1 = "product_unavailable";
	             s.eVar25 = s.prop1;
	             s.channel = "error";
	             
	             s.prop26 = getSearchText();
	             s.eVar18 = s.prop26;
	             OmnitureImpl.trackEvent(s);
    		 } catch(Exception e){
    			 e.printStackTrace();
    		 }
    		 
    		 return null;
    	 }
    }

    /**
     * Fetches one page of products; newSearch decides whether onPostExecute replaces the grid or
     * appends to it. The query inputs are read again from the Intent on each run, so successive
     * pages use the same search and differ only in index and current sort.
     */
    private class LoadProductTask extends AsyncTask<Void, Void, SearchResult> {
        private final boolean newSearch;
        /**
         * 1-based start index; loadMoreProducts sets it before execute.
         */
        private int productIndex = 1;

        public LoadProductTask(boolean newSearch) {
            this.newSearch = newSearch;
        }

        protected SearchResult doInBackground(Void... args) {
            SearchResult searchResult;
            try {
                Intent intent = getIntent();

                HashMap<String, Object> previousSearch = (HashMap<String, Object>) intent.getSerializableExtra("PREVIOUS_SEARCH");
                String do_search_text = getSearchText();
                String category = intent.getStringExtra("CATEGORY");
                String brand = intent.getStringExtra("BRAND");

				final String refinementGroup = intent.getStringExtra(REFINEMENT_GROUP_KEY);
				final String refinementOption = intent.getStringExtra(REFINEMENT_OPTION_KEY);

                searchResult = REIWebServices.searchProduct(previousSearch, isOutlet, do_search_text, category, brand, productIndex, sortOrder, refinementGroup, refinementOption);
            } catch (Exception e) {
                e.printStackTrace();
                searchResult = null;
            }


            return searchResult;
        }

        @Override
        protected void onPostExecute(SearchResult searchResult) {
            if (dialog != null) {
                dialog.dismiss();
            }

            // Hides the footer spinner shown by loadMoreProducts; this also runs after new
            // searches.
            findViewById(R.id.loadingProducts).setVisibility(View.INVISIBLE);

            if (searchResult == null) {
                Toast.makeText(ShopProductsActivity.this, "Error loading products", Toast.LENGTH_LONG).show();
            } else {
                // The first successful result is treated as new even if the task was an append.
                if (newSearch || ShopProductsActivity.this.searchResult == null) {
                    ShopProductsActivity.this.searchResult = searchResult;

                    ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper);
                    flipper.setVisibility(View.VISIBLE);
                    // An empty result shows the flipper's second child and returns before an
                    // adapter is created, so neither paging nor OmnitureTrack runs.
                    if (searchResult.getProducts().isEmpty()) {
                        flipper.setDisplayedChild(1);


                        new OmnitureTrackNoMatchingProducts().execute();
                        return;
                    } else if(newSearch) {
                        totalCount = 0;
                    }

                    createCategoryButtons();

                    // A fresh adapter drops the products of the previous sort.
                    adapter = new ProductListAdapter();
                    gridView.setAdapter(adapter);
                    gridView.setOnScrollListener(ShopProductsActivity.this);

                    // The refine screen is opened for a result that onActivityResult reads; it
                    // gets the options of the latest new search and the current sort.
                    findViewById(R.id.sort_refine_button).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (REIWebServices.isOnline(ShopProductsActivity.this)) {
                                Intent intent = new Intent(ShopProductsActivity.this, RefineProductSearchActivity.class);
                                intent.putExtra("THEME", getIntent().getStringExtra("THEME"));
                                intent.putExtra("SORT_OPTIONS", ShopProductsActivity.this.searchResult.getSortOrderOptions());
                                intent.putExtra("REFINEMENT_OPTIONS", ShopProductsActivity.this.searchResult.getRefinementOptions());
                                if (sortOrder != null) {
                                    intent.putExtra("SELECTED_SORT", sortOrder);
                                }
                                startActivityForResult(intent, 0);
                            }
                        }
                    });

                    SearchBar.showSearchButton(ShopProductsActivity.this);
                }

                // Appends this page; an append leaves the activity's searchResult unchanged.
                adapter.addItems(searchResult.getProducts());
                new OmnitureTrack().execute();
            }
        }
    }

    private class MyProgressDialog extends ProgressDialog {
        public MyProgressDialog(Context context) {
            super(context);
        }

        /**
         * Returning false keeps the search key from starting a search while the loading dialog is
         * shown.
         */
        public boolean onSearchRequested() {
            return false;
        }
    }

    public MyProgressDialog showMyProgressDialog() {
        MyProgressDialog _dialog = new MyProgressDialog(this);
        _dialog.setTitle(null);
        _dialog.setMessage("Loading...");
        _dialog.setIndeterminate(false);

        _dialog.show();
        return _dialog;
    }
}
