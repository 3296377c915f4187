/*
 * Displays and edits one wish list passed in the argument Bundle under "WISH_LIST". onCreateView
 * uses the editing flag, which e() saves and onCreateView restores, to choose between the settings
 * layout and the plain item list. It then connects the name field, sharing checkbox, scan button
 * and several buttons to listener objects. Network work runs through MembershipTask, AddBySkuTask
 * or UpdateWishlistTask, each shown behind a progress dialog, but only updateTask is kept so that
 * y() can cancel it. onYesSelected maps confirmation id 2 to deleting the list, 0 to removing
 * selectedItem and 1 to saving settings with sharing on.
 */
package com.lanvenix.rei.fragment.wishlist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.data.WishList;
import com.lanvenix.rei.data.WishListItem;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductVariation;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.REIFragment;
import com.lanvenix.rei.fragment.WishlistOwner;
import com.lanvenix.rei.fragment.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.fragment.dialog.ConfirmationListener;
import com.lanvenix.rei.fragment.drawer.DrawerItem;
import com.lanvenix.rei.ui.WishListItemAdapter;
import com.lanvenix.rei.util.DisplayUtils;

import unnamed.AccountFormWatcher;
import unnamed.AddBySkuTask;
import unnamed.AddItemRequest;
import unnamed.DeleteItemRequest;
import unnamed.DeleteWishlistRequest;
import unnamed.MembershipTask;
import unnamed.SaveSettingsRequest;

/**
 * Shows a user's own wishlist, so long as they are logged in.
 * If they aren't logged in, tell the activity host.
 * */
public class UserWishlistFragment extends REIFragment implements WishlistOwner, ConfirmationListener, FragmentCallbacks{

	/**
	 * Reassigned from the arguments in every onCreateView.
	 */
	WishList wishlist;
	/**
	 * Target of the DeleteItemRequest when confirmation id 0 is accepted; this class itself never
	 * assigns it.
	 */
	WishListItem selectedItem;
	/**
	 * Only the sharing task is stored here, so y() cancels only that kind of work.
	 */
	AsyncTask updateTask;
	/**
	 * Bundle key under which e() saves editing and onCreateView reads it back, so settings mode
	 * survives the fragment being rebuilt.
	 */
	public static final String EDITING_KEY = "REI:"+UserWishlistFragment.class.getName()+":Editing_Key";
	/**
	 * When true, onCreateView shows the settings panels and removable rows instead of clickable
	 * item rows.
	 */
	boolean editing = false;
	public static final String TAG = "REI:"+UserWishlistFragment.class.getName();

	public static UserWishlistFragment newInstance(WishList wishList){
		UserWishlistFragment uwf = new UserWishlistFragment();
		Bundle args = new Bundle();
		args.putParcelable("WISH_LIST", wishList);
		uwf.g(args);
		return uwf;
	}

	@Override
	public void d(Bundle savedInstanceState){
		super.d(savedInstanceState);
		f(true);
	}

	@Override
	public void e(Bundle outState){
		super.e(outState);
		outState.putBoolean(EDITING_KEY, editing);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View root = inflater.inflate(R.layout.frag_user_wishlist,container,false);
		Bundle args = getArguments();
		wishlist = (WishList)args.getParcelable("WISH_LIST");

		// On first creation savedInstanceState is null, so editing keeps its field value.
		if(savedInstanceState!=null){
			editing = savedInstanceState.getBoolean(EDITING_KEY, false);
		}

		//set up name editor
		TextView nameField = (TextView)root.findViewById(R.id.wishlistNameField);
		AccountFormWatcher watcher = new AccountFormWatcher(root.findViewById(R.id.doneButton), nameField);
		nameField.setText(wishlist.getName());
		nameField.addTextChangedListener(watcher);

		//set up sharing toggle
		CompoundButton checkbox = (CompoundButton)root.findViewById(R.id.wishlistSharingCheckBox);
		// The checkbox reflects the list's current public state.
		checkbox.setChecked(wishlist.isPublic());
		// The scan button is made visible only when DisplayUtils reports scanning support, but its
		// click listener is attached below in either case.
		if(DisplayUtils.supportsScanning(container.getContext())){
			View scanButton = root.findViewById(R.id.scanProductButton);
			scanButton.setVisibility(View.VISIBLE);
		}

		//set up items
		if(editing){
			showSettingsMode(root);
		}else{
			populateItems(root, false);
		}

		//set up clickers
		View button;
		button = root.findViewById(R.id.sharingHelpBtn);
		button.setOnClickListener(new SettingsClickListener(this));
		button = root.findViewById(R.id.deleteWishListButton);
		button.setOnClickListener(new DeleteClickListener(this));
		button = root.findViewById(R.id.doneButton);
		button.setOnClickListener(new DoneClickListener(this));
		button = root.findViewById(R.id.settingsButton);
		button.setOnClickListener(new SettingsButtonListener(this));
		button = root.findViewById(R.id.scanProductButton);
		button.setOnClickListener(new ScanClickListener(this));

		return root;
	}

