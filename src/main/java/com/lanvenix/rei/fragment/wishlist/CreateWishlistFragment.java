/*
 * Builds the form for naming a new wish list. newInstance stores a target fragment id in the
 * argument Bundle, and onCreateView reads it back and connects the name field, submit button and
 * sharing controls to listener objects that each receive this fragment. x() sets the title, marks
 * the wish-lists drawer entry and hides the error panel, so it needs the view to exist already.
 */
package com.lanvenix.rei.fragment.wishlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.drawer.DrawerItem;

public class CreateWishlistFragment extends REIFragment implements FragmentCallbacks{

	String targetFragmentId;

	public static CreateWishlistFragment newInstance(String targetFragmentId){
		CreateWishlistFragment frag = new CreateWishlistFragment();
		Bundle args = new Bundle();
		// This key must match the one read back in onCreateView, otherwise targetFragmentId ends
		// up null.
		args.putString("CreateWishlistFragment:targetFragmentId", targetFragmentId);
		frag.g(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View root = inflater.inflate(R.layout.wishlist_create_new,container,false);

		//store target fragment id from the arguments
		targetFragmentId = getArguments().getString("CreateWishlistFragment:targetFragmentId");

		//set up form widgets
		TextView nameField = (TextView)root.findViewById(R.id.wishlistNameField);
		Button submitButton = (Button)root.findViewById(R.id.createNewWishlistBtn);
		nameField.addTextChangedListener(new NameTextWatcher(this, submitButton, nameField));
		// The button starts disabled, and NameTextWatcher is given this button along with the
		// field.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new CreateClickListener(this));

		//set up checkbox
		CompoundButton checkbox = (CompoundButton)root.findViewById(R.id.wishlistSharingCheckBox);
		// The box always starts unchecked, and taps are taken on the whole group_sharing row
		// rather than on the box itself.
		checkbox.setChecked(false);
		root.findViewById(R.id.group_sharing).setOnClickListener(new SharingToggleListener(this, root));
		root.findViewById(R.id.sharingHelpBtn).setOnClickListener(new SharingHelpListener(this));


		return root;
	}

	@Override
	public void x(){
		super.x();
		getActivity().setTitle(R.string.createNewWishlist);
		// The cast assumes the host is a REIShoppingDrawerActivity; any other host throws
		// ClassCastException here.
		REIShoppingDrawerActivity activity = (REIShoppingDrawerActivity)getActivity();
		activity.setDrawerSelection(DrawerItem.DrawerType.WISH_LISTS);
		View root = getView();
		// getView() returns only what onCreateView built, so this step depends on onCreateView
		// having run first.
		View errorPanel = root.findViewById(R.id.wishListError);
		errorPanel.setVisibility(View.GONE);
	}

	/**
	 * The listeners reach the host activity through this cast to CreateWishlistHost.
	 */
	CreateWishlistHost getCallbacks(){
		return (CreateWishlistHost)getActivity();
	}

	@Override
	public Fragment getHomeFragment() {
		return new WishlistHomeFragment();
	}
}
