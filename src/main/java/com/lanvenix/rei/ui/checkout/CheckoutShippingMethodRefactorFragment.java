/*
 * Lets the shopper choose shipping methods for an order, with merchandise and gift cards handled
 * as two separate groups. When no fulfillment data is held yet, onResume asks the fulfillment
 * service for shipping options built from the order's line items. It then draws one selectable row
 * per allowed method. Tapping a row records it as shipMethod or giftcardMethod, and continue
 * writes those choices onto the line items and sends them to the payment service. The hosting
 * activity must implement Callbacks, which is told when the step ends and when the address should
 * change. The chosen methods and fulfillment results are kept in the saved state so they survive
 * recreation.
 */
package com.lanvenix.rei.ui.checkout;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.cart.AllowedShipMethod;
import com.valrivio.mobile.model.cart.FulfillmentInfo;
import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.CheckoutShipMethod;
import com.valrivio.mobile.model.checkout.Order;
import com.valrivio.mobile.service.FulfillmentService;
import com.lanvenix.rei.R;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.api.SensorDataManager;
import com.lanvenix.rei.model.AllowShipMethodUI;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.checkout.view.CheckoutShipMethodRowView;
import com.lanvenix.rei.ui.util.view.WarningShippingMethodView;
import com.lanvenix.rei.util.ErrorParsing;
import com.lanvenix.rei.util.FulfillmentUtils;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.ShippingDateUtils;
import com.lanvenix.rei.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * Fragment to handle shipping method selection during checkout
 */
public class CheckoutShippingMethodRefactorFragment extends ThemeableFragment implements CheckoutShipMethodRowView.OnShipMethodSelectedListener {

    /**
     * Bundle keys. KEY_ORDER is used in the fragment arguments, and the other three are used in
     * the saved instance state.
     */
    private static final String KEY_ORDER = "KEY_ORDER";
    private static final String KEY_FULFILLMENT = "KEY_FULFILLMENT";
    private static final String KEY_SHIP_METHOD = "KEY_SHIP_METHOD";
    private static final String KEY_GIFTCARD_METHOD = "KEY_GIFTCARD_METHOD";

    /**
     * Contract the hosting activity must implement. getCallbacks casts the activity to this type
     * without checking it first.
     */
    public interface Callbacks {
        void onShippingFinished();

        void openAddressPicker();
    }

    /**
     * These views are set by the view binder in onCreateView and cleared in onDestroyView, so they
     * are only valid while the view exists.
     */
    @Bind(R.id.shipping_methods_content)
    LinearLayout mContent;
    @Bind(R.id.shippingMechandiseOptionsTitle)
    TextView mShippingMechandiseOptionsTitle;
    @Bind(R.id.shipping_methods_merchandise_content)
    LinearLayout mMerchandiseMethodsContainer;
    @Bind(R.id.shipping_methods_merch_wrapper)
    CardView mShippingMethodsMerchWrapper;
    @Bind(R.id.lnHelpingContainer)
    LinearLayout lnHelpingContainer;

    @Bind(R.id.membership_container)
    LinearLayout mMembershipContainer;
    @Bind(R.id.e_giftcard_container)
    LinearLayout mEGiftcardContainer;
    @Bind(R.id.shipping_methods_giftcard_rows)
    LinearLayout mGiftcardRows;
    @Bind(R.id.giftcardShippingContent)
    LinearLayout mGiftcardShippingContent;
    @Bind(R.id.errorText)
    TextView mErrorText;
    @Bind(R.id.changeAddressBtn)
    Button mChangeAddressButton;
    @Bind(R.id.errorContainer)
    LinearLayout mErrorContainer;

    @Bind(R.id.continueBtn)
    Button mContinueButton;

    @Bind(R.id.shipping_methods_merchandise_rows)
    LinearLayout mMerchandiseRows;

    @Bind(R.id.progress_overlay)
    RelativeLayout mProgressOverlay;

    /**
     * Every new request and onPause unsubscribe this first, so only the latest request can deliver
     * results. It starts with the value from Subscriptions.empty() rather than null.
     */
    private Subscription subscription = Subscriptions.empty();
    /**
     * Same handling as subscription, but for the helper-message stream, so a new fetch cancels the
     * previous one without touching the network request.
     */
    private Subscription helpingSubscription = Subscriptions.empty();

    /**
     * Taken from the arguments in onCreate. Its line items are changed in place by
     * saveShipMethods.
     */
    private Order order;
    /**
     * Stays null until the first successful fetch. onResume checks for null to choose between
     * fetching and re-rendering.
     */
    private ArrayList<FulfillmentInfo> fulfillmentInfos;
    /**
     * The current merchandise selection. It is seeded from the order's first ship method when
     * nothing was saved, and replaced by onMethodSelected.
     */
    private AllowedShipMethod shipMethod;
    /**
     * The current gift-card selection, seeded from the order's non-membership gift card ship
     * method.
     */
    private AllowedShipMethod giftcardMethod;

