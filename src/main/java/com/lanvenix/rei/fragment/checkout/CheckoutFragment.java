/*
 * Runs the checkout hub screen for a single order: it loads the signed-in account, keeps the
 * loaded Order, the chosen credit card and several once-only flags in fields, and binds the
 * shipping, store-pickup, membership, dividend, payment, coupon and cart sections from that order.
 * Changes to the order go out as MembershipTask requests for the account, shipping updates, order
 * refreshes and the device location, and each request is paired with a callback object that
 * receives this fragment. Submitting keeps the order's non-card tenders, adds back the selected
 * card, starts the checkout intent service and sets the submitting flag. That flag and the other
 * key fields are written to the saved-state bundle, so after recreation x() reattaches
 * submitLoaderCallbacks instead of reloading. The dividend balance is fetched on its own and
 * animated while it loads, and alert request codes 1 and 2 lead to showing the cart or refreshing
 * the order when the alert closes.
 */
package com.lanvenix.rei.fragment.checkout;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.lanvenix.http.HttpError;
import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.AccountSession;
import com.lanvenix.rei.data.checkout.Account;
import com.lanvenix.rei.data.checkout.CreditCard;
import com.lanvenix.rei.data.checkout.CreditCardType;
import com.lanvenix.rei.data.checkout.Order;
import com.lanvenix.rei.data.checkout.OrderAddress;
import com.lanvenix.rei.data.checkout.OrderLineFulfillmentWrapper;
import com.lanvenix.rei.data.checkout.OrderMemberType;
import com.lanvenix.rei.data.checkout.OrderTender;
import com.lanvenix.rei.data.checkout.OrderTenderType;
import com.lanvenix.rei.data.checkout.ShippingCategory;
import com.lanvenix.rei.data.checkout.ShippingOption;
import com.lanvenix.rei.data.checkout.Tender;
import com.lanvenix.rei.data.persistence.REIIntentService;
import com.lanvenix.rei.fragment.dialog.AlertDialogBuilder;
import com.lanvenix.rei.fragment.dialog.ConfirmationListener;
import com.lanvenix.rei.fragment.dialog.DialogListener;
import com.lanvenix.rei.ui.AnimatedTextUpdater;
import com.lanvenix.rei.ui.adapter.CartAdapterConfig;
import com.lanvenix.rei.util.DisplayUtils;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorType;
import com.lanvenix.rei.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.AccountRequest;
import unnamed.DividendBalanceTask;
import unnamed.LocationRequest;
import unnamed.Logger;
import unnamed.MembershipCallback;
import unnamed.MembershipRequest;
import unnamed.MembershipTask;
import unnamed.OrderUpdateRequest;
import unnamed.ShippingUpdateRequest;

/**
 * Implements the connection callbacks so registerLocationListener can register it with the host
 * activity and get onConnected, plus the dialog and confirmation listener interfaces so
 * onAlertClosed and onYesSelected receive alert results.
 */
public class CheckoutFragment extends BaseOrderFragment implements GoogleApiClient.ConnectionCallbacks, DialogListener, ConfirmationListener {
    /**
     * The pattern always gives two decimals and at least one integer digit, so 12.5 becomes
     * "$12.50" and 0.004 becomes "$0.00".
     */
    private final DecimalFormat currencyFormat = new DecimalFormat("$0.00");
    MembershipTask locationTask;
    MembershipTask shippingTask = null;
    MembershipTask accountTask;
    /**
     * This is the only task handle that y() cancels; the account, shipping and location tasks keep
     * running after the pause path.
     */
    MembershipTask orderTask;
    String orderId;
    Account account;
    /**
     * Null means no balance has arrived yet. Together with dividendLoading it keeps x() and
     * onOrderLoaded from starting a second fetch while one is in flight.
     */
    private Double dividendBalance = null;
    private boolean dividendLoading = false;
    /**
     * Written to the saved-state bundle, so a recreated fragment that was mid-submission
     * reattaches to the submission instead of reloading the account.
     */
    boolean submitting = false;
    Order order;
    /**
     * Snapshot of order.hasMembershipInCart() taken in onOrderLoaded. handleLoadError uses it to
     * choose between the duplicate-membership alert and going straight back to the cart on an
     * EMPTY_CART error.
     */
    private boolean lineRequiringFlag = false;
    CreditCard selectedCreditCard;
    private String cardSecurityCode;
    /**
     * -1 is the sentinel for no saved position. y() stores the scroll offset here and
     * bindOrderViews scrolls back to it.
     */
    private int scrollY = -1;
    /**
     * Cleared unconditionally at the end of every x() call.
     */
    private boolean handlingAlert = false;
    /**
     * This flag and multipleMembershipShown are not put in the saved-state bundle, so each
     * membership alert is shown at most once per instance, but a recreated fragment can show it
     * again.
     */
    private boolean duplicateMembershipShown = false;
    private boolean multipleMembershipShown = false;
    /**
     * Unlike the two flags above, this one is saved and restored, so the MOP page is not shown a
     * second time after recreation.
     */
    boolean handledMopRestriction = false;
    private AnimatedTextUpdater dividendBalanceUpdater;
    private Button rspuStoreButton;
    private Button addressSelectionButton;
    /**
     * Read from the creation arguments only on a fresh start and cleared in y(), so the analytics
     * call in x() reports true only on the first resume after the login that opened checkout.
     */
    private boolean followingLogin;
    /**
     * Ship-to address remembered when the user switches to store pickup while no store is set.
     * showAddressMode sends it back as the shipTo parameter once and then clears it. It survives
     * recreation through the saved-state bundle.
     */
    private OrderAddress previousAddress;

    /**
     * The callbacks are built once per instance and hold this fragment, so any task they serve
     * reports back into these fields.
     */
    private final MembershipCallback dividendCallback = new DividendBalanceCallback(this);
    private MembershipCallback locationCallback = new LocationCallback(this);
    MembershipCallback shippingCallback = new ShippingCallback(this);
    DividendAnimationListener dividendAnimationListener;

    /**
     * Listener for clicks on the ship-to address cell.
     */
    private final View.OnClickListener shipToAddressListener = new ShipToAddressClickListener(this);

    /**
     * Listener for clicks on the member number buttons.
     */
    private final View.OnClickListener memberNumberListener = new MemberNumberClickListener(this);

    /**
     * Listener for info about adding a membership.
     */
    private final View.OnClickListener addMembershipInfoListener = new AddMembershipInfoClickListener(this);
    /**
     * Listener for clicks on the add membership button.
     */
    private final View.OnClickListener addMembershipListener = new AddMembershipClickListener(this);
    /**
     * Listener for clicks on the billing address row.
     */
    private final View.OnClickListener billingAddressListener = new BillingAddressClickListener(this);
    /**
     * Listener for clicks on the credit card row.
     */
    private final View.OnClickListener creditCardListener = new CreditCardClickListener(this);
    /**
     * Listener for clicks on the coupons and gift cards row.
     */
    private final View.OnClickListener couponGiftListener = new CouponGiftClickListener(this);
    /**
     * Listener for clicks on the "edit cart" button.
     */
    private final View.OnClickListener editCartListener = new EditCartClickListener(this);
    /**
     * Listener for clicks on the "submit order" button.
     */
    private final View.OnClickListener submitOrderListener = new SubmitOrderClickListener(this);

