/*
 * Presents the app's main screen: a five-tab bottom bar whose tab roots come from getRootFragment,
 * with fragNavController keeping a screen stack per tab and pushFragment adding to the selected
 * one. Taps, event-bus events and callbacks from login, cart, checkout and the message inbox
 * either change that stack directly or go through the HomePresenter in homeDelegate, which calls
 * back into the HomeView methods here to switch tabs, set badges, push screens or show dialogs.
 * Most bus handlers wait 500 ms on a background scheduler, then act on the main thread.
 * setupNavigation in onCreate must run before pushFragment has any effect, and the listeners
 * onCreate registers are removed again in onDestroy.
 */
package com.lanvenix.rei.ui.home;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ncapdevi.fragnav.FragNavController;
import com.ncapdevi.fragnav.d;
import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.service.SearchService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.CartManager;
import com.lanvenix.rei.api.InMobileClient;
import com.lanvenix.rei.event.AccountCreatedFromAccountTabEvent;
import com.lanvenix.rei.event.AccountLoginedEvent;
import com.lanvenix.rei.event.EmptyEvent;
import com.lanvenix.rei.event.HelpRequestedEvent;
import com.lanvenix.rei.event.MessageCenterCountEvent;
import com.lanvenix.rei.event.OrderSubmittedEvent;
import com.lanvenix.rei.event.StubEvent;
import com.lanvenix.rei.event.WishListItemSelectedEvent;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.ui.ReiFragment;
import com.lanvenix.rei.ui.ReiGoogleGeoCodeActivity;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.account.AccountCreateFragment;
import com.lanvenix.rei.ui.account.AccountOverviewFragment;
import com.lanvenix.rei.ui.account.RequestPasswordResetFragment;
import com.lanvenix.rei.ui.account.UpdateTemporaryPasswordFragment;
import com.lanvenix.rei.ui.cart.CartFragment;
import com.lanvenix.rei.ui.checkout.CheckoutRefactorActivity;
import com.lanvenix.rei.ui.checkout.OrderConfirmationRefactorFragment;
import com.lanvenix.rei.ui.classevent.ClassEventHubFragment;
import com.lanvenix.rei.ui.dialog.AlertDialogFragment;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.dialog.VersionDialogFragment;
import com.lanvenix.rei.ui.login.LoginActivity;
import com.lanvenix.rei.ui.login.LoginLockoutFragment;
import com.lanvenix.rei.ui.login.RecaptchaWebviewFragment;
import com.lanvenix.rei.ui.login.SimpleLoginFragment;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.product.ProductReviewsFragment;
import com.lanvenix.rei.ui.search.CategoriesFragment;
import com.lanvenix.rei.ui.search.SearchProductFragment;
import com.lanvenix.rei.ui.store.BaseStoreListFragment;
import com.lanvenix.rei.ui.store.StoreLocatorFragment;
import com.lanvenix.rei.ui.store.StorePickupFragment;
import com.lanvenix.rei.ui.util.FragmentClassChecks;
import com.lanvenix.rei.ui.wishlist.WishlistHomeFragment;
import com.lanvenix.rei.util.ArMarkerValidator;
import com.lanvenix.rei.util.DeepLinkResolver;
import com.lanvenix.rei.util.HttpUtils;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorHandler;
import com.lanvenix.rei.util.ServiceErrorType;
import com.urbanairship.UAirship;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.NavSwitchHolder;
import unnamed.SchedulerProvider;
import org.greenrobot.eventbus.Subscribe;
import org.apache.commons.lang3.StringUtils;
import com.urbanairship.richpush.RichPushInbox;

/**
 * Hosts the five bottom-bar tabs (indices 0 to 4, built by getRootFragment) and routes login, cart, order and
 * deep-link callbacks into them. Work that arrives while the activity is not resumed is parked in
 * the pending fields and replayed in onResumeFragments.
 */
