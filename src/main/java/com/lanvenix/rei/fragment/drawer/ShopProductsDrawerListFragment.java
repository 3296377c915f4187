/*
 * Second-level shop drawer with three fixed rows: products, brands and outlet. Each row has a
 * click action and a 0 icon. The position of each row is recorded in itemPositions so the base
 * class can check the selected one, and going up returns a new top-level drawer.
 */
package com.lanvenix.rei.fragment.drawer;

import android.content.Context;
import android.os.Bundle;

import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;

public class ShopProductsDrawerListFragment extends REIDrawerItemListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Context context = getActivity();
        // Labels are read from the application instance, not from the fragment's getString.
        REIApplication app = REIApplication.getInstance();
        DrawerItemAdapter listAdapter = new DrawerItemAdapter(context);
        DrawerItem item;

        item = new DrawerItem(app.getString(R.string.products), 0,
                new OnProductsClicked(this), DrawerType.PRODUCTS);
        listAdapter.add(item);
        // Each type is paired with the position the adapter reports for its item right after it is
        // added; the base class uses this position to check that row.
        itemPositions.put(DrawerType.PRODUCTS, listAdapter.getPosition(item));
        item = new DrawerItem(app.getString(R.string.brands), 0,
                new OnBrandsClicked(this), DrawerType.BRANDS);
        listAdapter.add(item);
        itemPositions.put(DrawerType.BRANDS, listAdapter.getPosition(item));
        item = new DrawerItem(app.getString(R.string.reiOutlet), 0,
                new OnOutletClicked(this), DrawerType.REI_OUTLET);
        listAdapter.add(item);
        itemPositions.put(DrawerType.REI_OUTLET, listAdapter.getPosition(item));

        // The adapter is set only after all three rows and their positions are in place.
        setListAdapter(listAdapter);
    }

	@Override
	public void onResume() {
		super.onResume();
		
		((DrawerHost) getActivity()).setDrawerText(null, null);
		((DrawerHost) getActivity()).setDrawerHomeEnabled(true);
	}

	@Override
	public REIDrawerListFragment getParentDrawer() {
		return new TopLevelDrawerListFragment();
	}

	@Override
	public boolean isDrawerHomeEnabled() {
		// false here is only what the navigation contract reports; onResume still enables the
		// drawer home control.
		return false;
	}
}
