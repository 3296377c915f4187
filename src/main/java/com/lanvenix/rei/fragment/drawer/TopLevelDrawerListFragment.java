/*
 * Root drawer listing seven main destinations, each with a label, an icon and a click action. Like
 * the shop drawer, it records each type's row in itemPositions for the base class. onResume clears
 * the drawer text and disables the home control, and getParentDrawer returns null because there is
 * no drawer above this one.
 */
package com.lanvenix.rei.fragment.drawer;

import android.content.Context;
import android.os.Bundle;

import com.lanvenix.rei.R;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;

public class TopLevelDrawerListFragment extends REIDrawerItemListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Context context = getActivity();
        DrawerItemAdapter listAdapter = new DrawerItemAdapter(context);
        DrawerItem item;

        // The order of the add calls sets the order of the rows. Because nothing is selected at
        // first, the base class checks row 0, which is FEATURED because it is added first.
        item = new DrawerItem(getString(R.string.currentlyFeatured), R.drawable.drawer_icon_featured,
                new OnFeaturedClicked(this), DrawerType.FEATURED);
        listAdapter.add(item);
        itemPositions.put(DrawerType.FEATURED, listAdapter.getPosition(item));

        item = new DrawerItem(getString(R.string.shop_rei), R.drawable.drawer_icon_shop_rei, 
        		new OnShopReiClicked(this), DrawerType.SHOP_REI);
        listAdapter.add(item);
        itemPositions.put(DrawerType.SHOP_REI, listAdapter.getPosition(item));
        
        item = new DrawerItem(getString(R.string.storeLocator), R.drawable.drawer_icon_store_locator,
                new OnStoreLocatorClicked(this), DrawerType.STORE_LOCATOR);
        listAdapter.add(item);
        itemPositions.put(DrawerType.STORE_LOCATOR, listAdapter.getPosition(item));

        item = new DrawerItem(getString(R.string.wishlists), R.drawable.drawer_icon_wishlist,
                new OnWishListsClicked(this), DrawerType.WISH_LISTS);
        listAdapter.add(item);
        itemPositions.put(DrawerType.WISH_LISTS, listAdapter.getPosition(item));

        item = new DrawerItem(getString(R.string.account), R.drawable.drawer_icon_account,
                new OnAccountClicked(this), DrawerType.ACCOUNT);
        listAdapter.add(item);
        itemPositions.put(DrawerType.ACCOUNT, listAdapter.getPosition(item));

        item = new DrawerItem(getString(R.string.cart), R.drawable.drawer_icon_cart,
                new OnCartClicked(this), DrawerType.CART);
        listAdapter.add(item);
        itemPositions.put(DrawerType.CART, listAdapter.getPosition(item));

        item = new DrawerItem(getString(R.string.support), R.drawable.drawer_icon_support,
                new OnSupportClicked(this), DrawerType.SUPPORT);
        listAdapter.add(item);
        itemPositions.put(DrawerType.SUPPORT, listAdapter.getPosition(item));
        
        // The adapter is set only after all seven rows are added and their positions recorded.
        setListAdapter(listAdapter);
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	
	    // Clear the drawer text when we resume
	    ((DrawerHost) getActivity()).setDrawerText(null, null);
		((DrawerHost) getActivity()).setDrawerHomeEnabled(false);
    }

	@Override
	public REIDrawerListFragment getParentDrawer() {
		// null marks the top of the drawer hierarchy: there is nothing to go back up to.
		return null;
	}

	@Override
	public boolean isDrawerHomeEnabled() {
		return false;
	}
}
