/*
 * Lists sale categories under a banner header and opens a subcategory screen when a row is tapped.
 * Each onResume logs a page view, then uses the cached banner and category data when both are
 * cached and read without error; otherwise it fetches them in LoadDataTask. Either path ends in
 * updateUI, which builds the list header once and binds a fresh adapter. A tap resolves the
 * category's subcategory IDs through categoriesMap and passes the matches to
 * ShopSubCategoryActivity, and a search request shows a busy indicator until the search UI is
 * dismissed.
 */
package com.lanvenix.rei.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchManager.OnDismissListener;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.omniture.AppMeasurement;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.ProductCategory;
import com.lanvenix.rei.data.SaleBanner;
import com.lanvenix.rei.ui.CategoryListAdapter;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.SearchBar;
import com.lanvenix.rei.util.OmnitureImpl;
import com.lanvenix.rei.web.DataCache;
import com.lanvenix.rei.web.REIWebServices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SaleCategoryActivity extends ShoppingActivity implements OnDismissListener {

    /**
     * Keyed by the same strings that getSubCategoryIDs returns, which is how a tap resolves
     * subcategories.
     */
    private HashMap<String, ProductCategory> categoriesMap;
    private SaleBanner saleBanner;
    private ListView listView;
    /**
     * Null until the first updateUI; that null check keeps the header from being added again on
     * later resumes.
     */
    private ImageView bannerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.shop_category);

        TextView titleView = (TextView)findViewById(R.id.navbar_title);
        titleView.setText("Sale & Clearance");

        updateNavbarTheme(REITheme.SALE);
        listView = (ListView)findViewById(R.id.categoryList);
        listView.setOnItemClickListener(new CategoryClickListener());
    }

    private String omniturePageName() {
        return "rei:sale categories";
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppMeasurement omni = OmnitureImpl.beginLogEvent(getApplication(), omniturePageName(), false, true);
        omni.prop6 = "cat_main";
        omni.eVar22 = "cat_main";
        omni.eVar21 = "cat_main";
        OmnitureImpl.trackEvent(omni);

        // Cleared so data from an earlier resume cannot pass the check below.
        saleBanner = null;
        categoriesMap = null;

        if (DataCache.isDataCached(REIWebServices.SALE_BANNER_URL) && DataCache.isDataCached(REIWebServices.SALE_CATEGORIES_URL)) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            try {
                // A failure in either call leaves that field null, which sends control to
                // LoadDataTask to fetch both again.
                saleBanner = REIWebServices.getSaleBanner(dm);
                categoriesMap = REIWebServices.getSaleCategories();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (saleBanner != null && categoriesMap != null) {
            updateUI();
        } else {
            new LoadDataTask().execute();
        }

    }

    private void updateUI() {

        if (bannerView == null) {
            LinearLayout headerView = new LinearLayout(this);
            // ListView.LayoutParams is used because the header becomes a direct child of the
            // ListView.
            headerView.setLayoutParams(new ListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            headerView.setOrientation(LinearLayout.VERTICAL);
            headerView.setBackgroundColor(Color.WHITE);

            bannerView = new ImageView(this);
            bannerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            headerView.addView(bannerView);

            TextView catlabel = new TextView(this);
            catlabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            // 10dp converted to pixels; at density 2.0 that is 20 px, giving 6 px top and bottom
            // padding after integer division by 3.
            int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            catlabel.setPadding(padding, padding/3, 0, padding/3);
            catlabel.setTextColor(getResources().getColor(R.color.saleColor));
            catlabel.setTextSize(16);
            catlabel.setTypeface(Typeface.DEFAULT_BOLD);
            catlabel.setText("TOP SALE CATEGORIES:");            
            headerView.addView(catlabel);

            View line = new View(this);
            line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
            line.setBackgroundColor(Color.BLACK);
            headerView.addView(line);

            // Not selectable, so the header takes no item clicks. It is added before the first
            // setAdapter call, which older Android versions require for header views.
            listView.addHeaderView(headerView, null, false);
        }

        // The banner can be null when LoadDataTask got the categories but the banner call failed;
        // it is also hidden when isStillValid returns false.
        if (saleBanner != null && saleBanner.isStillValid()) {
            bannerView.setImageBitmap(saleBanner.getImage());
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }

        ArrayList<ProductCategory> categories = new ArrayList<ProductCategory>();
        // HashMap order is unspecified, so row order follows map iteration, not any sort. Only
        // categories with at least one subcategory ID become rows.
        for (ProductCategory cat : categoriesMap.values()) {
            if (!cat.getSubCategoryIDs().isEmpty())
                categories.add(cat);
        }

        CategoryListAdapter adapter = new CategoryListAdapter(false, REITheme.SALE, categories);
        listView.setAdapter(adapter);

        SearchBar.showSearchButton(this);
    }

    @Override
    public boolean onSearchRequested() {
        SearchManager manager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        // The listener is set only for this search and cleared again in onDismiss.
        manager.setOnDismissListener(this);
        findViewById(R.id.searchBusy).setVisibility(View.VISIBLE);
        Bundle omnitureData = new Bundle();
        omnitureData.putString("PAGE_NAME", omniturePageName());
        // SearchActivity reads THEME from this bundle when it forwards the query to
        // ShopHomeActivity.
        omnitureData.putString("THEME", REITheme.DEFAULT.name());
        // No initial query, no preselected text, and a local rather than global search.
        startSearch(null, false, omnitureData, false);
        return true;
    }

    @Override
    public void onDismiss() {
        findViewById(R.id.searchBusy).setVisibility(View.INVISIBLE);
        SearchManager mgr = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        mgr.setOnDismissListener(null);
    }

    private class LoadDataTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(SaleCategoryActivity.this, null, "Loading...");
            dialog.setCancelable(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Categories load first, so if that call throws, the banner is never fetched. If
                // only the banner throws, categoriesMap is already set and the list still shows
                // without a banner.
                categoriesMap = REIWebServices.getSaleCategories();

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                saleBanner = REIWebServices.getSaleBanner(dm);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
            // Only the categories decide success, since updateUI can show the list without a
            // banner.
            if (categoriesMap == null) {
                Toast.makeText(SaleCategoryActivity.this, "Error loading sale categories", Toast.LENGTH_SHORT).show();
            } else {
                updateUI();
            }
        }
    }

    private class CategoryClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition accounts for the header row, so position is passed as is; a null
            // item is skipped.
            ProductCategory category = (ProductCategory)parent.getItemAtPosition(position);
            if (category != null) {
                Intent intent = new Intent(SaleCategoryActivity.this, ShopSubCategoryActivity.class);
                intent.putExtra("TITLE", category.getName());
                intent.putExtra("THEME", REITheme.SALE.name());
                // Counts only IDs found in the map, so the extras stay contiguous: IDs a, b and c
                // with b missing give CATEGORY0 = a and CATEGORY1 = c.
                int i = 0;
                for (String caturl : category.getSubCategoryIDs()) {
                    if (categoriesMap.containsKey(caturl)) {
                        // The cast requires each ProductCategory to be Serializable at run time,
                        // or it throws ClassCastException.
                        intent.putExtra("CATEGORY" + i, (Serializable)categoriesMap.get(caturl));
                        i++;
                    }
                }
                startActivity(intent);
            }
        }

    }

}