    /**
     * Listener for checkbox to use dividend.
     */
    private final CompoundButton.OnCheckedChangeListener dividendCheckedListener = new DividendCheckedListener(this);

    /**
     * Callbacks for the order submission loader.
     */
    private final android.support.v4.app.bi submitLoaderCallbacks = new SubmitLoaderCallbacks(this);

    /**
     * Creates a new instance of the CheckoutFragment.
     *
     * @param orderId        The id of the order.
     * @param followingLogin Whether the checkout is opened following a login.
     * @return A new instance of CheckoutFragment.
     */
    public static CheckoutFragment newInstance(String orderId, boolean followingLogin) {
        // The argument keys used here are the same ones a(Bundle) reads when there is no saved
        // state, and refreshOrder and onConnected read the order id key again later.
        final CheckoutFragment fragment = new CheckoutFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("com.lanvenix.rei.checkoutfragment:orderid", orderId);
        bundle.putBoolean("com.lanvenix.rei.checkoutfragment:followingLogin", followingLogin);
        fragment.g(bundle);
        return fragment;
    }

    /**
     * Writes the order id, selected card, submitting flag, scroll offset, remembered address and
     * MOP flag under the same keys that a(Bundle) restores. followingLogin is not written, so a
     * restored instance keeps it false.
     */
    @Override
    public void e(Bundle outState) {
        super.e(outState);

        outState.putString("com.lanvenix.rei.checkoutfragment:orderid", orderId);
        outState.putParcelable("com.lanvenix.rei.checkoutfragment:selectedCreditCard", selectedCreditCard);
        outState.putBoolean("com.lanvenix.rei.checkoutfragment:submitting", submitting);
        outState.putInt("com.lanvenix.rei.checkoutfragment:scrollY", scrollY);
        outState.putParcelable("com.lanvenix.rei.checkoutfragment:previousAddress", previousAddress);
        // This key has no prefix, and a(Bundle) reads it back with the same plain name and a
        // default of false.
        outState.putBoolean("handledMopRestriction", handledMopRestriction);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // Forces at least one integer digit on the shared priceFormat, so amounts below one keep a
        // leading zero.
        priceFormat.setMinimumIntegerDigits(1);
        dividendAnimationListener = new DividendAnimationListener(this);

        // Saved state takes precedence over the bundle from j(). That is why the followingLogin
        // flag is read only in the else branch.
        Bundle customArgs = savedInstanceState != null ? savedInstanceState : j();
        if (savedInstanceState != null) {
            orderId = customArgs.getString("com.lanvenix.rei.checkoutfragment:orderid");
            selectedCreditCard = customArgs.getParcelable("com.lanvenix.rei.checkoutfragment:selectedCreditCard");
            submitting = customArgs.getBoolean("com.lanvenix.rei.checkoutfragment:submitting");
            scrollY = customArgs.getInt("com.lanvenix.rei.checkoutfragment:scrollY");
            previousAddress = customArgs.getParcelable("com.lanvenix.rei.checkoutfragment:previousAddress");
            handledMopRestriction = customArgs.getBoolean("handledMopRestriction", false);
        } else {
            followingLogin = customArgs.getBoolean("com.lanvenix.rei.checkoutfragment:followingLogin");
        }
    }

    /**
     * Inflates fragment_checkout and attaches the shared listener fields. The two tab buttons are
     * also kept in fields because getShipToAddress, usesStorePickup, showAddressMode,
     * showStorePickupMode and showShippingMethod read or set their selected state, so none of
     * those can run before this method or after h().
     */
    @Override
    public View a(final LayoutInflater inflater, final ViewGroup container,
                                final Bundle savedInstanceState) {

        // Inflate content and add OnClickListeners for required buttons.
        final View view = inflater.inflate(R.layout.fragment_checkout, container, false);

        view.findViewById(R.id.editCartBtn).setOnClickListener(editCartListener);
        view.findViewById(R.id.enterMemberNumberBtn).setOnClickListener(memberNumberListener);
        view.findViewById(R.id.editMemberNumberBtn).setOnClickListener(memberNumberListener);
        view.findViewById(R.id.addMembershipInfoLabel).setOnClickListener(addMembershipInfoListener);
        view.findViewById(R.id.addMembershipBtn).setOnClickListener(addMembershipListener);
        ((CompoundButton) view.findViewById(R.id.useDividendCheckBox)).setOnCheckedChangeListener(dividendCheckedListener);
        view.findViewById(R.id.creditCardBtn).setOnClickListener(creditCardListener);
        view.findViewById(R.id.billingAddressBtn).setOnClickListener(billingAddressListener);
        view.findViewById(R.id.couponGiftBtn).setOnClickListener(couponGiftListener);
        view.findViewById(R.id.submitOrder).setOnClickListener(submitOrderListener);
        view.findViewById(R.id.shipToAddressCell).setOnClickListener(shipToAddressListener);
        view.findViewById(R.id.shippingMethodCell).setOnClickListener(new ShippingMethodClickListener(this));
        rspuStoreButton = (Button) view.findViewById(R.id.rspuStoreSelectionbutton);
        addressSelectionButton = (Button) view.findViewById(R.id.addressSelectionbutton);
        rspuStoreButton.setOnClickListener(new RspuStoreClickListener(this));
        addressSelectionButton.setOnClickListener(new AddressSelectionClickListener(this));

        return view;
    }

