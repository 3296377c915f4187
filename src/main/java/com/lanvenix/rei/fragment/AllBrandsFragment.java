/*
 * Shows every product brand in a searchable list. onResume loads the brands unless both the list
 * adapter and the brand list already exist, in which case it only re-attaches the search watcher.
 * loadBrands takes the list from ObjectCache under the brands URL when present, otherwise it
 * starts BrandsLoadTask; showBrands binds the list to a BrandsAdapter and attaches a
 * BrandSearchWatcher to the search field.
 */
package com.lanvenix.rei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.ProductBrand;
import com.lanvenix.rei.data.converter.BrandsConverter;
import com.lanvenix.rei.ui.ListViewHelper;

import java.util.Arrays;
import java.util.List;

import unnamed.ApiSessionReset;
import unnamed.ObjectCache;

public class AllBrandsFragment extends BrandsListFragment {
    private EditText searchField;
    private TextWatcher searchWatcher;
    /**
     * Null until loaded; together with the list adapter it decides whether onResume reloads.
     */
    List<ProductBrand> brands = null;

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getListAdapter() == null || brands == null) {
            loadBrands();
        } else {
            addSearchListener();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.support.v4.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        // The field belongs to the view being destroyed, so the reference is dropped; onCreateView
        // sets a new one.
        searchField = null;
        super.onDestroyView();
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_brands, container, false);
        searchField = (EditText) v.findViewById(R.id.searchTextView);
        return v;
    }

    /**
     * Uses the cached brand list when present, otherwise loads it in the background.
     */
    void loadBrands() {
        getListView().getContext();

    	String url = ApiSessionReset.getUrl("brandsAll");

    	// The cache is keyed by the request URL, and a hit is expected to be a ProductBrand array;
    	// Arrays.asList wraps it as a fixed-size list.
    	Object object = ObjectCache.get(url);

    	if (object != null) {
    		brands = Arrays.asList((ProductBrand[]) object);
    		showBrands();
    	} else {
    		BrandsConverter converter = new BrandsConverter(url );
    		BrandsLoadTask task = new BrandsLoadTask(this, url, converter, "brandsAll");
    		task.execute();
    	}
    }

    void showBrands() {
        Context context;
        ListView listView;
        // getListView throws when the fragment's content view does not exist, for example after
        // onDestroyView, so showBrands then returns without binding anything.
        try {
            listView = getListView();
        } catch (Exception e) {
            return;
        }
        context = listView.getContext();

        ListViewHelper.setup(context, listView);

        setListAdapter(new BrandsAdapter(this, context, R.layout.brands_cell, brands));

        listView.setFastScrollEnabled(true);
        addSearchListener();
    }

    private void addSearchListener() {
        // Removing the earlier watcher first keeps repeated calls from onResume and showBrands
        // from stacking watchers on the same field.
        if (searchWatcher != null) {
            searchField.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = new BrandSearchWatcher(this);
        searchField.addTextChangedListener(searchWatcher);
    }

}
