/*
 * Drives a HomeView from app-wide account, cart and login state and from backend calls. Each
 * public method reads that state or starts an Rx request, then pushes the outcome to the view on
 * the main thread. The Rx requests for wishlist adds and access status go into one
 * CompositeSubscription, so release() can cancel them together. Navigation after login goes
 * through handleNavigation, which opens the screen for the login's origin and then refreshes the
 * greeting. The constructor checks the stored auth token at once, so the view it receives may be
 * told to log out before any other call.
 */
package com.lanvenix.rei.ui.home;

import android.app.Activity;

import com.valrivio.mobile.model.user.UserAccount;
import com.valrivio.mobile.model.wishlist.WishListItem;
import com.valrivio.mobile.service.AccessService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.AccountResourceManager;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.CartManager;
import com.lanvenix.rei.api.CartPresenter;
import com.lanvenix.rei.api.CurrentUser;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.event.CartTabEvent;
import com.lanvenix.rei.event.OrderSubmittedEvent;
import com.lanvenix.rei.event.WishListItemSelectedEvent;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.model.product.CustomGiftCard;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.ui.account.AccountOverviewFragment;
import com.lanvenix.rei.ui.cart.CartFragment;
import com.lanvenix.rei.ui.login.LoginActivity;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.product.ProductReviewsFragment;
import com.lanvenix.rei.ui.wishlist.WishlistHomeFragment;
import com.lanvenix.rei.util.LaunchPrefs;
import com.lanvenix.rei.util.SearchSuggestionsProvider;
import com.lanvenix.rei.util.SearchShortcuts;
import com.lanvenix.rei.util.ToastUtils;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import unnamed.SchedulerProvider;
import org.apache.commons.lang3.StringUtils;
import rx.Subscription;

public class HomePresenterImpl implements HomePresenter {

    /**
     * Collects the Rx requests started here so release() can cancel them all at once.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Package-private and not final; many methods check it for null before touching it.
     */
    HomeView view;
    /**
     * Latest access-status request, kept so that a repeated loadAccountStatus() can drop the
     * previous one before starting another.
     */
    private Subscription accountSubscription;

    public HomePresenterImpl(HomeView view) {
        this.view = view;
        // Runs inside the constructor, so view must already be usable; an invalid stored token
        // makes the view log the user out right away.
        checkAuthToken();
    }

