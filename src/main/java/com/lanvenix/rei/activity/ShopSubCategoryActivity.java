/*
 * Lists the subcategories passed in the Intent and opens ShopProductsActivity for the one tapped.
 * onCreate collects ProductCategory extras named CATEGORY0, CATEGORY1 and so on, stopping at the
 * first missing number, so a gap hides every later entry. Each onResume sends a page view, and
 * searches started here carry the theme and page name in app_data, where ShopProductsActivity
 * reads them back.
 */
package com.lanvenix.rei.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.omniture.AppMeasurement;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.ProductCategory;
import com.lanvenix.rei.ui.CategoryListAdapter;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.ui.SearchBar;
import com.lanvenix.rei.util.OmnitureImpl;
import com.lanvenix.rei.web.REIWebServices;

import java.util.ArrayList;
import java.util.List;

public class ShopSubCategoryActivity extends ShoppingActivity implements AdapterView.OnItemClickListener,
        SearchManager.OnDismissListener {
    private REITheme theme;
    private ListView listView;

    private boolean isOutlet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Prevent this screen from activating landscape mode.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.theme = REITheme.valueFor(getIntent().getStringExtra("THEME"));
        this.isOutlet = theme == REITheme.OUTLET;

        setContentView(R.layout.shop_category);

        String title = getIntent().getStringExtra("TITLE");
        ((TextView) findViewById(R.id.navbar_title)).setText(title);
        
        updateNavbarTheme(getIntent());

        List<ProductCategory> categories = new ArrayList<ProductCategory>();
        int index = 0;
        // Reads extras in order until one is missing; with CATEGORY0, CATEGORY1 and CATEGORY3
        // present, only the first two are listed.
        while (getIntent().hasExtra("CATEGORY" + index)) {
            categories.add((ProductCategory) getIntent().getSerializableExtra("CATEGORY" + index));
            index++;
        }

        listView = (ListView) findViewById(R.id.categoryList);
        listView.setOnItemClickListener(this);

        listView.setAdapter(new CategoryListAdapter(false, theme, categories));
        
        SearchBar.showSearchButton(this);
    }
    
    private String omniturePageName(){
    	String title = getIntent().getStringExtra("TITLE");
    	// The title is lowercased after the prefix: "Tents" gives "outlet:nav_search:tents" in the
    	// outlet theme and "rei:cat_main:tents" otherwise; a missing title leaves only the prefix.
    	return (isOutlet ? "outlet:nav_search:" : "rei:cat_main:") + (title == null ? "" : title.toLowerCase());
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Tracking runs on every resume, so coming back from a product list counts as another
    	// view.
    	AppMeasurement s = OmnitureImpl.beginLogEvent(getApplication(), omniturePageName(), isOutlet, true);
        s.prop6 = "cat_main";
        s.eVar22 = "cat_main";
        s.eVar21 = "cat_main";
        OmnitureImpl.trackEvent(s);
    }


    @Override
    public boolean onSearchRequested() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchManager.setOnDismissListener(this);

        findViewById(R.id.searchBusy).setVisibility(View.VISIBLE);

        Bundle appData = new Bundle();
        // As in ShopProductsActivity, a search started under SALE is sent with the default theme.
        String theme = this.theme == REITheme.SALE ? REITheme.DEFAULT.name() : this.theme.name();
        appData.putString("THEME", theme);
        appData.putString("PAGE_NAME", omniturePageName());
        startSearch(null, false, appData, false);

        return true;
    }

    public void onDismiss() {
        findViewById(R.id.searchBusy).setVisibility(View.INVISIBLE);
        ((SearchManager) getSystemService(Context.SEARCH_SERVICE)).setOnDismissListener(null);
    }


    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        if (REIWebServices.isOnline(this)) {
            ProductCategory category = (ProductCategory) adapterView.getAdapter().getItem(index);

            Intent intent = new Intent(this, ShopProductsActivity.class);
            intent.putExtra("THEME", this.theme.name());
            // TOP_NAV makes the product list build its page name and subsections from the category
            // history.
            intent.putExtra("SOURCE", "TOP_NAV");
            intent.putExtra("TITLE", category.getName());


            intent.putExtra("CATEGORY", category.getURLSafeFragment());

            // Under the SALE theme the product list also applies a fixed refinement group and
            // option, so its first search is already refined.
            if (REITheme.SALE == this.theme) {
                intent.putExtra(ShopProductsActivity.REFINEMENT_GROUP_KEY, "jxSale+and+Clearance");
                intent.putExtra(ShopProductsActivity.REFINEMENT_OPTION_KEY, "Sale+and+Clearance");
            }
            startActivity(intent);
        }
    }
}
