/*
 * Hosts the shopping screens as a navigation drawer beside a main content container, and answers
 * the callbacks of many fragment host interfaces. Most callbacks build a fragment and pass it to
 * displayContentFragment, which fills fragment_container and adds a back-stack entry. Others call
 * the fragment manager and then hand a result to a fragment looked up by tag, so the names used
 * when pushing must match the later lookups. Drawer fragments fill drawer_content through
 * displayDrawerFragment, which can change currentReiTheme and rebuild the options menu. A location
 * client built in onCreate serves getCurrentLocation.
 */
package com.lanvenix.rei.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.lanvenix.rei.AppLogger;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.data.ProductBrand;
import com.lanvenix.rei.data.ProductCategory;
import com.lanvenix.rei.data.ProductListItem;
import com.lanvenix.rei.data.ReiMembership;
import com.lanvenix.rei.data.StoreFront;
import com.lanvenix.rei.data.StoreSearchResult;
import com.lanvenix.rei.data.WishList;
import com.lanvenix.rei.data.WishListItem;
import com.lanvenix.rei.data.WishlistBookmark;
import com.lanvenix.rei.data.account.OrderHistoryDetail;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.data.checkout.AddressScrubResult;
import com.lanvenix.rei.data.checkout.CreditCard;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.data.checkout.OrderAddress;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductVariation;
import com.lanvenix.rei.data.product.ProductVideo;
import com.lanvenix.rei.data.product.RelatedProduct;
import com.lanvenix.rei.data.product.reviews.ProductReview;
import com.lanvenix.rei.fragment.AProductFeatureFragment;
import com.lanvenix.rei.fragment.BackPressHandler;
import com.lanvenix.rei.fragment.BuyGiftCardFragment;
import com.lanvenix.rei.fragment.BuyGiftCardHost;
import com.lanvenix.rei.fragment.FragmentAttachedListener;
import com.lanvenix.rei.fragment.FragmentCallbacks;
import com.lanvenix.rei.fragment.FragmentHost;
import com.lanvenix.rei.fragment.OnResumeCallbackFragment;
import com.lanvenix.rei.fragment.ProductBrowseHost;
import com.lanvenix.rei.fragment.ProductDetailsFragment;
import com.lanvenix.rei.fragment.ProductDetailsHost;
import com.lanvenix.rei.fragment.ProductFeatureHost;
import com.lanvenix.rei.fragment.ProductFindFragment;
import com.lanvenix.rei.fragment.ProductGalleryFragment;
import com.lanvenix.rei.fragment.ProductMediaFragment;
import com.lanvenix.rei.fragment.ProductReviewsFragment;
import com.lanvenix.rei.fragment.ProductSplashPageFragment;
import com.lanvenix.rei.fragment.RelatedProductsFragment;
import com.lanvenix.rei.fragment.RelatedProductsHost;
import com.lanvenix.rei.fragment.ReviewDetailsFragment;
import com.lanvenix.rei.fragment.ReviewSelectionListener;
import com.lanvenix.rei.fragment.SelectionCallback;
import com.lanvenix.rei.fragment.ShippingDetailsFragment;
import com.lanvenix.rei.fragment.ShopBrandsFragment;
import com.lanvenix.rei.fragment.ShopHomeFragment;
import com.lanvenix.rei.fragment.ShopProductsFragment;
import com.lanvenix.rei.fragment.SimilarProductsFragment;
import com.lanvenix.rei.fragment.SizeColorHost;
import com.lanvenix.rei.fragment.SizeColorSelectionFragment;
import com.lanvenix.rei.fragment.SplashHost;
import com.lanvenix.rei.fragment.StoreDetailsFragment;
import com.lanvenix.rei.fragment.StoreSearchFragment;
import com.lanvenix.rei.fragment.StoreSearchHost;
import com.lanvenix.rei.fragment.WebPageDisplayer;
import com.lanvenix.rei.fragment.WebviewFragment;
import com.lanvenix.rei.fragment.WishlistOwner;
import com.lanvenix.rei.fragment.account.AccountForgotPasswordFragment;
import com.lanvenix.rei.fragment.account.AccountLoginFragment;
import com.lanvenix.rei.fragment.account.AccountLoginHost;
import com.lanvenix.rei.fragment.account.AccountNavigator;
import com.lanvenix.rei.fragment.account.AccountResetPasswordFragment;
import com.lanvenix.rei.fragment.account.AccountRootFragment;
import com.lanvenix.rei.fragment.account.ChangeEmailFragment;
import com.lanvenix.rei.fragment.account.ChangePasswordFragment;
import com.lanvenix.rei.fragment.account.CreateAccountFragment;
import com.lanvenix.rei.fragment.account.CreateAccountHost;
import com.lanvenix.rei.fragment.account.DividendDonationFragment;
import com.lanvenix.rei.fragment.account.DividendDonationHost;
import com.lanvenix.rei.fragment.account.DividendFragment;
import com.lanvenix.rei.fragment.account.DividendHost;
import com.lanvenix.rei.fragment.account.DividendRequestCheckFragment;
import com.lanvenix.rei.fragment.account.DividendRequestCheckHost;
import com.lanvenix.rei.fragment.account.FindOrderFragment;
import com.lanvenix.rei.fragment.account.ForgotPasswordHost;
import com.lanvenix.rei.fragment.account.ManageCreditCardsFragment;
import com.lanvenix.rei.fragment.account.MemberLookupFragment;
import com.lanvenix.rei.fragment.account.MemberLookupHost;
import com.lanvenix.rei.fragment.account.OrderHistoryDetailsFragment;
import com.lanvenix.rei.fragment.account.OrderHistoryFragment;
import com.lanvenix.rei.fragment.account.ResetPasswordHost;
import com.lanvenix.rei.fragment.account.ShippingAddressAccountFragment;
import com.lanvenix.rei.fragment.checkout.AddressSelectionHost;
import com.lanvenix.rei.fragment.checkout.CartFragment;
import com.lanvenix.rei.fragment.checkout.CartHost;
import com.lanvenix.rei.fragment.checkout.CartLoginHost;
import com.lanvenix.rei.fragment.checkout.CheckoutFragment;
import com.lanvenix.rei.fragment.checkout.CheckoutHost;
import com.lanvenix.rei.fragment.checkout.CheckoutLoginFragment;
import com.lanvenix.rei.fragment.checkout.CheckoutLoginHost;
import com.lanvenix.rei.fragment.checkout.CheckoutNavigator;
import com.lanvenix.rei.fragment.checkout.CreditCardCheckoutFragment;
import com.lanvenix.rei.fragment.checkout.CreditCardHost;
import com.lanvenix.rei.fragment.checkout.EditAddressFragment;
import com.lanvenix.rei.fragment.checkout.EditCreditCardFragment;
import com.lanvenix.rei.fragment.checkout.EnterMemberNumberFragment;
import com.lanvenix.rei.fragment.checkout.GiftCardCouponFragment;
import com.lanvenix.rei.fragment.checkout.MemberNumberListener;
import com.lanvenix.rei.fragment.checkout.MopRestrictionCheckoutFragment;
import com.lanvenix.rei.fragment.checkout.RSPUFragment;
import com.lanvenix.rei.fragment.checkout.ShippingAddressCheckoutFragment;
import com.lanvenix.rei.fragment.checkout.ShippingMethodFragment;
import com.lanvenix.rei.fragment.checkout.ShippingMethodHost;
import com.lanvenix.rei.fragment.checkout.SummaryFragment;
import com.lanvenix.rei.fragment.checkout.VerifyAddressFragment;
import com.lanvenix.rei.fragment.checkout.ViewCreditCardFragment;
import com.lanvenix.rei.fragment.dialog.AlertDialogBuilder;
import com.lanvenix.rei.fragment.dialog.DialogHost;
import com.lanvenix.rei.fragment.drawer.CategoryDrawerHost;
import com.lanvenix.rei.fragment.drawer.DrawerHost;
import com.lanvenix.rei.fragment.drawer.DrawerItem;
import com.lanvenix.rei.fragment.drawer.DrawerNavigator;
import com.lanvenix.rei.fragment.drawer.REIDrawerItemListFragment;
import com.lanvenix.rei.fragment.drawer.REIDrawerListFragment;
import com.lanvenix.rei.fragment.drawer.ShopCategoryFragment;
import com.lanvenix.rei.fragment.drawer.TopLevelDrawerListFragment;
import com.lanvenix.rei.fragment.map.StoreListMapFragment;
import com.lanvenix.rei.fragment.map.StoreLocationMapFragment;
import com.lanvenix.rei.fragment.messagecenter.MessageCenterFragment;
import com.lanvenix.rei.fragment.messagecenter.MessageFragment;
import com.lanvenix.rei.fragment.wishlist.CreateWishlistFragment;
import com.lanvenix.rei.fragment.wishlist.CreateWishlistHost;
import com.lanvenix.rei.fragment.wishlist.PublicListHost;
import com.lanvenix.rei.fragment.wishlist.SelectWishlistFragment;
import com.lanvenix.rei.fragment.wishlist.SelectWishlistHost;
import com.lanvenix.rei.fragment.wishlist.UserWishlistFragment;
import com.lanvenix.rei.fragment.wishlist.UserWishlistHost;
import com.lanvenix.rei.fragment.wishlist.WishlistHomeFragment;
import com.lanvenix.rei.fragment.wishlist.WishlistHomeHost;
import com.lanvenix.rei.fragment.wishlist.WishlistHost;
import com.lanvenix.rei.fragment.wishlist.WishlistSearchFragment;
import com.lanvenix.rei.fragment.wishlist.WishlistSearchHost;
import com.lanvenix.rei.fragment.wishlist.WishlistSearchResultsFragment;
import com.lanvenix.rei.fragment.wishlist.WishlistSelectionListener;
import com.lanvenix.rei.fragment.wishlist.WishlistShowPublicListFragment;
import com.lanvenix.rei.ui.NavigationSource;
import com.lanvenix.rei.ui.REITheme;
import com.lanvenix.rei.util.DisplayUtils;
import com.lanvenix.rei.widget.CartActionBarIconView;

