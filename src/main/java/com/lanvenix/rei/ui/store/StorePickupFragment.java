/*
 * Lists stores where an item can be picked up, driven by a BopusStorePresenter built once from the
 * SKU, quantity, price and navigation source in the arguments. The user types a location and
 * presses done or Enter to search, or taps the location button. The presenter answers through
 * StoreFulfillmentView to toggle progress and empty views and to deliver store fulfillment data,
 * which a StoreAdapter shows. Store taps go to the presenter, and showAvailability calls
 * navigateBack and posts a StorePickupSelectedEvent with the query, the store, a number and the
 * navigation source. The presenter is attached in each onResume, and its onStop runs in
 * onDestroyView.
 */
package com.lanvenix.rei.ui.store;

import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrivio.mobile.model.fulfillment.StoreFulfillment;
import com.valrivio.mobile.model.inventory.StoreInventory;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.ReiGoogleGeoCodeActivity;
import com.google.android.libraries.places.compat.GeoDataClient;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.event.StorePickupSelectedEvent;
import com.lanvenix.rei.themes.ThemeableFragment;
import com.lanvenix.rei.ui.DrawerHost;
import com.lanvenix.rei.ui.store.view.StoreFulfillmentView;
import com.lanvenix.rei.ui.util.ItemDividerDecoration;
import com.lanvenix.rei.ui.util.view.ReiProgressView;
import com.lanvenix.rei.util.AndroidUtil;
import com.lanvenix.rei.util.ToastUtils;

import java.util.List;

/**
 * A Fragment that shows a list of nearby stores.
 * <p>
 * Accepts params passed in the {@link Bundle} built by {@link StorePickupFragment#newInstance}.
 */
public class StorePickupFragment extends ThemeableFragment implements StoreFulfillmentView, StoreSelectListener, TextView.OnEditorActionListener {

    // region Constants

    private static final String ARG_SKU = "ARG_SKU";
    private static final String ARG_QUANTITY = "ARG_QUANTITY";
    private static final String ARG_PRICE = "ARG_PRICE";
    private static final String NAVIGATION_SOURCE = "NAVIGATION_SOURCE";

    // endregion

    // region Enums

    public enum NavigationSource {
        CART, PRODUCT, SAVED_FOR_LATER
    }

    // endregion

    // region Variables

    private BopusStorePresenter presenter;

    /**
     * Replaced on every setFulfillmentData call and null until the first one, which showRetry
     * checks.
     */
    private StoreAdapter adapter;

    /**
     * Read from the arguments in onCreate and passed along in the StorePickupSelectedEvent.
     */
    private NavigationSource navigationSource;

    // endregion

    // region Views

    @Bind(R.id.no_results_view)
    View noResultsView;

    @Bind(R.id.store_progress)
    ReiProgressView mProgress;

    @Bind(R.id.store_list)
    RecyclerView mRecyclerView;

    @Bind(R.id.store_geolocation_progress)
    ReiProgressView mGeoProgress;

    @Bind(R.id.locationButton)
    ImageButton mLocationButton;

    @Bind(R.id.locationTextView)
    EditText mLocationTextView;

    // endregion

    // region Builder Methods