    /**
     * Adds the SKU to the wishlist with the given id. The call runs on the io scheduler and its
     * result is handled on the main thread. Success and failure both hide the progress dialog, log
     * an analytics event, show a toast and refresh the wishlist, so the list reloads either way.
     */
    private void addToWishlist(long id, String sku) {
        if (view != null) {
            view.showProgressDialog();
            Subscription subscription = ApiServices.getLocationService().addWishListItem(id, sku, 1,
                    1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(SchedulerProvider.io())
                    .subscribe(new ResultObserver<WishListItem>() {
                        @Override
                        public void onNext(WishListItem wishListItem) {
                            // Checked again because the response arrives later, when the view may
                            // no longer be set.
                            if (view != null) {
                                view.hideProgress();
                                AnalyticsTracker.trackFormatted("product details_wish list_item add");
                                ToastUtils.showToastResource(R.string.list_item_added);
                                view.refreshWishlist();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (view != null) {
                                view.hideProgress();
                                AnalyticsTracker.trackFormatted("product details_wish list_item add_eror");
                                ToastUtils.showToastResource(R.string.list_item_create_error);
                                view.refreshWishlist();
                            }
                        }
                    });
            // Registered so that release() cancels the request if the screen goes away before it
            // completes.
            subscriptions.add(subscription);
        }
    }

    /**
     * Unwraps the status string from an access result and passes it to handleAccountStatus.
     */
    private void onAccountStatus(AccessService.AccessStatus accessStatus) {
        handleAccountStatus(accessStatus.getStatus());
    }

    /**
     * Opens the reviews screen first, then loads the current user's account and refreshes the
     * account view once it arrives; load errors are ignored.
     */
    private void openProductReviews() {

        if (view != null) {
            view.openScreen(ProductReviewsFragment.class);

            // cache & set user data
            CurrentUser currentUser = CurrentUser.getInstance();
            AccountResourceManager.getInstance().loadAccount(currentUser.getUserId(), new AccountResourceManager.AccountLoadCallback() {
                @Override
                public void onAccountLoaded(UserAccount userAccount) {
                    if (view != null) {
                        view.refreshAccountView();

                    }
                }

                @Override
                public void onError(Throwable throwable) {

                }
            });
        }
    }

    private void openCart() {
        if (view != null) {
            view.openScreen(CartFragment.class);
        }
    }

    private void openHome() {
        if (view != null) {
            // Stores the current time in milliseconds as the last home login interaction before
            // the home screen opens.
            LaunchPrefs.setHomeCtaLoginLastInteraction(System.currentTimeMillis());
            view.openScreen(HomeFragment.class);
        }
    }

    private void openWishlist() {
        if (view != null) {
            view.openScreen(WishlistHomeFragment.class);
        }
    }

    /**
     * Only "BLOCKED" and "DEPRECATED", matched case-sensitively, change the view; null, empty or
     * any other status does nothing.
     */
    private void handleAccountStatus(String status) {
        if (StringUtils.isNotEmpty(status)) {
            switch (status) {
                case "BLOCKED":
                    view.showAccountBlocked();

                    break;

                case "DEPRECATED":
                    view.showAccountDeprecated();
                    break;
            }
        }
    }

    private void checkAuthToken() {
        if (REIAccountInfo.isInvalidAuthToken()) {
            view.logoutUser();
        }
    }

    @Override
    public void updateGreeting() {
        // Name choice: "Account" when logged out. When logged in, a cached account resource takes
        // priority and supplies its billing first name, or keeps "Account" if it has no billing
        // address. Only with no cached resource is a non-empty stored first name used. Example:
        // logged in, no cached resource, stored name "Ana" gives "Ana".
        if (view != null) {
            String name = "Account";
            if (REIAccountInfo.isLoggedIn ()) {
                if (AccountResourceManager.getInstance().getResource() != null) {
                    OrderAddress address = AccountResourceManager.getInstance().getResource().getBillingAddress();
                    if (address != null) {
                        name = address.getFirstName();
                    }
                } else if (StringUtils.isNotEmpty(REIAccountInfo.getFirstName())) {
                    name = REIAccountInfo.getFirstName();
                }
            }
            view.setUserName(name);
        }
    }

    @Override
    public void addMembership() {
        // Builds a one-off CartPresenter whose callbacks route to the view: progress shows the
        // adding-membership loader, an error hides it and shows the message, and success hides it,
        // switches to tab 3 and posts a CartTabEvent so the cart screen shows its CART tab.
        CartPresenter cartPresenter = new CartPresenter(new CartPresenter.CartView() {
            @Override
            public void showError(String message, Throwable throwable) {
                view.hideProgress();
                view.showError(message);
            }

            @Override
            public void showAddedMessage(String message, ProductDetails productDetails, ProductVariation productVariation, int quantity) {
                view.hideProgress();
                selectTab(3);
                ReiApplication.getAppState().post(new CartTabEvent(CartFragment.CartTab.CART));
            }

            @Override
            public void showSplashPage(ProductDetails productDetails) {

            }

            @Override
            public void showProgress2() {
                view.showLoading(R.string.adding_membership);
            }

            @Override
            public void showGiftCardAdded(String message, CustomGiftCard giftCard) {
            }
        });
        cartPresenter.addMembership(true);
    }

    @Override
    public void loadAccountStatus() {
        // remove() also unsubscribes the old request, so only one access-status request is active
        // at a time. The request runs on the computation scheduler, and errors are swallowed,
        // which leaves the view unchanged.
        subscriptions.remove(accountSubscription);
        accountSubscription = ApiServices.getOrderHistoryService().getAccess()
                .subscribeOn(SchedulerProvider.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accessStatus -> onAccountStatus(accessStatus), throwable -> {});
        subscriptions.add(accountSubscription);
    }

    @Override
    public void updateCartCount() {
        // With no cart order the badge keeps its previous value; otherwise it shows the order's
        // total item quantity.
        if (CartManager.getInstance().getCartOrder() != null) {
            int count = CartManager.getInstance().getCartOrder().getTotalItemQuantity();
            view.setCartCount(count);
        }

    }

    @Override
    public void onLoggedIn(LoginActivity.NavigationSource navigationSource) {
        // Navigation runs before the view finishes the login flow.
        handleNavigation(navigationSource);
        if (view != null) {
            view.finishLogin();
        }
    }

    @Override
    public void onAddToWishlistRequest(WishListItemSelectedEvent result) {
        // A null event or a missing view does nothing. A non-empty SKU starts the add to the
        // event's wishlist; a null or empty SKU only refreshes the wishlist.
        if (view != null && result != null) {
            if (StringUtils.isNotEmpty(result.getSku())) {
                addToWishlist(result.getWishList().getId(), result.getSku());
            } else {
                view.refreshWishlist();
            }
        }
    }

    @Override
    public void handleSearchText(Activity activity, String text) {
        // Resolution order: a search shortcut that handles the text wins. Next, a default
        // suggestion, compared in US-locale lowercase, opens the landing link. Then the two return
        // phrases open info dialogs, and the outlet label navigates to the outlet. Anything else
        // becomes a search. The text must not be null, since it is lowercased.
        if (!SearchShortcuts.navigateForQuery(activity, text)) {

            if (SearchSuggestionsProvider.defaultSuggestions.contains(text.toLowerCase(Locale.US))) {
                String landingUrl = "shop://www.shop.example/web?url=%2Fmembership%2Fjoin";
                view.openWebLink(landingUrl);

            } else {

                if (text.equalsIgnoreCase("return policy")) {
                    view.showInfoDialog(R.string.return_policy_title, R.string.return_policy_link);

                } else {

                    if (text.equalsIgnoreCase("return instructions")) {
                        view.showInfoDialog(R.string.return_instructions_title, R.string.return_instructions_link);
                    } else {

                        //check to see if it is 'outlet' if so redirect to outlet
                        if (text.equalsIgnoreCase(activity.getString(R.string.outlet).toLowerCase())) {
                            view.navigateToOutlet();
                        } else {
                            view.performSearch(text);
                        }

                    }
                }
            }

        }
    }

    @Override
    public void selectTab(int position) {
        // Position 3 also refreshes the cart; addMembership relies on this when it switches to
        // that tab.
        if (view != null) {
            view.setSelectedTab(position);
            if (position == 3) {
                view.refreshCart();
            }
        }
    }

    @Override
    public void handleNavigation(LoginActivity.NavigationSource navigationSource) {
        // Opens the screen matching the login's origin and then refreshes the greeting for the
        // newly logged-in user. A source with no case opens nothing but still updates the
        // greeting. Any exception, including the one a null source raises in the switch, is shown
        // as a short toast of its message.
        try {
            switch (navigationSource) {

                case ACCOUNT:
                    openAccount();
                    break;

                case CART_SAVE_FOR_LATER:
                    openCart();
                    break;

                case HOME_CTA:
                     openHome();
                    break;

                case PRODUCT_REVIEWS:
                     openProductReviews();
                    break;

                case PRODUCT_WISHLIST_ADD:
                     openProductDetails();
                    break;

                case WISHLIST:
                     openWishlist();
                    break;

            }

            updateGreeting();

        } catch (Exception e) {
            ToastUtils.showShortToast(e.getMessage());
        }
    }

    @Override
    public void onOrderComplete(OrderSubmittedEvent orderResult) {
        // The event must not be null; only the order inside it is passed on.
        if (view != null) {
            view.showOrder(orderResult.getOrder());
        }
    }

    public void openAccount() {
        if (view != null) {
            view.openScreen(AccountOverviewFragment.class);
        }
    }

    @Override
    public void release() {
        // clear() cancels every collected request but leaves the composite usable, so new requests
        // can still be added afterwards.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.clear();
        }
    }

    public void openProductDetails() {
        if (view != null) {
            view.openScreen(ProductDetailsFragment.class);
            // Clears the pending product id on the view right after the details screen opens.
            view.setPendingProductId(null);
        }
    }
}