    /**
     * Drops the tab buttons and the dividend text animator. The next call to createDividendUpdater
     * or a view-creation pass builds them again.
     */
    @Override
    public void h() {
        super.h();
        rspuStoreButton = null;
        addressSelectionButton = null;
        dividendBalanceUpdater = null;
    }


    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        f(true);
    }

    /**
     * Pairs with registerLocationListener: it stops location connection events from reaching a
     * fragment that is going away.
     */
    @Override
    public void g() {
        super.g();
        ((REIShoppingDrawerActivity) l()).unregisterConnectionCallbacks(this);
    }

    /**
     * Decides what the screen does on each resume. A pending submission takes priority. Otherwise
     * an existing alert dialog is handed its own call instead of a reload, a signed-out user is
     * sent to the cart, and a signed-in user gets a progress dialog and an account load.
     */
    @Override
    public void x() {
        super.x();

        l().setTitle(R.string.secureCheckout);

        // Re-registers submitLoaderCallbacks under the same id 1 that submitOrder uses, so the
        // result of a submission started before recreation still arrives here.
        if (submitting) {
            v().a(1, null, submitLoaderCallbacks);
        } else if (!this.handlingAlert) {
            final DialogFragment dialog = (DialogFragment) n().a("AlertDialogFragment");
            if (dialog != null) {
                dialog.a();
            } else {
                handlingAlert = true;
                if (AccountSession.getCurrentUser() == null) {
                    getCheckoutHost().displayCart();
                } else {
                    showDefaultProgressDialog();
                    loadAccount();
                }
            }
        }

        this.handlingAlert = false;

        // Starts a balance fetch only when none has arrived and none is running, so repeated
        // resumes do not stack up DividendBalanceTask runs.
        if ((dividendBalance == null) && !dividendLoading) {
            loadDividendBalance();
        }

        Analytics.trackPage(new CheckoutHubAnalyticsTask(this,  "checkout:checkout main hub", followingLogin));
    }

    /**
     * Captures the scroll offset for the next bind and clears followingLogin so later resumes are
     * not reported as following a login.
     */
    @Override
    public void y() {
        followingLogin = false;
        scrollY =  w().findViewById(R.id.scrollView).getScrollY();
        // Cancelling also dismisses the progress dialog that the order refresh left open, and
        // nulling the handle lets a later refreshOrder start cleanly.
        if (orderTask != null) {
            dismissProgressDialog();
            orderTask.cancel();
            orderTask = null;
        }

        super.y();
    }

    /**
     * Loads the currently logged in {@link Account} for which to check out.
     */
    private void loadAccount() {
        // Expects a signed-in user, because getCurrentUser() is dereferenced directly. x() checks
        // for one before calling this, and AccountCallback receives the result.
        accountTask = new MembershipTask(new AccountRequest(AccountSession.getCurrentUser().getAccountId()), new AccountCallback(this));
        accountTask.execute();
    }

    /**
     * Called to indicate that the {@link Order} has been loaded.
     * @param loadedOrder The order.
     */
    public void onOrderLoaded(Order loadedOrder) {
        // Accepts null. In that case the id, flag and dividend steps are skipped and the address
        // comparison below finds no order address.
        this.order = loadedOrder;

        if (this.order != null) {
            this.orderId = order.getId();
            lineRequiringFlag = order.hasMembershipInCart();
            if (order.canUseDividend()) {
                loadDividendBalance();
            }
        }
        /*
         * If the account's address differs from the order's billing
         * address, refresh the account.
         */
        OrderAddress accountAddress;
        OrderAddress orderAddress;

        if (this.account != null) {
            accountAddress = account.getAddress();
        } else {
            accountAddress = null;
        }
        if (this.order != null) {
            orderAddress = this.order.getBillingAddress();
        } else {
            orderAddress = null;
        }

        // Reloads the account only when both addresses exist and their ids differ, for example
        // account address id 5 against billing address id 7. If either address is missing, nothing
        // is reloaded.
        if ((accountAddress != null) && (orderAddress != null) &&
            (accountAddress.getId() != orderAddress.getId())) {
            loadAccount();
        }
    }

    /**
     * Loads the dividend balance.
     */
    private void loadDividendBalance() {
        // Without an order nothing starts. Otherwise the animator is created before the task, and
        // the loading flag makes updateDividendViews show the section with the animated text until
        // onDividendLoaded arrives.
        if (this.order != null) {
            this.createDividendUpdater();
            dividendLoading = true;
            (new DividendBalanceTask(dividendCallback)).execute();
            updateDividendViews();
        }
    }

    /**
     * Stops the animation first so it cannot overwrite the final amount. It then stores the
     * amount, which may be null, clears the loading flag and redraws the section.
     */
    private void onDividendLoaded(Double dividendAmount) {
        this.releaseDividendUpdater();
        this.dividendBalance = dividendAmount;
        this.dividendLoading = false;
        this.updateDividendViews();
    }

    /**
     * Builds the animator at most once and only while a view exists. If there is no view, loading
     * still proceeds and only the animation is skipped.
     */
    private void createDividendUpdater() {
        final View view = w();
        if ((dividendBalanceUpdater == null) && (view != null)) {
            final TextView dividendBalanceView = (TextView) view.findViewById(R.id.dividendBalanceAmount);
            dividendBalanceUpdater = new AnimatedTextUpdater(dividendAnimationListener, dividendBalanceView);
        }
    }

    /**
     * Stops and discards the animator so the next load starts a fresh one bound to the current
     * view.
     */
    private void releaseDividendUpdater() {
        if (dividendBalanceUpdater != null) {
            dividendBalanceUpdater.stop();
            dividendBalanceUpdater = null;
        }
    }

    /**
     * With a balance of zero or more, the section and amount are shown. The checkbox appears only
     * above 0.001, so 0.0005 shows "$0.00" without a checkbox and 12.34 shows "$12.34" with one.
     * With a null or negative balance, the section stays visible only while loading and the
     * checkbox is hidden.
     */
    private void updateDividendViews() {
        final View view = w();
        if (view != null) {
            final View useDividendSectionView = view.findViewById(R.id.useDividend);
            final View useDividendCheckBox = view.findViewById(R.id.useDividendCheckBox);
            final TextView dividendBalanceView = (TextView) view.findViewById(R.id.dividendBalanceAmount);

            if ((dividendBalance != null) && (dividendBalance >= 0)) {
                final boolean showDividendAmount = (dividendBalance > 0.001);
                useDividendSectionView.setVisibility(View.VISIBLE);
                useDividendCheckBox.setVisibility(showDividendAmount ? View.VISIBLE : View.GONE);
                dividendBalanceView.setText(currencyFormat.format(dividendBalance));
                dividendBalanceView.setGravity(Gravity.RIGHT);
            } else {
                if (dividendLoading) {
                    createDividendUpdater();
                    useDividendSectionView.setVisibility(View.VISIBLE);
                } else {
                    useDividendSectionView.setVisibility(View.GONE);
                }
                useDividendCheckBox.setVisibility(View.GONE);
            }

            // The error label follows each DIVIDEND tender in turn, so with several the last one
            // decides. If the order has no DIVIDEND tender, the label keeps whatever visibility it
            // had before.
            final TextView dividendError = (TextView) view.findViewById(R.id.dividendError);
            if (order != null) {
                for (OrderTender tender : order.getTenders()) {
                    if (tender.getTenderType() == OrderTenderType.DIVIDEND) {
                        if (tender.hasError() && StringUtils.isNotEmpty(tender.getErrorMessage())) {
                            dividendError.setText(tender.getErrorMessage());
                            dividendError.setVisibility(View.VISIBLE);
                        } else {
                            dividendError.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                dividendError.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Use the order's information to bind the various options the user can tap
     * to change the state of the order.
     *
     * @param view The root container of the check-out hub content view.
     */
    private void bindOrderViews(View view) {
        // Does nothing without both a view and an order. showCartSummary runs before the mode
        // branch below, so its ship-to check reads the tab selection left from the previous bind.
        if (view != null && order != null) {
            view.findViewById(R.id.checkout_content).setVisibility(View.VISIBLE);
            showCartSummary(view, order);

            showShippingSection(view);

            // Store pickup mode is used when pickup is supported and either a store is already set
            // or shipping to an address is not supported. With both supported, store id 42 picks
            // pickup mode and store id -1 picks address mode.
            if (order.supportsStorePickup() && (order.getStoreId() != -1 || !order.supportsShipToAddress())) {
                showStorePickupMode(view);

            } else {
                showAddressMode(view);
            }

            showMemberSection(view, order);

            showCreditCard(view);

            showCouponSection(view, order);
            showBillingAddress(view, order);
            showCartItems(view, order);

            updateSubmitButton(view, order);
            updateDividendViews();

            // Restores the offset captured in y(). The saved value is kept for a later bind unless
            // t() returns true.
            if (scrollY != -1) {
                view.findViewById(R.id.scrollView).scrollTo(0,
                                                            scrollY);
                if (t()) {
                    scrollY = -1;
                }
            }
        }
    }

    /**
     * Display mode 0 with quantity, remove and price enabled, so cart rows on this screen can be
     * edited in place through updateQuantity and removeItem.
     */
    @Override
    protected void configureCartAdapter(CartAdapterConfig cartConfig) {
        cartConfig.setDisplayMode(0);
        cartConfig.setShowQuantity(true);
        cartConfig.setShowRemove(true);
        cartConfig.setShowPrice(true);
    }

    /**
     * Selects the address tab. If the order still points at a store and an address was remembered
     * when pickup was chosen, it sends that address back as shipTo once and clears it. Without a
     * remembered address, no request is sent.
     */
    private void showAddressMode(View view) {
        addressSelectionButton.setSelected(true);
        rspuStoreButton.setSelected(false);

        if (order.getStoreId() != -1) {
            final Map<String, String> shippingUpdates = new HashMap<String, String>();
            if (previousAddress != null) {
                shippingUpdates.put("shipTo", previousAddress.toShipToParameter());
                previousAddress = null;
            }
            if (!shippingUpdates.isEmpty()) {
                this.showDefaultProgressDialog();
                shippingTask = new MembershipTask(new ShippingUpdateRequest(shippingUpdates, order), shippingCallback);
                shippingTask.execute();
            }
        }

        showShipToCell(view, order);
        showShippingMethod(view, order);

        updateSubmitButton(view, order);
    }

    /**
     * Selects the pickup tab. When no store is set yet, it remembers the current ship-to address
     * for a later switch back and registers for location connection, so onConnected can ask for a
     * store near the device.
     */
    private void showStorePickupMode(View view) {
        addressSelectionButton.setSelected(false);
        rspuStoreButton.setSelected(true);

        if (order.getStoreId() == -1) {
            previousAddress = order.getShipToAddress();

            registerLocationListener();
        }

        showShipToCell(view, order);
        showShippingMethod(view, order);

        updateSubmitButton(view, order);
    }

    /**
     * Formats the cart summary so the user can see of a quick view of the order summary.
     *
     * @param view  The root container of the check-out hub content view.
     * @param order The Order object containing the details of the order.
     */
    private void showCartSummary(final View view, Order order) {
        // Set the item count.
        TextView cartItemCount = (TextView) view.findViewById(R.id.cartItemCount);
        int itemCount = order.getItemCount(false);

        // The plurals resource picks its form from itemCount and also gets itemCount as its format
        // argument.
        cartItemCount.setText(m().getQuantityString(R.plurals.items, itemCount, itemCount));

        // Set the cart items subtotal.
        TextView summarySubtotal = (TextView) view.findViewById(R.id.cartSummarySubtotal);
        summarySubtotal.setText(b(R.string.subtotal) + " " + currencyFormat.format(order.getSubtotal()));

        // Set the subtotal, shipping, gift box charges, tax, tender, balance, and applied coupons.
        showSubtotal(view, order);
        // The flag tells the charges view whether a ship-to address applies to the tab currently
        // selected.
        showShippingCharges(view, order, getShipToAddress(order) != null);
        showGiftBoxCharge(view, order);
        showTax(view, order);
        showTenders(view, order);
        showBalance(view, order);
        showAppliedCoupon(view, order);
    }

    /**
     * Returns the order's ship-to address, or <code>null</code> when it does not
     * match the selected shipping option.
     * @param order The order that may have a ship-to address.
     * @return The shipToAddress or <code>null</code> if it should not be shown depending on the
     * option
     */
    private OrderAddress getShipToAddress(Order order) {
        // Hides an address that belongs to the other tab. For example, with the address tab
        // selected and store id 42 the result is null, and with the pickup tab selected and store
        // id -1 it is also null. Otherwise the order's own address, possibly null, is returned.
        OrderAddress shipToAddress = order.getShipToAddress();

        if (addressSelectionButton.isSelected() && (order.getStoreId() != -1)) {
            shipToAddress = null;
        }

        if (rspuStoreButton.isSelected() && (order.getStoreId() == -1)) {
            shipToAddress = null;
        }

        return shipToAddress;
    }

    /**
     * True when the pickup tab is selected or when the order can only go to a store, whatever the
     * tab state. Needs a loaded order and the tab buttons from view creation.
     */
    boolean usesStorePickup() {
        return rspuStoreButton.isSelected() || (order.supportsStorePickup() && !order.supportsShipToAddress());
    }

    /**
     * Resets the header, notice and tabs first, then applies one of four cases: pickup only,
     * ship-to-address only, both supported (tabs shown, no notice), or neither (tabs hidden).
     */
    private void showShippingSection(View view) {
        View shippingSection = view.findViewById(R.id.shippingSection);
        TextView shippingHeader = (TextView) shippingSection.findViewById(R.id.shippingHeader);
        TextView shippingLimitationsNotice = (TextView) shippingSection.findViewById(R.id.shippingLimitationsNotice);
        View shippingTabsView = shippingSection.findViewById(R.id.shippingTabs);

        shippingLimitationsNotice.setVisibility(View.GONE);
        shippingHeader.setText(R.string.shippingCaps);
        shippingTabsView.setVisibility(View.VISIBLE);

        if (order.supportsStorePickup() && !order.supportsShipToAddress()) {
            shippingHeader.setText(R.string.shipToStoreCaps);
            shippingLimitationsNotice.setText(R.string.shipToStoreOnlyHint);
            shippingLimitationsNotice.setVisibility(View.VISIBLE);
            shippingTabsView.setVisibility(View.GONE);
        } else if (order.supportsStorePickup() || order.supportsShipToAddress()) {
            if (!order.supportsStorePickup()) {
                if (order.hasGiftCard()) {
                    shippingLimitationsNotice.setText(R.string.giftcardShippingHub);
                    shippingLimitationsNotice.setVisibility(View.VISIBLE);
                } else {
                    shippingLimitationsNotice.setText(R.string.shipToAddressOnlyHint);
                    shippingLimitationsNotice.setVisibility(View.VISIBLE);
                }
                shippingTabsView.setVisibility(View.GONE);
            }
        } else {
            shippingTabsView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the cell when the order supports neither mode. With no applicable address, it shows a
     * select-store or ship-to prompt with the required label. Otherwise it shows the address title
     * and formatted address, with arrival text for pickup and a red error line for shipping
     * issues.
     */
    private void showShipToCell(View view, Order order) {
        OrderAddress shipToAddress = getShipToAddress(order);
        View shipToCell = view.findViewById(R.id.shipToAddressCell);
        if (this.order.supportsStorePickup() || this.order.supportsShipToAddress()) {
            shipToCell.setVisibility(View.VISIBLE);
            if (shipToAddress == null) {
                if (usesStorePickup()) {
                    ((TextView) shipToCell.findViewById(android.R.id.text1)).setText(R.string.selectStore);
                } else {
                    ((TextView) shipToCell.findViewById(android.R.id.text1)).setText(R.string.shipTo);
                }

                ((TextView) shipToCell.findViewById(android.R.id.text2)).setText(R.string. required);
            } else {
                ((TextView) shipToCell.findViewById(android.R.id.text1)).setText(shipToAddress.getTitle(usesStorePickup()));

                SpannableStringBuilder shipToText = new SpannableStringBuilder(shipToAddress.getFormattedAddress(false));
                if (usesStorePickup()) {
                    // Display the EAD for merchandise items.
                    for (ShippingOption option : order.getShippingOptions()) {
                        // Only the first MERCHANDISE option contributes arrival text, because the
                        // loop stops at it.
                        if (option.getCategory().equals(ShippingCategory.MERCHANDISE)) {
                            shipToText.append("\n\n");
                            shipToText.append(getEadMessage(order, option));
                            break;
                        }
                    }
                }

                if (this.order.hasShippingIssue()) {
                    // The span starts at the old length, so only the appended blank line and error
                    // message are coloured, not the address.
                    int startOfErrorText = shipToText.length();
                    shipToText.append("\n\n").append(b(R.string.error_shipping_issue));
                    shipToText.setSpan(new ForegroundColorSpan(m().getColor(R.color.error_text)), startOfErrorText, shipToText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                ((TextView) shipToCell.findViewById(android.R.id.text2)).setText(shipToText);
            }
        } else {
            shipToCell.setVisibility(View.GONE);
        }
    }

    /**
     * Works in two phases. First, any membership or gift card notice is shown in a disabled,
     * chevron-less, grey cell. Then, on the address tab with an applicable address, the cell is
     * enabled and filled with the shipping methods.
     */
    private void showShippingMethod(View view, Order order) {
        final View shippingMethodCell = view.findViewById(R.id.shippingMethodCell);
        TextView title = ((TextView) shippingMethodCell.findViewById(android.R.id.text1));
        TextView desc = ((TextView) shippingMethodCell.findViewById(android.R.id.text2));
        String mopText = getMembershipShippingMessage();
        if (!StringUtils.isEmpty(mopText)) { // show the membership and gift card notices
            shippingMethodCell.setVisibility(View.VISIBLE);
            shippingMethodCell.findViewById(R.id.chevron).setVisibility(View.GONE);
            shippingMethodCell.setEnabled(false);
            desc.setText(mopText);
            title.setTextColor(m().getColor(R.color.darkGrayText));
            desc.setTextColor(m().getColor(R.color.grayText));
        } else {
            shippingMethodCell.setVisibility(View.GONE);
        }

        // getShipToAddress returning non-null implies order.getShipToAddress() is non-null, which
        // the loops below rely on when they call isCanadian, isInternational and isDomestic.
        if (addressSelectionButton.isSelected() && this.order.supportsShipToAddress() && getShipToAddress(order) != null) {
            shippingMethodCell.setVisibility(View.VISIBLE);
            // Placeholder text. It stays only if no MERCHANDISE or GIFT_CARD option adds text
            // below, and it replaces any notice text set in the first phase.
            desc.setText(R.string.required);

            shippingMethodCell.findViewById(R.id.chevron).setVisibility(View.VISIBLE);
            shippingMethodCell.setEnabled(true);

            StringBuilder methodStr = new StringBuilder();

            // Show ship to address shipping methods.
            for (ShippingOption option : order.getShippingOptions()) {
                // For merchandise, a Canadian or international hint replaces the method name. A
                // price text of "free", "0.00" or "0" in any case gets the free string, and
                // anything else gets "$" followed by getPrice(). An oversized charge is appended
                // when present, and arrival text follows only for domestic addresses.
                if (option.getCategory().equals(ShippingCategory.MERCHANDISE)) {
                    if (order.getShipToAddress().isCanadian()){
                        methodStr.append(b(R.string.canadianShippingHint));
                    } else if(order.getShipToAddress().isInternational()){
                        methodStr.append(b(R.string.internationalShippingHint));
                    } else {
                        String shipMethod = option.getMethodName();
                        methodStr.append(shipMethod).append(" shipping:");
                    }

                    String amount = option.getPriceText();
                    if (amount.equalsIgnoreCase("free") ||
                        amount.equalsIgnoreCase("0.00") ||
                        amount.equalsIgnoreCase("0")) {
                        methodStr.append(" ").append(b(R.string.free));
                    } else {
                        methodStr.append(" $").append(option.getPrice());
                    }

                    String oversizedCost = option.getOversizedCharge();
                    if (StringUtils.isNotEmpty(oversizedCost)) {
                        methodStr.append(" ").append(a(R.string.oversizedCharge, oversizedCost));
                    }

                    if (order.getShipToAddress().isDomestic()) {
                        methodStr.append("\n");
                        methodStr.append(getEadMessage(order, option));
                    }
                }
            }

            // Show gift card shipping methods.
            for (ShippingOption option : order.getShippingOptions()) {
                // Gift card options are separated from earlier text by a blank line. They use
                // isFree() instead of the price text, and when no arrival estimate exists they
                // fall back to the free or express arrival string.
                if (option.getCategory().equals(ShippingCategory.GIFT_CARD)) {
                    if (methodStr.length() > 0) {
                        methodStr.append("\n\n");
                    }

                    String shipMethod = option.getMethodName();
                    methodStr.append(shipMethod).append(" shipping:");

                    boolean isFree = option.isFree();
                    if (isFree) {
                        methodStr.append(" ").append(b(R.string.free));
                    } else {
                        methodStr.append(" $").append(option.getPrice());
                    }

                    if (option.hasEstimatedArrival()) {
                        methodStr.append("\n").append(option.getEstimatedArrival());
                    } else {
                        if (isFree) {
                            methodStr.append("\n").append(b(R.string.giftcardFreeEAD));
                        } else {
                            methodStr.append("\n").append(b(R.string.giftcardExpressEAD));
                        }
                    }
                }
            }

            // Re-appends the membership notices after the methods, because the placeholder at the
            // top of this branch replaced the notice text from the first phase.
            if (methodStr.length() > 0) {
                String mopShippingText = getMembershipShippingMessage();
                if (StringUtils.isNotEmpty(mopShippingText)) {
                    methodStr.append("\n\n").append(mopShippingText);
                }
                desc.setText(methodStr.toString());
            }
        }
    }

    /**
     * The order-level unavailable flag overrides every option's own estimated arrival.
     */
    private String getEadMessage(Order order, ShippingOption option) {
        return order.isEadUnavailable() ? b(R.string.ead_unavailable_no_stock) : option.getEstimatedArrival();
    }

    /**
     * Builds the shipping notices for a membership, e-gift cards and member bonus cards in the cart.
     *
     * @return the proper text
     */
    private String getMembershipShippingMessage() {
        // Joins up to three notices with blank lines, for example "membership\n\ne-gift card" when
        // both apply. Returns an empty string when none apply, which showShippingMethod treats as
        // nothing to show.
        StringBuilder builder = new StringBuilder();
        if (order.hasMembershipInCart()) {
            builder.append(b(R.string.membershipShippingHub));
        }
        if (order.hasEGiftCard()) {
            if (builder.length() != 0) {
                builder.append("\n\n");
            }
            builder.append(b(R.string.egiftcardShippingHub));
        }
        if (order.hasMemberBonusCard()) {
            if (builder.length() != 0) {
                builder.append("\n\n");
            }
            builder.append(b(R.string.memberBonusCardHub));
        }
        return builder.toString();
    }

    /**
     * Visibility works like this: the member number shows when the order has one, and the
     * membership-in-cart box shows when one is in the cart. The links show only when neither
     * applies, and the info hub is hidden by a membership in the cart or a primary member. A
     * primary member with no membership in the cart therefore sees the number with its edit button
     * disabled.
     */
    private void showMemberSection(View view, Order order) {
        final View memberContainer = view.findViewById(R.id.memberContainer);
        final View alreadyMemberContainer = view.findViewById(R.id.membershipInCartContainer);
        final View membershipLinkContainer = view.findViewById(R.id.linkMembershipContainer);
        final View membershipHubContainer = view.findViewById(R.id.addMembershipInfoContainer);

        final boolean showMemberContainer = StringUtils.isNotEmpty(order.getMemberNumber());
        final boolean isPrimaryMember = showMemberContainer && (order.getMemberType() == OrderMemberType.PRIMARY);
        final boolean showAlreadyMemberContainer = order.hasMembershipInCart();

        boolean showMembershipHub = !showAlreadyMemberContainer && !isPrimaryMember;
        boolean showMembershipLinks = !showMemberContainer && !showAlreadyMemberContainer;

        memberContainer.setVisibility(showMemberContainer ? View.VISIBLE : View.GONE);
        alreadyMemberContainer.setVisibility(showAlreadyMemberContainer ? View.VISIBLE : View.GONE);
        membershipLinkContainer.setVisibility(showMembershipLinks ? View.VISIBLE : View.GONE);
        membershipHubContainer.setVisibility(showMembershipHub ? View.VISIBLE : View.GONE);

        // Update the UI to show the member number, if there is one.
        if (showMemberContainer) {
            final TextView memberNumberView = (TextView) memberContainer.findViewById(R.id.memberNumberText);
            final View memberNumberButton = view.findViewById(R.id.editMemberNumberBtn);
            final CompoundButton dividendCheckBox = (CompoundButton) memberContainer.findViewById(R.id.useDividendCheckBox);

            boolean dividend = order.isUsingDividend();

            memberNumberView.setText(a(R.string.memberNumberXXX, order.getMemberNumber()));
            memberNumberButton.setEnabled(!isPrimaryMember);
            // CompoundButton.setChecked notifies dividendCheckedListener when the state actually
            // changes, so rebinding from the order can trigger that listener.
            dividendCheckBox.setChecked(dividend);
            dividendCheckBox.setText(dividend ? R.string.useMyDividendApplied : R.string.useMyDividend);

            updateDividendViews();
        }
    }

    /**
     * Shows the order's billing address in its true-flag formatted form, or the required label
     * when it has none.
     */
    private void showBillingAddress(View view, Order order) {
        final View billingAddressBtn = view.findViewById(R.id.billingAddressBtn);
        if (order.getBillingAddress() != null) {
            ((TextView) billingAddressBtn.findViewById(android.R.id.text2)).setText(this.order.getBillingAddress().getFormattedAddress(true));
        } else {
            ((TextView) billingAddressBtn.findViewById(android.R.id.text2)).setText(R.string.required);
        }
    }

    /**
     * Validates first so a saved card that is no longer in the account is cleared before the row,
     * and later the submit button, read selectedCreditCard.
     */
    private void showCreditCard(View view) {
        validateSelectedCard();

        final View creditCardBtn = view.findViewById(R.id.creditCardBtn);

        ((TextView) creditCardBtn.findViewById(android.R.id.text1)).setText(R.string.creditCard);
        if (selectedCreditCard == null) {
            ((TextView) creditCardBtn.findViewById(android.R.id.text2)).setText(R.string.required);
        } else {
            final CreditCardType cardType = selectedCreditCard.getType();
            // Builds the row from the card type's display name, or the unknown-type label when the
            // type is null, plus the last digits and the expiry month and year.
            final String primaryText = a(R.string.endingInExpiresOn,
                                        cardType != null ? cardType.getDisplayName() : b(R.string.unknownCardTypeLabel),
                                        selectedCreditCard.getLastDigits(), selectedCreditCard.getExpirationMonth(), selectedCreditCard.getExpirationYear());

            ((TextView) creditCardBtn.findViewById(android.R.id.text2)).setText(primaryText);
        }
    }

    /**
     * Runs the base update first and then records a checkout analytics event with no extra
     * parameters.
     */
    @Override
    public void updateQuantity(OrderLineFulfillmentWrapper orderLineFulfillmentWrapper, int quantity, View billedToCheckbox) {
        super.updateQuantity(orderLineFulfillmentWrapper, quantity, billedToCheckbox);

        Analytics.trackEvent("checkout_update quantity", new String[0]);
    }

    @Override
    protected void removeItem(OrderLineFulfillmentWrapper orderLineFulfillmentWrapper, View button) {
        super.removeItem(orderLineFulfillmentWrapper, button);

        Analytics.trackEvent("checkout_remove item from checkout", new String[0]);
    }

    /**
     * New cards are kept as they are. A saved card survives only if a card with the same id is
     * still in the account's list, so this expects the account to be loaded whenever a saved card
     * is selected.
     */
    private void validateSelectedCard() {
        if ((selectedCreditCard != null) && !selectedCreditCard.isNewCard()){
            boolean found = false;
            for (CreditCard creditCard : account.getCreditCards()) {
                if (creditCard.getId() == selectedCreditCard.getId()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                selectedCreditCard = null;
            }
        }
    }

    /**
     * Shows the applied label when the order has coupons or gift cards, and the optional label
     * otherwise.
     */
    private static void showCouponSection(View view, Order order) {
        final View couponGiftBtn = view.findViewById(R.id.couponGiftBtn);
        int secondary = order.hasCouponsOrGiftCards()?R.string.applied:R.string.optional;

        ((TextView) couponGiftBtn.findViewById(android.R.id.text1)).setText(R.string.couponsAndGiftCards);
        ((TextView) couponGiftBtn.findViewById(android.R.id.text2)).setText(secondary);
    }

    /**
     * Enables the "submit order" button only when the order is ready to be submitted.
     *
     * @param view  The root container of the check-out hub content view.
     * @param order The order.
     */
    private void updateSubmitButton(View view, Order order) {
        // Checks run in order, and the first failure disables the button: no ship-to, a store
        // address without pickup, no shipping options, no billing address, or a balance due
        // without a card. A balance of 25.00 with no card stays disabled, while a balance of 0
        // with no card is enabled.
        final View submitOrderBtn = view.findViewById(R.id.submitOrder);

        if (order.getShipToAddress() == null) {
            // Ship to is mandatory.
            submitOrderBtn.setEnabled(false);
        } else if (!usesStorePickup() && (order.getShipToAddress().getAddressType() == OrderAddress.AddressType.STORE)) {
            // A store address requires store pickup.
            submitOrderBtn.setEnabled(false);
        } else if (order.getShippingOptions().isEmpty()) {
            // No shipping options are available.
            submitOrderBtn.setEnabled(false);
        } else if (order.getBillingAddress() == null) {
            // Billing address is mandatory.
            submitOrderBtn.setEnabled(false);
        } else if (order.getBalanceDue() > 0.00 && selectedCreditCard == null) {
            // Amount due and no credit card.
            submitOrderBtn.setEnabled(false);
        } else {
            submitOrderBtn.setEnabled(true);
        }
    }

    /**
     * Asks the host activity for connection events, which arrive in onConnected. g() undoes this
     * registration.
     */
    private void registerLocationListener() {
        ((REIShoppingDrawerActivity) l()).registerConnectionCallbacks(this);
    }

    /**
     * Reads the order id from j() under the key that newInstance writes. It keeps the task handle
     * so y() can cancel it, and OrderUpdateCallback receives the result.
     */
    void refreshOrder() {
        final String orderIndexAsString = j().getString("com.lanvenix.rei.checkoutfragment:orderid");
        orderTask = new MembershipTask(new OrderUpdateRequest(orderIndexAsString, order), new OrderUpdateCallback(this));
        orderTask.execute();
    }

    /**
     * Sets the credit card and security code used when the order is submitted.
     *
     * @param creditCard      The selected credit card.
     * @param cardSecurityCode The selected card security code.
     */
    public void setCreditCard(CreditCard creditCard, String cardSecurityCode) {
        // The security code is held only in this field and is passed to the submit intent in
        // submitOrder.
        this.selectedCreditCard = creditCard;
        this.cardSecurityCode = cardSecurityCode;
    }

    /**
     * Fills in a missing ship-to or billing address from the account.
     *
     * @return <code>true</code> if an update of the order was started.
     */
    boolean fetchMissingAddresses() {
        // Returns false without an order or when nothing can be filled in. Otherwise it sends the
        // shipTo and billTo parameters together in one ShippingUpdateRequest and returns true, so
        // the caller can wait for shippingCallback.
        boolean load = false;

        if (order != null) {
            final Map<String, String> shippingUpdates = new HashMap<String, String>();
            // If the order does not have a shipping address and the cart
            // supports it, then populate it with the default or only shipping
            // address.

            OrderAddress shipAddress = null;
            // Picks the account's default address first. Failing that, it takes the only address
            // when exactly one exists, and with two or more and no default it sends nothing. A
            // null list counts as empty. This step expects the account to be loaded.
            if ((order.getShipToAddress() == null) && order.supportsShipToAddress()) {
                List<OrderAddress> shipToAddresses = account.getAddresses(false);
                if (shipToAddresses == null) {
                    shipToAddresses = new ArrayList<OrderAddress>(0);
                }
                for (OrderAddress address : shipToAddresses) {
                    if (address.isDefault()) {
                        shipAddress = address;
                        break;
                    }
                }

                if ((shipAddress == null) && (shipToAddresses.size() == 1)) {
                    shipAddress = shipToAddresses.get(0);
                }

                if (shipAddress != null) {
                    shippingUpdates.put("shipTo", shipAddress.toShipToParameter());
                }
            }

            /*
             * The billing address comes from the account, which has a
             * billing address.  Use that if suitable, otherwise
             * pick the best candidate.
             */
            if (order.getBillingAddress() == null) {
                // shipAddress is reused here. If the account address has no street and the order
                // has no non-store ship-to, the address chosen above, if any, becomes the billing
                // source. For example, a default address D picked for shipping is also sent as
                // billTo. The billing contact always comes from the account address.
                if (account != null) {
                    OrderAddress accountAddress = account.getAddress();
                    if ((accountAddress != null) && !StringUtils.isEmpty(accountAddress.getStreetAddress())) {
                        shipAddress = accountAddress;
                    } else if ((order.getShipToAddress() != null) && !order.isShipToStore()) {
                        shipAddress = order.getShipToAddress();
                    }

                    if ((shipAddress != null) && (account.getAddress() != null)) {
                        shippingUpdates.put("billTo", shipAddress.toBillToParameter(account.getAddress().getBillingContact()));
                    }
                }
            }

            // Only one task is started even when both addresses were missing, and it shares
            // shippingCallback with the other shipping updates.
            if (!shippingUpdates.isEmpty()) {
                shippingTask = new MembershipTask(new ShippingUpdateRequest(shippingUpdates, order), shippingCallback);
                shippingTask.execute();
                load = true;
            }

        }

        return load;
    }

    /**
     * Needs a loaded order. When the order is finalized it shows the cart for the finalized order
     * id and returns true; otherwise it returns false and does nothing.
     */
    protected boolean findProgressDialog() {
        boolean orderFinalized = false;

        if (order.isFinalized() != false) {
            final String orderIndexAsString = order.getFinalizedOrderId();
            getCheckoutHost().displayCart(orderIndexAsString);
            orderFinalized = true;
        }

        return orderFinalized;
    }

    /**
     * Shows the MOP page or a membership warning for the order, if needed.
     *
     * @return <code>true</code> if the MOP page was shown.
     */
    boolean handleOrderWarnings() {
        // At most one warning is handled per call, in order of priority: the MOP page (only once a
        // billing address exists), then the duplicate membership alert, then the multiple
        // memberships alert. Each is shown once. Only the MOP page makes the method return true.
        boolean done = false;
        if (!handledMopRestriction && order.hasMopRestriction() && (order.getBillingAddress() != null)) {
            getCheckoutHost().displayCheckoutMopPage(order);
            handledMopRestriction = true;
            done = true;
        } else if (!duplicateMembershipShown && order.hasDuplicateMembership()) {
            final Spanned errorText = Html.fromHtml(b(R.string.error_already_member));
            showAlertDialog(new AlertDialogBuilder(errorText).setTitle(R.string.duplicate_membership)
                                                             .build());
            duplicateMembershipShown = true;
        } else if (!multipleMembershipShown && order.hasMultipleMemberships()) {
            final String errorText = b(R.string.error_multiple_memberships);
            showAlertDialog(new AlertDialogBuilder(errorText).setTitle(R.string.membershipCaps)
                                                             .build());
            multipleMembershipShown = true;
        }

        return done;
    }

    /**
     * Attempts to handle the specified {@link HttpError} that's the result of a failed load from the server. If the
     * specified <tt>error</tt> can the gracefully handled, it is, and the method returns <tt>true</tt>.
     *
     * @param httpError The error data.
     * @return <tt>true</tt> if the error was handled by the method.
     */
    private boolean handleLoadError(HttpError httpError) {
        // Only REIException causes are examined. Any other cause, or an error type not listed,
        // returns false so the caller must handle the error.
        boolean handled = false;

        if (httpError.getCause() instanceof REIException) {
            final REIException applicationError = (REIException) httpError.getCause();
            final ServiceErrorType errorType = applicationError.getErrorType();
            if (errorType == ServiceErrorType.QUANTITY_UNAVAILABLE) {
                final String errorText = b(R.string.error_unavailable_quantity_removed);
                // Request code 2 makes onAlertClosed refresh the order once the user dismisses
                // this alert.
                showAlertDialog(new AlertDialogBuilder(errorText).setRequestCode(2).build());
                handled = true;
            } else if (errorType == ServiceErrorType.USER_CANNOT_BUY_MEMBERSHIP) {
                final Spanned errorText = Html.fromHtml(b(R.string.error_already_member));
                showAlertDialog(new AlertDialogBuilder(errorText).setTitle(R.string.duplicate_membership).build());
                handled = true;
            } else if (errorType == ServiceErrorType.EMPTY_CART) {
                // An empty cart that had a membership line, or a server message naming a removed
                // membership, gets the duplicate membership alert with request code 1, and the
                // cart opens when it closes. Any other empty cart goes straight to the cart.
                if (lineRequiringFlag || "EMPTY_CART_MEMBERSHIP_REMOVED".equals(applicationError.getMessage())) {
                    final Spanned errorText = Html.fromHtml(b(R.string.error_already_member));
                    showAlertDialog(new AlertDialogBuilder(errorText).setTitle(R.string.duplicate_membership)
                                                                     .setRequestCode(1).build());
                    handled = true;
                } else if (!lineRequiringFlag) {
                    getCheckoutHost().displayCart();
                    handled = true;
                }
            }
        }

        return handled;
    }

    @Override
    protected boolean onOrderChanged(boolean wasSuccessful) {
        boolean done = true;
        if (wasSuccessful) {
            getCheckoutHost().displayCart();
        } else {
            order = null;
            loadAccount();
            done = false;
        }
        return done;
    }

    /**
     * Assumes the host activity is a CheckoutActivity; any other host makes this cast fail.
     */
    CheckoutActivity getCheckoutHost() {
        return (CheckoutActivity) l();
    }

    /**
     * Launches the background save.
     */
    void submitOrder() {
        // Remove any credit cards.
        final List<Object> tenders = new ArrayList<Object>();

        // Drops both credit card tender types and keeps the rest. For example, [gift card, credit
        // card, dividend] becomes [gift card, dividend], and then the selected card is appended.
        // The list is typed Object because it mixes Tender and CreditCard values.
        for (Tender tender : order.getTenders()) {
            OrderTenderType type = tender.getTenderType();
            if ((type != OrderTenderType.CREDIT_CARD) && (type != OrderTenderType.CREDIT_CARD_REPOSITORY)) {
                tenders.add(tender);
            }
        }

        // Now add back the credit card.
        if (selectedCreditCard != null) {
            tenders.add(selectedCreditCard);
        }

        // The progress dialog and the id 1 callbacks are in place before the service starts, so a
        // quick result still finds its receiver.
        showProgressDialog(R.string.submittingOrder, false);

        this.v().a(1, null, submitLoaderCallbacks);

        final Intent submitIntent = REIIntentService.createCheckoutSubmitIntent(order, tenders, cardSecurityCode);
        REIApplication.getInstance().startService(submitIntent);

        // Set last so the flag saved in the state bundle marks a submission that has actually been
        // started.
        submitting = true;
    }

    /**
     * Only dialog id 0 acts. It shows progress and sends a plain MembershipRequest whose result
     * goes to shippingCallback.
     */
    @Override
    public void onYesSelected(int dialogId) {
        if (dialogId == 0) {
            this.showDefaultProgressDialog();
            shippingTask = new MembershipTask(new MembershipRequest(), shippingCallback);
            shippingTask.execute();
        }
    }

    @Override
    public void onNoSelected(int dialogId) {
    }

    /**
     * Without a current location nothing is sent and no progress dialog appears. Otherwise the
     * order id from j() and the coordinates go to LocationRequest, and locationCallback receives
     * the result.
     */
    @Override
    public void onConnected(Bundle bundle) {
        final Location location = ((REIShoppingDrawerActivity) l()).getCurrentLocation();
        if (location != null) {
            final String orderIndexAsString = j().getString("com.lanvenix.rei.checkoutfragment:orderid");
            showDefaultProgressDialog();
            this.locationTask = new MembershipTask(new LocationRequest(orderIndexAsString, location.getLatitude(), location.getLongitude()), locationCallback);
            this.locationTask.execute();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logs. The pickup flow does not retry or clean up when the connection is suspended.
        Logger.warn("CheckoutFragment", "Disconnected from location services");
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);
        DisplayUtils.updateMenu(menu);
    }

    @Override
    public void a(Menu menu) {
        DisplayUtils.updateMenu(menu);
        super.a(menu);
    }

    /**
     * Every alert shown by this fragment is first passed to dialog.a(this, 0) and then shown by
     * the base class.
     */
    @Override
    public void showAlertDialog(DialogFragment dialog) {
        dialog.a(this, 0);
        super.showAlertDialog(dialog);
    }

    /**
     * Request code 1 comes from the empty-cart membership alert and opens the cart if a host is
     * still attached. Code 2 comes from the unavailable-quantity alert and reloads the order.
     * Other codes are ignored.
     */
    @Override
    public void onAlertClosed(int requestCode) {
        // Empty cart after the membership was removed.
        if (1 == requestCode) {
            if (getCheckoutHost() != null) {
                getCheckoutHost().displayCart();
            }
            // Unavailable quantity was removed from the order.
        } else if (2 == requestCode) {
            refreshOrder();
        }
    }
}
