/*
 * Shows the cart and save-for-later lists in one RecyclerView by swapping between two
 * CartCardAdapter instances. It also renders the subtotal footer, the empty and login panels, the
 * coupon area and the tab counts. It acts as the passive view of CartPresenter: clicks, card
 * callbacks and event-bus events are forwarded to the presenter, which calls back the CartView
 * methods here to change the screen or push other fragments. The starting tab travels from
 * newInstance through the arguments bundle to the presenter in onCreate. Views and adapters exist
 * only between onCreateView and onDestroyView, and the presenter is attached when the fragment is
 * visible on resume or unhide.
 */
package com.lanvenix.rei.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.domain.rei.cart.model.CartCheckoutButtonType;
import com.valrivio.domain.rei.cart.model.CheckingFulfillment;
import com.valrivio.mobile.model.cart.Cart;
import com.valrivio.mobile.model.cart.CartItem;
import com.valrivio.mobile.model.checkout.Coupon;
import com.valrivio.mobile.model.saveforlater.SaveForLaterItem;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.event.CartRefreshEvent;
import com.lanvenix.rei.event.CartTabEvent;
import com.lanvenix.rei.event.MembersFirstDetailsClickEvent;
import com.lanvenix.rei.event.MembersOnlyDetailsClickEvent;
import com.lanvenix.rei.event.PreOrderDetailsClickEvent;
import com.lanvenix.rei.event.StorePickupSelectedEvent;
import com.lanvenix.rei.model.REIAccountInfo;
import com.lanvenix.rei.model.checkout.CartItemUi;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.BaseActivity;
import com.lanvenix.rei.ui.WebviewFragment;
import com.lanvenix.rei.ui.account.AccountCreateFragment;
import com.lanvenix.rei.ui.cart.adapter.CartCardAdapter;
import com.lanvenix.rei.ui.cart.view.CartCardView;
import com.lanvenix.rei.ui.checkout.CheckoutLoginActivity;
import com.lanvenix.rei.ui.checkout.CheckoutRefactorActivity;
import com.lanvenix.rei.ui.dialog.AlertDialogFragment;
import com.lanvenix.rei.ui.dialog.ConfirmationDialogFragment;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.giftcard.GiftCardFragment;
import com.lanvenix.rei.ui.login.LoginActivity;
import com.lanvenix.rei.ui.login.SimpleLoginFragment;
import com.lanvenix.rei.ui.product.ProductDetailsFragment;
import com.lanvenix.rei.ui.store.StorePickupFragment;
import com.lanvenix.rei.ui.util.PaddingItemDecoration;
import com.lanvenix.rei.ui.util.PaginationScrollListener;
import com.lanvenix.rei.ui.util.view.TabItemView;
import com.lanvenix.rei.ui.util.view.coupon.CouponDialog;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import unnamed.SchedulerProvider;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UrlBuilder;

/**
 * Three roles: CartView receives presenter callbacks, CartCardListener receives per-card actions
 * from both adapters, and ConfirmationListener receives answers from the remove dialogs.
 */
public class CartFragment extends ThemeableFragment implements CartView, CartCardView.CartCardListener, ConfirmationDialogFragment.ConfirmationListener {

    /**
     * Stored in the arguments under KEY_CURRENT_TAB. It also selects where scroll positions are
     * saved, where toasts appear and which tab a CartTabEvent opens.
     */
    public enum CartTab {
        CART,
        SAVE_FOR_LATER
    }

    /**
     * Passed to startActivityForResult only in proceedToCheckout: 0 for checkout and 2 for the
     * login screen.
     */
    private static final int CHECKOUT_ACTIVITY_REQUEST_CODE = 0;
    private static final int LOGIN_REQUEST_CODE = 2;

    /**
     * Package-visible so CartFragment$$ViewBinder can assign them. They are null outside the
     * onCreateView..onDestroyView window.
     */
    @Bind(R.id.cart_container) RelativeLayout mContainerView;
    @Bind(R.id.cart_tab_container) LinearLayout mTabView;
    @Bind(R.id.cart_tab) TabItemView mCartTab;
    @Bind(R.id.cart_save_for_later_tab) TabItemView mSflTab;
    @Bind(R.id.cart_recyclerview) RecyclerView mCartRecyclerview;

    @Bind(R.id.cart_summary_footer) RelativeLayout mCartFooterView;
    @Bind(R.id.cartSubtotal) TextView mSubtotal;
    @Bind(R.id.cartOversizeChargeTitle) TextView mOversizeLabel;
    @Bind(R.id.cartOversizeCharge) TextView mOversizeCharge;
    @Bind(R.id.cartCheckout) Button mCheckoutButton;

    @Bind(R.id.cart_empty_scrollview) ScrollView mEmptyCartScrollview;
    @Bind(R.id.cart_empty_container) LinearLayout mEmptyCartContainer;
    @Bind(R.id.cart_empty_title) TextView mEmptyCartTitle;
    @Bind (R.id.cart_login_container) LinearLayout mLoginContainer;
    @Bind (R.id.cart_login_title) TextView mLoginTitle;
    @Bind(R.id.cart_login_explanation) TextView mLoginExplanation;
    @Bind(R.id.lblTermOfUse) TextView mTermsOfUse;
    @Bind(R.id.lblPrivacyPolicy) TextView mPrivacyPolicy;
    @Bind(R.id.cart_login) Button mLogin;
    @Bind(R.id.cart_create_account) Button mCreateAccount;

