/*
 * Home screen for wish lists. a() registers with BookmarkRegistry, and its onBookmarksLoaded
 * callback fills the bookmark list. Each x() clears the user's own lists, then either shows the
 * logged-in layout and starts a LoadWishlistsRequest when NetworkChecker reports a connection, or
 * shows the login prompt; it also records a page view with Analytics. showWishlists renders each
 * WishList with a pluralised item count and toggles the no-lists tip, and y() cancels a pending
 * load.
 */
package com.lanvenix.rei.fragment.wishlist;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.data.WishList;
import com.lanvenix.rei.data.WishlistBookmark;
import com.lanvenix.rei.data.WishlistResult;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.drawer.DrawerItem;

import java.util.List;

import unnamed.Analytics;
import unnamed.BookmarkListener;
import unnamed.BookmarkRegistry;
import unnamed.LoadWishlistsRequest;
import unnamed.MembershipTask;
import unnamed.NetworkChecker;

/**
 * Shows a user their own wishlists (if logged in) and their favorite wishlists (in or logged out).
 * */
public class WishlistHomeFragment extends REIFragment implements BookmarkListener{

	/**
	 * Holds the most recent load so y() can cancel it; each load started by showLoggedInView
	 * replaces it.
	 */
	MembershipTask loadTask = null;

	@Override
	public void a(Bundle savedInstanceState){
		super.a(savedInstanceState);
		// Registers this fragment together with v() so that bookmarks are delivered through
		// onBookmarksLoaded.
		BookmarkRegistry.register(v(),this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View root = inflater.inflate(R.layout.wishlist_selection_for_viewing,container,false);
		View createBtn = root.findViewById(R.id.createNewWishlistBtn);
		createBtn.setOnClickListener(new HomeCreateClickListener(this));
		View loginBtn = root.findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(new LoginClickListener(this));
		root.findViewById(R.id.findWishlistBtn).setOnClickListener(new FindWishlistClickListener(this));
		return root;
	}

	@Override
	public void x() {
		super.x();
		getActivity().setTitle(R.string.wishlists);
		REIShoppingDrawerActivity activity = (REIShoppingDrawerActivity)getActivity();
		activity.setDrawerSelection(DrawerItem.DrawerType.WISH_LISTS);
		View root = getView();
		ViewGroup list = (ViewGroup)root.findViewById(R.id.wishlistList);
		// The user's own lists are wiped on every x(), so a logged-out view never keeps rows from
		// an earlier session.
		list.removeAllViews();

		if(AccountSession.isLoggedIn()){
			showLoggedInView(root);
		}else{
			showLoggedOutView(root);
		}

		// The page view is recorded on every x(), not once per creation.
		Analytics.trackPage("rei:wishlists", "rei_commerce", "wishlist", true);

	}

	@Override
	public void y(){
		super.y();
		if(loadTask!=null){
			loadTask.cancel();
		}
	}

	private void showLoggedInView(View root){
		root.findViewById(R.id.loginBtn).setVisibility(View.GONE);
		root.findViewById(R.id.wishlistLoginHelp).setVisibility(View.GONE);
		root.findViewById(R.id.createNewWishlistBtn).setVisibility(View.VISIBLE);
		ViewGroup list = (ViewGroup)root.findViewById(R.id.wishlistList);
		list.removeAllViews();

		//if we have network, load them. Otherwise, wait until this fragment becomes visible again.
		if(NetworkChecker.isConnected(getActivity())){
			// The progress dialog appears only when a load is actually started.
			showProgressDialogForMessage(R.string.loadingWishListsMessage);
			loadTask = new MembershipTask(new LoadWishlistsRequest(), new HomeLoadWishlistsCallback(this));
			loadTask.execute();
		}
	}

	void showLoggedOutView(View root){
		root.findViewById(R.id.loginBtn).setVisibility(View.VISIBLE);
		root.findViewById(R.id.wishlistLoginHelp).setVisibility(View.VISIBLE);
		root.findViewById(R.id.createNewWishlistBtn).setVisibility(View.GONE);
		// The no-lists tip is hidden here as well; only showWishlists makes it visible again.
		root.findViewById(R.id.wishlistUserHasNoLists).setVisibility(View.GONE);
	}

	void showWishlists(View root, WishlistResult list) {
		ViewGroup parent = (ViewGroup)root.findViewById(R.id.wishlistList);
		// Rebuilt from scratch, so a repeated result replaces the earlier cells instead of adding
		// to them.
		parent.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		View cell;
		TextView text;
		for(WishList w : (List<WishList>)list.getWishlists()){
			cell = inflater.inflate(R.layout.wishlist_bookmark_cell,parent,false);
			cell.setTag(w);
			cell.setOnClickListener(wishlistClickListener);
			text = (TextView)cell.findViewById(android.R.id.text1);
			text.setText(w.getName());

			List items = w.getItems();
			// A list whose items are null counts as 0, so a null never reaches getQuantityString.
			int size = 0;
			if(items!=null){
				size = items.size();
			}
			// size is passed twice, once to choose the plural form and once as the format
			// argument; in English, for example, 1 picks the singular text and 3 the plural text
			// with 3 filled in.
			String itemNumString = parent.getResources().getQuantityString(R.plurals.items, size, size);
			text = (TextView)cell.findViewById(android.R.id.text2);
			text.setText(itemNumString);
			parent.addView(cell);
		}

		//If the user doesn't have wishlists yet, show the helper text.
		TextView empty = (TextView)root.findViewById(R.id.wishlistUserHasNoLists);
		// The HTML tip is parsed and set only while the view is still empty, so later calls reuse
		// it.
		if(empty.getText().length()==0){
			empty.setText(Html.fromHtml(getString(R.string.makeWishlistTips)));
		}
		int emptyVisibility = View.VISIBLE;
		// The tip is visible exactly when the result holds no lists.
		if(!list.getWishlists().isEmpty()){
			emptyVisibility = View.GONE;
		}
		empty.setVisibility(emptyVisibility);
	}

	void showBookmarks(List<WishlistBookmark> bookmarks){
		// Bookmark cells show the city/state text in text1 and the name in text2, the reverse of
		// the wish list cells, which put the name first.
		ViewGroup parent = (ViewGroup)getView().findViewById(R.id.wishlistBookmarkList);
		parent.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		View cell;
		TextView text;
		for(WishlistBookmark bookmark : bookmarks){
			cell = inflater.inflate(R.layout.wishlist_bookmark_cell,parent,false);
			cell.setTag(bookmark);
			cell.setOnClickListener(bookmarkClickListener);
			String locationString = WishList.joinWithComma(bookmark.getCity(), bookmark.getState());
			text = (TextView)cell.findViewById(android.R.id.text1);
			text.setText(locationString);
			text = (TextView)cell.findViewById(android.R.id.text2);
			text.setText(bookmark.getName());
			parent.addView(cell);
		}
	}


	@Override
	public void onBookmarksLoaded(List bookmarks){
		showBookmarks(bookmarks);
	}

	WishlistHomeHost getListener(){
		return (WishlistHomeHost)getActivity();
	}

	/**
	 * Field initializers run at construction, so both listeners exist before any view is built.
	 */
	View.OnClickListener bookmarkClickListener = new BookmarkClickListener(this);
	private final View.OnClickListener wishlistClickListener = new WishlistClickListener(this);

}
