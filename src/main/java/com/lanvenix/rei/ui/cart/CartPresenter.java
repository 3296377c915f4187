/*
 * Presents a shopping cart and a paged saved-for-later list to a CartView, turning view callbacks
 * into network calls and their results back into view updates. Requests are RxJava chains that run
 * on background schedulers and are observed on the Android main thread. Most kinds of request keep
 * one Subscription field, and starting a new request of that kind cancels the previous one. Every
 * Cart result passes through showCart, which stores the cart, redraws the current tab and resumes
 * a save that was deferred for sign-in. attachView must run before most calls, because many
 * methods use getValue() and only some of them check for a detached view; clearValue cancels the
 * requests held in most of those fields.
 */
package com.lanvenix.rei.ui.cart;

import android.os.Handler;

import com.valrivio.domain.rei.cart.model.CartCheckoutButtonType;
import com.valrivio.domain.rei.cart.model.CheckingFulfillment;
import com.valrivio.domain.rei.cart.model.MoveToCartResult;
import com.valrivio.domain.rei.stores.StoreInteractor;
import com.valrivio.domain.rei.stores.StoreInteractorImpl;
import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.model.cart.CartItem;
import com.valrivio.mobile.model.checkout.Coupon;
import com.valrivio.mobile.model.checkout.CouponEffect;
import com.valrivio.mobile.model.saveforlater.SaveForLaterItem;
import com.valrivio.mobile.model.saveforlater.SaveForLaterList;
import com.valrivio.mobile.model.store.RetailStore;
import com.valrivio.mobile.service.CartService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ReiServiceException;
import com.lanvenix.rei.api.CartManager;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.event.StorePickupSelectedEvent;
import com.lanvenix.rei.model.REIAccountAuthentication;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.CartItemUi;
import com.lanvenix.rei.ui.StateHolder;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.CartItemUiFactory;
import com.lanvenix.rei.util.ErrorParsing;
import com.lanvenix.rei.util.ShippingDateUtils;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.OrderUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit.client.Response;

import unnamed.CartInteractor;
import unnamed.CartInteractorImpl;
import unnamed.CartAnalyticsEvent;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * Holds its view through StateHolder: attachView sets it and clearValue drops it, and getValue()
 * returns it. Paging, pending items and the selected tab live in fields, so they outlast a detach
 * and are used again on the next attachView.
 */
public class CartPresenter extends StateHolder<CartView> {
    /**
     * Holds the subscriptions started by checkFulfillment. checkSubscription is removed before a
     * new one is added, and removing it from a CompositeSubscription also unsubscribes it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Last cart received and the one that coupon, totals and contents rendering read. It is null
     * before the first load, after a load error and after an unauthenticated attach.
     */
    private Cart mCart;
    /**
     * True while loadCart is in flight; updateCartUi and the saved-page error path skip refreshUi
     * then, because the cart load will refresh the UI when it finishes.
     */
    private boolean loadingCart;
    /**
     * True while a cart or saved quantity request is in flight; both debounce methods drop new
     * changes until it is cleared by the result handlers or by clearValue.
     */
    private boolean updating;
    /**
     * Item that a store-pickup choice applies to, set by onEditItem or onEditFulfillment; together
     * with pendingEvent it is consumed by resumePendingAction and then cleared.
     */
    private CartItem pendingItem;
    private StorePickupSelectedEvent pendingEvent;
    /**
     * UI models built from the last rendered cart in showCartContents; removeEditingItem sends
     * this list to CartUpdateHelper.
     */
    private List<CartItemUi> cartItemUis;


    /**
     * Item a guest asked to save for later; restorePendingItem saves it after sign-in, once the
     * next cart result arrives.
     */
    private CartItem pendingSaveItem;

    /**
     * Single slot shared by cart and saved quantity debouncing, so a new change of either kind
     * cancels whatever change is still waiting.
     */
    private Runnable pendingQuantityTask;

    /**
     * Starts empty so unsubscribe() can be called before the first request; the matching operation
     * unsubscribes it before replacing it.
     */
    private Subscription cartSubscription = Subscriptions.empty();
    private Subscription moveSubscription = Subscriptions.empty();
    private Subscription deleteSubscription = Subscriptions.empty();
    private Subscription updateSubscription = Subscriptions.empty();
    private Subscription savedPageSubscription = Subscriptions.empty();
    private Subscription saveSubscription = Subscriptions.empty();
    private Subscription sflDeleteSubscription = Subscriptions.empty();
    private Subscription sflQuantitySubscription = Subscriptions.empty();
    private Subscription removeSubscription = Subscriptions.empty();
    private Subscription checkSubscription = Subscriptions.empty();
    private Subscription checkoutButtonSubscription = Subscriptions.empty();
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so debounced quantity tasks
     * run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Saved-for-later items accumulated across pages and backfills; resetPaging replaces it with a
     * new list.
     */
    private List<SaveForLaterItem> savedItems = new ArrayList<>();
    private StoreInteractor storeInteractor = new StoreInteractorImpl();
    /**
     * Total saved-item count from the last page response, reduced by one after each delete or move
     * backfill; shown next to the cart total.
     */
    private int savedCount = 0;
    /**
     * Next saved-list page number to request, starting at 1; onSavedPageLoaded advances it only
     * after a full page.
     */
    public int page = 1;
    public boolean loadingSaved = false;
    private CartFragment.CartTab currentTab;
    public boolean reachedEnd = false;
    private CartInteractor cartManager;


    /**
     * Starts on the given tab; the view is attached later through attachView.
     */
    public CartPresenter(CartFragment.CartTab cartTab) {
        this.currentTab = cartTab;
        this.cartManager = new CartInteractorImpl();
    }

    public void refreshCart() {
        loadCart(false);
    }

    public void onQuantityChanged(CartItem item, int newQuantity) {

        if (getValue() == null) {
            return;
        }

        debounceQuantity(item, newQuantity);
    }