    @Bind(R.id.couponContainer) ViewGroup couponContainer;
    @Bind(R.id.lblCouponTitle) TextView lblCouponTitle;
    @Bind(R.id.appliedCouponContainer) RelativeLayout appliedCouponContainer;
    @Bind(R.id.lblAppliedCoupon) TextView lblAppliedCoupon;
    @Bind (R.id.lblTotalSavedCoupon) TextView lblTotalSavedCoupon;

    @Bind(R.id.couponErrorContainer) RelativeLayout couponErrorContainer;
    @Bind(R.id.lblCouponError) TextView lblCouponError;


    /**
     * Holds the last remove-confirmation dialog so hideAndDismissDialogs can close it when the
     * fragment is hidden.
     */
    private ConfirmationDialogFragment confirmationDialog;
    private CartPresenter presenter;
    /**
     * By the code below, savedForLaterAdapter receives the cart line items (showCartItems) and is
     * shown with the cart tab selected (showLoadingFailed). cartAdapter receives the saved items
     * (showSaveForLaterItems) and is shown with the save-for-later tab selected (hideCouponField).
     */
    private CartCardAdapter savedForLaterAdapter;
    private CartCardAdapter cartAdapter;
    private CouponDialog couponDialog;
    /**
     * Set just before a confirmation dialog is shown and read in onPositive. Cancel leaves them
     * holding the last item until the next dialog overwrites them.
     */
    private SaveForLaterItem pendingRemoveSflItem;
    private CartItem pendingRemoveItem;
    /**
     * Passed to presenter.attachView each time the fragment becomes visible. hideLoadingState
     * clears it before the login screen opens, and several show/refresh paths set it back to true.
     */
    private boolean isActive = true;
    /**
     * Updated by the scroll listener for whichever tab the presenter reports as current.
     * navigateToCheckout and showEmptyCart scroll back to these positions.
     */
    private int savedForLaterScrollPosition = 0;
    private int cartScrollPosition = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_cart;
    }

    private void bindLegalLinks() {
        // Both legal labels get the same "cart login" label and the theme's link colour. This runs
        // from onCreateView after binding, when the TextViews exist.
        ViewUtils.setLegalText(mPrivacyPolicy, getString(R.string.account_create_privacy_policy), "cart login", getThemeConfig().getDefaultLinkColor());
        ViewUtils.setLegalText(mTermsOfUse, getString(R.string.account_create_terms_of_use), "cart login", getThemeConfig().getDefaultLinkColor());
    }

    @Subscribe
    public void onClickEvent(MembersOnlyDetailsClickEvent event) {
        // Emits once after 500 ms on the background scheduler and delivers on the main thread; any
        // error is swallowed. The show method re-checks visibility because the fragment may be
        // hidden by the time the delay ends.
        Observable.just(Boolean.TRUE)
                .delay(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::showMembersOnlyDetails,
                        e -> {}
                );
    }


    private void showMembersOnlyDetails(Boolean flag){
        // Pushes nothing if the fragment is not visible when the delayed emission arrives, so the
        // event is simply dropped.
        if (!isVisible())return;
        WebviewFragment webFrag = WebviewFragment.newInstance(
                getString(R.string.mop_members_only_details_title),
                UrlBuilder.getPageUrl("pageMembersOnlyDetails"),
                true
        );
        pushFragment(webFrag);
    }

    @Subscribe
    public void onClickEvent(MembersFirstDetailsClickEvent event) {
        // Same delayed, error-swallowing pattern, leading to the members-first details page.
        Observable.just(Boolean.TRUE)
                .delay(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::showMembersFirstDetails,
                        e -> {}
                );
    }

    private void showMembersFirstDetails(Boolean flag){
        if (!isVisible())return;
        WebviewFragment webFrag = WebviewFragment.newInstance(
                getString(R.string.mop_members_first_details_title),
                UrlBuilder.getPageUrl("pageMembersFirstDetails"),
                true
        );
        pushFragment(webFrag);
    }

    @Subscribe
    public void onClickEvent(PreOrderDetailsClickEvent event) {
        // Same delayed pattern, leading to the pre-order details web page.
        Observable.just(Boolean.TRUE)
                .delay(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::showPreOrderDetails,
                        e -> {}
                );
    }

    private void showPreOrderDetails(Boolean flag){
        if (!isVisible())return;
        WebviewFragment webFrag = WebviewFragment.newInstance(
                getString(R.string.pre_order_details_title),
                UrlBuilder.getPageUrl("pagePreOrderDetails"),
                true
        );
        pushFragment(webFrag);
    }

    @Override public void onCartQuantityDecreased(CartItem item, int quantity) {
        // The three quantity paths differ: a decrease goes to onQuantityChanged at once, an
        // increase goes through the presenter's debounced path, and picking a value goes to
        // onQuantityUpdated.
        presenter.onQuantityChanged(item, quantity);
    }

    @Override public void onCartQuantityIncreased(CartItem item, int quantity) {
        presenter.onQuantityChangedDebounced(item, quantity);
    }

    @Override public void onCartQuantitySelected(CartItem item, int quantity) {
        presenter.onQuantityUpdated(item, quantity);
    }

    @Override public void onRemoveCartItem(CartItem item) {
        presenter.onRemoveCartItem(item);
    }

    /**
     * Attached to lblCouponTitle by hand in onCreateView, not through the binder.
     */
    private void onCouponTitleClicked(View view){
        presenter.onCouponFieldOpened();
    }

    @Subscribe
    public void onEvent(CartRefreshEvent event) {
        // Waits 500 ms, then runs presenter.onRefresh on the main thread; errors from the chain
        // are ignored.
        Observable.just(Boolean.TRUE)
               .delay(500L, TimeUnit.MILLISECONDS)
               .subscribeOn(SchedulerProvider.background())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(
                       subscribed -> {onCartRefreshRequested(subscribed);},
                       e -> {}
               );
    }
    private void onCartRefreshRequested(Boolean subscribed) {
        presenter.onRefresh();
    }

    /**
     * Reloads the cart from the server. refresh takes the refresh path, which also dismisses the
     * dialog on screen.
     */
    public void refreshCart(boolean refresh) {
        if (refresh) {
            presenter.onRefresh();
        } else {
            // The non-refresh branch calls presenter.refreshCart, the same call showLoadingState
            // makes once loading has finished.
            presenter.refreshCart();
        }
    }

    @Override
    public void onSaveItemForLater(CartItem item) {
        presenter.saveForLater(item);
    }
    @Override public void onSaveForLaterQuantityIncreased(SaveForLaterItem item, int quantity) {
        // For saved items, an increase maps to onSavedItemQuantityChanged, a decrease to
        // onSavedItemQuantityUpdated and a picked value to onSavedQuantityChanged.
        presenter.onSavedItemQuantityChanged(item, quantity);
    }

    @Override public void onSaveForLaterQuantityDecreased(SaveForLaterItem item, int quantity) {
        presenter.onSavedItemQuantityUpdated(item, quantity);
    }


    @Override public void onSaveForLaterQuantitySelected(SaveForLaterItem item, int quantity) {
        presenter.onSavedQuantityChanged(item, quantity);
    }


    @Override public void onShipToHome(CartItem item) {
        // Ship-to-home switches the item to standard fulfilment, while change-store hands it to
        // presenter.onEditItem.
        presenter.setStandardFulfillment(item);
    }


    @Override public void onChangeStore(CartItem item) {
        presenter.onEditItem(item);
    }

    @Override
    public void onMoveToCart(SaveForLaterItem item) {
        // Moving a saved item back first goes through presenter.checkFulfillment, which can answer
        // through showFulfillment before anything moves.
        presenter.checkFulfillment(item);
    }

    @Override
    public void onEditItem(int position, String message, int quantity) {
        presenter.onEditProduct(position, message, quantity);
    }

    @Override
    public void onProductClicked(String productId) {
        // A product tap passes only the product id to presenter.cancelEditWithMessage.
        presenter.cancelEditWithMessage(productId);
    }

    @Override
    public void onPositive(int requestCode) {
        // Code 1000 comes from showItemRemoved and 1001 from showMoveToCart. Any other code falls
        // through and does nothing; the coupon-replace dialog (1013) has its own listener instead.
        switch (requestCode) {
            case 1000:
                presenter.onDeleteCartItem(pendingRemoveItem);
                break;
            case 1001:
                presenter.onDeleteSavedItem(pendingRemoveSflItem);
                break;
        }
    }

    /**
     * Cancel and neutral answers do nothing, so the pending item fields keep their values.
     */
    @Override public void onNegative(int requestCode) {
    }

    @Override public void onNeutral(int requestCode) {
    }

    @OnClick(R.id.cart_tab)
    public void onCartTabClicked() {
        presenter.showCartTab();
    }

    @OnClick(R.id.cart_save_for_later_tab)
    public void onSflTabClicked() {
        presenter.showSavedForLaterTab();
    }

    @OnClick(R.id.cartCheckout)
    public void onCheckoutClicked() {
        // The checkout button's only action is presenter.onRemoveEditItem; checkout itself starts
        // later from showCartSummary.
        presenter.onRemoveEditItem();
    }

    @OnClick(R.id.cart_create_account)
    public void onCreateAccountClicked() {
        // The create-account button forwards to presenter.onCouponFieldClosed; the account screen
        // is pushed by showCartEmpty.
        presenter.onCouponFieldClosed();
    }

    @OnClick(R.id.cart_login)
    public void onLoginClicked() {
        presenter.onLoginRequired();
    }

    @OnClick(R.id.btnRemoveCoupon)
    public void onRemoveCouponClicked() {
        presenter.removeCoupon();
    }

    @Override public void showSaveForLaterItems(List<SaveForLaterItem> sflItems) {
        // Every screen-switching method guarded by isVisible ignores calls while the fragment is
        // hidden or detached.
        if (!isVisible())
            return;

        // show cart list without the summary footer
        ViewUtils.setVisibleOrGone(mCartRecyclerview, true);
        ViewUtils.setVisibleOrGone(mCartFooterView, false);

        // hide empty layout
        ViewUtils.setVisibleOrGone(mEmptyCartContainer, false);
        ViewUtils.setVisibleOrGone(mLoginContainer, false);

        // The saved items go into cartAdapter, the adapter the save-for-later tab attaches in
        // hideCouponField.
        cartAdapter.setItems(sflItems);
    }

    @Override public void onRemoveSaveForLaterItem(SaveForLaterItem item) {
        presenter.onRemoveSavedItem(item);
    }


    @Override
    public void onMembershipClicked() {
        // Membership card taps go to presenter.onCartRefreshRequested, and promo card taps go to
        // presenter.onEditCancelled.
        presenter.onCartRefreshRequested();
    }

    @Override
    public void onPromoCardClicked() {
        presenter.onEditCancelled();
    }

    public static CartFragment newInstance(CartTab tab) {
        CartFragment fragment = new CartFragment();
        Bundle args = new Bundle();
        // A null tab defaults to CART, so newInstance(null) stores CartTab.CART. The cast in
        // onCreate therefore never sees a null from this factory.
        if (tab == null) {
            tab = CartTab.CART;
        }

        args.putSerializable("KEY_CURRENT_TAB", tab);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onGiftCertificateClicked(boolean selected) {
        // The gift-certificate checkbox state is passed straight to presenter.setPrimaryEnabled.
        presenter.setPrimaryEnabled(selected);
    }

    @Override public void showNoStock() {
        // Shows the empty-cart panel, resets the cart tab count to 0, marks the fragment active,
        // and empties and attaches the adapter that holds cart items.
        if (!isVisible())
            return;

        // hide cart layout
        ViewUtils.setVisibleOrGone(mCartRecyclerview, false);
        ViewUtils.setVisibleOrGone(mCartFooterView, false);

        // init view
        ViewUtils.setVisibleOrGone(mEmptyCartContainer, true);
        ViewUtils.setVisibleOrGone(mLoginContainer, false);
        setActive(true);
        mEmptyCartTitle.setText(R.string.cartIsEmpty);
        mCartTab.setText(getString(R.string.cartTabsCartQuantity, 0));
        savedForLaterAdapter.clearItems();
        mCartRecyclerview.setAdapter(savedForLaterAdapter);
    }


    @Override
    public void showGiftOption() {
        // Replaces both adapters with fresh empty ones and sets both tab counts to 0. Detaching
        // the adapter leaves the list blank until a later call such as hideCouponField or
        // showLoadingFailed attaches one.
        savedForLaterAdapter = new CartCardAdapter(new ArrayList<>(), this);
        mSflTab.setText(getString(R.string.cartTabsSaveForLaterQuantity, 0));
        cartAdapter = new CartCardAdapter(new ArrayList<>(), this);
        mCartTab.setText(getString(R.string.cartTabsCartQuantity, 0));

        mCartRecyclerview.setAdapter(null);
    }

    @Override
    public void showFooter() {
        // hide cart layout
        ViewUtils.setVisibleOrGone(mCartRecyclerview, false);
        ViewUtils.setVisibleOrGone(mCartFooterView, false);

        ViewUtils.setVisibleOrGone(mEmptyCartContainer, false);
        ViewUtils.setVisibleOrGone(mLoginContainer, false);
    }

    @Override
    public void showLoadingIndicator() {
        // showLoadingIndicator and showPromoMessage only toggle the checkout button, disabling and
        // enabling it.
        mCheckoutButton.setEnabled(false);
    }

    @Override
    public void showPromoMessage() {
        mCheckoutButton.setEnabled(true);
    }

    @Override
    public void setItemCount(int i) {
        // Removes the entry with this id from the adapter holding cart items, then confirms with a
        // short toast.
        savedForLaterAdapter.removeItemById(i);
        Toast toast = Toast.makeText(getContext(), R.string.cart_delete_success, Toast.LENGTH_SHORT);


        toast.show();
    }


    public void showLoadingState(boolean finishedLoading) {
        // Always marks the fragment active, but reloads the cart only when loading has finished.
        setActive(true);
        if (finishedLoading) {
            presenter.refreshCart();
        }
    }

    @Override
    public void showCartTotal(Cart cart, int sflCount) {
        if (!isVisible())
            return;

        // Each link in the chain is checked, so a null cart, order or item list, or an empty list,
        // gives 0. Otherwise the order's total item quantity is shown. For example, one line with
        // quantity 3 counts as whatever getTotalItemQuantity returns, not as one line.
        int cartCount = cart == null || cart.getOrder() == null || cart.getOrder().getOrderItems() == null || cart.getOrder().getOrderItems().isEmpty()
                ? 0 : cart.getOrder().getTotalItemQuantity();

        mCartTab.setText(getString(R.string.cartTabsCartQuantity, cartCount));
        mSflTab.setText(getString(R.string.cartTabsSaveForLaterQuantity, sflCount));
    }

    @Override
    public void showCartItems(List<CartItemUi> cartItems) {
        // No visibility guard, so items can be set while the fragment is hidden.
        savedForLaterAdapter.setItems(cartItems);
    }

    @Override
    public void setShippingEnabled(Boolean enabled) {
        // Unboxing a null Boolean here throws NullPointerException. The same holds for
        // showShippingOption, setCheckoutEnabled and showCouponResult.
        if(enabled)
            lblCouponTitle.setVisibility(View.VISIBLE);
        else
            lblCouponTitle.setVisibility(View.GONE);
    }

    @Override
    public void showShippingOption(Boolean isApplied, String header, String body){
        // When the flag is false the container is hidden, but the two labels keep their previous
        // text.
        if(isApplied) {
            appliedCouponContainer.setVisibility(View.VISIBLE);
            lblAppliedCoupon.setText(header);
            lblTotalSavedCoupon.setText(body);
        }else
            appliedCouponContainer.setVisibility(View.GONE);
    }


    @Override
    public void setCheckoutEnabled(Boolean isEnable) {
        if (isEnable)
            couponContainer.setVisibility(View.VISIBLE);
        else
            couponContainer.setVisibility(View.GONE);
    }

    @Override
    public void showCheckoutProgress() {
        // Shows progress only when the host is a BaseActivity; with any other host the call does
        // nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showProgress();
        }
    }

    @Override
    public void navigateToCheckout() {
        // Restores the scroll position recorded for the cart tab. showEmptyCart below restores the
        // one recorded for the save-for-later tab.
        mCartRecyclerview.scrollToPosition(cartScrollPosition);
    }

    @Override
    public void showEmptyCart() {
        mCartRecyclerview.scrollToPosition(savedForLaterScrollPosition);
    }

    @Override
    public void renderCart(Cart cart) {
        // Requires a non-null cart with a non-null order. The subtotal is formatted with
        // StringUtils.CURRENCY_FORMAT.
        if (!isVisible()) return;

        ViewUtils.setVisibleOrGone(mCartRecyclerview, true);
        ViewUtils.setVisibleOrGone(mCartFooterView, true);
        ViewUtils.setVisibleOrGone(mEmptyCartContainer, false);
        ViewUtils.setVisibleOrGone(mLoginContainer, false);

        mSubtotal.setText(StringUtils.CURRENCY_FORMAT.format(cart.getOrder().getSubtotal()));
        mCheckoutButton.setEnabled(true);

        // The oversize label and charge are shown or hidden together. The charge text is refreshed
        // only when the order is oversized, so a hidden charge keeps its old text.
        ViewUtils.setVisibleOrGone(mOversizeLabel, cart.getOrder().isOversized());
        ViewUtils.setVisibleOrGone(mOversizeCharge, cart.getOrder().isOversized());

        if (cart.getOrder().isOversized()) {
            mOversizeCharge.setText(StringUtils.CURRENCY_FORMAT.format(cart.getOrder().getTotalMiscCharges()));
        }
    }

    @Override
    public void showCartSummary(Cart cart) {
        // Closes the keyboard and logs the checkout view before launching checkout, in that order.
        AndroidUtil.hideKeyboard(mCheckoutButton);

        AnalyticsTracker.trackCheckoutView(cart.getOrder());

        proceedToCheckout();
    }

    @Override
    public void showCoupon(String productId) {
        // Opens product details for the given id.
        pushFragment(ProductDetailsFragment.newInstance(productId));
    }

    @Override
    public void showSaveForLaterEmpty() {
        // Opens the become-member web page.
        pushFragment(WebviewFragment.newBecomeMemberFragment());
    }

    @Override
    public void hideProgress() {
        // Builds the bonus-card page URL and opens it in a web view titled with the bonus_card
        // string.
        String pageBonusCard = UrlBuilder.getPageUrl("pageBonusCard");
        pushFragment(WebviewFragment.newInstance(getString(R.string.bonus_card), pageBonusCard, true));
    }

    @Override
    public void refreshUi() {
        hideLoadingDialog();
    }

    private void proceedToCheckout() {
        // A signed-in user goes straight to checkout with request code 0. Otherwise isActive is
        // cleared first, so the next attachView sees false, and the login screen opens with code
        // 2.
        if (REIAccountInfo.isLoggedIn()) {
            Intent checkoutIntent  = CheckoutRefactorActivity.createIntent(getContext());
            startActivityForResult(checkoutIntent, CHECKOUT_ACTIVITY_REQUEST_CODE);
        } else {
            hideLoadingState();
            Intent loginIntent = CheckoutLoginActivity.createIntent(getContext());
            startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
        }
    }

    @Override
    public void showItemRemoved(CartItem item) {
        // The item is stored before the dialog is shown, so onPositive can delete it. The same
        // code 1000 is given to the dialog and to setTargetFragment to tie the answer back to this
        // fragment.
        pendingRemoveItem = item;
        confirmationDialog = ConfirmationDialogFragment.createWithMessageRes(
                R.string.cartRemoveAreYouSure,
                android.R.string.cancel,
                R.string.btn_continue,
                1000
        );
        confirmationDialog.setTargetFragment(this, 1000);
        confirmationDialog.show(getFragmentManager(), null);
    }

    @Override
    public void showMoveToCart(SaveForLaterItem item) {
        // Uses the same "are you sure" message as cart removal, but with code 1001 so onPositive
        // deletes the saved item.
        pendingRemoveSflItem = (SaveForLaterItem)item;
        confirmationDialog   = ConfirmationDialogFragment.createWithMessageRes(
                R.string.cartRemoveAreYouSure,
                android.R.string.cancel,
                R.string.btn_continue,
                1001
        );
        confirmationDialog.setTargetFragment(this, 1001);
        confirmationDialog.show(getFragmentManager(), null);
    }

    @Override
    public void hideSaveForLater() {
        // Shows the login panel with cart-empty texts and clears the adapter that holds cart
        // items.
        if (!isVisible())
            return;

        // hide cart layout
        ViewUtils.setVisibleOrGone(mCartRecyclerview, false);
        ViewUtils.setVisibleOrGone(mCartFooterView, false);

        // init view
        ViewUtils.setVisibleOrGone(mEmptyCartContainer, false);
        ViewUtils.setVisibleOrGone(mLoginContainer, true);
        mLoginTitle.setText(R.string.cartIsEmpty);
        mLoginExplanation.setText(R.string.cartDidYouHaveItems);

        savedForLaterAdapter.clearItems();
    }

    @Override
    public void showItemCount(int i) {
        // Removes the saved entry by id from cartAdapter and toasts the save-for-later delete
        // message.
        cartAdapter.removeItemById(i);
        Toast toast = Toast.makeText(getContext(), R.string.sfl_delete_success, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void hideCouponField() {
        // Selects the save-for-later tab and shows cartAdapter, the saved-items list.
        // showLoadingFailed below is its mirror for the cart tab.
        mSflTab.setSelected(true);
        mCartTab.setSelected(false);
        mCartRecyclerview.setAdapter(cartAdapter);
    }

    @Override
    public void showLoadingFailed() {
        mCartTab.setSelected(true);
        mSflTab.setSelected(false);
        mCartRecyclerview.setAdapter(savedForLaterAdapter);
    }

    @Override
    public void showSignInPrompt() {
        // Opens sign-in with CART_SAVE_FOR_LATER as the navigation source.
        Fragment loginFragment = SimpleLoginFragment.newInstance(LoginActivity.NavigationSource.CART_SAVE_FOR_LATER);
        pushFragment(loginFragment);
    }

    /**
     * Public entry points for store selection; each forwards the store and item to the presenter.
     */
    public void onStoreSelectedForCart(RetailStore store, CartItem item) {
        presenter.moveToStore(store, item);
    }

    public void onStoreSelectedForSfl(RetailStore store, CartItem item) {
        presenter.moveFromStore(store, item);
    }

    public void hideLoadingState() {
        // Only clears isActive, which takes effect at the next attachView.
        setActive(false);
    }

    @Override public void showRetryMessage() {
        // Unlike hideSaveForLater, this uses the save-for-later empty texts and clears
        // cartAdapter, the saved-items list. It has no visibility guard.
        ViewUtils.setVisibleOrGone(mCartRecyclerview, false);
        ViewUtils.setVisibleOrGone(mCartFooterView, false);
        ViewUtils.setVisibleOrGone(mEmptyCartContainer, false);
        ViewUtils.setVisibleOrGone(mLoginContainer, true);
        mLoginTitle.setText(R.string.sflIsEmpty);
        mLoginExplanation.setText(R.string.sflEmptyLoginSubtext);
        cartAdapter.clearItems();
    }

    @Override public void showCartEmpty() {
        // Opens account creation with an empty first argument and the CART_SAVE_FOR_LATER source.
        Fragment createAcctFrag = AccountCreateFragment.newInstance(
                "",
                LoginActivity.NavigationSource.CART_SAVE_FOR_LATER
        );

        pushFragment(createAcctFrag);
    }

    @Override
    public void dismissDialog() {
        // Despite the method's role in CartView, it shows the loading dialog with the cart-loading
        // message.
        showLoadingDialog(R.string.loadingCartMessage, false);
    }


    @Override
    public void showQuantityLimit(int adjustedQuantity) {
        // The int is passed unchanged as the first argument to showLoadingDialog.
        showLoadingDialog(adjustedQuantity, false);
    }

    @Override
    public void showMinimumQuantity(int quantity) {
        // Removes the entry from the saved list and shows the custom toast under the cart tab,
        // top-left.
        cartAdapter.removeItemById(quantity);

        showCartToast(R.string.cart_move_success, Gravity.TOP | Gravity.LEFT, CartTab.CART);
    }

    @Override
    public void setBadgeCount(int position) {
        // Removes the entry from the cart list and shows the toast under the save-for-later tab,
        // top-right.
        savedForLaterAdapter.removeItemById(position);

        showCartToast(R.string.sfl_add_success, Gravity.TOP | Gravity.RIGHT, CartTab.SAVE_FOR_LATER);
    }

    @Override
    public void showMessage(String message) {
        Fragment alert = new AlertDialogFragment.Builder(message)
                .build();
        showAlertDialog((AlertDialogFragment)alert);
    }

    @Override
    public void setQuantity(int adjustedQuantity) {
        // The int is treated as a string resource id; an id with no matching resource makes
        // getString throw.
        String message = getString(adjustedQuantity);
        Fragment alert = new AlertDialogFragment.Builder(message)
                .build();
        showAlertDialog((AlertDialogFragment)alert);
    }

    @Override
    public void setCheckoutButtonType(CartCheckoutButtonType type) {
        if (!isVisible()) return;
        // Only GREEN picks the alternate background; every other value, including null, gets the
        // default highlight.
        if (type == CartCheckoutButtonType.GREEN) {
            mCheckoutButton.setBackgroundResource(R.drawable.highlight_button_alternate_bg);
        } else {
            mCheckoutButton.setBackgroundResource(R.drawable.highlight_button_bg);
        }
    }

    @Override
    public void showTitle(String carts) {
        ToastUtils.showLongToast(carts);
    }

    @Override
    public void showRemoveConfirm(CartItem cartItem) {
        // Opens store pickup with the SAVED_FOR_LATER source. Store choices come back to this
        // fragment as StorePickupSelectedEvent, which is handed to the presenter.
        Fragment pickupFrag = StorePickupFragment.newInstance(
                cartItem.getSku(),
                cartItem.getQuantity(),
                StorePickupFragment.NavigationSource.SAVED_FOR_LATER,
                cartItem.getPrice()
        );

        pushFragment(pickupFrag);
    }

    @Override
    public void showItemError(int isOutOfStock, String message, int quantity) {
        // Shown in the child fragment manager under the tag "edit", with the theme config passed
        // along.
        CartItemEditFragment.newInstance(isOutOfStock, message, quantity, getThemeConfig())
                .show(getChildFragmentManager(), "edit");
    }

    @Override
    public void showBadgeCount(int i) {
        // Also used by the coupon dialog's show-loading callback; the int goes to
        // showLoadingMessage with an empty extra text.
        showLoadingMessage(i, false, "");
    }

    @Override
    public void showFulfillment(CheckingFulfillment fulfillment) {
        // The alert text comes from the fulfilment status. Tapping it dismisses the alert and
        // hands the fulfilment back to the presenter.
        int messageId = fulfillment.getStatus().getMessageResId();

        AlertDialogFragment alert = (AlertDialogFragment)new AlertDialogFragment.Builder(messageId)
                .build();

        alert.setListener(() -> confirmFulfillmentRemoval(alert, fulfillment));

        showAlertDialog(alert);
    }

    private void confirmFulfillmentRemoval(AlertDialogFragment alert, CheckingFulfillment fulfillment) {
        alert.dismiss();

        presenter.onEditFulfillment(fulfillment);
    }

    @Override
    public void showItemEdit(CartItem cartItem) {
        Fragment pickupFrag = StorePickupFragment.newInstance(
                cartItem.getSku(),
                cartItem.getQuantity(),
                StorePickupFragment.NavigationSource.CART,
                cartItem.getPrice()
        );

        pushFragment(pickupFrag);
    }

    @Override
    public void showItemUnavailable(int isOutOfStock) {
        // The int is used as a string resource id for the toast text.
        Toast toast = Toast.makeText(getContext(), isOutOfStock, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override public void showUpdateProgress() {
        // Shows the empty panel with the save-for-later text, zeroes that tab's count, and empties
        // and attaches the saved-items adapter.
        if (!isVisible()) return;

        // hide cart layout
        ViewUtils.setVisibleOrGone(mCartRecyclerview, false);
        ViewUtils.setVisibleOrGone(mCartFooterView, false);

        // init view
        ViewUtils.setVisibleOrGone(mEmptyCartContainer, true);
        ViewUtils.setVisibleOrGone(mLoginContainer, false);
        mEmptyCartTitle.setText(R.string.sflIsEmpty);
        mSflTab.setText(getString(R.string.cartTabsSaveForLaterQuantity, 0));
        cartAdapter.clearItems();
        mCartRecyclerview.setAdapter(cartAdapter);
    }

    @Override
    public void setRefreshing(boolean enabled){
        // Opens the gift card screen, passing the flag through.
        pushFragment(GiftCardFragment.newInstance(enabled));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the @Subscribe handlers above; onDestroy unregisters. This requires the
        // arguments set by newInstance, because getArguments() is null without them.
        ReiApplication.getAppState().register(this);

        CartTab initialTab = (CartTab) getArguments().getSerializable("KEY_CURRENT_TAB");
        // Created once per fragment instance, so the presenter outlives view recreation between
        // onDestroyView and onCreateView.
        presenter = new CartPresenter(initialTab);
    }

    private void refreshOnVisible() {
        // Passes the current isActive flag, then sets the toolbar title and drawer item for the
        // cart.
        presenter.attachView(this, isActive);
        setToolbarTitle(R.string.cart);
        setDrawerSelection(DrawerType.CART);
    }

    private void hideAndDismissDialogs() {
        // Runs when the fragment is hidden: clears presenter state, closes any remove dialog and
        // the loading dialog.
        presenter.clearValue();
        if (confirmationDialog != null) {
            confirmationDialog.dismiss();
        }
        hideLoadingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View cartView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come first; every field used below is null until this call.
        ButterKnife.bind(this, cartView);
        // Adapters are rebuilt with every new view. The one holding cart items is attached first.
        savedForLaterAdapter = new CartCardAdapter(new ArrayList<>(), this);
        cartAdapter = new CartCardAdapter(new ArrayList<>(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mCartRecyclerview.setLayoutManager(layoutManager);
        mCartRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mCartRecyclerview.addItemDecoration(
                new PaddingItemDecoration(getContext(), PaddingItemDecoration.Orientation.VERTICAL, R.dimen.spacing_small)
        );
        mCartRecyclerview.setAdapter(savedForLaterAdapter);
        mCartRecyclerview.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public void onPositionChanged(int index) {
                // Scroll positions are kept separately per tab, chosen by the presenter's current
                // tab.
                if(presenter.getCurrentTab() == CartTab.SAVE_FOR_LATER) {
                    savedForLaterScrollPosition = index;
                }else {
                    cartScrollPosition = index;
                }
            }

            @Override
            public boolean isLoading() {
                // The listener receives presenter.reachedEnd as its loading flag and
                // presenter.loadingSaved as its last-page flag. loadMore asks the presenter to
                // reload saved items.
                return presenter.reachedEnd;
            }

            @Override
            public boolean isLastPage() {
                return presenter.loadingSaved;
            }

            @Override
            protected void loadMore() {
                presenter.onReloadSaved();
            }
        });

        lblCouponTitle.setOnClickListener((view) -> {
            onCouponTitleClicked(view);
        });

        bindLegalLinks();


        return cartView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden is attached later, in onHiddenChanged.
        if (!isVisible())
            return;

        refreshOnVisible();
    }


    public void setActive(boolean active) {
        this.isActive = active;
    }

    @Override
    public void applyCoupon(String couponTypes, Coupon coupon) {
        if(couponDialog != null){
            // dismissAllowingStateLoss lets the old dialog close even after state has been saved.
            // Each call therefore leaves at most one coupon dialog held here.
            couponDialog.dismissAllowingStateLoss();
        }
        couponDialog = new CouponDialog(
                couponTypes,
                coupon,
                (couponResult) -> {
                    if (presenter != null) {
                        presenter.onCouponApplied(couponResult);
                    }
                    return null;
                },
                () -> null,
                this::showCouponReplaceDialog,
                this::onCouponCodeEntered
        );
        // Loading show and hide from the dialog map to showBadgeCount and hideLoadingDialog.
        couponDialog.setShowLoadingCallback(this::onCouponQuantityChanged);
        couponDialog.setHideLoadingCallback(this::dismissCouponDialog);
        couponDialog.show(getChildFragmentManager(), CouponDialog.class.getSimpleName());
    }

    @Override
    public void showCouponResult(Boolean isShow, String message) {
        if(isShow) {
            couponErrorContainer.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the value into a String, so a null message
            // shows as the text "null".
            lblCouponError.setText(message +"");
        }else{
            couponErrorContainer.setVisibility(View.GONE);
        }
    }

    private Unit onCouponQuantityChanged(Integer quantity){
        this.showBadgeCount(quantity);
        return null;
    }
    private Unit dismissCouponDialog(){
        hideLoadingDialog();
        return null;
    }
    private Unit showCouponReplaceDialog(){
        // Request code 1013 is not routed through onPositive, because this dialog gets its own
        // listener. Continue submits the coupon only if the coupon dialog is still held.
        ConfirmationDialogFragment confirmationDialogFragment = ConfirmationDialogFragment.createWithMessageRes(R.string.checkout_coupon_replace, android.R.string.cancel, R.string.btn_continue, 1013);
        confirmationDialogFragment.setListener(new ConfirmationDialogFragment.ConfirmationListener() {
            @Override public void onPositive(int requestCode) {
                if(couponDialog != null){
                    couponDialog.submitCoupon();
                }
            }

            @Override public void onNegative(int requestCode) {

            }

            @Override public void onNeutral(int requestCode) {

            }
        });
        confirmationDialogFragment.show(getChildFragmentManager(),ConfirmationDialogFragment.class.getSimpleName());
        return null;
    }

    private Unit onCouponCodeEntered(String code) {
        // The entered code is not used here; it only triggers presenter.refreshOnResume.
        presenter.refreshOnResume();
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its own state into the same bundle after the superclass.
        presenter.onSaveState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible marks the fragment active before reattaching, so attachView always gets
        // true on this path.
        if (!hidden) {
            setActive(true);
            refreshOnVisible();
        }
        else {
            hideAndDismissDialogs();
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; the presenter and adapters stay until onDestroy.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ReiApplication.getAppState().unregister(this);
    }

    @Subscribe
    public void onStorePickupSelectedTriggered(StorePickupSelectedEvent event) {
        // The selection is stored in the presenter, not acted on here.
        presenter.setPendingEvent(event);
    }

    private void showCartToast(int messageResId, int gravity, CartTab displayArea) {
        // For example, 16 dp at density 2 gives a yOffset of 32 px. With a 96 px tab, the padding
        // is 48 + 32 = 80, so the toast sits 80 px below the tab's bottom edge. The same 32 px is
        // used as the x offset.
        int yOffset = ViewUtils.dpToPx(16.0F, getContext());

        View toastView = LayoutInflater.from(getContext()).inflate(R.layout.toast_cart, null);
        TextView toastTextView = toastView.findViewById(R.id.cart_toast_text);

        Toast toast = new Toast(getContext());
        toastTextView.setText(messageResId);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);

        if (displayArea == CartTab.CART) {
            int ySquarePadding = (mCartTab.getHeight() / 2) + yOffset;
            
            toast.setGravity(gravity, yOffset, mCartTab.getBottom() + ySquarePadding);
        } else {
            int ySquarePadding = (mSflTab.getHeight() / 2) + yOffset;
            toast.setGravity(gravity, yOffset, mSflTab.getBottom() + ySquarePadding);
        }
        
        toast.show();
    }

    @Subscribe
    public void receivedCartTabEvent(CartTabEvent event) {
        // Same 500 ms delay as the other events. The emitted flag is passed along but only the
        // event decides the tab.
        Observable.just(Boolean.TRUE)
               .delay(500L, TimeUnit.MILLISECONDS)
               .subscribeOn(SchedulerProvider.background())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(
                       hasCartResponse -> {handleCartTabEvent(event, hasCartResponse);},
                       e -> {}
               );
    }
    private void handleCartTabEvent(CartTabEvent cartTabEvent, Boolean hasCartResponse) {
        // A null event does nothing; CART opens the cart tab, and any other value opens
        // save-for-later.
        if (cartTabEvent != null) {
            if (cartTabEvent.cartTab == CartTab.CART) {
                presenter.showCartTab();
            } else { // else switch to sfl
                presenter.showSavedForLaterTab();
            }
        }
    }
}
