/*
 * Shows the shopping cart and the Save for Later list as two tabs in one fragment, drawing the
 * rows of either list into a plain container through a CartListAdapter. Data comes from the
 * CartManager and WishListManager singletons; two DataListener fields are added to them in x() and
 * removed in y(). findProgressDialog is the one refresh path: it relabels the tabs, shows or hides
 * the checkout bar and redraws the content, and it only runs while views is set. While the
 * pendingUpdate flag is true the data getters return null and the list is replaced by a loading
 * state; setPendingUpdate starts that window and clearPendingUpdate ends it. A move attempted
 * while logged out is parked in pendingSaveForLaterItem and submitted on the next x().
 */
package com.lanvenix.rei.fragment.checkout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.data.CartSummary;
import com.lanvenix.rei.data.WishList;
import com.lanvenix.rei.data.WishListItem;
import com.lanvenix.rei.fragment.account.AddLineItem;
import com.lanvenix.rei.fragment.account.AddWishListItem;
import com.lanvenix.rei.fragment.account.CartManager;
import com.lanvenix.rei.fragment.account.WishListManager;
import com.lanvenix.rei.ui.adapter.CartAdapterConfig;
import com.lanvenix.rei.ui.adapter.CartListAdapter;
import com.lanvenix.rei.ui.adapter.CartListAdapter.CartListItem;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import unnamed.Analytics;
import unnamed.CartTrackingEvent;
import unnamed.DataListener;
import unnamed.DeleteWishListItemTask;
import unnamed.NetworkChecker;
import unnamed.RequestCallback;
import unnamed.StringUtils;
import unnamed.UpdateWishListItemTask;

public class CartFragment extends BaseCartFragment {

	/**
	 * Bundle keys shared by newInstance, e() and the view setup, so the error text can arrive as
	 * an argument and later be restored from saved state under the same key.
	 */
	private static final String EXTRA_CURRENT_TAB = "com.lanvenix.rei.cartfragment:currentTab";
	private static final String EXTRA_ERROR_TEXT = "com.lanvenix.rei.cartfragment:errorText";
	private static final String EXTRA_PENDING_SAVE_LATER = "com.lanvenix.rei.cartfragment:pendingSaveForLaterItem";
	
	/**
	 * Index 0 is the cart tab; isCartTab treats any other value of currentTab as the Save for
	 * Later tab.
	 */
	private static final int TAB_IDX_CART = 0;
	
	private int currentTab = TAB_IDX_CART;
	
	private String errorText;
	
	/**
	 * Holds the inflated views and the adapter. It is set when the view is inflated and nulled in
	 * h(), which is why each method that touches views checks it for null first.
	 */
	private CartViewHolder views;
	
	//TRICKY: When a user clicks on a cart item to save it for later, if they are not logged in,
	//we'll display the login fragment.  After they login, this field contains the item they attempted
	//to save for later.  Once we navigate back to the cart page, we'll check this
	//field to see if we should display a spinner while we save the cart item for later.
	private CartListItem pendingSaveForLaterItem;
	
	//True while a cart or Save for Later update is in progress.
	boolean pendingUpdate;
	
	/**
	 * Added to CartManager in x() and removed in y().
	 */
	private final DataListener wishListObserver = new OrderCreator(this);
	
	/**
	 * Added to WishListManager in x() and removed in y().
	 */
	private final DataListener cartObserver = new OrderAddressCreator(this);
	
	/**
	 * Passed to the request that copies a cart item to Save for Later, both from onMoveItem and
	 * from submitPendingSaveForLater.
	 */
	private final RequestCallback saveForLaterCallback = new OrderIssueCreator(this);
	/**
	 * Used when a Save for Later item is moved into the cart through AddLineItem.
	 */
	private final RequestCallback moveToCartCallback = new MoveToCartCallback(this);
	/**
	 * Callbacks for the delete and quantity-update tasks that the Save for Later tab starts.
	 */
	private final RequestCallback removeCallback = new RemoveWishListItemCallback(this);
	private final RequestCallback updateCallback = new UpdateWishListItemCallback(this);		
	
	/**
	 * The error text is stored as an argument. The view setup reads it from there when there is no
	 * saved state.
	 */
	public static Fragment newInstance(String errorText)
	{
		Bundle args = new Bundle();
		args.putString(EXTRA_ERROR_TEXT, errorText);
		
		Fragment result = new CartFragment();
		result.g(args);
		return result;
	}
	