    /**
     * The tab is set before the view check, so the choice still holds while detached and takes
     * effect on the next attachView.
     */
    public void showCartTab() {

        currentTab = CartFragment.CartTab.CART;

        if (getValue() == null) {
            return;
        }

        AnalyticsTracker.trackFormatted("cart_save for later");
        getValue().showLoadingFailed();
        showCartContents();
        getValue().navigateToCheckout();
    }

    public void onRemoveEditItem() {
        removeEditingItem();

    }

    public void onCouponFieldClosed() {
        if (getValue() == null) {
            return;
        }
        getValue().showCartEmpty();
    }

    public void setPrimaryEnabled(boolean enabled) {
        if (getValue() == null) {
            return;
        }

        getValue().setRefreshing(enabled);
    }

    public void onLoginRequired() {
        if (getValue() == null) {
            return;
        }
        getValue().showSignInPrompt();
    }

    public void onCartRefreshRequested() {
        if (getValue() == null) {
            return;
        }
        getValue().showSaveForLaterEmpty();
    }


    /**
     * Asks the interactor how a saved item can be moved into the cart, working on the computation
     * scheduler, and passes the answer to routeFulfillment on the main thread. Errors refresh the
     * UI and show the error message.
     */
    public void checkFulfillment(SaveForLaterItem item) {
        if (getValue() == null || cartManager == null) {
            return;
        }

        getValue().showBadgeCount(R.string.cart_move_loading);
        if (checkSubscription != null) {
            subscriptions.remove(checkSubscription);
        }
        Subscription sub = cartManager.checkFulfillment(item)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fulfillment -> handleFulfillment(fulfillment),
                        error -> onFulfillmentError(error));