import java.util.List;

import unnamed.Analytics;
import unnamed.Logger;
import unnamed.NetworkChecker;
import unnamed.PageUrls;

/**
 * Each interface in this list is answered by a method below that either pushes a screen or routes
 * a result back to a fragment already on the stack. Of the two Play services interfaces, only the
 * connection-failure listener is attached to the location client in onCreate; onConnected and
 * onConnectionSuspended just log.
 */
public class REIShoppingDrawerActivity extends REIDrawerFragmentActivity implements CreateAccountHost, DividendDonationHost, DividendHost,
		DividendRequestCheckHost, MemberLookupHost, ForgotPasswordHost, AccountLoginHost, AccountNavigator,
		ResetPasswordHost, BuyGiftCardHost, ProductBrowseHost, ReviewSelectionListener, SplashHost, ProductDetailsHost, RelatedProductsHost,
		MemberNumberListener, CheckoutLoginHost, CreditCardHost, AddressSelectionHost, CheckoutNavigator, CheckoutHost,
		ShippingMethodHost, CartHost, CartLoginHost, SizeColorHost, SelectionCallback, StoreSearchHost, DialogHost, DrawerHost, DrawerNavigator, CategoryDrawerHost, WebPageDisplayer, ProductFeatureHost, FragmentHost, FragmentAttachedListener,
		WishlistHomeHost, WishlistSearchHost, WishlistHost, PublicListHost, CreateWishlistHost, SelectWishlistHost, UserWishlistHost, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private static final String LOG_TAG = "ShoppingDrawerActivity";

	/**
	 * Back-stack names for screens that later code returns to. The checkout, credit card and login
	 * screens also use them as fragment tags, while the cart is pushed without a tag and is found
	 * by container id instead.
	 */
	private static final String CREDIT_CARD_FRAGMENT_STATE_NAME = "credit_card_state";
	private static final String CHECKOUT_FRAGMENT_STATE_NAME = "checkout_state";
	private static final String CART_FRAGMENT_STATE_NAME = "cart_state";
	private static final String ACCOUNT_LOGIN_STATE_NAME = "account_login_state";

	/**
	 * Request code given to startResolutionForResult and to getErrorDialog in servicesConnected
	 * and showErrorDialog; onActivityResult matches it to react to a successful resolution.
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	/**
	 * Tag under which servicesConnected and showErrorDialog show the Play services error dialog
	 * fragment.
	 */
	private static final String LOCATION_ERROR_DIALOG_TAG = "LocationDialog";
	/**
	 * Theme read from the launching intent in onCreate and passed to the product detail,
	 * find-in-store, feature and related-product screens; unlike currentReiTheme it is never
	 * reassigned after onCreate.
	 */
	private REITheme launchTheme;
	/**
	 * Theme of the drawer now shown. It sets the search hint in onCreateOptionsMenu, changes only
	 * through setCurrentReiTheme or the restore in onCreate, and is saved in onSaveInstanceState.
	 */
	private REITheme currentReiTheme;
	private static final String KEY_LAST_REI_THEME = "lastReiTheme";
	/**
	 * Null until onCreateOptionsMenu runs, and stays null if the menu has no search item, hence
	 * the check in onNewIntent.
	 */
	protected MenuItem searchItem;
	/**
	 * Tag and back-stack name for each address editor screen, so onAddressSelected can return to
	 * the editor and hand it the chosen address.
	 */
	private static final String FRAG_TAG_EDIT_ADDRESS = "edit_address";
	/**
	 * Scan result kept by onActivityResult and consumed once by onFragmentAttached; a second
	 * result that arrives before that replaces the first.
	 */
	private Intent deferredIntent = null;

	/**
	 * Built in onCreate, so it is null only before then; registerConnectionCallbacks and
	 * unregisterConnectionCallbacks check for that.
	 */
	private GoogleApiClient locationClient = null;

	/**
	 * Last drawer type chosen through setDrawerSelection, kept even when null; it is protected, so
	 * subclasses can read it.
	 */
	protected DrawerItem.DrawerType lastDrawerSelection = null;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only currentReiTheme needs saving here; launchTheme is read again from the intent in
		// onCreate.
		super.onSaveInstanceState(outState);

		outState.putSerializable(KEY_LAST_REI_THEME, currentReiTheme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read on every creation, including recreation after a configuration change, because it is
		// not stored in the saved bundle.
		launchTheme = REITheme.getTheme(getIntent());

		// Only a fresh start adds the top-level drawer list and the resume-callback fragment.
		// After recreation the fragment manager restores them, and adding them again would stack
		// duplicates. In that case the theme comes from the saved bundle instead of DEFAULT.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.b(R.id.drawer_content, new TopLevelDrawerListFragment());
			// Added without a container, under the tag RESUME_CALLBACK.
			transaction.add(new OnResumeCallbackFragment(), "RESUME_CALLBACK");
			transaction.a();
			currentReiTheme = REITheme.DEFAULT;
		} else {
			currentReiTheme = (REITheme) savedInstanceState.getSerializable(KEY_LAST_REI_THEME);
		}

        // Both listeners are fields initialized where they are declared, near the end of the
        // class. Java runs those initializers at construction, so they are set before onCreate
        // uses them here.
        findViewById(R.id.drawer_home_button).setOnClickListener(drawerHomeClickListener);
        findViewById(R.id.drawer_text).setOnClickListener(drawerTextClickListener);

        // set up location client
		locationClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
				.build();
	}

	/**
	 * Handles two request codes independently. Code 0 with RESULT_OK keeps data as deferredIntent,
	 * and CONNECTION_FAILURE_RESOLUTION_REQUEST with RESULT_OK makes a further call on
	 * locationClient. Any other code or result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //The default action at this point is to set a deferred intent to be handled when
        //the main content fragment is attached.
        if (requestCode == 0
                && resultCode == Activity.RESULT_OK) {
            deferredIntent = data;
        }

		if (requestCode == CONNECTION_FAILURE_RESOLUTION_REQUEST
				&& resultCode == Activity.RESULT_OK) {
			locationClient.b();
		}
    }

    /**
     * Called when the main content fragment is attached.  At this point
     * we can process a deferred intent.
     */
    @Override
    public void onFragmentAttached() {

    	if (deferredIntent != null) {
    		// A missing scan_type extra gives -1, which matches no case, so the intent is simply
    		// discarded below. For example, scan_type 2 with code set sends that code to the gift
    		// card screen.
    		int scanType = deferredIntent.getIntExtra("scan_type", -1);
    		String code = deferredIntent.getStringExtra("code");
    		switch (scanType) {
	    		case 0: // product barcode
	    			// Barcode results open product details with onlineOnly true and USER_SEARCH as
	    			// the source. The screen is tagged ProductDetailsFragment.TAG so later
	    			// wishlist and splash-page callbacks can find it.
	    			displayContentFragment(ProductDetailsFragment.newInstanceForCode(
	    					launchTheme, true, NavigationSource.USER_SEARCH, code, null), true, ProductDetailsFragment.TAG);

	    			break;
	    		// Cases 1 and 2 expect their target screen to be on the fragment manager already,
	    		// under the tag given by displayWishlist or displayCouponsGiftCards.
	    		case 1: // wishlist item
	    			((UserWishlistFragment)getSupportFragmentManager().findFragmentByTag(UserWishlistFragment.TAG)).addItemBySku(code);
	    			break;
	    		case 2: // gift card
	    			((GiftCardCouponFragment)getSupportFragmentManager().findFragmentByTag(GiftCardCouponFragment.TAG)).setGiftCardNumber(code);
	    			break;
    		}

    		// Cleared even for unknown scan types, so a later attach does not replay the same
    		// result.
    		deferredIntent = null;
    	}
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);

        final MenuItem barcodeItem = menu.findItem(R.id.menu_barcode);
        // Starts hidden; the item is passed, together with this activity, to the
        // SearchItemListener set up below.
        barcodeItem.setVisible(false);

		searchItem = menu.findItem(R.id.menu_search);
		// Skipped when the inflated menu lacks a search item, which also leaves searchItem null.
		if (searchItem != null) {
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			// The hint comes from the current theme. setCurrentReiTheme invalidates the menu, so
			// this method runs again and the hint follows theme changes.
			searchView.setQueryHint(getString(getCurrentReiTheme().searchHint));
			searchView.setQueryRefinementEnabled(true);
			MenuItemCompat.a(searchItem,
					new SearchItemListener(this, barcodeItem));
		}

		// The cart action view may be absent, so the click listener is set only when it exists.
		CartActionBarIconView cartView = getCartActionBarIconView(menu);
		if (cartView != null) {
			cartView.setOnClickListener(new CartIconClickListener(this));
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs on every menu preparation, including after each supportInvalidateOptionsMenu, so
		// the cart badge is refreshed along with theme changes.
		CartActionBarIconView view = getCartActionBarIconView(menu);
		if (view != null) {
			view.updateBadge();
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;

		switch (item.getItemId()) {
		case R.id.menu_barcode:
			Analytics.trackAction("toolbar_barcode");
			// The scan runs in REICaptureActivity, started for this activity.
			REICaptureActivity.startProductScan(this);
			consumed = true;
			break;
		case android.R.id.home:
			// The keyboard is hidden before any up navigation so it does not stay over the next
			// screen.
			DisplayUtils.hideKeyboard(getCurrentFocus());
			Fragment mainContent = getMainContentFragment();

			// Custom up handling applies only while the drawer indicator is off and the content
			// implements FragmentCallbacks; otherwise the item falls through to the default
			// branch. A non-null up fragment is pushed as a new entry rather than popped to, and a
			// null one falls back to onBackPressed.
			if (!isDrawerIndicatorEnabled() && mainContent instanceof FragmentCallbacks) {
				Fragment parent = ((FragmentCallbacks) mainContent).getUpFragment();
				if (parent != null) {
					displayContentFragment(parent);
				} else {
					onBackPressed();
				}

				consumed = true;
				break;
			}
			// fall through
		default:
			// Default handling, which home also reaches while the drawer indicator is on.
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}

	private static CartActionBarIconView getCartActionBarIconView(Menu menu) {
		// Callers check the result for null, since the cart item may have no action view.
		return (CartActionBarIconView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_cart));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Guards against a new intent that arrives before the options menu has been created.
		if (searchItem != null) {
			MenuItemCompat.c(searchItem);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		locationClient.b();
	}

	@Override
	protected void onStop() {
		super.onStop();
		locationClient.c();
	}

	/**
	 * Returns the last known location, or null if Google Play services is not available.
	 */
	public Location getCurrentLocation() {
		// servicesConnected may show an error dialog as a side effect, and then this returns null.
		// Even with services available, getLastLocation can return null when no location is known.
		return servicesConnected() ? LocationServices.FusedLocationApi
				.getLastLocation(locationClient) : null;
	}

	public void registerConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
		// No-op while locationClient is null, which happens only before onCreate has built it.
		if (locationClient != null) {
			locationClient.a(callbacks);
		}
	}

	public void unregisterConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
		// Same null guard as registerConnectionCallbacks.
		if (locationClient != null) {
			locationClient.b(callbacks);
		}
	}

	@Override
	public void setDrawerHomeEnabled(boolean enabled) {
		// Enables or disables the button whose clicks go to drawerHomeClickListener.
		findViewById(R.id.drawer_home_button).setEnabled(enabled);
	}

	@Override
	public void setDrawerText(String text, String subText) {

		TextView textView = (TextView)findViewById(R.id.drawer_text);
		TextView subTextView = (TextView)findViewById(R.id.drawer_subtext);

		textView.setText(text);
		// A null title hides the text view; setText(null) leaves it empty.
		textView.setVisibility(text == null ? View.GONE : View.VISIBLE);

		// Two layouts. With a subtext, the title is enabled, in regular weight and shown above the
		// subtext; without one, the title is disabled and bold and the subtext is hidden. A
		// disabled view ignores clicks, so drawerTextClickListener only fires while a subtext is
		// shown. For example, setDrawerText("Camp", null) shows a bold, unclickable Camp line on
		// its own.
		if (subText != null) {
			textView.setEnabled(true);
			textView.setTypeface(Typeface.DEFAULT);
			subTextView.setVisibility(View.VISIBLE);
			subTextView.setText(subText);
		} else {
			textView.setEnabled(false);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			subTextView.setVisibility(View.GONE);
		}
	}

    @Override
    public void onBackPressed() {
    	//see if an open drawer has a parent to return to.  if the drawer is closed, check the
    	//main content to see if it wants to consume the back button.  Otherwise, allow default
    	//behavior which pops the fragment from the backstack.
    	if (isDrawerOpen()) {
    		// Moves the drawer back one level through getParentDrawer, because drawer changes are
    		// not added to the back stack. A top-level drawer with no parent is closed instead.
    		// The current theme is passed so the theme stays the same.
    		REIDrawerListFragment parent = getDrawerContentFragment().getParentDrawer();
    		if (parent == null) {
    			closeDrawer();
    		} else {
    			displayDrawerFragment(parent, getCurrentReiTheme());
    		}

    	} else if (!(getMainContentFragment() instanceof BackPressHandler) ||
    			!((BackPressHandler) getMainContentFragment()).handleBackPressed()) {
    		// Reached only when the content is not a BackPressHandler or its handleBackPressed
    		// returned false.
    		super.onBackPressed();
    	}
    }

    /**
     * Sets the drawer selection if that fragment type is currently displayed, otherwise displays
     * a new drawer fragment of that type with the selection.  Also saves the selection in case
     * the drawer is created later.  This is meant to be called by the fragment when clicking an item.
     * @param drawerType the drawer item selected
     */
    public void setDrawerSelection(DrawerItem.DrawerType drawerType) {

    	// Stored before the null check, so null clears the remembered selection.
    	lastDrawerSelection = drawerType;

    	if (drawerType != null) {
    		REIDrawerListFragment currentDrawer = getDrawerContentFragment();
	    	// Reuses the shown drawer only when it is exactly the fragment class the type names,
	    	// and then only moves the selection; a subclass or any other class gets a new
	    	// instance.
	    	if (currentDrawer instanceof REIDrawerItemListFragment
	    			&& ((REIDrawerItemListFragment)currentDrawer).getClass()
	    				.equals(lastDrawerSelection.getFragmentClass())) {
	    		((REIDrawerItemListFragment)currentDrawer).setSelectedType(lastDrawerSelection);
	    	} else {
				try {
					// Reflection needs a public no-arg constructor on the type's fragment class.
					// Any failure is only printed, and the drawer and theme stay as they were.
					REIDrawerItemListFragment nextFrag = (REIDrawerItemListFragment)
							lastDrawerSelection.getFragmentClass().getConstructor().newInstance();
					nextFrag.setSelectedType(drawerType);
					// Shown without animation and with a null theme, so currentReiTheme is kept
					// while the menu is still invalidated.
					displayDrawerFragment(nextFrag, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
    	}

    }

    /**
     * Shows a new content fragment by placing it into the content area and adding it to the
     * back stack under the given state name.
     * @param content the content to display
     * @param shouldCloseDrawer if true, the drawer is closed after the fragment is shown
     * @param stateName the tag and back stack name of the fragment
     */
    @Override
    public void displayContentFragment(Fragment content, boolean shouldCloseDrawer, String stateName) {
    	// Each content change is logged through AppLogger before the transaction is built.
    	AppLogger.logFragmentChange(this, "displayContentFragment", content);

    	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Uses the platform fade animations, while drawer changes use the app's own fade
		// resources.
		transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		// stateName is also the fragment tag, so callers can later find this screen with
		// findFragmentByTag; a null stateName leaves it untagged.
		transaction.b(R.id.fragment_container, content, stateName);
		// addToBackStack accepts null, so every content screen gets a back-stack entry and the
		// back button can leave it.
		transaction.addToBackStack(stateName);
		transaction.b();

		if (shouldCloseDrawer) {
			closeDrawer();
		}
    }

    /**
     * Shows a new content fragment by placing it into the content area.
     * @param content the fragment to display
     * @param shouldCloseDrawer if true, the drawer is closed after the fragment is shown
     */
    public void displayContentFragment(Fragment content, boolean shouldCloseDrawer) {
    	// Untagged and unnamed on the back stack, so this screen cannot be found by tag later.
    	displayContentFragment(content, shouldCloseDrawer, null);
    }


    @Override
    public void displayContentFragment(Fragment content) {
    	// Closes the drawer and leaves the screen untagged; most of the simple display calls below
    	// go through this overload.
    	displayContentFragment(content, true, null);
    }

    /**
     * Displays a new fragment in the drawer and sets the current rei theme
     */
    @Override
    public void displayDrawerFragment(REIDrawerListFragment drawerContent, REITheme currentReiTheme) {
    	// Animated by default.
    	displayDrawerFragment(drawerContent, true, currentReiTheme);
    }

    /**
     * By default, do not change the current theme when transitioning via this convenience
     * method
     */
    @Override
    public void displayDrawerFragment(REIDrawerListFragment drawerContent) {
    	displayDrawerFragment(drawerContent, null);
    }

    /**
     * By default, do not change the current theme when transitioning via this convenience
     * method
     */
    public void displayDrawerFragment(REIDrawerListFragment drawerContent, boolean animate) {
    	displayDrawerFragment(drawerContent, animate, null);
    }

    /**
     * Displays a different drawer fragment within the currently opened or closed drawer.  If you
     * are looking to change the main content (i.e. fragment_container), use displayContentFragment().
     */
    public void displayDrawerFragment(REIDrawerListFragment drawerContent, boolean animate,
    		REITheme newTheme) {

    	AppLogger.logFragmentChange(this, "displayDrawerFragment", drawerContent);

		// A drawer with its home button enabled is not shown while the network is down. The drawer
		// is closed instead, and the theme stays unchanged.
		if (drawerContent.isDrawerHomeEnabled() && !NetworkChecker.isNetworkAvailable((NetworkAwareContext)this)) {
			closeDrawer();
		} else {

	    	// The theme changes before the transaction; a null newTheme keeps the theme but still
	    	// rebuilds the menu.
	    	setCurrentReiTheme(newTheme);

	    	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	    	if (animate) {
	    		transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
	    	}
	    	// No back-stack entry is added for drawer content, so going back inside the drawer
	    	// relies on getParentDrawer in onBackPressed.
	    	transaction.b(R.id.drawer_content, drawerContent);
			transaction.b();
		}
    }

    public Fragment getMainContentFragment() {
    	// Whatever fragment occupies fragment_container, or null before the first one is added.
    	return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public REIDrawerListFragment getDrawerContentFragment() {
    	// Null until a drawer fragment is added. The cast expects drawer_content to hold only
    	// REIDrawerListFragment types, the only type displayDrawerFragment accepts.
    	return (REIDrawerListFragment) getSupportFragmentManager().findFragmentById(R.id.drawer_content);
    }

    public REITheme getCurrentReiTheme() {
    	return currentReiTheme;
    }

    /**
     * Sets the current theme.  If the passed in value is null, the theme will not change but the
     * options menu will still invalidate.
     * @param currentReiTheme the theme to use for the new drawer contents.  This should only
     * be null for pass-through drawers and loading contents.  Otherwise incorrect search strings
     * could display or the wrong theme could be loaded.
     */
    private void setCurrentReiTheme(REITheme currentReiTheme) {
    	if (currentReiTheme != null) {
    		this.currentReiTheme = currentReiTheme;
    	}
    	supportInvalidateOptionsMenu();
    }

    /**
     * Displays the initial categories for the passed in REITheme in the drawer when the
     * network is available.
     */
    public void displayCategories(REITheme theme) {
    	// When offline, nothing happens: the theme is left as it is and the drawer is neither
    	// changed nor opened.
    	if (NetworkChecker.isNetworkAvailable((NetworkAwareContext)this)) {
	    	setCurrentReiTheme(theme);
	    	// The drawer is opened only after the theme's category list has been placed in it.
	    	displayDrawerFragment(ShopCategoryFragment.newInstance(theme), currentReiTheme);
	    	openDrawer();
    	}
    }

    @Override
    public void displayDOTDInfo() {
		// Titles come from string resources and URLs from PageUrls keys; displayWebPage shows the
		// page outside a dialog.
		displayWebPage(getString(R.string.dotdTitle), PageUrls.getUrl("pageDealOfTheDayInfo"));
    }

    @Override
    public void viewDOTD(ProductDetails dotd) {
    	String title = getString(R.string.dotdTitle);
    	// The deal screen uses launchTheme, onlineOnly false, DOTD as the source and the deal
    	// title, and is tagged like other product details so tag lookups still find it.
    	ProductDetailsFragment content = ProductDetailsFragment.newInstanceForDetails(
    			launchTheme, false, NavigationSource.DOTD, dotd, title);
    	displayContentFragment(content, true, ProductDetailsFragment.TAG);
    }

	@Override
	public void subCategorySelected(ProductCategory category, REITheme currentReiTheme) {
		// Tagged ShopProductsFragment.TAG like brandSelected, with TOP_NAV as the source and the
		// drawer's theme instead of launchTheme.
		Fragment content = ShopProductsFragment.newForCategory(category, currentReiTheme, NavigationSource.TOP_NAV, true);
		displayContentFragment(content, true, ShopProductsFragment.TAG);
	}

	@Override
	public void findInStores(ProductDetails product, ProductVariation variation) {

        // Uses launchTheme rather than currentReiTheme, and is pushed untagged.
        Fragment findFragment = ProductFindFragment.newInstance(launchTheme, product, variation);
        displayContentFragment(findFragment);
	}

    @Override
    public void displayMembersFirstDetails() {
        // The false argument is the inDialog flag, the same position in which displayWebPage
        // passes it.
        displayContentFragment(WebviewFragment.newInstance(getString(R.string.mop_members_first_details_title),
            PageUrls.getUrl("pageMembersFirstDetails"), false));
    }

    @Override
    public void displayMembersOnlyDetails() {
        displayContentFragment(WebviewFragment.newInstance(getString(R.string.mop_members_only_details_title),
                PageUrls.getUrl("pageMembersOnlyDetails"), false));
    }

    @Override
    public void displayPreOrderDetails() {
        displayContentFragment(WebviewFragment.newInstance(getString(R.string.pre_order_details_title),
                PageUrls.getUrl("pagePreOrderDetails"), false));
    }

    @Override
	public void showShippingDetails(ProductDetails p) {
		displayContentFragment(ShippingDetailsFragment.newInstance(p));
	}

	@Override
	public void showReviews(ProductDetails p) {
		displayContentFragment(ProductReviewsFragment.newInstance(p));
	}

	@Override
	public void showProductMedia(ProductDetails p) {
		displayContentFragment(ProductMediaFragment.newInstance(p));
	}

	@Override
	public void showFeaturesSpecs(ProductDetails p) {
		displayContentFragment(AProductFeatureFragment.newInstance(launchTheme, p));
	}

	@Override
	public void showRelatedProducts(ProductDetails p) {
		displayContentFragment(RelatedProductsFragment.newInstance(launchTheme, p.getTitle(), p.getRelatedProducts()));
	}

	@Override
	public void showSimilarProduct(ProductDetails p) {
		displayContentFragment(SimilarProductsFragment.newInstance(p.getId(), p.getTitle()));
	}

	@Override
	public void showProductGallery(ProductDetails p, int index) {
		displayContentFragment(ProductGalleryFragment.newInstance(index, p));
	}

    @Override
    public void showProductSplashPage(String scriptURL) {
        displayContentFragment(ProductSplashPageFragment.newInstance(scriptURL));
    }


	@Override
	public void scanAnotherItem() {
        // Returns to ShopHomeActivity with bar_scan set. FLAG_ACTIVITY_CLEAR_TOP finishes any
        // activities above an existing ShopHomeActivity in the task, this one included.
        Intent intent = new Intent(this, ShopHomeActivity.class)
            .putExtra("bar_scan", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}

    @Override
    public void addToWishList(ProductDetails p, ProductVariation variation) {

		// Guests get the login screen carrying the product and variation, named
		// ACCOUNT_LOGIN_STATE_NAME so backOverLoginFragment can recognise it. Signed-in users go
		// straight to wishlist selection, which is tagged for later lookup.
		if (!AccountSession.isLoggedIn()) {
			Fragment loginFragment = AccountLoginFragment.newInstance(p, variation);
			displayContentFragment(loginFragment, true, ACCOUNT_LOGIN_STATE_NAME);
		} else {

			displayContentFragment(SelectWishlistFragment.newInstance(p, variation),
					true, SelectWishlistFragment.TAG);
		}
    }

	@Override
	public void productSelected(ProductListItem info, NavigationSource source) {
		// Products picked from lists open with onlineOnly false and an empty query string.
		displayProductDetails(info.getProductCode(), source, false, "");
	}

	@Override
	public void displayProductDetails(String code, NavigationSource source, boolean onlineOnly,
			String queryString) {
		Fragment productFragment = ProductDetailsFragment.newInstanceForCode(
				launchTheme, onlineOnly, source, code, queryString);
		displayContentFragment(productFragment, true, ProductDetailsFragment.TAG);
	}

	@Override
	public void displayBuyGiftCard(boolean online) {
		displayContentFragment(BuyGiftCardFragment.newInstance(online));
	}

	@Override
	public void brandSelected(ProductBrand b) {
		Fragment content = ShopProductsFragment.newForBrand(b, NavigationSource.BRANDS);
		displayContentFragment(content, true, ShopProductsFragment.TAG);
	}

	@Override
	public void selectedRelatedProduct(RelatedProduct p) {
		// Concatenating with an empty string turns the id into the code string that
		// displayProductDetails takes.
		displayProductDetails(p.getId() + "", NavigationSource.RECOMMENDATIONS, false, "");
	}

	@Override
	public void selectedSku(String sku) {
		displayProductDetails(sku, NavigationSource.RECOMMENDATIONS, false, "");
	}

	@Override
	public void selectedReview(ProductReview review) {
		Fragment content = ReviewDetailsFragment.newInstance(review);
		// Pushed untagged, but still closes the drawer.
		displayContentFragment(content, true);
	}

	@Override
	public void displayImage(ProductDetails product, int index) {
		showProductGallery(product, index);
	}

	@Override
	public void displayVideo(ProductVideo video) {
        // The video plays in its own activity rather than on this back stack.
        startActivity(ProductVideoPlayerActivity.createIntent(this, video));
	}

	@Override
	public void displayStore(StoreSearchResult store) {
		displayContentFragment(StoreDetailsFragment.newInstance(store.getStore()));

	}

	@Override
	public void selectedVariation(ProductDetails p, ProductVariation variation, int size, int hardlines, String tag) {

        // After the fragment manager call, the fragment registered under tag must implement
        // WishlistOwner to receive the chosen variation, size and hardlines values.
        getSupportFragmentManager().c();
		((WishlistOwner)getSupportFragmentManager().findFragmentByTag(tag)).onVariationSelected(p, variation, size, hardlines);
	}

	@Override
	public void requestSizeColor(REITheme theme, ProductDetails p, int size, int hardlines,
			boolean selectSize, String targetTag) {
		// The caller's targetTag is handed to the selection screen, and the screen itself is
		// pushed without a tag.
		Fragment content = SizeColorSelectionFragment.newInstance(theme, p, size, hardlines, selectSize, targetTag);
		displayContentFragment(content);
	}

	@Override
	public void accountDisplayMemberLookup() {
		displayContentFragment(new MemberLookupFragment());
	}

	public void accountDisplayDividend(ReiMembership membership) {
		DividendFragment f = DividendFragment.newInstance(membership);
		displayContentFragment(f);
	}

	@Override
	public void memberLookupSucceeded() {
        //pop off the member lookup fragment
		getSupportFragmentManager().c();
	}

	@Override
	public void requestCash() {
		// Cash requests open the dividend page in a web view, outside a dialog.
		String url = PageUrls.getUrl("pageRequestCashDividend");
		String title = getString(R.string.cashRefundLabel);
		displayWebPage(title, url);
	}

	@Override
	public void requestCheck(ReiMembership membership) {
		DividendRequestCheckFragment f = DividendRequestCheckFragment.newInstance(membership);
		displayContentFragment(f);
	}

	@Override
	public void donateDividend(ReiMembership membership) {
		DividendDonationFragment f = DividendDonationFragment.newInstance(membership);
		displayContentFragment(f);
	}

	@Override
	public void displayUsingDividendInfo() {
		String url = PageUrls.getUrl("pageUseYourDividend");
		String title = getString(R.string.dividendUsingUrlTitle);
		displayWebPage(title, url);
	}

	@Override
	public void displayDividendDonationInfo() {
		String url = PageUrls.getUrl("dividendDonateInfo");
		String title = getString(R.string.learnMore);
		displayWebPage(title, url);

	}


	@Override
	public void displayDividendRequestCheckInfo() {
		String url = PageUrls.getUrl("pageDividendCheckRequest");
		String title = getString(R.string.checkRequestInfo);
		displayWebPage(title, url);
	}

	@Override
	public void displayBookmarkedWishlist(WishlistBookmark b) {
		// Only the bookmark's id, names, list name and event date are passed, not a WishList
		// object.
		Fragment wishlist = WishlistShowPublicListFragment.newInstance(b.getWishlistId(), b.getFirstName(), b.getLastName(), b.getListName(), b.getEventDate());
		displayContentFragment(wishlist);
	}

	@Override
	public void displayWishlist(WishList wishlist) {

		UserWishlistFragment fragment = UserWishlistFragment.newInstance(wishlist);
		// Tagged UserWishlistFragment.TAG so a wishlist barcode result in onFragmentAttached can
		// add the item to this screen.
		displayContentFragment(fragment, true, UserWishlistFragment.TAG);
	}

	@Override
	public void displayWishlistSearch() {
		Fragment searchFragment = new WishlistSearchFragment();
		displayContentFragment(searchFragment);
	}

	@Override
	public void displayCreateWishlist(String scanCode) {
		Fragment createWishlistFragment = CreateWishlistFragment.newInstance(scanCode);
		displayContentFragment(createWishlistFragment);
	}

	@Override
	public void displayLogin() {
		Fragment loginFragment = new AccountLoginFragment();
		displayContentFragment(loginFragment, true, ACCOUNT_LOGIN_STATE_NAME);
	}

	@Override
	public void userNotLoggedIn() {
		//return to wishlist home
		getSupportFragmentManager().c();
	}

	@Override
	public void wishListDeleted() {
		//return to wishlist home
		getSupportFragmentManager().c();
	}

	public void displayShopHome() {
		Fragment currentContent = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// When shop home is already showing, or there is no content yet, this only closes the
		// drawer, so repeated taps do not stack shop home screens.
		if (currentContent == null || currentContent instanceof ShopHomeFragment) {
			closeDrawer();
		} else {
			displayContentFragment(new ShopHomeFragment());
		}
	}

	public void displayStoreLocator() {
		Fragment content = new StoreSearchFragment();
		displayContentFragment(content);
	}

	public void displayAccountHome() {
		Fragment content = new AccountRootFragment();
		displayContentFragment(content);
	}

	public void displayWishlistHome() {
		displayContentFragment(new WishlistHomeFragment());
	}

	public void displayMessageCenter() {
		Fragment content = new MessageCenterFragment();
		// Tagged and named FRAGMENT_TAG so displayMessageCenterMessage can recognise it on the
		// back stack.
		displayContentFragment(content, true, MessageCenterFragment.FRAGMENT_TAG);
	}

	public void displayMessageCenterMessage(String id) {
		boolean messageCenterOnStack = false;
		FragmentManager fragManager = getSupportFragmentManager();
		// Only the topmost back-stack entry is compared with FRAGMENT_TAG. With the message center
		// on top, just the message is pushed. With an empty stack or another screen on top, the
		// message center is pushed first and the message above it, so back returns to the list.
		if (fragManager.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry backStackEntry = fragManager.getBackStackEntryAt(fragManager.getBackStackEntryCount()-1);
			messageCenterOnStack = MessageCenterFragment.FRAGMENT_TAG.equals(backStackEntry.c());
		}

		if (!messageCenterOnStack) {
			displayMessageCenter();
		}

		displayContentFragment(MessageFragment.newInstance(id));
	}

	public void displayBrands() {
		Fragment content = ShopBrandsFragment.newInstance();
		displayContentFragment(content);
	}


	@Override
	public void displayCart() {
		displayCart(null);
	}

	@Override
	public void displayCart(String errorText) {
		// The drawer is closed first on every path.
		closeDrawer();

		FragmentManager fragManager = getSupportFragmentManager();
		Fragment current = fragManager.findFragmentById(R.id.fragment_container);
		// If the cart is already showing, only its error text is replaced.
		if (!(current instanceof CartFragment)) {
			int count = fragManager.getBackStackEntryCount();
			// Searches the back stack from the bottom for an entry named CART_FRAGMENT_STATE_NAME.
			// On a match, the fragment manager is called with that name and 0, and the fragment
			// then in fragment_container is treated as the cart. For example, with entries [home,
			// cart, product], the match at index 1 ends the search and no new cart is pushed.
			for (int i = 0; i < count; i++) {
				if (CART_FRAGMENT_STATE_NAME.equals(fragManager.getBackStackEntryAt(i).c())) {
					fragManager.a(CART_FRAGMENT_STATE_NAME, 0);
					((CartFragment)fragManager.findFragmentById(R.id.fragment_container)).setErrorText(errorText);
					return;
				}
			}

			FragmentTransaction transaction = fragManager.beginTransaction();
			transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			// Unlike screens pushed through displayContentFragment with a state name, the cart
			// gets only a back-stack name and no tag, so it is found by container id above.
			transaction.b(R.id.fragment_container, CartFragment.newInstance(errorText), null);
			transaction.addToBackStack(CART_FRAGMENT_STATE_NAME);
			transaction.b();
		} else {
			((CartFragment)current).setErrorText(errorText);
		}
	}

	@Override
	public void displayWebPage(String title, String url) {
		// Defaults to showing the page outside a dialog.
		displayWebPage(title, url, false);
	}

	@Override
	public void displayWebPage(String title, String url, boolean inDialog) {
		displayContentFragment(WebviewFragment.newInstance(title, url, inDialog));
	}

	@Override
	public void displayBecomeMember() {
		displayContentFragment(WebviewFragment.newBecomeMemberInstance());
	}

	@Override
	public void scanProductForWishList() {
		REICaptureActivity.startScan(this);

	}

	@Override
	public void wishlistCreated(String scanCode, WishList wishList) {
		getSupportFragmentManager().c();
		// scanCode is also the tag of the screen told about the new wishlist; a null scanCode
		// skips that notification.
		if (scanCode != null) {
			((WishlistSelectionListener)getSupportFragmentManager().findFragmentByTag(scanCode)).onWishlistCreated(wishList);
		}
	}

	@Override
	public void displayWishListResults(List wishlists, String firstName, String lastName) {
		// Hides the keyboard through the content root view before the results screen is pushed.
		DisplayUtils.hideKeyboard(getWindow().getDecorView().findViewById(android.R.id.content));
		Fragment results = WishlistSearchResultsFragment.newInstance(firstName, lastName, wishlists);
		displayContentFragment(results);
	}

	@Override
	public void displayPublicWishlist(WishList list) {
		displayContentFragment(WishlistShowPublicListFragment.newInstance(list));
	}

	@Override
	public void productAddedToWishlist(WishList w) {
		// The fragment manager call is skipped once state has been saved, but the details screen
		// is still given the wishlist.
		if (!isStateSaved()) {
			getSupportFragmentManager().c();
		}
		((ProductDetailsFragment)getSupportFragmentManager().findFragmentByTag(ProductDetailsFragment.TAG)).onWishListLoaded(w);
	}

	@Override
	public void displayWishlistItem(WishListItem i) {
		// Unlike productSelected, this passes a null query string rather than an empty one.
		displayProductDetails(i.getItemNumber(), NavigationSource.USER_SEARCH, false, null);
	}

	@Override
	public void displayResetPassword() {
		displayContentFragment(new AccountResetPasswordFragment());
	}

	@Override
	public void displayForgotPassword() {
		displayContentFragment(new AccountForgotPasswordFragment());
	}

	@Override
	public void displayCreateAccount() {
		displayContentFragment(CreateAccountFragment.newInstance());
	}

	@Override
	public void displayCreateAccount(String email) {
		displayContentFragment(CreateAccountFragment.newInstanceWithEmail(email));
	}

	@Override
	public void displayOrderHistory() {
		displayContentFragment(OrderHistoryFragment.newInstance());
	}

	@Override
	public void displayOrderHistoryDetails(String orderNumber) {
		displayContentFragment(OrderHistoryDetailsFragment.newInstance(orderNumber));
	}

	@Override
	public void displayOrderHistoryDetails(OrderHistoryDetail detail) {
		displayContentFragment(OrderHistoryDetailsFragment.newInstanceWithOrder(detail));
	}

	@Override
	public void displayFindOrder() {

		displayContentFragment(FindOrderFragment.newInstance());
	}

	@Override
	public void displayChangePassword() {
		displayContentFragment(ChangePasswordFragment.newInstance());
	}

	@Override
	public void displayChangeEmail(String email) {
		displayContentFragment(ChangeEmailFragment.newInstance(email));
	}

	@Override
	public void displayPrivacyPolicy() {
		String title = getString(R.string.privacyPolicy);
		String url = PageUrls.getUrl("pagePrivacy");
		// Tracked as a state view before the page appears.
		Analytics.trackState("rei:privacy policy", "your account", "help", false);
		displayContentFragment(WebviewFragment.newInstance(title, url, false));
	}

	@Override
	public void displayEditBillingAddress(OrderAddress orderAddress, Account a) {
		// Uses the shared editor tag so onAddressSelected can find this billing editor too.
		displayContentFragment(EditAddressFragment.newInstanceForBilling(orderAddress, a), true, FRAG_TAG_EDIT_ADDRESS);
	}

	@Override
	public void displayEditShippingAddresses() {
		displayContentFragment(ShippingAddressAccountFragment.newInstance());
	}

	@Override
	public void displayManageCreditCards() {
		displayContentFragment(ManageCreditCardsFragment.newInstance());
	}

	@Override
	public void loginSucceeded() {
		//this will return from login fragment up to previous frag (login could be from several places)
		try {
			// An IllegalStateException from this call is dropped, and the stack is left as it is.
			getSupportFragmentManager().c();
		} catch (IllegalStateException e) {
			//ignore
		}
	}

	@Override
	public void passwordRequestComplete() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		// The confirmation dialog is shown with an empty tag before the back stack is adjusted.
		AlertDialogBuilder dialog =
				new AlertDialogBuilder(getString(R.string.requestPasswordSucceeded));
		dialog.build()
				.show(getSupportFragmentManager(), "");

		// After fragmentManager.d(), a second call is made unless the cart occupies
		// fragment_container.
		fragmentManager.d();
		if (!(fragmentManager.findFragmentById(R.id.fragment_container) instanceof CartFragment)) {
			getSupportFragmentManager().c();
		}

	}

	@Override
	public void resetPasswordComplete() {
		backOverLoginFragment();
	}

	@Override
	@SuppressLint("InflateParams")
	public void accountCreated() {
		backOverLoginFragment();

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with a null root, which the lint suppression above allows. The view becomes a
		// long, vertically centred toast, shown after the back-stack step.
		View view = inflater.inflate(R.layout.account_create_confirmation, null);
		Toast t = new Toast(this);
		t.setDuration(Toast.LENGTH_LONG);
		t.setView(view);
		t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		t.show();
	}

	/**
	 * Pops the current fragment off the stack, and the one below it as well
	 * if that state has the login name.
	 */
	private void backOverLoginFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After fragmentManager.d(), the top back-stack entry is compared with
		// ACCOUNT_LOGIN_STATE_NAME, the name displayLogin and addToWishList use. This expects at
		// least one entry, since index count-1 is read without a check.
		fragmentManager.d();
		if (ACCOUNT_LOGIN_STATE_NAME.equals(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1).c())) {
			fragmentManager.c();
		}
	}

	@Override
	public void displayMap(List stores, Location userLocation) {
		// Play services must be available before a map screen is built. userLocation must be
		// non-null, because its latitude and longitude are read.
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (errorCode == ConnectionResult.SUCCESS) {
            Fragment fragment = StoreListMapFragment.newInstance(
					userLocation.getLatitude(), userLocation.getLongitude(), stores);
			displayContentFragment(fragment);
		} else {
			// Show the error dialog from Google Play services
			GooglePlayServicesUtil.getErrorDialog(errorCode, this, 0).show();
		}
	}

	@Override
	public void displayMap(StoreFront store) {
		// Same availability check as the store-list map, with request code 0 for the error dialog.
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (errorCode == ConnectionResult.SUCCESS) {
			Fragment fragment = StoreLocationMapFragment.newInstance(store);
			displayContentFragment(fragment);
		} else {
			// Show the error dialog from Google Play services
			GooglePlayServicesUtil.getErrorDialog(errorCode, this, 0).show();
		}
	}

	public void onClickREIDifferenceBanner(View view) {
		String url = PageUrls.getUrl("pageReiDifference");
		// Opens the page in dialog mode, unlike the two-argument displayWebPage.
		displayWebPage(getString(R.string.reiDifference), url, true);
	}

	@Override
	public void displayEnterMemberNumber(Order order) {
		Fragment f = EnterMemberNumberFragment.newInstance(order);
		displayContentFragment(f);
	}

	@Override
	public void displayCheckout(String memberId, boolean isOnlineOrder, boolean isCurbsideOrder) {
		// Signed-in users and online orders go to checkout, tagged and named
		// CHECKOUT_FRAGMENT_STATE_NAME; unlike displayContentFragment, this path does not close
		// the drawer. A guest placing a non-online order gets CheckoutLoginFragment instead.
		if (AccountSession.isLoggedIn() || isOnlineOrder) {
			FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
			fm.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			fm.b(R.id.fragment_container,
					CheckoutFragment.newInstance(memberId, isCurbsideOrder),
					CHECKOUT_FRAGMENT_STATE_NAME);
			fm.addToBackStack(CHECKOUT_FRAGMENT_STATE_NAME);
			fm.b();
		}  else {
			//guest when order is not online
			Fragment f = CheckoutLoginFragment.newInstance(memberId);
			displayContentFragment(f);
		}
	}

	@Override
	public void displayShippingMethods(Account activeAccount, Order checkoutOrder) {
		displayContentFragment(ShippingMethodFragment.newInstance(activeAccount, checkoutOrder));
	}

	@Override
	public void displayShippingAddressOptions(Account activeAccount, Order checkoutOrder,
			OrderAddress recentlyDeletedAddress) {
		// With an empty address list, a guest with a recently deleted address gets an editor built
		// from that address, and anyone else gets an editor built from the order and account.
		// Otherwise the address list is shown, still given the deleted address.
		if (activeAccount.getShippingAddresses(true).isEmpty()) {
			//account has no addresses.  go direct to the editor.
			if (recentlyDeletedAddress != null && AccountSession.isGuest()) {
				Fragment f = EditAddressFragment.newInstanceForOrderAddress(checkoutOrder, recentlyDeletedAddress);
				displayContentFragment(f, true, FRAG_TAG_EDIT_ADDRESS);
			} else {
				Fragment f = EditAddressFragment.newInstanceForOrder(checkoutOrder, activeAccount);
				displayContentFragment(f, true, FRAG_TAG_EDIT_ADDRESS);
			}
		} else {
			Fragment f = ShippingAddressCheckoutFragment.newInstance(activeAccount,
					checkoutOrder,
					recentlyDeletedAddress);
			displayContentFragment(f);
		}
	}

	@Override
	public void displayNewAddressForm(Order order, String countryCode, boolean ltlEnabled) {
		Fragment f = EditAddressFragment.newInstanceForNewAddress(order,
				countryCode,
				ltlEnabled);

		displayContentFragment(f, true, FRAG_TAG_EDIT_ADDRESS);
	}

	@Override
	public void displayNewShippingAddressForm() {
		Fragment f = EditAddressFragment.newShippingAddressInstance();
		displayContentFragment(f, true, FRAG_TAG_EDIT_ADDRESS);
	}

	@Override
	public void displayEditAddressForm(OrderAddress address) {
		Fragment f = EditAddressFragment.newEditAddressInstance(address);
		displayContentFragment(f, true, FRAG_TAG_EDIT_ADDRESS);
	}

	@Override
	public void displayAddressSelectionFromShippingOptions(Order currentOrder,
			Account activeAccount,
			OrderAddress previousAddress) {
		// Same three-way choice as displayShippingAddressOptions, but the fallback editor is
		// newInstanceForNewShippingAddress and the list uses the shipping-options variant.
		if (activeAccount.getShippingAddresses(true).isEmpty()) {
			if (previousAddress != null && AccountSession.isGuest()) {
				Fragment f = EditAddressFragment.newInstanceForOrderAddress(currentOrder, previousAddress);
				displayContentFragment(f, true, FRAG_TAG_EDIT_ADDRESS);
			} else {
				Fragment f = EditAddressFragment.newInstanceForNewShippingAddress(currentOrder);
				displayContentFragment(f, true, FRAG_TAG_EDIT_ADDRESS);
			}
		} else {
			Fragment f = ShippingAddressCheckoutFragment.newInstanceFromShippingOptions(currentOrder,
					activeAccount,
					previousAddress);
			displayContentFragment(f);
		}
	}

	@Override
	public void displayVerifyAddress(AddressScrubResult result) {
		Fragment f = VerifyAddressFragment.newInstance(result);
		displayContentFragment(f);
	}

	public void displayCheckoutFragment() {
		// Passes the checkout state name to the fragment manager. selectCreditCard and
		// setOrderAndDisplayCheckoutFragment call this before they look up the checkout screen by
		// the same name.
		getSupportFragmentManager().a(CHECKOUT_FRAGMENT_STATE_NAME, 0);
	}

	@Override
	public void setOrderAndDisplayCheckoutFragment(Order order) {
		// The order is handed to the screens first, found by tag whether or not they are on
		// display.
		setOrder(order);
		displayCheckoutFragment();
	}

	@Override
	public void setOrder(Order order) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Looked up by simple class name, the tag displayCheckoutMopPage uses. Either screen may
		// be absent, and each is updated only if found.
		MopRestrictionCheckoutFragment mopFragment =
				(MopRestrictionCheckoutFragment) fragmentManager.findFragmentByTag(MopRestrictionCheckoutFragment.class.getSimpleName());
		if (mopFragment != null) {
			mopFragment.setOrder(order);
		}
		CheckoutFragment checkoutFragment = (CheckoutFragment) fragmentManager.findFragmentByTag(CHECKOUT_FRAGMENT_STATE_NAME);
		if (checkoutFragment != null) {
			checkoutFragment.setOrder(order);
		}
    }

	@Override
	public void displayCreditCards(Account activeAccount, CreditCard recentlyDeletedCard) {
		// The new card form appears only when there are no cards and none was just deleted; an
		// empty list with a deleted card still shows the card list.
		if (activeAccount.getCreditCards().isEmpty() && recentlyDeletedCard == null) {
			//account has no credit cards and none was just deleted.  go direct to the new card form
			displayNewCreditCardForm(activeAccount, true);
		} else {
			Fragment f = CreditCardCheckoutFragment.newInstance(activeAccount,
					recentlyDeletedCard);
			// Tagged and named so displayCreditCardsRefreshed can return here and find this
			// screen.
			displayContentFragment(f, true, CREDIT_CARD_FRAGMENT_STATE_NAME);
		}
	}

	@Override
	public void displayNewCreditCardForm(Account account, boolean inCheckout) {
		Fragment f = EditCreditCardFragment.newInstance(account, inCheckout);
		displayContentFragment(f);
	}

	@Override
	public void displayViewCreditCard(CreditCard card, Account activeAccount, boolean inCheckout) {
		Fragment f = ViewCreditCardFragment.newInstance(activeAccount, card, inCheckout);
		displayContentFragment(f);
	}

	@Override
	public void displayEditCreditCard(CreditCard card, Account activeAccount, boolean inCheckout) {
		Fragment f = EditCreditCardFragment.newEditInstance(activeAccount, card, inCheckout);
		displayContentFragment(f);
	}

	@Override
	public void displayCreditCardsRefreshed(long userId) {
		// Relies on an earlier displayCreditCards push under CREDIT_CARD_FRAGMENT_STATE_NAME; the
		// lookup by that tag follows the fragment manager call.
		FragmentManager fragmentManager = getSupportFragmentManager();
		//load credit card fragment from the backstack
		fragmentManager.a(CREDIT_CARD_FRAGMENT_STATE_NAME, 0);

		//display the refreshed cards
		((CreditCardCheckoutFragment) fragmentManager.findFragmentByTag(CREDIT_CARD_FRAGMENT_STATE_NAME)).loadCards(userId);
	}

	@Override
	public void selectCreditCard(CreditCard card, String cvv) {
		//pop back to the checkout fragment
		displayCheckoutFragment();

		//send the selection to the checkout screen
		((CheckoutFragment) getSupportFragmentManager().findFragmentByTag(CHECKOUT_FRAGMENT_STATE_NAME))
			.setCreditCard(card, cvv);
	}

	@Override
	public void displayBillingAddressSelection(Account account, OrderAddress billingAddress, Order order) {

		Fragment f = EditAddressFragment.newBillingSelectionInstance(account, billingAddress, order);
		displayContentFragment(f, true, FRAG_TAG_EDIT_ADDRESS);
	}


	@Override
	public void splashPageCanceled() {
		//pop the splash page fragment from the backstack
		getSupportFragmentManager().c();
	}

	/**
	 * After the fragment manager call, the product details screen is found by
	 * ProductDetailsFragment.TAG and its findProgressDialog is called.
	 */
	@Override
	public void splashPageAccepted() {
		//pop the splash page fragment from the backstack
		getSupportFragmentManager().c();
        ((ProductDetailsFragment)getSupportFragmentManager().findFragmentByTag(ProductDetailsFragment.TAG)).findProgressDialog();
	}

	@Override
	public void displayRSPUStoreSelection(Order order) {
		Fragment f = RSPUFragment.newInstance(order);
		displayContentFragment(f);
	}

	@Override
	public void displayCouponsGiftCards(CheckoutFragment target, Order order) {
		GiftCardCouponFragment f = GiftCardCouponFragment.newInstance(order);
		// Sets the checkout screen as the target fragment with request code 0, through the
		// standard target-fragment link.
		f.setTargetFragment(target, 0);
		// Tagged GiftCardCouponFragment.TAG so a gift card barcode result in onFragmentAttached
		// can fill in the number.
		displayContentFragment(f, true, GiftCardCouponFragment.TAG);
	}

	@Override
	public void displayOrderSummary(String orderId, CreditCard creditCard) {
		Fragment f = SummaryFragment.newInstance(orderId, creditCard);
		displayContentFragment(f);
	}

    @Override
    public void displayCheckoutMopPage(Order order) {
        Fragment content = MopRestrictionCheckoutFragment.newInstance(order);
        // The tag is the simple class name, which setOrder uses to find this screen.
        displayContentFragment(content, true, MopRestrictionCheckoutFragment.class.getSimpleName());
    }

    /**
	 * Pops back to the address editor and passes it the selected address.
	 * @param address the selected address
	 */
	@Override
	public void onAddressSelected(OrderAddress address) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After the fragment manager call with the editor name, the editor is looked up by the
		// same tag and updated only if present.
		fragmentManager.a(FRAG_TAG_EDIT_ADDRESS, 0);

		EditAddressFragment frag = (EditAddressFragment) fragmentManager.findFragmentByTag(FRAG_TAG_EDIT_ADDRESS);
		if (frag != null) {
			frag.setSelectedAddress(address);
		}

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Logger.warn(LOG_TAG, "Conection failed");
        // When result.a() is true, resolution starts with CONNECTION_FAILURE_RESOLUTION_REQUEST so
        // onActivityResult sees its outcome. Otherwise the code from result.c() goes to
        // showErrorDialog.
        if (result.a()) {
            try {
                // Start an Activity that tries to resolve the error
                result.startResolutionForResult(this,
                        CONNECTION_FAILURE_RESOLUTION_REQUEST
                );
            } catch (IntentSender.SendIntentException e) {
                // A failed resolution launch is only logged, and no dialog follows.
                Logger.error(LOG_TAG, e,
						"An error encountered from Google Play Services");
            }
        } else {
            showErrorDialog(result.c());
        }
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Logger.info(LOG_TAG, "Disconnected from location services");
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Logger.info(LOG_TAG, "Connected to location services");
	}

	private boolean servicesConnected() {
		// Checked on each call, so every getCurrentLocation made while services are unavailable
		// tries to show an error dialog again.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (ConnectionResult.SUCCESS == resultCode) {
			Logger.info(LOG_TAG, "Location Updates Google Play services is available.");
			return true;
		} else {
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
					CONNECTION_FAILURE_RESOLUTION_REQUEST);

			if (errorDialog != null) {
				// The platform dialog is wrapped in ErrorDialogFragment and shown through the
				// support fragment manager under LOCATION_ERROR_DIALOG_TAG. No wrapper is made
				// when getErrorDialog returns null.
				REIShoppingDrawerActivity$ErrorDialogFragment errorFragment = new REIShoppingDrawerActivity$ErrorDialogFragment();

				errorFragment.setDialog(errorDialog);

				errorFragment.show(getSupportFragmentManager(), LOCATION_ERROR_DIALOG_TAG);
			}

			return false;
		}
	}

	private void showErrorDialog(int code) {
		// Same wrapping as in servicesConnected, for a code reported by a failed connection.
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(code,
				this, CONNECTION_FAILURE_RESOLUTION_REQUEST);

		if (errorDialog != null) {
			REIShoppingDrawerActivity$ErrorDialogFragment errorFragment = new REIShoppingDrawerActivity$ErrorDialogFragment();

			errorFragment.setDialog(errorDialog);

			errorFragment.show(getSupportFragmentManager(), LOCATION_ERROR_DIALOG_TAG);
		}
	}

	/**
	 * Each listener object is built with this activity and is attached to the drawer home button
	 * or drawer title in onCreate.
	 */
	private final View.OnClickListener drawerHomeClickListener = new DrawerHomeClickListener(this);

	private final View.OnClickListener drawerTextClickListener = new DrawerTextClickListener(this);
}
