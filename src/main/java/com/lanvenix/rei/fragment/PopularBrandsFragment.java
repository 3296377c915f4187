/*
 * Fills the brands list with the top brands from the "brandsTop" service URL. A cached array is
 * used at once when present; otherwise a BrandsLoadTask fetches and converts the data.
 */
package com.lanvenix.rei.fragment;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.ProductBrand;
import com.lanvenix.rei.data.converter.BrandsConverter;
import com.lanvenix.rei.ui.ListViewHelper;

import java.util.Arrays;

import unnamed.ApiSessionReset;
import unnamed.ServiceCache;

/**
 * Display the most popular brands.
 */
public class PopularBrandsFragment extends BrandsListFragment {

    public PopularBrandsFragment() {
        super();
    }

    @Override
    public void x() {
        super.x();

        // Loads only when b() returns null, so returning to the fragment does not reload brands
        // that are already shown.
        if (b() == null) {
            loadBrands();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////         INTERNALS          //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private void loadBrands() {
        // Search information in cache
        ListView v = a();
        Context context = v.getContext();
        String requestUrl = ApiSessionReset.getServiceUrl("brandsTop");

        ListViewHelper.setUp(context, v);

        // The cache is keyed by the full request URL, so a cached entry is only found for that
        // exact URL.
        Object cached = ServiceCache.get(requestUrl);

        if (cached != null) {
            // Store brands and update adapter
            ProductBrand[] topBrands = (ProductBrand[]) cached;
            ArrayAdapter<ProductBrand> brandsAdapter = new ArrayAdapter<ProductBrand>(
                    context, R.layout.brands_cell, Arrays.asList(topBrands));

            a(brandsAdapter);
        } else {
            // Load brands asynchronously
            BrandsConverter cv = new BrandsConverter(requestUrl);
            // The task gets the fragment, the URL, a converter bound to the same URL, and the
            // "brandsTop" key.
            BrandsLoadTask task = new BrandsLoadTask(this, requestUrl, cv, "brandsTop");
            task.execute();
        }
    }
}
