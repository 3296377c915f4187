/*
 * Collects a first and last name for a wish list search. The find button starts disabled and is
 * passed, together with both fields, to SearchClickListener and to one AccountFormWatcher that
 * watches both fields. x() sets the title and drawer entry, getHomeFragment leads back to
 * WishlistHomeFragment, and getListener casts the host to WishlistSearchHost.
 */
package com.lanvenix.rei.fragment.wishlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.drawer.DrawerItem;

import unnamed.AccountFormWatcher;

/**
 * Let the user search for a public wishlist by registrant name
 * */
public class WishlistSearchFragment extends REIFragment implements FragmentCallbacks {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View root = inflater.inflate(R.layout.wishlist_search_entry,container,false);

		TextView firstName = (TextView)root.findViewById(R.id.firstNameField);
		TextView lastName = (TextView)root.findViewById(R.id.lastNameField);
		View btn = root.findViewById(R.id.findBtn);
		btn.setEnabled(false);
		btn.setOnClickListener(new SearchClickListener(this, firstName, lastName));

		// A single watcher instance is registered on both fields, and it is given the button as
		// well.
		AccountFormWatcher watcher = new AccountFormWatcher(btn, firstName, lastName);
		firstName.addTextChangedListener(watcher);
		lastName.addTextChangedListener(watcher);

		return root;
	}

	@Override
	public void x(){
		super.x();
		getActivity().setTitle(R.string.findAWishList);
		// The cast assumes the host is a REIShoppingDrawerActivity; any other host throws
		// ClassCastException.
		REIShoppingDrawerActivity activity = (REIShoppingDrawerActivity)getActivity();
		activity.setDrawerSelection(DrawerItem.DrawerType.WISH_LISTS);
	}

	@Override
	public Fragment getHomeFragment() {
		return new WishlistHomeFragment();
	}

	WishlistSearchHost getListener(){
		return (WishlistSearchHost)getActivity();
	}
}
