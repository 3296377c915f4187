/*
 * Shows the user's saved shipping addresses as rows inside a LinearLayout, with the one matching
 * the order's ship address selected. Picking a row saves that address to the order's line items.
 * The order, email and gearMail flag come from the arguments set by newInstance. The selected
 * index and a per-position restrictions array are kept in saved state across recreation. When the
 * adapter reports a pick, the fragment rebinds the rows and runs an Rx chain that calls the
 * payment service only if the pick differs from the original index. When the chain completes, the
 * fragment notifies its host activity, which must implement CheckoutShippingAddressListener.
 */
package com.lanvenix.rei.ui.checkout;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrivio.mobile.model.checkout.BaseCheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutAddress;
import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.valrivio.mobile.model.checkout.Order;
import com.lanvenix.rei.R;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.adapter.OrderAddressPickerAdapter;
import com.lanvenix.rei.ui.adapter.RefinementSelectionListener;
import com.lanvenix.rei.ui.dialog.AlertDialogFragment;
import com.lanvenix.rei.util.CheckoutLineItemUtils;
import com.lanvenix.rei.util.ErrorParsing;
import com.lanvenix.rei.util.OrderUtils;
import com.lanvenix.rei.util.ParcelUtil;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;
import java.util.Map;

import unnamed.CheckoutTrackingEvent;
import org.apache.commons.lang3.StringUtils;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class CheckoutShippingAddressRefactorFragment extends ThemeableFragment implements RefinementSelectionListener {

    private static final String KEY_ORDER = "KEY_ORDER";
    private static final String KEY_EMAIL = "KEY_EMAIL";
    private static final String KEY_GEARMAIL = "KEY_GEARMAIL";
    private static final String KEY_SELECTED_ADDRESS = "KEY_SELECTED_ADDRESS";
    private static final String KEY_RESTRICTIONS = "KEY_RESTRICTIONS";

    /**
     * Created once, on the first bind, from the order's addresses and the restrictions array.
     * Later binds reuse it and only move the selected position.
     */
    private OrderAddressPickerAdapter addressAdapter;
    @Bind(R.id.container_addresses)
    LinearLayout mAddressContainer;
    @Bind(R.id.error_text)
    TextView mErrorText;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.progress_overlay)
    RelativeLayout mProgressView;
    @Bind(R.id.new_address_row)
    FloatingActionButton mNewAddressButton;

    /**
     * Message for the selected index taken from restrictions; bindAddressList shows it when it is
     * non-empty.
     */
    private String errorMessage;

    /**
     * Index of the saved address equal to the order's current ship address, or -1. It is compared
     * with selectedAddress to decide whether a save is needed.
     */
    private int originalAddress;
    private Order order;
    private String email;
    private boolean gearMail;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_checkout_shipping_address;
    }

    /**
     * Messages keyed by address position and handed to the adapter when it is created; the 3 is
     * only an initial capacity.
     */
    private SparseArray<String> restrictions = new SparseArray<>(3);
    /**
     * Position of the picked row; -1 means no row is selected.
     */
    private int selectedAddress = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Requires the arguments bundle from newInstance; without it, getArguments returns null.
        order = args.getParcelable(KEY_ORDER);
        email = args.getString(KEY_EMAIL);
        gearMail = args.getBoolean(KEY_GEARMAIL);

        if (savedInstanceState == null) {
            if (shouldBindAddresses(order)) {
                bindAddressList();
            }
        } else {
            this.selectedAddress = savedInstanceState.getInt(KEY_SELECTED_ADDRESS);
            //get the restrictions map for tracking per-address restrictions
            this.restrictions = ParcelUtil.getSparseStringArray(savedInstanceState, KEY_RESTRICTIONS);
        }

        // The original index is recomputed from the order here; the selection takes it only when
        // there is no saved state to restore.
        originalAddress = findSelectedAddressIndex(order);
        if (savedInstanceState == null) {
            selectedAddress = originalAddress;
        }
    }

    /**
     * Checks every saved address and keeps the last index whose address equals the ship address.
     * With addresses [A, B, A] and ship address A it returns 2. It returns -1 when nothing matches
     * or the order has no ship address.
     */
    private int findSelectedAddressIndex(Order order) {
        int selectedAddress = -1;
        for (int i = 0; i < order.getUser().getShippingAddresses().size(); i++) {
            BaseCheckoutAddress addressToCheck = order.getUser().getShippingAddresses().get(i);
            CheckoutAddress currentAddress = OrderUtils.getShipAddress(order);
            if (currentAddress != null && currentAddress.equals(addressToCheck.getAddress())) {
                selectedAddress = i;
            }
        }

        return selectedAddress;
    }

    private boolean shouldBindAddresses(Order order) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Binds the annotated fields to the view returned by the superclass, which bindAddressList
        // later depends on.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending save is cancelled before the views are unbound, so its callbacks cannot
        // touch mProgressView after unbinding.
        addressSubscription.unsubscribe();
        ButterKnife.unbind(this);
    }

    /**
     * Starts as an empty subscription, so unsubscribe is valid before any save has run.
     */
    private Subscription addressSubscription = Subscriptions.empty();

    @OnClick(R.id.new_address_row)
    public void onNewAddressClicked() {
        // The new-address request goes to the host with the same order, email and gearMail flag
        // this screen received.
        getListener().onAddAddressRequested(order, email, gearMail);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume records a checkout shipping view event with "rei.opl1" set to "1" in its
        // context data.
        AnalyticsTracker.trackEvent(new CheckoutTrackingEvent("checkout:checkout shipping") {
            @Override
            protected void addContextData(Map<String, String> map) {
                super.addContextData(map);
                map.put("rei.opl1", "1");
            }
        });

        getActivity().setTitle(R.string.shippingAddressTitle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //save dirty checkout addresses & restrictions in case screen rotates
        ParcelUtil.putSparseStringArray(outState, KEY_RESTRICTIONS, restrictions);
        outState.putInt(KEY_SELECTED_ADDRESS, this.selectedAddress);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows are built here because the container exists only once the view is bound. After
        // recreation the restored selection is applied.
        bindAddressList();
    }

    @Override
    public void onRefinementSelected(int position) {
        // The selection is updated first, so the error text and row highlight reflect the new
        // position before the save starts.
        selectedAddress = position;
        updateErrorMessage();
        bindAddressList();
        submitAddressSelection();
    }

    private void updateErrorMessage() {
        // Message for the new position, or null when that position has no restriction.
        errorMessage = restrictions.get(selectedAddress);
        StringUtils.isNotEmpty(errorMessage);
    }

    private CheckoutShippingAddressListener getListener() {
        // The host is cast on every call; a host that does not implement the listener fails with
        // ClassCastException.
        return ((CheckoutShippingAddressListener) getActivity());
    }

    private void bindAddressList() {
        if (addressAdapter == null) {
            addressAdapter = new OrderAddressPickerAdapter(getContext(), order.getUser().getShippingAddresses(), this, restrictions);
        }
        addressAdapter.setSelectedPosition(selectedAddress);
        // Rows are reused: each position passes the existing child at that index to the adapter,
        // and a new child is appended only when none exists. Extra children are then removed from
        // the end. For example, with 4 children and 2 addresses, children 3 and 2 are removed.
        int count = addressAdapter.getCount();
        for (int index = 0; index < count; index++) {
            View currentView = null;
            if (index < mAddressContainer.getChildCount()) {
                currentView = mAddressContainer.getChildAt(index);
            }
            View newView = addressAdapter.getView(index, currentView, mAddressContainer);
            if (currentView == null) {
                mAddressContainer.addView(newView);
            }
        }

        while (mAddressContainer.getChildCount() > count) {
            mAddressContainer.removeViewAt(mAddressContainer.getChildCount() - 1);
        }

        if (StringUtils.isNotEmpty(errorMessage)) {
            mErrorText.setText(errorMessage);
            ViewUtils.setVisibleOrGone(mErrorText, true);
        } else {
            ViewUtils.setVisibleOrGone(mErrorText, false);
        }
    }


    private void submitAddressSelection() {
        // Progress is shown even when nothing changed. In that case the filter drops the value and
        // the stream completes empty, so onCompleted still hides progress and reports the save.
        showProgress();
        final boolean flag = hasSelectionChanged();
        // Cancels any earlier save so that only the latest pick's result is handled.
        // getSelectedLineItems and the service call run on the io scheduler; the callbacks run on
        // the main thread.
        addressSubscription.unsubscribe();
        // only save when the selection differs from the order's current address
        addressSubscription = Observable.just(flag)
                .filter((isChanged) -> isChanged)
                .map((isShippingApplicable) -> getSelectedLineItems(isShippingApplicable))
                .flatMap((lineItems) -> saveAddressSelection(lineItems))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<CheckoutLineItem>>() {

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        hideProgress();
                        getListener().onAddressesSaved();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        // The failure is parsed into a message and shown in an alert dialog; the
                        // picker stays open with the new selection.
                        showError(ErrorParsing.getErrorMessageIn(e, getActivity().getApplicationContext()));
                    }
                });
    }

    private void showError(String error) {
        AlertDialogFragment fragment = new AlertDialogFragment.Builder(error).build();
        showDialogFragment(fragment);
    }

    public void hideProgress() {
        ViewUtils.setVisibleOrGone(mProgressView, false);
    }

    public void showProgress() {
        ViewUtils.setVisibleOrGone(mProgressView, true);
    }

    private Observable saveAddressSelection(List selectedLineItems) {
        // Sends the updated line items together with the order's checksum and id.
        return ApiServices.getPaymentService().updateLineItemAddresses(order.getChecksum(), order.getOrderId(), selectedLineItems);
    }

    private List getSelectedLineItems(Boolean isShippingApplicable) {
        // Combines the adapter's address at selectedAddress with the order's line items through
        // CheckoutLineItemUtils.
        return CheckoutLineItemUtils.applyShippingToItems(addressAdapter.getItem(selectedAddress), order.getCheckoutLineItems());
    }

    private boolean hasSelectionChanged() {
        // With originalAddress 1 and a pick of 1, this returns false and the save is skipped.
        return originalAddress != selectedAddress;
    }

    /**
     * The host activity implements this interface to receive the save result and new-address
     * requests.
     */
    public interface CheckoutShippingAddressListener {
        public void onAddressesSaved();

        public void onAddAddressRequested(Order order, String email, boolean gearMail);
    }


    /**
     * The values are stored as fragment arguments, so onCreate can read them back after the
     * fragment is recreated.
     */
    public static CheckoutShippingAddressRefactorFragment newInstance(Order order, String email, boolean gearMail) {
        CheckoutShippingAddressRefactorFragment frag = new CheckoutShippingAddressRefactorFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ORDER, order);
        args.putString(KEY_EMAIL, email);
        args.putBoolean(KEY_GEARMAIL, gearMail);
        frag.setArguments(args);
        return frag;
    }
}