    public static StorePickupFragment newInstance(final String sku, final int quantity, final NavigationSource navigationSource,
            final double price) {
        final Bundle args = new Bundle();
        args.putString(ARG_SKU, sku);
        args.putInt(ARG_QUANTITY, quantity);
        // The enum is stored as a Serializable and read back with a cast in onCreate.
        args.putSerializable(NAVIGATION_SOURCE, navigationSource);
        args.putDouble(ARG_PRICE, price);

        final StorePickupFragment fragment = new StorePickupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // endregion

    /** The place-search client of the host screen, when it is a ReiGoogleGeoCodeActivity. */
    private GeoDataClient getGeoClient() {
        // Returns null when the host is any other activity; the result is handed to the presenter.
        return getActivity() instanceof ReiGoogleGeoCodeActivity ? ((ReiGoogleGeoCodeActivity) getActivity()).getGeoDataClient() : null;
    }

    // region Fragment Methods

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and navigation source are set up only once, so a reused instance keeps its
        // existing presenter.
        if (presenter == null) {
            final String sku = getArguments().getString(ARG_SKU);
            final int quantity = getArguments().getInt(ARG_QUANTITY);
            // A missing price reads as 0.0.
            final double price = getArguments().getDouble(ARG_PRICE, 0.0D);
            navigationSource = (NavigationSource) getArguments().get(NAVIGATION_SOURCE);
            // getDrawerHost casts the activity, so a host that is not a DrawerHost throws
            // ClassCastException here.
            presenter = new BopusStorePresenter(sku, quantity, getDrawerHost(), getGeoClient(), price);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding right after the superclass inflates the layout gives onViewCreated its bound
        // fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields; the presenter is stopped afterwards.
        ButterKnife.unbind(this);
        if (null != presenter) {
            presenter.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The editor listener is removed on pause and re-added in onResume, so searches start only
        // while the fragment is resumed.
        mLocationTextView.setOnEditorActionListener(null);
        presenter.clearValue();
        AndroidUtil.hideKeyboard(mLocationTextView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is attached again on every resume.
        presenter.attach(this);
        mLocationTextView.setOnEditorActionListener(this);
        setTitle(R.string.ship_to_store_title);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Adds a divider between rows in the vertical list.
        mRecyclerView.addItemDecoration(new ItemDividerDecoration(
                androidx.core.content.ContextCompat.getDrawable(view.getContext(), R.drawable.pattern_list_divider), LinearLayoutManager.VERTICAL)
        );
    }

    // endregion

    // region StoreFulfillmentView Methods

    @Override
    public void showError() {
        noResultsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mGeoProgress.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        mGeoProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRetry() {
        if (adapter != null) {
            adapter.clear();
        }
        // INVISIBLE hides the empty view while keeping its space in the layout.
        noResultsView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showAvailability(final RetailStore store, final Long eadNumber) {
        // navigateBack runs before the event is posted.
        navigateBack();

        // A null number becomes -1 so the event always carries a value; for example null gives -1L
        // and 42 stays 42.
        final Long finalEadNumber = eadNumber == null ? -1L : eadNumber;

        ReiApplication.getAppState().post(
                new StorePickupSelectedEvent(
                        presenter.getQuery(),
                        store,
                        finalEadNumber,
                        navigationSource
                )
        );
    }

    @Override
    public void showHeader(final String s) {
        ToastUtils.showLongToast(s);
    }

    @Override
    public void clearStores() {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void showStoreCount() {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFulfillmentData(
            Integer selectedStoreNumber, List<StoreFulfillment> storeFulfillmentList, Location location, List<StoreInventory> inventoryList
    ) {

        // A new adapter is built on each call with the selected store and location; setting the
        // listener routes row taps to onStoreSelected before the data is loaded.
        adapter = new StoreAdapter(selectedStoreNumber, location);
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(this);
        adapter.updateStores(storeFulfillmentList, inventoryList);
    }

    @Override
    public void onNoStoresFound() {
        ToastUtils.showToastResource(R.string.error_loading_stores);
    }

    // endregion

    // region TextView.OnEditorActionListener Methods

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // A search starts on the keyboard's done action or on an Enter key press; for example an
        // Enter key-up event matches neither case and returns false.
        if (EditorInfo.IME_ACTION_DONE == actionId ||
                (null != event && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            presenter.searchPlaces(v.getText().toString());
            AndroidUtil.hideKeyboard(v);
            // Returning true consumes the action so default editor handling does not also run.
            return true;
        }
        return false;
    }

    // endregion

    // region StoreSelectListener Methods

    @Override
    public void onStoreSelected(final RetailStore store) {
        presenter.selectStore(store);
    }

    // endregion

    // region OnClick Methods

    @SuppressWarnings("unused")
    @OnClick(R.id.locationButton)
    public void onGeolocateClicked() {
        // The tap is tracked before the presenter is asked to show progress.
        AnalyticsTracker.trackFormatted("rei:BOPUS_matching store list_search for store by location");
        presenter.showProgress();
    }

    // endregion

    // region Layout

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_ship_to_store;
    }

    public DrawerHost getDrawerHost() {
        // Casts the host activity, which must implement DrawerHost.
        return (DrawerHost) getActivity();
    }

    // endregion

}