    /**
     * Messages are built on the computation scheduler and shown on the main thread. A failure only
     * shows a toast, and the ship method rows stay as they are.
     */
    private void fetchHelpingMessages(List<FulfillmentInfo> fulfillmentInfos) {

        helpingSubscription.unsubscribe();
        helpingSubscription = FulfillmentUtils.getShipMessages(fulfillmentInfos)
                .map(this::buildHelpingMessages)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showHelpingMessages, throwable -> {
                    ToastUtils.showShortToast(throwable.getMessage());
                });
    }

    /**
     * This throws ClassCastException if the host activity does not implement Callbacks.
     */
    private Callbacks getCallbacks() {
        Activity activity = getActivity();
        return (Callbacks) activity;
    }

    /**
     * The free-shipping help text always comes first. For example, messages {"a","b"} gives [help,
     * "a", "b"], while null or an empty array gives a list holding only the help text.
     */
    private List buildHelpingMessages(String[] messages) {
        List list = new ArrayList<>();
        list.add(getString(R.string.freeShippingHelp));

        if (messages != null && messages.length > 0) {
            list.addAll(Arrays.asList(messages));
        }

        return list;
    }

    /**
     * The container is cleared first, so each render replaces the messages instead of adding to
     * them. Every entry must be a String, or the cast fails.
     */
    private void showHelpingMessages(List helpingMessages) {
        lnHelpingContainer.removeAllViews();

        for (Object helpingMessage : helpingMessages) {
            WarningShippingMethodView warningShippingMethodView = new WarningShippingMethodView(lnHelpingContainer.getContext(), (String) helpingMessage);
            lnHelpingContainer.addView(warningShippingMethodView);
        }
    }

    /**
     * The order travels in the arguments bundle so the framework can rebuild the fragment after a
     * configuration change.
     */
    public static CheckoutShippingMethodRefactorFragment newInstance(final Order order) {
        CheckoutShippingMethodRefactorFragment fragment = new CheckoutShippingMethodRefactorFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_ORDER, order);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds one request line per shippable or plastic gift card item. It then fetches the options
     * and, on success, stores them and renders the rows.
     */
    private void fetchFulfillments() {
        List<FulfillmentService.OrderLineRequest> items = new ArrayList<>();
        for (CheckoutLineItem item : order.getCheckoutLineItems()) {
            // Items without a shipping address are left out of the request entirely.
            if (item.getShippingAddress() == null) {
                continue;
            }

            CheckoutAddress address = item.getShippingAddress().getAddress();

            boolean isPlasticGiftCardItem = OrderUtils.isPlasticGiftCardItem(item);

            if (OrderUtils.isShippableItem(item) || isPlasticGiftCardItem) {
                FulfillmentService.OrderLineRequest orderLineRequest = OrderUtils.toLineItemRequest(item, OrderUtils.toFulfillmentAddress(address), isPlasticGiftCardItem);
                // toLineItemRequest may return null for an item, and such items are dropped.
                if (orderLineRequest != null) {
                    items.add(orderLineRequest);
                }
            }
        }

        FulfillmentService.ShippingOptionsRequest shippingOptionsRequest = new FulfillmentService.ShippingOptionsRequest(items);

        // The overlay stays visible until onNext or onError hides it.
        showProgress();

        // unsubscribe from previous requests
        subscription.unsubscribe();

        // Sensor data is fetched first and passed into the shipping-options call. The whole chain
        // runs on io, and results are delivered on the main thread.
        subscription = SensorDataManager.getInstance().sensorDataObservable().
                flatMap((sensorData) -> ApiServices.getFulfillmentService().getShippingOptions(sensorData, shippingOptionsRequest, true, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<FulfillmentInfo>>() {

                    @Override
                    public void onNext(final List<FulfillmentInfo> fulfillmentInfos) {
                        // The list is copied into an ArrayList because onSaveInstanceState needs
                        // that type for putParcelableArrayList.
                        CheckoutShippingMethodRefactorFragment.this.fulfillmentInfos = new ArrayList<>(fulfillmentInfos);

                        hideProgress();
                        renderShipMethods();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        hideProgress();
                        ToastUtils.showLongToast(ErrorParsing.getErrorMessageIn(e, getContext().getApplicationContext()));
                        // When shipping options can't be loaded, the step is ended through the
                        // host instead of staying on a screen with no rows.
                        getCallbacks().onShippingFinished();
                    }
                });
    }

    /**
     * Each line item gets the chosen type. Ship-to-store items are skipped, and the plastic gift
     * card check runs before the shippable check, so such items always get giftcardMethod.
     * Items whose group has no chosen method keep their existing ship method.
     */
    private void saveShipMethods() {
        for (CheckoutLineItem lineItem : order.getCheckoutLineItems()) {
            if (OrderUtils.isShipToStoreItem(lineItem)) {
                // skip ship-to-store line items
                continue;
            }

            if (OrderUtils.isPlasticGiftCardItem(lineItem)) {
                if (giftcardMethod != null) {
                    CheckoutShipMethod checkoutShipMethod = new CheckoutShipMethod();
                    checkoutShipMethod.setShipMethod(giftcardMethod.getType());
                    lineItem.setShipMethod(checkoutShipMethod);
                }
                continue;
            }

            if (OrderUtils.isShippableItem(lineItem) && shipMethod != null) {
                CheckoutShipMethod checkoutShipMethod = new CheckoutShipMethod();
                checkoutShipMethod.setShipMethod(shipMethod.getType());
                lineItem.setShipMethod(checkoutShipMethod);
            }
        }

        // The line items have already been changed in place at this point, so they keep the new
        // methods whether or not the update succeeds.
        showProgress();

        // unsubscribe from previous requests
        subscription.unsubscribe();

        // The request sends the order's checksum and id along with the whole line-item list, not
        // just the items that changed.
        subscription = ApiServices.getPaymentService().updateShipMethods(order.getChecksum(), order.getOrderId(), order.getCheckoutLineItems())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<CheckoutLineItem>>() {

                    @Override
                    public void onNext(final List<CheckoutLineItem> checkoutLineItems) {

                        hideProgress();
                        // The returned line items are not read. Success only moves the flow on
                        // through the host.
                        getCallbacks().onShippingFinished();
                    }

                    @Override
                    public void onError(final Throwable e) {

                        hideProgress();
                        // On failure the shopper stays on this screen and can press continue
                        // again.
                        ToastUtils.showLongToast(ErrorParsing.getErrorMessageIn(e, getContext().getApplicationContext()));
                    }
                });
    }

    /**
     * Rebuilds both groups of rows from fulfillmentInfos and the current selections, then
     * refreshes the helper messages.
     */
    private void renderShipMethods() {
        // A null mContent means the view is unbound, which happens after onDestroyView, so there
        // is nothing to draw into.
        if (mContent == null) {
            return;
        }

        mMembershipContainer.setVisibility(OrderUtils.hasSpecialSkuItem(order) ? View.VISIBLE : View.GONE);
        mEGiftcardContainer.setVisibility(OrderUtils.hasElectronicGiftCard(order) ? View.VISIBLE : View.GONE);

        mMerchandiseRows.removeAllViews();
        mGiftcardRows.removeAllViews();

        List<AllowShipMethodUI> allowShipMethodUis = ShippingDateUtils.getAllowShipMethodUis(fulfillmentInfos, order);

        CheckoutAddress shippingAddress = OrderUtils.getShipAddress(order);
        for (AllowShipMethodUI allowShipMethod : allowShipMethodUis) {
            CheckoutShipMethod.ShipMethodType type = allowShipMethod.getAllowedShipMethod().getType();
            // A row is marked selected when its type equals either remembered choice. That is how
            // a restored or pre-seeded selection shows as checked.
            boolean merchandiseManuallySelected = (shipMethod != null) && type.equals(shipMethod.getType());
            boolean giftcardManuallySelected = (giftcardMethod != null) && type.equals(giftcardMethod.getType());
            boolean selected = merchandiseManuallySelected || giftcardManuallySelected;

            CheckoutShipMethodRowView row = new CheckoutShipMethodRowView(getContext());
            row.populateRow(allowShipMethod, selected, shippingAddress);
            row.setListener(this);

            // The three gift card types go to the gift card group, and every other type goes to
            // the merchandise group. onMethodSelected uses the same split.
            if ((type == CheckoutShipMethod.ShipMethodType.GIFT_CARD_AND_MEMBERSHIP)
                    || (type == CheckoutShipMethod.ShipMethodType.GIFT_CARD_TWO_DAY)
                    || (type == CheckoutShipMethod.ShipMethodType.GIFT_CARD_EXPRESS)) {
                mGiftcardRows.addView(row);
            } else {
                mMerchandiseRows.addView(row);
            }

            // This only ever enables the button. The starting state comes from onCreateView.
            if (merchandiseManuallySelected || giftcardManuallySelected) {
                mContinueButton.setEnabled(true);
            }
        }

        // An empty group hides its container. For example, with no gift card rows,
        // mGiftcardShippingContent becomes GONE.
        boolean hasMerchandiseItems = mMerchandiseRows.getChildCount() > 0;
        boolean hasGiftcardItems = mGiftcardRows.getChildCount() > 0;

        mMerchandiseMethodsContainer.setVisibility(hasMerchandiseItems ? View.VISIBLE : View.GONE);
        mGiftcardShippingContent.setVisibility(hasGiftcardItems ? View.VISIBLE : View.GONE);

        fetchHelpingMessages(fulfillmentInfos);
    }

    public void hideProgress() {
        mProgressOverlay.setVisibility(View.GONE);
    }

    public void showProgress() {
        mProgressOverlay.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.changeAddressBtn)
    public void onChangeAddressClicked() {
        getCallbacks().openAddressPicker();
    }

    /**
     * Sends the choices held at the moment of the click. Pressing again cancels any save that is
     * still in flight, because saveShipMethods unsubscribes first.
     */
    @OnClick(R.id.continueBtn)
    public void onContinueClicked() {

        saveShipMethods();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_shipping_method_refactor;
    }

    /**
     * The order comes from the arguments on every creation, while the selections and fulfillment
     * data come from the saved state only after recreation.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = getArguments().getParcelable(KEY_ORDER);

        if (savedInstanceState != null) {
            fulfillmentInfos = savedInstanceState.getParcelableArrayList(KEY_FULFILLMENT);
            shipMethod = savedInstanceState.getParcelable(KEY_SHIP_METHOD);
            giftcardMethod = savedInstanceState.getParcelable(KEY_GIFTCARD_METHOD);
        }

        // Selections from the saved state take priority. The order's existing ship methods are
        // only used to fill a group that is still null.
        CheckoutShipMethod checkoutShipMethod = OrderUtils.getFirstShipMethod(order);
        if ((shipMethod == null) && (checkoutShipMethod != null)) {
            shipMethod = new AllowedShipMethod();
            shipMethod.setType(checkoutShipMethod.getShipMethod());
        }

        // Only the type is copied into a new AllowedShipMethod. That is enough for the type
        // comparison in renderShipMethods.
        CheckoutShipMethod giftcardCheckoutShipMethod = OrderUtils.getNonMembershipGiftCardShipMethod(order);
        if ((giftcardMethod == null) && (giftcardCheckoutShipMethod != null)) {
            giftcardMethod = new AllowedShipMethod();
            giftcardMethod.setType(giftcardCheckoutShipMethod.getShipMethod());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        // Continue starts enabled only if either group already has a choice. For example, a fresh
        // order with no ship methods starts disabled.
        boolean anyShipMethodSelected = (shipMethod != null) || (giftcardMethod != null);
        mContinueButton.setEnabled(anyShipMethodSelected);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Both streams are cancelled, so no callback reaches a paused fragment. onResume then fetches
     * again if no results had arrived.
     */
    @Override
    public void onPause() {
        super.onPause();

        subscription.unsubscribe();
        helpingSubscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.shippingMethodTitle);

        // After a successful fetch or a restore, the rows are redrawn from memory without a
        // network call.
        if (fulfillmentInfos == null) {
            fetchFulfillments();
        } else {
            renderShipMethods();
        }
    }

    /**
     * A null fulfillmentInfos is saved as null, which makes the next onResume fetch again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_FULFILLMENT, fulfillmentInfos);
        outState.putParcelable(KEY_SHIP_METHOD, shipMethod);
        outState.putParcelable(KEY_GIFTCARD_METHOD, giftcardMethod);
    }

    /**
     * Records the tapped method in the group it belongs to and unchecks every row in that group,
     * so only one choice per group counts.
     */
    @Override
    public void onMethodSelected(AllowedShipMethod allowedShipMethod) {
        CheckoutShipMethod.ShipMethodType type = allowedShipMethod.getType();
        if ((type == CheckoutShipMethod.ShipMethodType.GIFT_CARD_AND_MEMBERSHIP)
                || (type == CheckoutShipMethod.ShipMethodType.GIFT_CARD_EXPRESS)
                || (type == CheckoutShipMethod.ShipMethodType.GIFT_CARD_TWO_DAY)) {
            // only one shipping method can be selected, so uncheck all rows
            giftcardMethod = allowedShipMethod;

            for (int index = 0; index < mGiftcardRows.getChildCount(); index++) {
                CheckoutShipMethodRowView checkoutShipMethodRowView = (CheckoutShipMethodRowView) mGiftcardRows.getChildAt(index);
                checkoutShipMethodRowView.setChecked(false);
            }
        } else {
            // only one shipping method can be selected, so uncheck all rows
            shipMethod = allowedShipMethod;

            for (int index = 0; index < mMerchandiseRows.getChildCount(); index++) {
                CheckoutShipMethodRowView checkoutShipMethodRowView = (CheckoutShipMethodRowView) mMerchandiseRows.getChildAt(index);
                checkoutShipMethodRowView.setChecked(false);
            }
        }

        // Any tap counts as a selection, so continue is enabled whichever group was tapped.
        mContinueButton.setEnabled(true);
    }
}
