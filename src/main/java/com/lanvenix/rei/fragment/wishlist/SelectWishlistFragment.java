/*
 * Lets the user choose one of their wish lists to receive a given product and variation. The pair
 * travels in the argument Bundle and is unpacked in a(). While loaded is false, x() starts a
 * MembershipTask with LoadWishlistsRequest, and showWishlists inflates one tagged, clickable cell
 * per list. A cell click reaches onWishlistSelected, which, for a logged-in session only, shows a
 * progress dialog and sends an AddItemRequest. h() clears loaded, showWishlists sets it, and y()
 * cancels a pending load.
 */
package com.lanvenix.rei.fragment.wishlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.data.WishList;
import com.lanvenix.rei.data.WishlistResult;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductVariation;
import com.lanvenix.rei.fragment.REIFragment;

import java.util.List;

import unnamed.AddItemRequest;
import unnamed.LoadWishlistsRequest;
import unnamed.MembershipTask;

public class SelectWishlistFragment extends REIFragment implements WishlistSelectionListener{

	public static final String TAG = "REI:"+SelectWishlistFragment.class.getName();
	ProductDetails productDetails;
	ProductVariation productVariation;
	private MembershipTask loadTask = null;
	private boolean loaded = false;
	/**
	 * A single listener instance is attached to every cell, and each cell's tag holds its own
	 * WishList.
	 */
	private View.OnClickListener itemClickListener = new WishlistCellClickListener(this);



	public static SelectWishlistFragment newInstance(ProductDetails productDetails, ProductVariation variation){
		SelectWishlistFragment frag = new SelectWishlistFragment();
		Bundle args = new Bundle();
		args.putParcelable("SelectWishlistFragment:product", productDetails);
		args.putParcelable("SelectWishlistFragment:variation", variation);
		frag.g(args);
		return frag;
	}

	@Override
	public void a(Bundle savedInstanceState){
		super.a(savedInstanceState);
		Bundle args = getArguments();
		productDetails = args.getParcelable("SelectWishlistFragment:product");
		productVariation = args.getParcelable("SelectWishlistFragment:variation");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View root = inflater.inflate(R.layout.wishlist_selection, container, false);
		View createBtn = root.findViewById(R.id.createNewWishlistBtn);
		createBtn.setOnClickListener(new CreateNewClickListener(this));
		return root;
	}

	@Override
	public void h(){
		super.h();
		// Clearing the flag makes the next x() fetch the lists from the network again.
		loaded = false;
	}

	@Override
	public void x() {
		super.x();
		getActivity().setTitle(R.string.selectWishlist);
		// Once cells have been shown, later x() calls skip the reload and its progress dialog.
		if(!loaded){
			showProgressDialogForMessage(R.string.loadingWishListsMessage);
			loadTask = new MembershipTask(new LoadWishlistsRequest(), new LoadWishlistsCallback(this));
			loadTask.execute();
		}
	}

	@Override
	public void y() {
		super.y();
		if(loadTask!=null){
			// Only the load task is kept in a field; add-item tasks are not cancelled here.
			loadTask.cancel();
		}
	}


	private void showWishlists(WishlistResult list) {
		View root = getView();
		// A result that arrives after the view is gone is dropped and loaded stays false, so the
		// next x() tries again.
		if(root!=null){
			loaded = true;
			ViewGroup parent = (ViewGroup)root.findViewById(R.id.wishlistList);
			LayoutInflater inflater = LayoutInflater.from(root.getContext());
			View cell;
			// The raw list is cast unchecked to List<WishList>; an empty result adds no cells.
			for(WishList w : (List<WishList>)list.getWishlists()){
				cell = inflater.inflate(R.layout.wishlist_selection_cell, parent, false);
				cell.setTag(w);
				cell.setOnClickListener(itemClickListener);
				TextView textView = (TextView)cell.findViewById(android.R.id.text1);
				textView.setText(w.getName());
				parent.addView(cell);
			}
		}

	}

	private void addItemToWishlist(WishList list) {
		showProgressDialogForMessage(R.string.wishListAddItemMessage);
		AddItemRequest request = new AddItemRequest(productDetails, productVariation,list);
		// AddItemCallback receives the chosen list along with this fragment.
		MembershipTask task = new MembershipTask(request, new AddItemCallback(this, list));
		task.execute();
	}

	@Override
	public void onWishlistSelected(WishList wishList){
		// A selection made while logged out does nothing: no dialog and no request.
		if(AccountSession.isLoggedIn()){
			addItemToWishlist(wishList);
		}
	}

	private SelectWishlistHost getListener(){
		return (SelectWishlistHost)getActivity();
	}


}