	@Override
	public void x() {
		super.x();
		// The title follows editing, matching the title showSettingsMode sets.
		getActivity().setTitle(editing ? getString(R.string.wishlistSettings) : wishlist.getName());
		REIShoppingDrawerActivity activity = (REIShoppingDrawerActivity)getActivity();
		activity.setDrawerSelection(DrawerItem.DrawerType.WISH_LISTS);

		// The check runs on every x() rather than once at creation, so the host is told about a
		// missing login each time x() runs.
		if(!AccountSession.isLoggedIn()){
			getListener().userNotLoggedIn();
		}
	}

	@Override
	public void y(){
		super.y();
		// cancel(true) allows AsyncTask to interrupt the running background thread, and the dialog
		// opened by shareWishlist is dismissed along with it.
		if(updateTask!=null){
			dismissProgressDialog();
			updateTask.cancel(true);
		}
	}


	@Override
	public Fragment getHomeFragment() {
		return new WishlistHomeFragment();
	}

	/**
	 * Swaps editPanel for donePanel and wishlistSettings, then rebuilds the rows in settings form;
	 * it calls getActivity(), so the fragment must be attached.
	 */
	private void showSettingsMode(View root){
		View panel = root.findViewById(R.id.editPanel);
		panel.setVisibility(View.GONE);
		panel = root.findViewById(R.id.donePanel);
		panel.setVisibility(View.VISIBLE);
		panel = root.findViewById(R.id.wishlistSettings);
		panel.setVisibility(View.VISIBLE);
		getActivity().setTitle(R.string.wishlistSettings);
		populateItems(root, true);
	}

	/**
	 * Rebuilds itemHolder from wishlist.getItems(). A null or empty list hides the holder and
	 * shows android.R.id.empty. In settings mode each row gets RemoveItemListener and an inflated
	 * divider; otherwise each row gets one shared ItemClickListener and a spacer.
	 */
	private void populateItems(View root, boolean settings){
		if(root!=null){
			LayoutInflater inflater = LayoutInflater.from(root.getContext());

			//get parent
			ViewGroup itemParent = (ViewGroup)root.findViewById(R.id.itemHolder);
			// Clearing first stops repeated calls, such as a switch into settings mode, from
			// stacking duplicate rows.
			itemParent.removeAllViews();

			//if items is null or empty, just set it to empty
			if(wishlist.getItems() == null || wishlist.getItems().isEmpty()){
				itemParent.setVisibility(View.GONE);
				root.findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
			}
			else{
				//items are legit! populate them
				itemParent.setVisibility(View.VISIBLE);
				root.findViewById(android.R.id.empty).setVisibility(View.GONE);
				// Computed once per call and used as the height of every spacer below.
				int px = DisplayUtils.dpToPx(root.getContext(), 1);

				//settings mode
				if(settings){
					WishListItemAdapter adapter = new WishListItemAdapter(root.getContext(), wishlist.getItems(), new RemoveItemListener(this));
					View cell;
					for(int i = 0; i<adapter.getCount(); i++){
						// Nothing is recycled: null is passed as convertView and each row goes
						// straight into the holder, so every item's view is created at once.
						cell = adapter.getView(i,null,itemParent);
						itemParent.addView(cell);
						View divider = inflater.inflate(R.layout.preference_divider, itemParent,false);
						itemParent.addView(divider);
					}

					//item mode
				}else{
					WishListItemAdapter adapter = new WishListItemAdapter(root.getContext(), wishlist.getItems());
					View cell;
					View.OnClickListener itemClickListener = new ItemClickListener(this);
					for(int i = 0; i<adapter.getCount(); i++){
						cell = adapter.getView(i,null,itemParent);
						cell.setOnClickListener(itemClickListener);
						itemParent.addView(cell);
						// MATCH_PARENT width with px height gives a thin spacerColor line under
						// each row, and each spacer gets its own LayoutParams.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px);
						View spacer = new View(root.getContext());
						spacer.setLayoutParams(params);
						spacer.setBackgroundColor(getResources().getColor(R.color.spacerColor));
						itemParent.addView(spacer);
					}
				}

			}

		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_share, menu);
	}