	@Override
	public void e(Bundle outState)
	{
		super.e(outState);
		// Saves the tab, the error text and the parked item, so a recreated fragment returns to
		// the same tab and can still submit the item after login.
		outState.putInt(EXTRA_CURRENT_TAB, currentTab);
		outState.putString(EXTRA_ERROR_TEXT, errorText);
		outState.putParcelable(EXTRA_PENDING_SAVE_LATER, pendingSaveForLaterItem);
	}
	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_cart, container, false);
		
		views = new CartViewHolder(v);
		// The adapter is kept in views, so it is replaced along with the view hierarchy;
		// fillItemList asks it for each row view.
		views.adapter = new CartListAdapter(inflater.getContext(), this);
		
		return v;
	}
	
	@Override
	public void a(View v, Bundle savedInstanceState)
	{
		super.a(v, savedInstanceState);
		
		// The login fragment is added only when o().a finds nothing in loginContainer, so a second
		// copy is not added over an existing one.
		if (o().a(R.id.loginContainer) == null)
		{
			Fragment fragment = new CartLoginFragment();
			o().a()
			.a(R.id.loginContainer, fragment, "com.lanvenix.rei.cartfragment:loginFragment")
			.a();
		}
		
		// Saved state takes precedence over the arguments. After recreation the tab and error text
		// come from e(); on a first show only the error text is present, and currentTab keeps its
		// default of the cart tab.
		Bundle args = savedInstanceState != null ? savedInstanceState : j();
		if (args.containsKey(EXTRA_CURRENT_TAB))
			currentTab = args.getInt(EXTRA_CURRENT_TAB);
		
		// setErrorText also hides the text view when the value is null or empty.
		setErrorText(args.getString(EXTRA_ERROR_TEXT));
		
		views.cartTab.setOnClickListener(new CartTabClickListener(this));
		views.saveForLaterTab.setOnClickListener(new SaveForLaterTabClickListener(this));
		
		// Draws the first state of the tabs and the list once the view is ready.
		findProgressDialog();
	}
	
	@Override
	public void h()
	{
		super.h();
		// With views null, every refresh does nothing until a new view is inflated.
		views = null;
	}
	
	@Override
	public void d(Bundle savedInstanceState)
	{
		super.d(savedInstanceState);
		
		// Only the parked item is read here; the tab and error text are restored in the view
		// setup.
		if (savedInstanceState != null)
			pendingSaveForLaterItem = savedInstanceState.getParcelable(EXTRA_PENDING_SAVE_LATER);
		
		f(true);
	}
	
	@Override
	public void x()
	{
		super.x();
		
		// Listeners are added here and removed in y(), so data changes only arrive between those
		// two calls.
		WishListManager.getInstance().addListener(cartObserver);
		CartManager.getInstance().addListener(wishListObserver);

		// If the user comes back here logged in after being sent to login by onMoveItem, the
		// parked item is submitted now.
		submitPendingSaveForLater();
		
		// getCartData returns null while an update is pending, so in that case the tracking event
		// carries no items.
		Analytics.trackState(new CartTrackingEvent(getCartData() != null ? getCartData().getItems() : null));
		
		l().setTitle(R.string.cart);
	}
	
	
	/**
	 * Submits an existing piece of content to be added to the cart for later list.  This is necessary
	 * to submit the SaveForLater after the user logs in, since they will be redirected to the login screen
	 * as soon as they click the icon.
	 */
	private void submitPendingSaveForLater()
	{
		//TRICKY: If the user clicked to save this item for later, and they weren't logged in at the time,
		//then we will display the login page.  And once we get logged in, we need to trigger the "save for later"
		//operation for the item that was pending.
		if (AccountSession.isLoggedIn() && pendingSaveForLaterItem != null)
		{
			AddWishListItem saveForLater = new AddWishListItem(pendingSaveForLaterItem);
			if (saveForLater.submit(saveForLaterCallback))
				setPendingUpdate();
		}
		// The item is cleared whether or not it was submitted, so a parked item is tried at most
		// once. Returning here still logged out drops it.
		pendingSaveForLaterItem = null;
	}
	
	@Override
	public void y()
	{
		super.y();
		
		WishListManager.getInstance().removeListener(cartObserver);
		CartManager.getInstance().removeListener(wishListObserver);

		// Any progress dialog is dismissed on leaving; pendingUpdate is left as it is.
		dismissProgressDialog();
	}
	
	@Override
	public void a(Menu menu, MenuInflater inflater)
	{
		super.a(menu, inflater);
		// The menu_cart item is hidden both when the menu is created and each time it is prepared,
		// so it stays hidden on this screen.
		hideCartMenuItem(menu);
	}
	
	@Override
	public void a(Menu menu)
	{
		hideCartMenuItem(menu);
		super.a(menu);
	}
	
	/**
	 * The text is stored even without a view, so e() can save it. It is shown in errorText only
	 * when the view exists and the text is non-empty; in every other case the text view is hidden.
	 */
	public void setErrorText(String errorText)
	{
		this.errorText = errorText;
		
		TextView errorTextView = null;
		View v = w();
		if (v != null)
			errorTextView = (TextView) v.findViewById(R.id.errorText);
		
		if (errorTextView != null && StringUtils.isNotEmpty(errorText))
		{
			ViewUtils.setVisible(errorTextView, true);
			errorTextView.setText(errorText);
		}
		else
		{
			ViewUtils.setVisible(errorTextView, false);
		}
	}
	
	/**
	 * Hides each item whose id is menu_cart; other items keep their visibility.
	 */
	private static void hideCartMenuItem(Menu menu)
	{
		for (int i = 0; i < menu.size(); i++)
		{
			MenuItem item = menu.getItem(i);
			if (item.getItemId() == R.id.menu_cart)
				item.setVisible(false);
		}
	}
	
	
	/**
	 * The activity from l() must implement CartHost, or this cast throws ClassCastException.
	 */
	final CartHost getCartHost() { return (CartHost) l(); }
	
	/**
	 * Redraws only when the tab actually changes; a call with the current index does nothing.
	 */
	private void setCurrentTab(int currentTabIdx)
	{
		if (this.currentTab != currentTabIdx)
		{
			this.currentTab = currentTabIdx;
			findProgressDialog();
		}
	}
	
	/**
	 * The refresh used after any change of state: tab labels first, then the checkout bar, then
	 * the list. Skipped while views is null.
	 */
	final void findProgressDialog()
	{
		if (views != null)
		{
			updateTabLabels();
			updateCheckoutButton();
			refreshContent();
		}
	}
	
	/**
	 * Returns null while an update is pending, so every caller treats the cart as empty in that
	 * window.
	 */
	private CartSummary getCartData()
	{
		return !pendingUpdate ? (CartSummary) CartManager.getInstance().getData() : null;
	}
	
	private WishList getWishList()
	{
		return !pendingUpdate ? (WishList) WishListManager.getInstance().getData() : null;
	}

	private void updateTabLabels()
	{
		if (views != null)
		{
			CartSummary cart = getCartData();
			WishList wishList = getWishList();
			
			// A missing list counts as 0, so while an update is pending both tabs read 0.
			int numCartItems = cart != null ? cart.getItemCount() : 0;
			int numWishListItems = wishList != null ? wishList.getTotalQuantity() : 0;
			
			views.cartTab.setText(a(R.string.cartTabsCartQuantity, numCartItems));
			views.saveForLaterTab.setText(a(R.string.cartTabsSaveForLaterQuantity, numWishListItems));
			
			// Exactly one of the two tabs is marked selected.
			if (isCartTab())
			{
				views.cartTab.setSelected(true);
				views.saveForLaterTab.setSelected(false);
			}
			else
			{
				views.cartTab.setSelected(false);
				views.saveForLaterTab.setSelected(true);
			}
		}
	}
	
	private void updateCheckoutButton()
	{
		if (views != null)
		{
			CartSummary cart = getCartData();
			
			//Only display the checkout button while viewing the cart, and when the cart has contents.
			boolean displayCheckoutButton = isCartTab() && cart != null && cart.getItems() != null && !cart.getItems().isEmpty();
			ViewUtils.setVisible(views.checkoutBar, displayCheckoutButton);
		}
	}
	
	/**
	 * Clears the rows and shows the empty message. The login box appears only when logged out, and
	 * the footer only when logged in on the cart tab.
	 */
	private void showEmptyState()
	{
		if (views != null)
		{
			boolean loggedIn = AccountSession.isLoggedIn();
			boolean showCheckoutButton = loggedIn && isCartTab();
			
			views.adapter.clearItems();
			views.itemContainer.removeAllViews();
			
			ViewUtils.setVisible(views.emptyView, true);
			ViewUtils.setVisible(views.itemContainer, false);
			
			ViewUtils.setVisible(views.loginContainer, !loggedIn);
			
			ViewUtils.setVisible(views.cartFooter, showCheckoutButton);
			
			// On the cart tab the title always shows and the subtitle only when logged out. On
			// Save for Later the subtitle always shows, with its text chosen by login state, and
			// the title only when logged out.
			if (isCartTab())
			{
				views.emptyTitle.setText(R.string.cartIsEmpty);
				views.emptySubtitle.setText(R.string.cartDidYouHaveItems);
				
				ViewUtils.setVisible(views.emptyTitle, true);
				ViewUtils.setVisible(views.emptySubtitle, !loggedIn);
			}
			else
			{
				views.emptyTitle.setText(R.string.sflIsEmpty);
				views.emptySubtitle.setText(loggedIn ? R.string.sflEmptySubtext : R.string.sflEmptyLoginSubtext);
				
				ViewUtils.setVisible(views.emptyTitle, !loggedIn);
				ViewUtils.setVisible(views.emptySubtitle, true);
			}
		}
	}
	
	/**
	 * Clears the list while an update is in progress.
	 */
	private void showLoadingState()
	{
		if (views != null)
		{
			views.adapter.clearItems();
			views.itemContainer.removeAllViews();
			
			ViewUtils.setVisible(views.emptyView, false);
			ViewUtils.setVisible(views.itemContainer, false);
			
			ViewUtils.setVisible(views.loginContainer, false);
			
			// Both the list and the empty view are hidden, but the footer stays visible.
			ViewUtils.setVisible(views.cartFooter, true);
		}
	}
	
	/**
	 * pendingUpdate takes priority over the tab. Otherwise a null or empty list for the current
	 * tab falls through to the empty state.
	 */
	private void refreshContent()
	{
		if (pendingUpdate)
		{
			showLoadingState();
		}
		else if (isCartTab())
		{
			CartSummary cart = getCartData();
			if (cart != null && cart.getItems() != null && !cart.getItems().isEmpty())
				showCartItems(cart);
			else
				showEmptyState();
		}
		else
		{
			WishList wishList = getWishList();
			if (wishList != null && wishList.getItems() != null && !wishList.getItems().isEmpty())
				showWishListItems(wishList);
			else
				showEmptyState();
		}
	}
	
	private boolean isCartTab()
	{
		return (currentTab == TAB_IDX_CART);
	}
	
	private void showCartItems(CartSummary cart)
	{
		if (views != null)
		{
			CartAdapterConfig config = views.adapter.getFlags();
			config.setEditable(true);
			// The same adapter also renders the Save for Later list, so it is reconfigured for the
			// cart (list type 1, cart mode) before each fill.
			config.setListType(1);
			config.setCartMode(true);
			config.setShowActions(true);
		
			fillItemList(cart.getItems());
			
			//Totals section
			ViewUtils.setVisible(views.discountRow, cart.hasDiscount());
			// The discount text is only set when the discount row is visible.
			if (cart.hasDiscount())
				views.discountText.setText(priceFormat.format(cart.getDiscount()));
			views.totalText.setText(priceFormat.format(cart.getTotal()));
			
			//Only enable the checkout button if there are cart items.
			views.checkoutButton.setEnabled(!cart.getItems().isEmpty());
			// A new listener is attached on every redraw and replaces the previous one.
			views.checkoutButton.setOnClickListener(new CheckoutClickListener(this));
		}
	}
	
	/**
	 * There is no null check of views here; this method is only reached through refreshContent
	 * from findProgressDialog, which checks views first.
	 */
	private void showWishListItems(WishList wishList)
	{
		//Save for later list
		CartAdapterConfig config = views.adapter.getFlags();
		config.setListType(2);
		config.setEditable(true);
		config.setCartMode(false);
		config.setShowActions(true);
		
		fillItemList(wishList.getItems());
	}
	
	private void fillItemList(List<? extends CartListItem> cartItems)
	{
		if (views != null)
		{
			ViewUtils.setVisible(views.itemContainer, true);
			ViewUtils.setVisible(views.emptyView, false);
			
			// setItems runs before removeAllViews and getCount, so the loop counts and builds rows
			// from the new list.
			views.adapter.setItems(cartItems);
			views.itemContainer.removeAllViews();
			
			boolean first = true;
			final int numItems = views.adapter.getCount();
			for (int index = 0; index < numItems; index++)
			{
				// A divider goes before each shown item except the first one shown; promotional
				// items get neither a divider nor a row. Example: A, promo, B gives no divider for
				// A, skips the promo, then a divider and B, so the result is A, divider, B.
				if (!first && !views.adapter.getItemAt(index).isPromotional())
				{
					View divider = views.adapter.getInflater().inflate(R.layout.preference_divider, views.itemContainer, false);
					views.itemContainer.addView(divider);
				}
				
				//only show the cart views, not the promotions
				CartListItem item = views.adapter.getItemAt(index);
				if (!item.isPromotional())
				{
					View v = views.adapter.getView(index, null, views.itemContainer);
					views.itemContainer.addView(v);
					first = false;
				}
			}
		}
	}
	
	/**
	 * Marks that an update is in progress, shows the progress dialog and refreshes the views.
	 * This is not designed for multiple async calls at once.
	 */
	private void setPendingUpdate()
	{
		// Set before the refresh, so refreshContent picks the loading state and the getters return
		// null.
		pendingUpdate = true;
		showDefaultProgressDialog();
		findProgressDialog();
	}
	
	/**
	 * Package-visible, so other classes in the package can end an update. Clearing the flag first
	 * lets the refresh read real data again.
	 */
	final void clearPendingUpdate()
	{
		pendingUpdate = false;
		dismissProgressDialog();
		
		//Refresh the screen
		findProgressDialog();
	}
	
	@Override
	public void onQuantityChanged(CartListItem item, int newQuantity, View v)
	{
		// Cart-tab changes go to the base class. On the other tab only WishListItem rows are
		// handled, reading the wish list straight from WishListManager. The progress dialog is
		// shown, but pendingUpdate is not set, so the list stays visible.
		if (isCartTab())
		{
			Analytics.trackAction("cart_update quantity", new String[0]);
			super.onQuantityChanged(item, newQuantity, v);
		}
		else if (item instanceof WishListItem)
		{
			Analytics.trackAction("cart_update quantity save for later ", new String[0]);
			
			final WishList wishList = (WishList) WishListManager.getInstance().getData();
			if (wishList != null)
			{
				showDefaultProgressDialog();
				new UpdateWishListItemTask((WishListItem) item, wishList, newQuantity, updateCallback).execute();
			}
		}
	}
	
	@Override
	protected void removeItem(CartListItem item, View v)
	{
		if (isCartTab())
		{
			Analytics.trackAction("cart_remove", new String[0]);
			super.removeItem(item, v);
		}
		else if (item instanceof WishListItem)
		{
			// Nothing happens if no wish list is loaded. Otherwise the item is deleted by the wish
			// list's id and the item's getId2 value.
			final WishList wishList = (WishList) WishListManager.getInstance().getData();
			if (wishList != null)
			{
				Analytics.trackAction("cart_delete save for later", new String[0]);
				showDefaultProgressDialog();
				new DeleteWishListItemTask(removeCallback, wishList.getId(), ((WishListItem) item).getId2()).execute();
			}
		}
	}
	
	/**
	 * Moves an item between the cart and the Save for Later list.
	 */
	@Override
	public void onMoveItem(CartListItem item)
	{
		// This local shadows the field and only records whether a request was accepted; the field
		// is read through this.pendingUpdate.
		boolean pendingUpdate = false;
		
		// Nothing happens without a network or while another update is running, so a second move
		// is ignored until the first one clears.
		if (!this.pendingUpdate && NetworkChecker.isNetworkAvailable(l()))
		{
			//Handle Save for Later operation
			if (!AccountSession.isLoggedIn())
			{
				// Parked for submitPendingSaveForLater, which runs on the next x() after login.
				this.pendingSaveForLaterItem = item;
				getCartHost().displayLogin();
			}
			else
			{
				if (isCartTab())
				{
					Analytics.trackAction("cart_save for later", new String[0]);
					AddWishListItem saveForLater = new AddWishListItem(item);
					pendingUpdate = saveForLater.submit(saveForLaterCallback);
				}
				else if (item instanceof WishListItem)
				{
					Analytics.trackAction("cart_move save for later item", new String[0]);
					AddLineItem moveToCart = new AddLineItem((WishListItem) item);
					pendingUpdate = moveToCart.submit(moveToCartCallback);
				}
			}
		}
		
		// The loading state starts only if submit returned true.
		if (pendingUpdate)
			setPendingUpdate();
	}
	
	/**
	 * Only when a view exists does it clear the error text, show the loading message and ask
	 * CartManager to refresh. It returns false whatever startLoadingListener is.
	 */
	@Override
	protected boolean loadData(boolean startLoadingListener)
	{
		View v = w();
		if (v != null)
		{
			setErrorText(null);
			showProgressDialogForMessage(R.string.loadingCartMessage);
			CartManager.getInstance().refresh();
		}
		
		return false;
	}
}
