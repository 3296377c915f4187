/*
 * Hosts a TabHost and a ViewPager that share one ShopBrandsPagerAdapter. The adapter also receives
 * this fragment, l() and o(). tabHost.setup() must run before the adapter gets the TabHost. x()
 * sets the title, marks BRANDS in the drawer and logs a screen view.
 */
package com.lanvenix.rei.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;

import unnamed.Analytics;

/**
 * Shows brands in tabbed pages.
 */
public class ShopBrandsFragment extends REIFragment {
	private ViewPager pager;
	
	public static ShopBrandsFragment newInstance() {
		return new ShopBrandsFragment();
	}
	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.shop_brands, container, false);
		pager = (ViewPager) root.findViewById(R.id.pager);
		TabHost tabHost = (TabHost) root.findViewById(R.id.tabhost);
        // A TabHost found by id has to have setup() called before any tab is added, so this runs
        // before the adapter receives it.
        tabHost.setup();
        
        ShopBrandsPagerAdapter adapter = new ShopBrandsPagerAdapter(this, l(), o(), tabHost, pager);
        pager.setAdapter(adapter);

		return root;
	}
	
    @Override
    public void x() {
    	super.x();
		l().setTitle(R.string.brands);
		
		// l() must return a REIShoppingDrawerActivity here, or the cast throws.
		REIShoppingDrawerActivity shopActivity = (REIShoppingDrawerActivity) l();
		shopActivity.setDrawerSelection(DrawerType.BRANDS);
		
        Analytics.trackScreen("rei:shop brands", "rei_commerce", "shop", false);
    }
}