public class HomeActivity extends ReiGoogleGeoCodeActivity implements HomeView,
        FragNavController.c, FragNavController.b,
        ReiFragment.ReiFragmentListener, SimpleLoginFragment.LoginNavigationListener,
        RequestPasswordResetFragment.ResetEmailListener, UpdateTemporaryPasswordFragment.PasswordUpdateListener,
        RecaptchaWebviewFragment.CaptchaCallback, CartManager.CartListener, RichPushInbox.Listener, LoginLockoutFragment.LockoutListener {

    /**
     * Created in onCreate and bound to this activity; onDestroy unbinds it by passing null, and
     * openWebLink binds it again before each use.
     */
    private DeepLinkResolver deepLinkRouter;
    /**
     * Deep-link intent that onNewIntent received while the activity was not resumed. A later one
     * replaces an earlier one. onResumeFragments handles and clears it unless an invalid session
     * is pending.
     */
    private Intent pendingIntent;
    /**
     * Set by onNewIntent when an invalid-session redirect arrives while the activity is not
     * resumed; onResumeFragments then runs logoutUser before any other pending work.
     */
    private boolean pendingInvalidSession;
    /**
     * Set when a result code of 3 comes back to onActivityResult; the next onResumeFragments
     * clears it and starts checkout again.
     */
    private boolean pendingCheckout = false;
    /** Product a login was started for (PRODUCT_WISHLIST_ADD); cleared once its page is reopened. */
    private String pendingProductId;

    //region optional and forced update dialogs
    private VersionDialogFragment optionalUpdateDialog;
    /**
     * Each update dialog field keeps the last dialog shown, so the matching show method returns
     * early while that dialog exists and is not hidden, instead of stacking a second one.
     */
    private VersionDialogFragment forcedUpdateDialog;
    //endregion

    private HomePresenter homeDelegate;

    // FragNav
    private FragNavController fragNavController;

    // Bottom Bar
    private BottomNavigationView bottomNavigationView;

    /**
     * Runs on every onResume so the greeting reflects any account change made while the activity
     * was in the background; the null check skips it if the presenter was never created.
     */
    private void resumeDelegate() {
        if (homeDelegate != null) {
            homeDelegate.updateGreeting();
        }
    }

    /**
     * The bottom bar's first child is cast to the menu view, which holds one child view per menu
     * item; each gets a null tooltip. setUserName calls this after it renames the account item.
     */
    private void clearBottomNavTooltips() {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            TooltipCompat.setTooltipText(menuView.getChildAt(i), null);
        }
    }

    /**
     * Explicit intent for this activity with FLAG_ACTIVITY_NEW_TASK, so it can be started from the
     * application context used here rather than an activity.
     */
    public static Intent createViewUrlIntent(String url) {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(ReiApplication.getInstance(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null or empty URL gives an intent without the VIEW_REI_URL_KEY extra at all.
        if (StringUtils.isNotEmpty(url)) {
            intent.putExtra("VIEW_REI_URL_KEY", url);
        }

        return intent;
    }

    /**
     * Sends the app to the background by starting the launcher, instead of finishing this
     * activity. onBackPressed uses it when fragNavController.v() returns false.
     */
    private void navigateToHomeScreen() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    // region View
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }
    // endregion

    public static Intent createIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    /**
     * Called from onCreate after super.onCreate, so findViewById can find the bottom bar. Tab 0 is
     * selected on the bar and handed to the controller before the item listeners are attached at
     * the end.
     */
    private void setupNavigation(Bundle savedInstanceState) {
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomBar);

        // Runs before the selection listener is attached below, so it does not reach
        // onNavItemSelected or send a tab analytics event.
        bottomNavigationView.setSelectedItemId(R.id.menu_home);
        fragNavController = new FragNavController(getSupportFragmentManager(), R.id.fragment_container);

        // This activity implements both FragNavController.c and FragNavController.b, and is passed
        // in to each of these two calls.
        fragNavController.H(this);

        fragNavController.G(this);

        fragNavController.D(true);

        fragNavController.E(2);

        // Each tab index the controller reports goes through the NavSwitchHolder to
        // onTabIndexChanged and on to the presenter.
        fragNavController.F(new NavSwitchHolder((index, transactionOptions) -> onTabIndexChanged(index, transactionOptions)));

        // Starts at index 0, the home root in getRootFragment. savedInstanceState is the bundle
        // onSaveInstanceState passed to fragNavController.u, or null on a fresh start.
        fragNavController.r(0, savedInstanceState);

        // Syncs the bottom nav bar with the FragNav
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> onNavItemSelected(item));
        // Tapping the tab that is already selected does not switch tabs; the controller's f() is
        // called instead.
        bottomNavigationView.setOnNavigationItemReselectedListener(item -> onNavItemReselected(item));
    }



    /**
     * Runs last in onCreate and passes the Application rather than the activity to InMobileClient.
     */
    private void initializeApi() {
        InMobileClient inMobileClient = InMobileClient.INSTANCE;
        inMobileClient.startUpdate(this.getApplication());
    }

    /**
     * Forwards the index to the presenter. onTabSelected does the same and also moves the bar's
     * selection.
     */
    private void onTabIndexChanged(int index, d transactionOptions) {
        homeDelegate.selectTab(index);

    }

    /**
     * Handles both real taps and setSelectedTab, since setSelectedItemId fires this listener.
     * Returning true lets the bar show the item as selected; an id outside the switch changes no
     * tab but still updates the browsing mode.
     */
    private boolean onNavItemSelected(MenuItem item) {
        // Menu ids map to the same indices getRootFragment uses: home 0, stores 1, wishlists 2, cart 3, account
        // 4. Keep this, getRootFragment and setSelectedTab in step.
        switch (item.getItemId()) {
            case R.id.menu_account:
                AnalyticsTracker.trackFormatted("nav-tab_account");
                fragNavController.L(4);
                break;
            case R.id.menu_cart:
                AnalyticsTracker.trackFormatted("nav-tab_cart");
                fragNavController.L(3);
                break;
            case R.id.menu_home:
                AnalyticsTracker.trackFormatted("nav-tab_shop");
                fragNavController.L(0);
                break;
            case R.id.menu_stores:
                AnalyticsTracker.trackFormatted("nav-tab_stores");
                fragNavController.L(1);
                break;
            case R.id.menu_wishlists:
                AnalyticsTracker.trackFormatted("nav-tab_wishlists");
                fragNavController.L(2);
                break;
        }

        // Update the browsing state for the fragment now shown in the selected tab
        if(getCurrentFragment() instanceof ReiFragment) {
            // getCurrentFragment is read after the tab switch, so it is the top screen of the
            // newly selected tab. A top screen that is not a ReiFragment leaves the browsing mode
            // unchanged.
            setBrowsingMode(FragmentClassChecks.isBrowsingFragment(((ReiFragment)getCurrentFragment()).getClass()));
        }

        return true;
    }

    private void onNavItemReselected(MenuItem item) {
        fragNavController.f();
    }

    // region Fragment Events

    // Account


    private void handleAccountCreated(AccountCreatedFromAccountTabEvent event, Boolean aBoolean) {
        // Records the create-account analytics event, then gives the event's navigation source to
        // the presenter's onLoggedIn. The Boolean is only the delay trigger's value and is
        // ignored.
        AnalyticsTracker.trackCreateAccount();
        homeDelegate.onLoggedIn(event.getNavigationSource());

    }

    /**
     * Observable.just(true) only serves as a timer here: the delay runs on the background
     * scheduler and the handler on the main thread, because it touches the presenter and views.
     * Errors go to an empty handler, so a failure is silent.
     */
    @Subscribe
    public void onAccountCreatedTriggered(final AccountCreatedFromAccountTabEvent event) {
        //This code waits for 500ms and then acts on the event
        Observable.just(true).delay(500L, TimeUnit.MILLISECONDS).subscribeOn(SchedulerProvider.background()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean) -> handleAccountCreated(event,aBoolean), (throwable) -> {

        });
    }

    /**
     * Runs after the 500 ms delay in onAccountInfoHasChanged and only asks the presenter to
     * rebuild the greeting.
     */
    private void handleAccountInfoChanged(Boolean aBoolean) {
        homeDelegate.updateGreeting();
    }

    /**
     * Doesn't matter if the user is logged in or not, as soon as we get a user details update event
     * we then update the greeting based on that, or lack of that.
     */
    @Subscribe
    public void onAccountInfoHasChanged(EmptyEvent event) {
        //This code waits for 500ms and then acts on the event
        Observable.just(true).delay(500L, TimeUnit.MILLISECONDS).subscribeOn(SchedulerProvider.background()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean) -> {
            handleAccountInfoChanged(aBoolean);
        }, (throwable) -> {

        });
    }

    /**
     * Passes the login's navigation source to the presenter, which picks the screen to continue
     * to.
     */
    private void handleAccountLoggedIn(AccountLoginedEvent event,
                                       Boolean aBoolean) {
        homeDelegate.handleNavigation(event.getNavigationSource());
    }

    @Subscribe
    public void onAccountLoggedInTriggered(final AccountLoginedEvent event) {
        //This code waits for 500ms and then acts on the event
        Observable.just(true).delay(500L, TimeUnit.MILLISECONDS).subscribeOn(SchedulerProvider.background()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean) -> {

            handleAccountLoggedIn(event, aBoolean);

        }, (throwable) -> {

        });
    }

    // endregion

    private void handleActivityResultCode(Intent data) {
        // The extra may be missing; openProductByCode ignores a null or blank code, so nothing is
        // pushed then.
        String code = data.getStringExtra("code");
        openProductByCode(code);
    }

    // region Child events and Helper Methods

    private void handleLoginPrefill(String data, Boolean aBoolean) {
        // The token only reaches the sign-in form when that form is on top; if openScreen did not
        // bring it there, the token is dropped.
        if (getCurrentFragment() instanceof SimpleLoginFragment) {
            ((SimpleLoginFragment) getCurrentFragment()).retryLogin(data);
        }
    }

    private void handleLaunchIntent(Intent intent) {
        // Posted 500 ms after onCreate; the router handles whatever the launch intent carries.
        deepLinkRouter.handleIntent(intent);
    }

    /**
     * Same 500 ms delay pattern as the account events; the count update runs on the main thread.
     */
    @Subscribe
    public void receivedMessageCenterCountChanged(final MessageCenterCountEvent event) {
        //This code waits for 500ms and then acts on the event
        Observable.just(true).delay(500L, TimeUnit.MILLISECONDS).subscribeOn(SchedulerProvider.background()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean) -> handleMessageCenterCount(event, aBoolean), (error) -> {

        });
    }

    /**
     * A null event is ignored; a count of 0 or less removes the account badge in
     * updateAccountBadge.
     */
    private void handleMessageCenterCount(MessageCenterCountEvent event, Boolean aBoolean) {
        if (event != null) {
            updateAccountBadge(event.getMsgNumber());
        }
    }

    private void handleWishListSelected(WishListItemSelectedEvent event, Boolean aBoolean) {
        // The presenter decides what to do with the wishlist add request carried by the event.
        homeDelegate.onAddToWishlistRequest(event);
    }

    @Subscribe
    public void wishListSelectedTriggered(final WishListItemSelectedEvent event) {
        //This code waits for 500ms and then acts on the event
        Observable.just(true).delay(500L, TimeUnit.MILLISECONDS).subscribeOn(SchedulerProvider.background()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean) -> handleWishListSelected(event, aBoolean), (error) -> {

        });
    }

    @Subscribe
    public void orderSubmittedTriggered(OrderSubmittedEvent event) {
        // Unlike the other bus handlers this runs at once without a delay. handleOrderFromIntent
        // also calls it directly with an order taken from the launch intent.
        homeDelegate.onOrderComplete(event);
    }

    /** Help asked for (the search shortcut "Help", the order search's help links): the support screen, as the "help" link opens it. */
    @Subscribe
    public void helpRequested(HelpRequestedEvent event) {
        pushFragment(com.lanvenix.rei.ui.support.SupportFragment.newInstance());
    }

    /**
     * Runs synchronously in onCreate, while the launch intent's deep link is handled 500 ms later.
     * onNewIntent does not look for EXTRA_ORDER, so only the intent that created the activity is
     * checked.
     */
    private void handleOrderFromIntent() {
        if (getIntent() != null) {
            Order order = (Order) getIntent().getParcelableExtra("EXTRA_ORDER");
            if (order != null) {
                orderSubmittedTriggered(new OrderSubmittedEvent(order));
            }
        }
    }

    /**
     * Package-private so ProductActionCallback can open the product page when the check is
     * cancelled.
     */
    final void openProductDetails(String sku, String upc) {
        pushFragment(ProductDetailsFragment.newInstanceWithColor(sku, upc));
    }

    @Override
    public void requestProductAccess(String sku, String upc) {
        // The result goes to ProductActionCallback: success shows a retry dialog, cancel opens the
        // product page, error shows an error dialog. The retry dialog's positive button calls this
        // method again with the same sku and upc.
        ArMarkerValidator.Companion.checkArAvailability(this, new ProductActionCallback(this, sku, upc));
    }

    @Override
    public void onRecaptchaRequested() {
        // Pushes the captcha page; its token comes back through onCaptchaTokenReceived.
        Fragment webviewFragment = RecaptchaWebviewFragment.newInstance();

        pushFragment(webviewFragment);
    }

    @Subscribe
    public void receiveDeeplinkDebug(final StubEvent event) {
        event.getText();
        throw null;
    }

    // endregion

    // region Events




    // Required as part of the CartChangeListener
    @Override
    public void onCartUpdated(Cart cart) {
        // A null cart or a cart without an order leaves the badge as it is; a total quantity of 0
        // removes it through setCartCount.
        if (cart != null && cart.getOrder() != null) {
            setCartCount(cart.getOrder().getTotalItemQuantity());
        }
    }

    @Override
    public void onCartLoadFailed() {

    }

    @Override
    public void onCartCleared() {
        // The cart listener is registered in onCreate before setupNavigation assigns the bottom
        // bar, so a callback in between would find it null.
        if(bottomNavigationView != null) {
            bottomNavigationView.removeBadge(R.id.menu_cart);
        }
    }

    public void onProductUpdated(String productId) {
        // The productId argument is not compared; any product page on top is reloaded.
        if (getCurrentFragment() instanceof ProductDetailsFragment) {
            ((ProductDetailsFragment) getCurrentFragment()).reloadProduct();
        }
    }

    @Override
    public void onCreateAccountRequested(LoginActivity.NavigationSource source) {
        // The create-account form starts with an empty string as its first argument and keeps the
        // source of the request.
        Fragment accountCreateFragment = AccountCreateFragment.newInstance("", source);
        pushFragment(accountCreateFragment);
    }

    @Override
    public void onLoginError(REIException exception) {
        // Only these two error codes are handled here; any other login error shows nothing from
        // this method.
        if (exception.getErrorCode() == ServiceErrorType.ACCOUNT_LOCKOUT_WARNING_MSG.getErrorCode()) {

            // Warning dialog for an account near lockout. Its positive button opens the password
            // reset form, while the neutral and negative buttons only dismiss it.
            ConfirmationDialogFragment dialog = ConfirmationDialogFragment.createWithMessageRes(R.string.account_lock_out_warning_msg, R.string.btn_try_again, R.string.btn_reset_password, -1);

            dialog.setListener(new ConfirmationDialogFragment.ConfirmationListener() {
                @Override
                public void onNeutral(int requestCode) {
                    dialog.dismiss();
                }

                @Override
                public void onPositive(int requestCode) {
                    onResetPasswordRequested();
                }

                @Override
                public void onNegative(int requestCode) {
                    dialog.dismiss();
                }
            });

            dialog.show(getSupportFragmentManager(), "TAG_PASSWORD_LOCKOUT_DIALOG");

        } else if (exception.getErrorCode() == ServiceErrorType.ACCOUNT_LOCKED_MSG.getErrorCode()) {

            // An account already locked goes straight to the lockout screen instead of a dialog.
            pushFragment(LoginLockoutFragment.newInstance());

        }
    }

    @Override
    public void onResetPasswordRequested() {

        Fragment requestPasswordFragment = RequestPasswordResetFragment.newInstance();

        pushFragment(requestPasswordFragment);

    }

    @Override
    public void onUpdatePasswordRequested() {
        pushFragment(UpdateTemporaryPasswordFragment.newInstance());
    }

    @Override
    public void onResetLinkSent(int count) {
        // refreshWishlist goes back one screen, leaving the reset form, before the confirmation
        // appears. The count is formatted into the message, e.g. a count of 1 fills the string's
        // placeholder with 1.
        refreshWishlist();
        FragmentManager fragmentManager = getSupportFragmentManager();
        String message = String.format(getString(R.string.requestPasswordSucceeded), Integer.valueOf(count));
        new AlertDialogFragment.Builder(message).build().show(fragmentManager, "TAG_PASSWORD_RESET_DIALOG");
    }

    @Override
    public void onPasswordChanged(REIAccountAuthentication authentication) {
        // Goes back from the new-password form, then leaves the sign-in form under it, as a login does.
        refreshWishlist();
        finishLogin();
    }

    public void showAccountCreatedToast() {
        // Custom toast view inflated without a parent and centred vertically for a long duration.
        View view = LayoutInflater.from(this).inflate(R.layout.toast_account_created, null);
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    @Override
    public void openWebLink(String url) {
        // If the resolver returns null for the URI, nothing happens; otherwise the router is bound
        // to this activity again before it handles the intent.
        Uri uri = Uri.parse(url);
        Intent intent = deepLinkRouter.resolveUri(uri);
        if (intent != null) {
            deepLinkRouter.setActivity(this);
            deepLinkRouter.handleIntent(intent);
        }
    }

    @Override
    public void openUrl(String url) {
        openWebLink(url);
    }

    // endregion

    // region Navigation

    @Override
    public void clearBackStack() {
        // Does nothing before setupNavigation has created the controller. Called from logoutUser
        // and twice by resetNavigationToHome.
        if (fragNavController != null) {

            d.a options = new d.a();
            options.a(true);

            fragNavController.g(
                    options.b());

        }
    }

    @Override
    public void setBottomBarVisible(boolean isVisible) {
        // GONE, rather than INVISIBLE, also frees the space the bar took.
        bottomNavigationView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Request code 0 for a signed-in user, 2 for a guest. onActivityResult passes both to super on
     * RESULT_OK, and a result code of 3 sets pendingCheckout so checkout reopens on the next
     * resume.
     */
    public void openCheckout() {
        Intent checkoutActivityIntent = CheckoutRefactorActivity.createIntent(this);

        int reqcode;
        if (REIAccountInfo.isLoggedIn()){
            reqcode = 0;
        } else {
            reqcode = 2;
        }

        startActivityForResult(checkoutActivityIntent, reqcode);
    }

    public void openProductByCode(String code) {
        // isNotBlank rejects null, empty and whitespace-only codes, e.g. "  " pushes nothing.
        if (StringUtils.isNotBlank(code)) {
            pushFragment(ProductDetailsFragment.newInstance(code));
        }
    }

    @Override
    public void showOrder(Order order) {
        // Only the order id is passed on; the confirmation screen takes its data from that id.
        Fragment fragment = OrderConfirmationRefactorFragment.newInstance(order.getOrderId());
        pushFragment(fragment);
    }

    @Override
    public Fragment findFragmentByClass(Class<?> searchClass) {
        // Matches the exact class only, so a subclass of searchClass is not found. Returns the
        // first match in the order m() lists the fragments, or null when none matches.
        for (Fragment fragment : fragNavController.m()) {
            if(fragment.getClass().equals(searchClass)) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    protected void handleStoreBackNavigation() {
        // Only store list, class and event hub, and store pickup screens get the base class's
        // store back handling; for any other top screen this does nothing.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof BaseStoreListFragment || currentFragment instanceof ClassEventHubFragment
                || currentFragment instanceof StorePickupFragment) {
            super.handleStoreBackNavigation();
        }
    }

    @Override
    public void showFragment(Fragment fragment) {
        pushFragment(fragment);
    }

    @Override
    public void navigateToOutlet() {
        // When a categories screen is already on top, one screen is popped first, so the new one
        // replaces it rather than stacking on it.
        if(getCurrentFragment().getClass().equals(CategoriesFragment.class)) {
            refreshWishlist();
        }

        pushFragment(CategoriesFragment.newInstanceWithoutCategory(true));
    }

    /** Text submitted in the home search: the presenter tries the shortcuts and special phrases, then searches products. */
    public void handleSearchText(String text) {
        homeDelegate.handleSearchText(this, text);
    }

    @Override
    public void performSearch(String searchTerm) {
        // The outlet flag comes from isSearchEnabled, i.e. from the screen on top before the new
        // one is pushed. Only the URI's encoded query string is passed to the results screen.
        SearchService.SearchQuery.SearchQueryBuilder searchQueryBuilder = new SearchService.SearchQuery.SearchQueryBuilder();
        searchQueryBuilder.withTerm(searchTerm);
        searchQueryBuilder.withOutlet(isSearchEnabled());
        Uri uri = HttpUtils.buildSearchUri(searchQueryBuilder.build());
        // don't stack a new SearchProductFragment on top of an existing one
        if(getCurrentFragment().getClass().equals(SearchProductFragment.class)) {
            refreshWishlist();
        }
        Fragment fragment = SearchProductFragment.newInstance(uri.getEncodedQuery(), "Search Results");
        pushFragment(fragment);
    }

    @Override
    public boolean isSearchEnabled() {
        // A ReiFragment on top decides whether outlet search is on; any other top screen falls
        // back to the base class.
        if (getCurrentFragment() instanceof ReiFragment) {
            return ((ReiFragment) getCurrentFragment()).isOutletSearchEnabled();
        }
        return super.isSearchEnabled();
    }

    @Override
    public void addMembership() {
        // Handled fully by the presenter.
        homeDelegate.addMembership();
    }

    /**
     * Compares exact classes. Example: a stack of home, sign-in form and captcha page with clazz
     * SimpleLoginFragment takes one back step, then stops with the sign-in form on top; if clazz
     * is not in the stack, it stops at the tab's root.
     */
    @Override
    public void openScreen(Class<?> clazz) {
        if (fragNavController.m() == null)
        { return; }
        // Go back until the requested screen is on top or only the root is left
        while (fragNavController.m().size() > 1) {
            if ( fragNavController.l().getClass().equals(clazz) )
            { break; }
            // Each pass goes back one screen, since refreshWishlist calls onBackPressed.
            refreshWishlist();
        }
    }

    /** Leaves the login screen when it is still on top once the login's target screen is reached. */
    @Override
    public void finishLogin() {
        if (getCurrentFragment() instanceof SimpleLoginFragment) {
            refreshWishlist();
        }
    }

    /** Reloads the cart when the cart screen is on top (the cart tab was selected). */
    @Override
    public void refreshCart() {
        if (getCurrentFragment() instanceof CartFragment) {
            ((CartFragment) getCurrentFragment()).refreshCart(true);
        }
    }

    @Override
    public void setPendingProductId(String pendingProductId) {
        this.pendingProductId = pendingProductId;
    }

    @Override
    public void refreshWishlist() {
        // Only goes back one screen through onBackPressed; the callers here use it to pop the top
        // screen.
        onBackPressed();
    }

    @Override
    public void onTabSelected(int index) {
        // The presenter is told first; setSelectedTab then moves the bar, which fires
        // onNavItemSelected for the controller switch and the tab's analytics event.
        if (homeDelegate != null) {
            homeDelegate.selectTab(index);
        }
        setSelectedTab(index);
        // Index 3 is the cart tab (see getRootFragment), which gets the extra controller call.
        if (index == 3) {
            if (fragNavController != null) {
                fragNavController.f();
            }
        }
    }

    @Override
    public void setSelectedTab(int index) {
        if (bottomNavigationView != null) {
            // Uses the indices from getRootFragment; any other index is ignored. setSelectedItemId fires the
            // selection listener, so the switch and its analytics run as for a tap.
            switch (index) {
                case 0:
                    bottomNavigationView.setSelectedItemId(R.id.menu_home);
                    break;
                case 1:
                    bottomNavigationView.setSelectedItemId(R.id.menu_stores);
                    break;
                case 2:
                    bottomNavigationView.setSelectedItemId(R.id.menu_wishlists);
                    break;
                case 3:
                    bottomNavigationView.setSelectedItemId(R.id.menu_cart);
                    break;
                case 4:
                    bottomNavigationView.setSelectedItemId(R.id.menu_account);
                    break;
            }
        }
    }


    @Override
    public void showInfoDialog(int title, int body) {
        // The body is a page path on the site (return_policy_link...).
        Fragment webFragment = WebviewFragment
                .newInstanceWithOptions(getString(title), ApiServices.getApiBaseUrl() + getString(body), true, false, false);

        pushFragment(webFragment);

    }

    @Override
    public void refreshAccountView() {
        // Refreshes reviews only when the reviews screen is on top; any other screen ignores the
        // call.
        if(getCurrentFragment() instanceof ProductReviewsFragment) {
            ((ProductReviewsFragment) getCurrentFragment()).refreshReviews();
        }
    }

    @Override
    public void pushFragment(Fragment newFragment) {
        // Before setupNavigation has created the controller, a push is dropped without notice.
        if (fragNavController != null) {
            d.a options = new d.a();
            options.a(false);

            fragNavController.z(newFragment, options.b());
        }

    }

    @Override
    public void onBackPressed() {
        // A ReiFragment on top may consume the press. If fragNavController.v() returns false, the
        // app goes to the launcher instead of finishing. Any exception, for example before the
        // controller exists, falls back to the base class's back handling.
        try {
            Fragment currentFragment = fragNavController.l();
            if (currentFragment instanceof ReiFragment && ((ReiFragment) currentFragment).handleBackPressed()) {
                return;
            }
            if (!fragNavController.v()) {
                navigateToHomeScreen();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

//region FN Boiler Plate
    @Override
    public Fragment getRootFragment(int index) {
        // Called for the indices 0 to 4 that getNumberOfRootFragments allows. The same indices are
        // used by onNavItemSelected, setSelectedTab and onTabSelected.
        switch (index) {
            case 0:
                return HomeFragment.create();
            case 1:
                return StoreLocatorFragment.newInstance();
            case 2:
                return WishlistHomeFragment.newInstance();
            case 3:
                return CartFragment.newInstance(CartFragment.CartTab.CART);
            case 4:
                return AccountOverviewFragment.newInstance();
        }
        throw new IllegalStateException("Need to send an index that we know");
    }

    @Override
    public int getNumberOfRootFragments() {
        // Must equal the number of indices getRootFragment accepts, 0 to 4; anything higher reaches the
        // exception above.
        return 5;
    }

    /**
     * Each invalidateOptionsMenu also leads to onPrepareOptionsMenu, which asks the presenter to
     * update the cart count.
     */
    @Override
    public void onFragmentTransaction(Fragment fragment, FragNavController.TransactionType transactionType) {
        // onFragmentTransaction and onTabTransaction refresh the action bar the same way and skip it until both the bar and the
        // controller exist.
        if (getSupportActionBar() != null && fragNavController != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(!fragNavController.s());
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onTabTransaction(Fragment fragment, int index) {
        if (getSupportActionBar() != null && fragNavController != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(!fragNavController.s());
            invalidateOptionsMenu();
        }
    }
//endregion

// region Cart and Account Badging

    @Override
    @SuppressLint("ResourceType")
    public void setCartCount(int count) {
        // Any count above 0 creates or reuses the cart badge; 0 or a negative count removes it.
        // With a maximum of 3 characters, Material shows counts above 99 as "99+", e.g. 120 items
        // shows "99+".
        if (bottomNavigationView != null) {
            if (count > 0) {
                BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(R.id.menu_cart);
                badge.setNumber(count);
                badge.setMaxCharacterCount(3);
                badge.setBackgroundColor(ContextCompat.getColor(this, R.color.badgeColor));
                badge.setContentDescriptionQuantityStringsResource(R.plurals.bottom_bar_cart_items);
            } else {
                bottomNavigationView.removeBadge(R.id.menu_cart);
            }
        }

    }

    /**
     * Same badge rules as setCartCount, for the account tab and its message-count plurals. Called
     * with the message count from the bus event, from the inbox and with 0 in logoutUser.
     */
    @SuppressLint("ResourceType")
    public void updateAccountBadge(int count) {
        if (bottomNavigationView != null) {
            if (count > 0) {
                BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(R.id.menu_account);
                badge.setNumber(count);
                badge.setMaxCharacterCount(3);
                badge.setBackgroundColor(ContextCompat.getColor(this, R.color.badgeColor));
                badge.setContentDescriptionQuantityStringsResource(R.plurals.bottom_bar_account_messages);
            } else {
                bottomNavigationView.removeBadge(R.id.menu_account);
            }
        }
    }

    @Override
    public void onInboxUpdated() {
        // Called while this activity is registered as the inbox listener, between onResume and
        // onPause; the value returned by UAirship.H().q().z() becomes the badge count.
        updateAccountBadge(UAirship.H().q().z());
    }

    @Override
    public void setUserName(String userName) {
        // Replaces the account tab's title with the given name, then clears tooltips so none is
        // left on any item; does nothing when the bar or the item is missing.
        if (bottomNavigationView != null) {
            MenuItem accountItem = bottomNavigationView.getMenu().findItem(R.id.menu_account);
            if (accountItem != null) {
                accountItem.setTitle(userName);
                clearBottomNavTooltips();
            }
        }
    }

    @Override
    public void onCaptchaTokenReceived(String token) {
        // Goes back to the sign-in form first. The background hop without a delay still makes
        // handleLoginPrefill run on a later main-thread pass, after openScreen has returned.
        openScreen(SimpleLoginFragment.class);

        Observable.just(true).subscribeOn(SchedulerProvider.background()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean) -> {
            handleLoginPrefill(token, aBoolean);
        }, (error) -> {
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK with request code 5555 is handled here. For example, checkout started
        // with code 2 and finishing with RESULT_OK goes straight to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5555:
                    // Open the returned product code after a short delay
                    Handler delay = new Handler();
                    // The Handler is made on the main thread, so the product code is opened there
                    // 500 ms later.
                    delay.postDelayed(() -> handleActivityResultCode(data), 500);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else if (resultCode == 3) {
            // Nothing is opened now; onResumeFragments calls openCheckout once the activity
            // resumes.
            pendingCheckout = true;
        } else {
            // Any other result reloads the cart when the cart screen is on top, then goes to
            // super.
            if (getCurrentFragment() instanceof CartFragment) {
                ((CartFragment) getCurrentFragment()).refreshCart(true);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // endregion

    // region LanveNix Framework
    public Fragment getCurrentFragment() {
        // Many callers only check its type with instanceof, which is false for null, so they
        // simply skip their work then.
        return fragNavController.l();
    }

    @Override
    public void showLoading(int textId) {
        // The loading, progress and dismiss helpers only act when a ReiFragment is on top;
        // otherwise they do nothing.
        if (fragNavController != null) {
            if (fragNavController.l() instanceof ReiFragment) {
                ((ReiFragment) fragNavController.l()).showLoadingDialog(textId);
            }
        }
    }

    @Override
    public void showProgressDialog() {
        if (fragNavController != null) {
            if (fragNavController.l() instanceof ReiFragment) {
                ((ReiFragment) fragNavController.l()).showProgress();
            }
        }
    }

    @Override
    public void showError(String message) {
        // Uses the application context, so the toast does not depend on this activity's window.
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void hideProgress() {
        if (fragNavController != null) {
            if (fragNavController.l() instanceof ReiFragment) {
                ((ReiFragment) fragNavController.l()).dismissProgress();
            }
        }
    }

    // endregion

    // region Airship Events

    @Override
    protected void onResume() {
        // Registers this activity as the inbox listener on resume; onPause removes it, so inbox
        // updates reach onInboxUpdated only while resumed.
        super.onResume();
        UAirship.H().q().q(this);
        resumeDelegate();
    }

    @Override
    protected void onResumeFragments() {
        // The else-if chain handles at most one pending item per resume, in this order. Example:
        // with an invalid session and a deep link both pending, only the logout runs now, and the
        // deep link waits for the next resume.
        super.onResumeFragments();
        if (pendingInvalidSession) {
            pendingInvalidSession = false;
            logoutUser();
        } else if (pendingIntent != null) {
            deepLinkRouter.handleIntent(pendingIntent);
            pendingIntent = null;
        } else if (pendingCheckout) {
            pendingCheckout = false;
            openCheckout();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UAirship.H().q().G(this);
    }

    // endregion

    // region Invalid Session
    @Override
    public void logoutUser() {

        // Badges and the tab stack are cleared before the dialog check. The dialog decision reads
        // the account state before AccountResourceManager is cleared at the end.
        AnalyticsTracker.trackFormatted("error_invalid session");
        setCartCount(0);
        updateAccountBadge(0);
        clearBackStack();
        final boolean mustShowLogout = REIAccountInfo.isLoggedIn() || REIAccountInfo.isInvalidAuthToken();
        if (mustShowLogout) {
            ServiceErrorHandler.createInvalidSessionDialog(0).show(getSupportFragmentManager(), "TAG_SESSION_INVALID_DIALOG");
        }

        AccountResourceManager.getInstance().clear();
    }

    // endregion

    // region Update Available
    @Override
    public void showAccountBlocked() {
        // Forced update dialog: its negative label is empty, and the positive button opens the
        // store without dismissing the dialog, so it stays up when the user comes back.
        if (forcedUpdateDialog != null && !forcedUpdateDialog.isHidden()) {
            return;
        }
        String message = getString(R.string.update_latest_features);
        String title = "";
        String positiveLabel = getString(R.string.update_now);

        forcedUpdateDialog = VersionDialogFragment.create(title, message, "", positiveLabel, false);

        forcedUpdateDialog.setListener(new ConfirmationDialogFragment.ConfirmationListener() {
            @Override
            public void onNeutral(int requestCode) {
            }

            @Override
            public void onPositive(int requestCode) {
                openPlayStore();
            }

            @Override
            public void onNegative(int requestCode) {
            }
        });
        forcedUpdateDialog.show(getSupportFragmentManager(), "Dialog");
    }

    @Override
    public void showAccountDeprecated() {
        // Optional update dialog: the positive button dismisses it before opening the store, and
        // "not now" does nothing in the listener beyond the dialog's own handling.
        if (optionalUpdateDialog != null && !optionalUpdateDialog.isHidden()) {
            return;
        }
        String message = getString(R.string.update_latest_features);
        String title = "";
        String negativeLabel = getString(R.string.not_now);
        String positiveLabel = getString(R.string.update_now);

        optionalUpdateDialog = VersionDialogFragment.create(title, message, negativeLabel, positiveLabel, false);

        optionalUpdateDialog.setListener(new ConfirmationDialogFragment.ConfirmationListener() {
            @Override
            public void onNeutral(int requestCode) {
            }

            @Override
            public void onPositive(int requestCode) {

                optionalUpdateDialog.dismiss();
                openPlayStore();

            }

            @Override
            public void onNegative(int requestCode) {
            }
        });
        optionalUpdateDialog.show(getSupportFragmentManager(), "Dialog");
    }

    /**
     * Tries the store app's market scheme first; if no activity handles it,
     * ActivityNotFoundException leads to the store's web page in a browser. Both use this app's
     * package name.
     */
    public void openPlayStore() {
        final String appPackageName = getPackageName();

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    // endregion

    // region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the theme applies to the views the base class creates.
        setTheme(R.style.co_op);
        
        super.onCreate(savedInstanceState);


        // Both registrations are undone in onDestroy.
        CartManager.getInstance().addListener(this);
        ReiApplication.getAppState().register(this);
        this.deepLinkRouter = new DeepLinkResolver();
        this.deepLinkRouter.setActivity(this);

        // The presenter is created before setupNavigation, because onTabIndexChanged calls it
        // without a null check.
        homeDelegate = new HomePresenterImpl(this);
        homeDelegate.loadAccountStatus();

        setupNavigation(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // An activity reopened from the recents list carries
            // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY; the bitmask test is non-zero then.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0){
                // Launched from recent apps: don't replay the original launch intent.
            } else {
                Handler delay = new Handler();
                // The launch intent is captured now and handled 500 ms later.
                delay.postDelayed(() -> handleLaunchIntent(intent), 500);
            }
        }

        handleOrderFromIntent();
        initializeApi();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // After a restore the user lands on the home tab with an empty stack, not on the restored
        // screen.
        super.onRestoreInstanceState(savedInstanceState);
        // Reset UI to an initial state.
        resetNavigationToHome();
    }

    private void resetNavigationToHome() {
        // Clear the stack, select the first tab, then clear the stack again
        this.clearBackStack();
        this.setSelectedTab(0);
        this.clearBackStack();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragNavController != null) {
            // This bundle is what setupNavigation later passes to fragNavController.r as
            // savedInstanceState.
            fragNavController.u(outState);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate and releases the presenter.
        super.onDestroy();
        CartManager.getInstance().removeListener(this);
        ReiApplication.getAppState().unregister(this);
        deepLinkRouter.setActivity(null);
        if (this.homeDelegate != null) {
            this.homeDelegate.release();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu from the fragment and tab transaction callbacks,
        // so the cart count is refreshed after every navigation.
        if (this.homeDelegate != null) {
            this.homeDelegate.updateCartCount();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // An invalid-session redirect either logs out at once or waits in
            // pendingInvalidSession. Any other intent is handled now when resumed, which also
            // discards a stored one, or otherwise replaces pendingIntent.
            if (intent.getBooleanExtra("EXTRA_INVALID_SESSION_REDIRECT", false)) {
                if (isResumed) {
                    logoutUser();
                } else {
                    pendingInvalidSession = true;
                }
            } else if (isResumed) {
                pendingIntent = null;
                deepLinkRouter.handleIntent(intent);
            } else {
                pendingIntent = intent;
            }

            // The top ReiFragment is told about every non-null intent, whichever branch ran above.
            if (this.getCurrentFragment() instanceof ReiFragment) {
                ((ReiFragment)this.getCurrentFragment()).onNewIntentReceived();
            }
        }
    }


    // endregion

}