        checkSubscription = sub;
        subscriptions.add(sub);
    }

    /**
     * Switches a cart item to ship-to-store at the chosen store number while keeping its current
     * quantity, so the request's quantity delta is 0.
     */
    public void moveToStore(RetailStore retailStore, CartItem cartItem) {
        if (retailStore == null || cartItem == null) {
            return;
        }

        CartService.FulfillmentMethod fulfillmentMethod = CartService.FulfillmentMethod.SHIP_TO_STORE;
        int storeId = retailStore.getStoreNumber();
        updateFulfillment(cartItem, cartItem.getQuantity(), fulfillmentMethod, storeId);
    }

    public void onEditProduct(int itemId, String itemSku, int minimumQuantity) {
        if (getValue() == null) {
            return;
        }
        AnalyticsTracker.trackFormatted("cart_edit product");
        getValue().showItemError(itemId, itemSku, minimumQuantity);
    }

    /**
     * Clears the pending pickup pair even when detached, so a later attachView cannot resume it.
     */
    public void cancelEditWithMessage(String message) {

        pendingEvent = null;
        pendingItem = null;

        if (getValue() == null) {
            return;
        }

        getValue().showCoupon(message);
    }

    public void onEditCancelled() {
        if (getValue() == null) {
            return;
        }
        getValue().hideProgress();
    }

    /**
     * Deletes the applied manual coupon and reloads the cart when done. The guard needs an order,
     * its coupon list and its external order id.
     */
    public void removeCoupon() {
        AnalyticsTracker.trackFormatted("rei:cart_remove coupon");
        if (mCart == null
                || mCart.getOrder() == null
                || mCart.getOrder().getCoupons() == null
                || mCart.getOrder().getExternalOrderId() == null) {
            return;
        }
        getValue().showBadgeCount(R.string.removing_coupon);
        Coupon coupon = OrderUtils.getAppliedManualCoupon(mCart.getOrder().getCoupons());
        String orderId = mCart.getOrder().getExternalOrderId();
        String couponCode = coupon.getName();
        // The delete call takes the order checksum, so the chain first fetches the current order
        // and then calls deleteCoupon inside flatMap using that checksum.
        ApiServices.getCheckoutService()
                .getOrder().flatMap(order -> ApiServices.getCouponService()
                        .deleteCoupon(order.getChecksum(), orderId, couponCode)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(couponSummary -> onCouponRemoved(couponSummary),
                        error -> onCouponRemoveError(error));

    }

    public void onRemoveCartItem(CartItem cartItem) {
        if (getValue() == null) {
            return;
        }
        AnalyticsTracker.trackFormatted("cart_remove");
        getValue().showItemRemoved(cartItem);


    }

    public void onRemoveSavedItem(SaveForLaterItem item) {
        if (getValue() == null) {
            return;
        }
        AnalyticsTracker.trackFormatted("cart_remove");
        getValue().showMoveToCart(item);
    }

    /**
     * Guests are not sent to the server: the item is kept in pendingSaveItem and a sign-in prompt
     * is shown. Signed-in users save at once, and the item is then removed from the cart.
     */
    public void saveForLater(CartItem item) {
        if (getValue() == null) {
            return;
        }

        if (!REIAccountInfo.isLoggedIn()) {
            pendingSaveItem = item;
            getValue().showSignInPrompt();
            return;
        }
        AnalyticsTracker.trackFormatted("cart_save for later");
        int itemId = item.getItemId();
        String sku = item.getSku();
        int quantity = item.getQuantity();
        saveItemForLater(itemId, sku, quantity);
    }

    /**
     * Adds an item taken from the saved list to the cart together with the selected retail store,
     * flagged as an outlet item when isOutletItem says so. On success the saved list restarts from
     * page 1 and the cart reloads.
     */
    public void moveFromStore(RetailStore retailStore, CartItem item) {
        if (getValue() == null || cartManager == null) {
            return;
        }

        AnalyticsTracker.trackFormatted("cart_add to cart");

        getValue().showQuantityLimit(R.string.cart_move_loading);
        int itemId = item.getItemId();
        String sku = item.getSku();
        int quantity = item.getQuantity();
        boolean useGarage = item.isOutletItem();

        cartManager.addToCart(itemId, sku, quantity, useGarage, retailStore)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onStoreMoveSuccess(result),
                        error -> onStoreMoveError(error)
                );
    }

    public void onDeleteSavedItem(SaveForLaterItem item) {
        int itemId = item.getId();
        deleteSavedItem(itemId);
    }

    /**
     * Sends the saved quantity at once; the two methods below pass changes through the 500 ms
     * debounce instead.
     */
    public void onSavedQuantityChanged(SaveForLaterItem item, int newQuantity) {
        if (getValue() == null) {
            return;
        }
        updateSavedItemQuantity(item, newQuantity);
    }

    public void onSavedItemQuantityChanged(SaveForLaterItem item, int newQuantity) {
        if (getValue() == null) {
            return;
        }

        debounceSavedQuantity(item, newQuantity);
    }

    public void onSavedItemQuantityUpdated(SaveForLaterItem item, int newQuantity) {

        if (getValue() == null) {
            return;
        }

        debounceSavedQuantity(item, newQuantity);
    }

    public void showSavedForLaterTab() {

        currentTab = CartFragment.CartTab.SAVE_FOR_LATER;
        if (getValue() == null) {
            return;
        }

        AnalyticsTracker.trackFormatted("cart_save for later");
        getValue().hideCouponField();
        updateSavedUi();
        getValue().showEmptyCart();
    }

    /**
     * Moves a cart item back to standard fulfillment; store id 0 goes with STANDARD, and the
     * quantity stays the same, so the delta is 0.
     */
    public void setStandardFulfillment(CartItem item) {
        CartService.FulfillmentMethod fulfillmentMethod = CartService.FulfillmentMethod.STANDARD;
        int storeId = 0;
        int quantity = item.getQuantity();
        updateFulfillment(item, quantity, fulfillmentMethod, storeId);
    }

    /**
     * Records the item so that a later store-pickup event can apply to it through setPendingEvent.
     */
    public void onEditItem(CartItem cartItem) {
        this.pendingItem = cartItem;
        getValue().showItemEdit(cartItem);
    }

    /**
     * Turns the fulfillment's saved item into a CartItem and keeps it as pendingItem before asking
     * the view to confirm.
     */
    public void onEditFulfillment(CheckingFulfillment fulfillment) {
        if (getValue() != null) {
            pendingItem = CartItemUiFactory.toCartItem(fulfillment.getItem());
            getValue().showRemoveConfirm(pendingItem);
        }
    }

    /**
     * Ignored unless the event carries a retail store and an item is already pending; attachView
     * later resumes the pair.
     */
    public void setPendingEvent(StorePickupSelectedEvent event) {
        if (event == null || event.getRetailStore() == null || pendingItem == null) {
            return;
        }
        this.pendingEvent = event;
    }

    /**
     * Detaches the view and cancels the requests held in the per-operation fields;
     * checkSubscription and the composite are not touched here.
     */
    @Override
    public void clearValue() {
        super.clearValue();

        cartSubscription.unsubscribe();
        moveSubscription.unsubscribe();
        deleteSubscription.unsubscribe();
        updateSubscription.unsubscribe();
        savedPageSubscription.unsubscribe();
        saveSubscription.unsubscribe();
        sflDeleteSubscription.unsubscribe();
        sflQuantitySubscription.unsubscribe();
        checkoutButtonSubscription.unsubscribe();
        if (removeSubscription != null && !removeSubscription.isUnsubscribed()) {
            removeSubscription.unsubscribe();
        }

        // A cancelled request never reaches the handler that clears updating, so it is reset here;
        // without this, quantity changes would be dropped after reattaching.
        updating = false;
    }

    /**
     * Passes the external order id and the manual coupon to the view; the coupon may be null when
     * none is found.
     */
    public void onCouponFieldOpened() {
        AnalyticsTracker.trackFormatted("rei:cart_open coupon field");
        if (mCart == null || mCart.getOrder() == null || mCart.getOrder().getCoupons() == null) {
            return;
        }

        Coupon coupon = OrderUtils.findManualCoupon(mCart.getOrder().getCoupons());
        getValue().applyCoupon(mCart.getOrder().getExternalOrderId(), coupon);
    }

    /**
     * Reloads the cart and dismisses any dialog, then refreshes the saved list for signed-in
     * users. The footer shows only on the cart tab.
     */
    public void refreshOnResume() {

        if (getCurrentTab() == CartFragment.CartTab.CART) {
            getValue().showFooter();
        }
        loadCart(true);

        refreshIfLoggedIn();
    }

    /**
     * Starts the saved list over: resetPaging sets page to 1 and empties the items, then page 1 is
     * fetched.
     */
    public void reloadSavedList() {

        resetPaging();
        loadSavedPage(page);
    }

    public void onCouponApplied(Coupon coupon) {
        loadCart(true);

    }

    /**
     * Requests the page number held in page, which onSavedPageLoaded has already moved past the
     * last full page, so repeated calls walk forward through the list. It does nothing on the cart
     * tab.
     */
    public void onReloadSaved() {

        if (currentTab != CartFragment.CartTab.SAVE_FOR_LATER) {
            return;
        }

        loadSavedPage(page);

    }

    /**
     * Sets the view and resubscribes to checkout button types. Without a secure token it clears
     * paging, cart and pending items and shows the chosen tab in its signed-out state. Otherwise
     * it draws the tab and either resumes a pending pickup action or, when restored, reloads. A
     * fresh attach with nothing pending starts no cart load here.
     */
    public void attachView(CartView view, boolean restored) {
        super.setValue(view);
        boolean isCartTab = currentTab == CartFragment.CartTab.CART;

        checkoutButtonSubscription.unsubscribe();
        // No schedulers are applied, so button types arrive on whatever thread the interactor
        // emits them.
        checkoutButtonSubscription = cartManager.observeCheckoutButtonType()
                .subscribe(type -> updateCheckoutButton(type));

        REIAccountAuthentication validUser = REIAccountInfo.getAuthentication();
        if (validUser == null || validUser.getSecureToken() == null) {
            resetPaging();
            cartItemUis = null;
            mCart = null;
            pendingItem = null;
            pendingSaveItem = null;
            getValue().showGiftOption();
            if (isCartTab) {
                getValue().showNoStock();
                showCartTab();
            } else {
                getValue().showUpdateProgress();
                showSavedForLaterTab();
            }
            postCartEvent();
            return;
        }

        if (isCartTab) {
            getValue().showLoadingFailed();
        } else {
            getValue().hideCouponField();
            updateSavedUi();
        }

        // Both a pickup event and its item are needed; resumePendingAction clears them, so a
        // restored view does not run the action twice.
        if (pendingEvent != null && pendingItem != null) {
            resumePendingAction();

        } else if (restored) {
            refreshOnResume();
        }
    }

    public CartFragment.CartTab getCurrentTab() {
        return currentTab;
    }

    public void onDeleteCartItem(CartItem item) {
        deleteCartItem(item);
    }

    public void onRefresh() {
        if (getValue() == null) {
            return;
        }
        loadCart(true);
    }

    public void onQuantityUpdated(CartItem cartItem, int quantity) {

        if (getValue() == null) {
            return;
        }

        updateItemQuantity(cartItem, quantity);
    }

    private void updateCheckoutButton(CartCheckoutButtonType newCheckout) {
        getValue().setCheckoutButtonType(newCheckout);
    }

    public void onQuantityChangedDebounced(CartItem cartItem, int quantity) {

        if (getValue() == null) {
            return;
        }

        debounceQuantity(cartItem, quantity);
    }

    /**
     * Every successful cart result ends here. mCart is set first because showCartContents,
     * restorePendingItem and updateCouponUi all read it. The cart is also pushed into the
     * CartManager singleton, and the totals include the current savedCount.
     */
    private void showCart(Cart cart) {
        loadingCart = false;
        mCart = cart;
        CartManager.getInstance().setCart(cart);
        getValue().refreshUi();
        getValue().showCartTotal(cart, savedCount);
        if (currentTab == CartFragment.CartTab.CART) {
            showCartContents();
        }
        // Runs after mCart is set, so a save deferred for sign-in starts only once a cart has
        // loaded for the signed-in user.
        restorePendingItem();

        postCartEvent();
        updateCouponUi();
    }

    /**
     * The store list is ignored; fetching stores only makes the cart load wait until getStores2
     * has emitted.
     */
    private Observable checkoutObservable(List stores) {
        return cartManager.loadCart();
    }

    /**
     * Page size is 5. The end is reached when a page holds fewer than 5 items, or when page 1
     * reports a total of 5 or fewer. For example, page 1 with 5 items and a total of 12 sets page
     * to 2, while page 3 with 2 items sets reachedEnd and leaves page at 3.
     */
    private void onSavedPageLoaded(int page, SaveForLaterList saveForLaterList) {

        // A short page (or a single first page) means there is nothing more to load
        if (saveForLaterList.getItems()
                .size() < 5 || (this.page == 1 && saveForLaterList.getSize() <= 5)) {

            reachedEnd = true;
        } else {
            reachedEnd = false;
            this.page = page + 1;

        }
        // savedCount takes the server's total, not the number of items held locally.
        this.savedCount = saveForLaterList.getSize();
        this.savedItems.addAll(saveForLaterList
                .getItems());

    }

    /**
     * Backfills one item after a saved item is removed, asking for page number savedItems.size()
     * with a page size of 1.
     */
    private Observable<SaveForLaterList> reloadSavedPage(Response response) {
        return SaveForLaterService
                .getInstance()
                .fetchSaveForLaterList(savedItems.size(), 1);
    }

    /**
     * Appends the backfilled item and takes one off the total for the item that was removed; the
     * removed item itself stays in savedItems.
     */
    private void appendSavedItems(SaveForLaterList list) {
        savedItems.addAll(list.getItems());
        savedCount--;
    }

    private void handleFulfillment(CheckingFulfillment fulfillment) {
        routeFulfillment(fulfillment);
    }

    private void onFulfillmentError(Throwable e) {
        getValue().refreshUi();
        getValue().showTitle(e.getMessage());
    }

    /**
     * Reloads the cart without dismissing dialogs so the order no longer shows the coupon.
     */
    private void onCouponRemoved(Response couponSummary) {
        if (getValue() == null) {
            return;
        }
        loadCart(false);
        getValue().refreshUi();
    }

    private void onCouponRemoveError(Throwable error) {
        if (getValue() == null) {
            return;
        }
        getValue().refreshUi();
        getValue()
                .showTitle(error.getMessage() + "");
    }

    /**
     * Marks the moved item in the view, restarts the saved list from page 1 and reloads the cart.
     */
    private void onStoreMoveSuccess(MoveToCartResult result) {
        getValue().showMinimumQuantity(result.getItemId());
        reloadSavedList();
        loadCart(false);
    }

    private void onStoreMoveError(Throwable error) {
        getValue().refreshUi();
        showMoveError(error);
    }

    /**
     * Builds a request that zeroes an item's quantity. The group test is true when the split group
     * id equals the item id or is positive. For example, item 7 with group 7 or group 3 is sent
     * with the group id, while item 7 with group 0 is sent without one.
     */
    private CartService.OrderItem buildRemoveRequest(CartItem cartItem) {
        CartService.OrderItem orderItem;
        boolean isGroupItem = cartItem.getItemId() == cartItem.getSplitGroupId()
                || (cartItem.getSplitGroupId() > 0 && cartItem.getItemId() != cartItem.getSplitGroupId());
        if (isGroupItem) {
            orderItem = new CartService.OrderItem(cartItem.getItemId(), cartItem.getSku(), 0, cartItem.getSplitGroupId());
        } else {
            orderItem = new CartService.OrderItem(cartItem.getItemId(), cartItem.getSku(), 0);
        }

        // The delta is the negated current quantity, so removing an item of quantity 3 sends -3;
        // an empty default store map is attached.
        orderItem.setQuantityDelta(0 - cartItem.getQuantity());
        orderItem.setDefaultStoreMap(new HashMap<>());
        return orderItem;
    }

    private void onEditError(Throwable error) {
        if (getValue() == null) {
            return;
        }
        getValue().refreshUi();
        getValue().showItemUnavailable(R.string.error_checkout_invalid_title);
    }

    /**
     * The delta is the new quantity minus the current one: going from 2 to 3 sends +1, and a
     * fulfillment change at the same quantity sends 0. A split group id is added only when it is
     * positive.
     */
    private CartService.OrderItem buildFulfillmentRequest(CartItem cartItem, int itemQuantity, CartService.FulfillmentMethod fulfillmentMethod, int storeId) {
        CartService.OrderItem orderItem;
        orderItem = new CartService.OrderItem(cartItem.getItemId(), cartItem.getSku(), itemQuantity, fulfillmentMethod, storeId);
        orderItem.setQuantityDelta(itemQuantity - cartItem.getQuantity());
        if (cartItem.getSplitGroupId() > 0) {
            orderItem.setSplitGroupId(cartItem.getSplitGroupId());
        }
        return orderItem;
    }

    /**
     * Fallback for fulfillment types that routeFulfillment does not handle itself; with no saved
     * item attached it only refreshes the UI.
     */
    private void moveFulfilledItemToCart(CheckingFulfillment fulfillment) {
        SaveForLaterItem foundItem = fulfillment.getItem();
        if (foundItem != null) {
            moveToCart(foundItem.getId(), foundItem.getSku(), foundItem.getQuantity(), foundItem.isGarageItem());
        } else {
            getValue().refreshUi();

        }
    }

    /**
     * Draws the summary from mCart as it was, since removeEditingItem ignores the carts it emits.
     */
    private void showCartAfterRemove() {
        if (getValue() == null) {
            return;
        }
        getValue().refreshUi();
        getValue().showCartSummary(mCart);
    }

    /**
     * On the first visit the saved list is fetched from page 1; if items are already held, the UI
     * is redrawn from them without a request.
     */
    private void refreshIfLoggedIn() {
        if (REIAccountInfo.isLoggedIn()) {
            if (savedItems.isEmpty()) {
                reloadSavedList();
            } else {
                updateCartUi();
                if (getCurrentTab() == CartFragment.CartTab.SAVE_FOR_LATER) {
                    getValue().showEmptyCart();
                }
            }

        }
    }

    /**
     * Removes a cart item by sending a zero-quantity update through updateCartItem, then redraws
     * from the returned cart.
     */
    private void deleteCartItem(CartItem item) {
        getValue().showQuantityLimit(R.string.cart_delete_loading);
        CartService.OrderItem orderRemove = buildRemoveRequest(item);
        deleteSubscription.unsubscribe();
        // Observable.just with flatMap defers the updateCartItem call until subscription, so it is
        // made on the io scheduler.
        deleteSubscription = Observable.just(orderRemove)
                .flatMap(orderItem -> ApiServices.getCartService()
                        .updateCartItem(item.getItemId(), orderItem))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Cart>() {
                    @Override
                    public void onNext(Cart cart) {

                        getValue().refreshUi();
                        getValue().setItemCount(item.getItemId());
                        showCart(cart);
                    }

                    @Override
                    public void onError(Throwable e) {

                        getValue().refreshUi();
                        getValue().showItemUnavailable(R.string.cart_delete_error);
                    }
                });
    }

    /**
     * Sends the current cart UI list through CartUpdateHelper. Emitted carts are ignored; only
     * completion redraws the summary, and errors show an invalid-checkout message.
     */
    private void removeEditingItem() {
        getValue().showQuantityLimit(R.string.cart_edit_item_removing);
        removeSubscription.unsubscribe();
        removeSubscription = CartUpdateHelper.updateCart(cartItemUis)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cart -> {
                }, error -> onEditError(error), () -> showCartAfterRemove());
    }

    private void appendSavedPage(SaveForLaterList saveForLaterList) {
        savedItems.addAll(saveForLaterList.getItems());
        savedCount--;
    }

    /**
     * Deletes a saved item, fetches one item to fill the gap and appends it, then updates the
     * counts. The saved list is redrawn only when that tab is showing.
     */
    private void deleteSavedItem(int itemId) {
        getValue().showQuantityLimit(R.string.sfl_delete_loading);
        sflDeleteSubscription.unsubscribe();
        sflDeleteSubscription = ApiServices.getReviewService()
                .deleteItem(itemId)
                .flatMap(response -> nextSavedPage(response))
                .doOnNext(savedForLaterList -> appendSavedPage(savedForLaterList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<SaveForLaterList>() {

                    @Override
                    public void onNext(SaveForLaterList saveForLaterList) {

                        getValue().refreshUi();
                        getValue().showItemCount(itemId);
                        getValue().showCartTotal(mCart, savedCount);
                        if (currentTab == CartFragment.CartTab.SAVE_FOR_LATER) {
                            updateSavedUi();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getValue().refreshUi();
                        getValue().showItemUnavailable(R.string.sfl_delete_error);

                    }
                });
    }

    /**
     * Same one-item backfill as reloadSavedPage: page number savedItems.size() with a page size of
     * 1.
     */
    private Observable<SaveForLaterList> nextSavedPage(Response response) {
        return SaveForLaterService
                .getInstance()
                .fetchSaveForLaterList(savedItems.size(), 1);
    }

    /**
     * The list is replaced rather than cleared, so a list already handed to the view keeps its
     * contents until it is given the new one.
     */
    private void resetPaging() {
        page = 1;
        reachedEnd = false;
        loadingSaved = false;
        savedItems = new ArrayList<>();
        savedCount = 0;
    }

    private void applyQuantity(CartItem cartItem, int quantity) {
        updateItemQuantity(cartItem, quantity);
    }

    /**
     * Resets coupon and shipping widgets first, then enables checkout only for a signed-in user
     * with an order. Shipping is enabled when there is no applied manual coupon with effects;
     * otherwise the coupon summary is shown with the summed discount.
     */
    private void updateCouponUi() {

        resetCouponUi();

        boolean noCart = mCart == null || mCart.getOrder() == null;
        boolean guest = !REIAccountInfo.isLoggedIn();

        if (noCart || guest) {
            getValue().setCheckoutEnabled(false);
            return;
        }

        Coupon coupon = OrderUtils.findManualCoupon(mCart.getOrder().getCoupons());
        getValue().setCheckoutEnabled(true);

        if (coupon == null || !coupon.isApplied() || coupon.getCouponEffectList() == null || coupon
                .getCouponEffectList()
                .size() <= 0) {
            getValue().setShippingEnabled(true);

        } else {

            // Adds up every effect's price discount, so effects of 5.00 and 2.50 show a saving of
            // 7.50 in CURRENCY_FORMAT.
            double totalPriceDiscount = 0;

            List effects = coupon.getCouponEffectList();
            for (Iterator effectIterator = effects.iterator(); effectIterator.hasNext(); ) {
                CouponEffect couponEffect = (CouponEffect) effectIterator.next();
                totalPriceDiscount += couponEffect.getPriceDiscount();
            }

            getValue().showShippingOption(true, String.format(ReiApplication.getInstance().getString(
                    R.string.coupon_applied_content), coupon
                    .getName()), String.format(ReiApplication
                    .getInstance()
                    .getString(R.string.you_save_coupon), StringUtils.CURRENCY_FORMAT.format(totalPriceDiscount)));

        }

    }


    private void showStorePickup(CheckingFulfillment fulfillment) {
        if (getValue() == null) {
            return;
        }
        getValue().showFulfillment(fulfillment);
    }

    /**
     * Uses the partial message text, or the message's string resource when that text is null or
     * empty.
     */
    private void showPartialUnfulfillment(CheckingFulfillment fulfillment) {
        if (getValue() == null) {
            return;
        }

        String partialMessage = fulfillment.getPartialMessage().getText();

        if (org.apache.commons.lang3.StringUtils.isEmpty(partialMessage)) {
            partialMessage = ReiApplication.getInstance().getApplicationContext().getString(fulfillment.getPartialMessage().getTextRes());
        }
        getValue().showMessage(partialMessage);

    }


    private void applySavedQuantity(SaveForLaterItem item, int quantity) {
        updateSavedItemQuantity(item, quantity);
    }

    private void showBothUnavailable(CheckingFulfillment fulfillment) {
        if (getValue() == null) {
            return;
        }
        getValue().setQuantity(fulfillment.getUnavailableMessageRes());
    }

    /**
     * Sends the cart analytics event, with null when no cart is held.
     */
    private void postCartEvent() {

        AnalyticsTracker.trackEvent(new CartAnalyticsEvent((mCart == null) ? null : mCart));
    }

    /**
     * Loads stores and then the cart, and shows the result through showCart. With refresh set it
     * dismisses the view's dialog first. Starting a new load cancels the previous one.
     */
    private void loadCart(boolean refresh) {
        loadingCart = true;
        if (refresh) {
            getValue().dismissDialog();
        }
        cartSubscription.unsubscribe();
        cartSubscription = storeInteractor.getStores2(true)
                .flatMap(stores -> checkoutObservable(stores))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Cart>() {
                    @Override
                    public void onNext(Cart cart) {
                        showCart(cart);
                    }

                    @Override
                    public void onError(Throwable e) {

                        // On failure the held cart and the CartManager copy are cleared, so totals
                        // and contents below draw the empty state and checkout is disabled.
                        mCart = null;
                        loadingCart = false;
                        CartManager.getInstance().clearCart();
                        getValue().refreshUi();
                        // Invalid authentication on an REIException gets its own view call; a
                        // SocketTimeoutException cause shows the timeout string; every other error
                        // shows the generic loading error.
                        if (e instanceof REIException) {

                            if (((REIException) e).isAuthenticationInvalid()) {
                                getValue().showCheckoutProgress();
                            } else {
                                getValue().showItemUnavailable(R.string.cart_loading_error);
                            }
                        } else if (e.getCause() instanceof SocketTimeoutException) {
                            getValue().setQuantity(R.string.timeout_error);

                        } else {
                            getValue().showItemUnavailable(R.string.cart_loading_error);
                        }
                        getValue().showCartTotal(mCart, savedCount);
                        if (currentTab == CartFragment.CartTab.CART) {
                            showCartContents();
                        }
                        getValue().setCheckoutEnabled(Boolean.valueOf(false));
                    }
                });
    }

    /**
     * Called after a saved page loads; clears loadingSaved, updates totals and redraws the saved
     * list only when that tab is showing.
     */
    private void updateCartUi() {
        loadingSaved = false;
        if (!loadingCart) {
            getValue().refreshUi();
        }
        getValue().showCartTotal(mCart, savedCount);
        if (currentTab == CartFragment.CartTab.SAVE_FOR_LATER) {
            updateSavedUi();
        }
    }

    /**
     * Saves a deferred item once the user is signed in, then clears it so it is saved only once.
     */
    private void restorePendingItem() {
        if (!REIAccountInfo.isLoggedIn()) {
            return;
        }

        if (pendingSaveItem != null) {
            saveItemForLater(pendingSaveItem.getItemId(), pendingSaveItem.getSku(), pendingSaveItem.getQuantity());
            pendingSaveItem = null;
        }
    }

    /**
     * Sends a fulfillment change for one item and redraws from the returned cart; a new change
     * cancels one still in flight.
     */
    private void updateFulfillment(CartItem item, int quantity, CartService.FulfillmentMethod fulfillmentMethod, int storeId) {
        getValue().showQuantityLimit(R.string.cart_fulfillment_loading);
        updateSubscription.unsubscribe();
        updateSubscription = buildFulfillmentObservable(item, quantity, fulfillmentMethod, storeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Cart>() {
                    @Override
                    public void onNext(Cart cart) {

                        getValue().refreshUi();
                        showCart(cart);
                    }

                    @Override
                    public void onError(Throwable e) {

                        getValue().refreshUi();
                        getValue().showItemUnavailable(R.string.cart_fulfillment_error);
                    }
                });
    }

    /**
     * Fetches a page of 5 saved items. onSavedPageLoaded updates paging before the result reaches
     * the main thread, and the UI update follows in onNext.
     */
    private void loadSavedPage(int page) {
        loadingSaved = true;
        savedPageSubscription.unsubscribe();
        savedPageSubscription = SaveForLaterService
                .getInstance()
                .fetchSaveForLaterList(page, 5).doOnNext(saveForLaterList -> onSavedPageLoaded(page, saveForLaterList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<SaveForLaterList>() {
                    @Override
                    public void onNext(SaveForLaterList list) {

                        updateCartUi();
                    }

                    // Clears both loading flags so paging and quantity changes can continue after
                    // a failed page.
                    @Override
                    public void onError(Throwable e) {

                        loadingSaved = false;
                        updating = false;
                        if (!loadingCart) {
                            getValue().refreshUi();
                        }
                        getValue().showItemUnavailable(R.string.sfl_loading_error);
                        getValue().showCartTotal(mCart, savedCount);
                    }
                });
    }

    /**
     * Wraps the request in Observable.just so the network call is created inside flatMap when the
     * caller subscribes.
     */
    private Observable<Cart> buildFulfillmentObservable(CartItem item, int quantity, CartService.FulfillmentMethod fulfillmentMethod, int storeId) {

        CartService.OrderItem updateRequest = buildFulfillmentRequest(item, quantity, fulfillmentMethod, storeId);

        return Observable.just(updateRequest)
                .flatMap(orderItem -> ApiServices.getCartService().updateCartItem(item.getItemId(), orderItem));
    }

    /**
     * Store pickup, partial fulfillment and unavailable-for-both each refresh the UI and show
     * their message; any other type moves the saved item into the cart.
     */
    private void routeFulfillment(CheckingFulfillment fulfillment) {
        switch (fulfillment.getFulfillmentType()) {

            case STORE_PICKUP:
                getValue().refreshUi();
                showStorePickup(fulfillment);
                break;

            case PARTIALLY_UNFULFILLMENT:
                getValue().refreshUi();
                showPartialUnfulfillment(fulfillment);
                break;
            case UNAVAILABLE_BOTH_SHIP_AND_PICKUP:
                getValue().refreshUi();
                showBothUnavailable(fulfillment);
                break;
            default:
                moveFulfilledItemToCart(fulfillment);
                break;

        }
    }

    /**
     * Adds the SKU and quantity to the saved list, then removes the item from the cart by item id.
     * The cart returned by the removal is shown and the saved list restarts from page 1.
     */
    private void saveItemForLater(int item, String sku, int quantity) {
        SaveForLaterItem sfl = new SaveForLaterItem(sku, quantity);
        getValue().showQuantityLimit(R.string.sfl_add_loading);
        saveSubscription.unsubscribe();
        saveSubscription = ApiServices.getReviewService()
                .addItem(sfl)
                .subscribeOn(Schedulers.io())
                .flatMap(savedItem -> ApiServices.getCartService().removeCartItem(item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Cart>() {
                    @Override
                    public void onNext(Cart cart) {

                        getValue().setBadgeCount(item);
                        showCart(cart);
                        reloadSavedList();
                    }

                    @Override
                    public void onError(Throwable e) {

                        getValue().refreshUi();
                        // ErrorParsing turns the throwable into a message using the application
                        // context, because the view may not provide one.
                        String errorMessage = ErrorParsing.getErrorMessageIn(e, ReiApplication.getInstance()
                                .getApplicationContext());
                        getValue().showTitle(errorMessage);
                    }
                });
    }

    /**
     * Sends the new absolute quantity and marks updating so that debounced changes are dropped
     * until the response arrives.
     */
    private void updateItemQuantity(CartItem cartItem, int quantity) {
        updating = true;
        CartService.OrderItem requestProduct;
        // Ship-to-store items keep their pickup store from the fulfillment info, falling back to
        // store id 11 when none is found; other items are sent without a fulfillment method.
        if (cartItem.getShipMethod() == CartItem.ShipMethod.SHIP_TO_STORE) {
            Integer storeId = ShippingDateUtils.getPickupStoreId(cartItem.getFulfillmentInfo());
            requestProduct = new CartService.OrderItem(cartItem.getItemId(), cartItem
                    .getSku(), quantity, CartService.FulfillmentMethod.SHIP_TO_STORE, storeId != null ? storeId : 11);
        } else {
            requestProduct = new CartService.OrderItem(cartItem.getItemId(), cartItem.getSku(), quantity);
        }
        getValue().showQuantityLimit(R.string.cart_quantity_loading);
        updateSubscription.unsubscribe();
        updateSubscription = ApiServices.getCartService()
                .updateCartItem(cartItem.getItemId(), requestProduct)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Cart>() {
                    @Override
                    public void onNext(Cart cart) {

                        updating = false;
                        AnalyticsTracker.trackFormatted("cart_quantity");
                        showCart(cart);
                    }

                    @Override
                    public void onError(Throwable e) {

                        updating = false;
                        getValue().refreshUi();
                        getValue().showItemUnavailable(R.string.cart_quantity_error);
                    }
                });
    }

    /**
     * Lets the interactor decide whether the rendered items restrict checkout and picks the
     * matching view state.
     */
    private void updateCheckoutState(List<CartItemUi> cartItemUis) {

        if (cartManager == null || getValue() == null) {
            return;
        }

        if (cartManager.isCheckoutRestricted(cartItemUis)) {
            getValue().showLoadingIndicator();
        } else {
            getValue().showPromoMessage();
        }
    }

    /**
     * Adds the SKU to the cart (garage store when flagged), deletes the saved entry, backfills one
     * saved item, then fetches the full cart. The final cart goes to showCart, so a failure at any
     * step reaches onError through showMoveError.
     */
    private void moveToCart(int itemId, String sku, int quantity, boolean useGarage) {

        AnalyticsTracker.trackFormatted("cart_add to cart");

        getValue().showQuantityLimit(R.string.cart_move_loading);
        CartService.StoreId storeId = useGarage ? CartService.StoreId.GARAGE : CartService.StoreId.DEFAULT;
        CartService.CartItemRequest cartRequest = new CartService.CartItemRequest(sku, quantity, storeId, true, true, false);
        moveSubscription.unsubscribe();
        moveSubscription = ApiServices.getCartService()
                .addCartItem(cartRequest)
                .flatMap(cart -> ApiServices.getReviewService().deleteItem(itemId))
                .flatMap(response -> reloadSavedPage(response))
                .doOnNext(list -> appendSavedItems(list))
                .flatMap(list -> ApiServices.getCartService().getCart())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Cart>() {
                    @Override
                    public void onNext(Cart cart) {

                        showCart(cart);
                        getValue().showMinimumQuantity(itemId);
                        if (currentTab == CartFragment.CartTab.SAVE_FOR_LATER) {
                            updateSavedUi();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        getValue().refreshUi();
                        showMoveError(e);
                    }
                });
    }

    /**
     * Keeps only the last change within 500 ms: changes at 0, 200 and 400 ms result in a single
     * update at about 900 ms with the last quantity. Changes arriving while a request is in flight
     * are dropped.
     */
    private void debounceQuantity(CartItem cartItem, int quantity) {
        if (updating) {
            return;
        }

        handler.removeCallbacks(pendingQuantityTask);
        Runnable runnable = () -> applyQuantity(cartItem, quantity);
        pendingQuantityTask = runnable;
        handler.postDelayed(runnable, 500l);
    }

    /**
     * Shows an empty state when there is no cart or no order items, chosen by sign-in status.
     * Otherwise it renders the cart, rebuilds cartItemUis and updates the checkout restriction
     * state.
     */
    private void showCartContents() {
        if (mCart == null || mCart.getOrder().getOrderItems() == null || mCart.getOrder().getOrderItems().isEmpty()) {
            if (REIAccountInfo.isLoggedIn()) {
                getValue().showNoStock();
            } else {
                getValue().hideSaveForLater();

            }
        } else {
            getValue().renderCart(mCart);
            cartItemUis = CartItemUiFactory
                    .toCartItemUiList(mCart.getOrder().getOrderItems());
            getValue().showCartItems(cartItemUis);
            updateCheckoutState(cartItemUis);

        }
    }

    /**
     * A pickup chosen from the cart tab changes that item's fulfillment, while one chosen from the
     * saved list adds the item to the cart with the store. The pending pair is cleared even for
     * other navigation sources.
     */
    private void resumePendingAction() {

        switch (pendingEvent.getNavigationSource()) {
            case CART:
                moveToStore(pendingEvent.getRetailStore(), pendingItem);
                break;
            case SAVED_FOR_LATER:
                moveFromStore(pendingEvent.getRetailStore(), pendingItem);
                break;
            default:
                break;
        }
        pendingItem = null;

        pendingEvent = null;
    }

    /**
     * Sets the new quantity on the item, adds it to the saved list again, then deletes the entry
     * under its original id and reloads the list from page 1. The item object passed in is changed
     * before the request is sent.
     */
    private void updateSavedItemQuantity(SaveForLaterItem saveForLaterItem, int quantity) {
        updating = true;
        final int itemId = saveForLaterItem.getId();
        saveForLaterItem.setQuantity(quantity);
        getValue().showQuantityLimit(R.string.cart_quantity_loading);
        sflQuantitySubscription.unsubscribe();
        sflQuantitySubscription = ApiServices.getReviewService()
                .addItem(saveForLaterItem)
                .subscribeOn(Schedulers.io())
                .flatMap(saveForLaterList -> ApiServices.getReviewService().deleteItem(itemId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Response>() {
                    @Override
                    public void onNext(Response list) {

                        updating = false;
                        AnalyticsTracker.trackFormatted("cart_quantity");
                        reloadSavedList();
                    }

                    @Override
                    public void onError(Throwable e) {

                        updating = false;
                        getValue().refreshUi();
                        getValue().showItemUnavailable(R.string.cart_quantity_error);
                    }
                });
    }

    /**
     * Service error code 3506 shows the server's own message and 3504 shows the not-available
     * string; any other error shows the generic move error.
     */
    private void showMoveError(Throwable error) {
        if (error instanceof ReiServiceException) {
            ReiServiceException es = (ReiServiceException) error;
            if (es.containsError(3506)) {
                getValue().showTitle(es.getErrorMessage());

            } else if (es.containsError(3504)) {

                getValue().showItemUnavailable(R.string.cart_not_available_error);
            } else {
                getValue().showItemUnavailable(R.string.cart_move_error);

            }
        } else {
            getValue().showItemUnavailable(R.string.cart_move_error);

        }
    }

    /**
     * The empty state is used only when the total is 0 and page is still 1, so once more pages
     * have loaded the held items are shown instead.
     */
    private void updateSavedUi() {
        if (savedCount == 0 && (page == 1)) {
            if (REIAccountInfo.isLoggedIn()) {
                getValue().showUpdateProgress();
            } else {
                getValue().showRetryMessage();
            }

        } else {
            getValue().showSaveForLaterItems(savedItems);
        }
    }

    /**
     * Hides every coupon and shipping widget so updateCouponUi can show only what applies to the
     * current cart.
     */
    private void resetCouponUi() {
        getValue().setShippingEnabled(Boolean.valueOf(false));
        getValue().showShippingOption(Boolean.valueOf(false), null, null);
        getValue().showCouponResult(Boolean.valueOf(false), null);
    }

    /**
     * Same 500 ms debounce as the cart quantity and the same task slot, so a pending cart change
     * is cancelled by a saved change and the other way round.
     */
    private void debounceSavedQuantity(SaveForLaterItem saveForLaterItem, int quantity) {
        if (updating) {
            return;
        }

        handler.removeCallbacks(pendingQuantityTask);
        Runnable runnable = () -> applySavedQuantity(saveForLaterItem, quantity);
        pendingQuantityTask = runnable;
        handler.postDelayed(runnable, 500l);
    }
}
