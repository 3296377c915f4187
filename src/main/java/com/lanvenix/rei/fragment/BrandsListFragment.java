/*
 * Handles a tap on a brand in the list: after hiding the keyboard it continues only when the
 * device is online, then records the brand for analytics and push tagging and hands it to the
 * hosting activity.
 */
package com.lanvenix.rei.fragment;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.lanvenix.rei.data.ProductBrand;
import com.lanvenix.rei.push.PushHelper;
import com.lanvenix.rei.push.REIPushTag;
import com.lanvenix.rei.util.DisplayUtils;

import unnamed.Analytics;
import unnamed.NetworkChecker;

public class BrandsListFragment extends ListFragment {

    /**
     * {@inheritDoc}
     * 
     * @see android.support.v4.app.ListFragment#onListItemClick(android.widget.ListView, android.view.View,
     *      int, long)
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	DisplayUtils.hideKeyboard(v);    	
        ProductBrand brand = (ProductBrand) getListAdapter().getItem(position);
        // Offline taps are ignored, with no tracking and no navigation.
        if (!NetworkChecker.isConnected(getActivity())) {
            return;
        }
        Analytics.track("homepage_shop brands_%s", new String[]{brand.getName()});
		// The activity must implement BrandSelectionListener, or the cast on the next line throws
		// ClassCastException.
		PushHelper.send(REIPushTag.BROWSED_BRAND, brand.getName());
        ((BrandSelectionListener) getActivity()).brandSelected(brand);
    }
}