	/**
	 * Handles only menu_share and passes every other item to super.a, returning its result.
	 */
	@Override
	public boolean a(MenuItem item){
		boolean handled = true;
		final int id = item.getItemId();
		if(id == R.id.menu_share){
			// A list that is already public is shared at once; a private one first asks for
			// confirmation, and sharing is enabled only through onYesSelected with id 1.
			if(wishlist.isPublic()){
				shareWishlist();
			}else{
				String messageRaw = getResources().getString(R.string.shareWishListConfirmation);
				//confirmation id 1 saves the settings with sharing on
				DialogFragment fragment = ConfirmationDialogFragment.newInstance(
						Html.fromHtml(messageRaw),
						android.R.string.cancel, R.string.share, 1
				);
				// The dialog targets this fragment, which implements ConfirmationListener to
				// receive the answer.
				fragment.setTargetFragment(this, 0);
				showAlertDialog(fragment);
			}
		}
		else{
			handled = super.a(item);
		}
		return handled;
	}

	public void addItemBySku(String sku){
		showProgressDialogForMessage(R.string.wishListAddItemMessage);
		// The SKU is passed to both the callback and the task.
		AddBySkuTask task = new AddBySkuTask(new AddBySkuCallback(this, sku), sku);
		task.execute();
	}

	@Override
	public void onAddProduct(ProductDetails product, ProductVariation variation, int optionsIndex, int quantity){
		showProgressDialogForMessage(R.string.wishListAddItemMessage);
		// The product is always added to the list this fragment is showing.
		MembershipTask task = new MembershipTask(new AddItemRequest(product,variation, wishlist), new AddProductCallback(this));
		task.execute();
	}

	protected void shareWishlist() {
		showDefaultProgressDialog();
		// Stored in updateTask so y() can cancel it and dismiss the dialog.
		updateTask = new UpdateWishlistTask(this);
		WishList list = wishlist;
		updateTask.execute(new WishList[]{list});
	}

	final UserWishlistHost getListener(){
		// x() uses this cast to UserWishlistHost to report a missing login.
		return (UserWishlistHost)getActivity();
	}


	@Override
	public void onYesSelected(int id){
		//if setting is delete, make a delete request
		if(id == 2 && AccountSession.isLoggedIn()){
			showProgressDialogForMessage(R.string.deletingWishListMessage);
			MembershipTask task = new MembershipTask(new DeleteWishlistRequest(wishlist), new DeleteWishlistCallback(this));
			task.execute();
		}
		//remove the selected item
		if(id == 0 && AccountSession.isLoggedIn()){
			showProgressDialogForMessage(R.string.deletingItemMessage);
			MembershipTask task = new MembershipTask(new DeleteItemRequest(selectedItem, wishlist), new DeleteItemCallback(this));
			task.execute();
		}
		//save the settings with sharing turned on
		if(id == 1 && AccountSession.isLoggedIn()){
			showProgressDialogForMessage(R.string.savingSettings);
			// The current name is kept and true is passed as the sharing setting.
			MembershipTask task = new MembershipTask(new SaveSettingsRequest(wishlist.getName(), true,wishlist), new SaveSettingsCallback(this));
			task.execute();
		}
	}

	@Override
	public void onNoSelected(int id){

	}



}
