/*
 * Base fragment for store-locator screens that show stores both as a list, handled by
 * BaseStoreListFragment, and as markers on an embedded Google MapView. The options menu switches
 * between the two modes. The superclass builds the view, then onViewCreated finds the MapView,
 * creates it and requests the map asynchronously. onMapReady stores the GoogleMap and asks the
 * presenter to refresh, and search results draw markers only once isMapReady holds. The presenter
 * drives the screen through StoreMapView callbacks such as hideMap, clearMarkers and moveCamera,
 * while this class forwards MapView lifecycle calls and registers with
 * ReiApplication.getAppState() between onStart and onStop so its @Subscribe handler receives
 * events.
 */
package com.lanvenix.rei.ui.store;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.valrivio.mobile.model.geo.GeoLocation;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.event.UserPreferencesUpdatedEvent;
import com.lanvenix.rei.ui.drawer.DrawerType;
import com.lanvenix.rei.ui.store.view.StoreLocatorViewHolder;
import com.lanvenix.rei.ui.store.view.StoreMapView;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import unnamed.StoreLocatorShown;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseStoreLocatorFragment<P extends StoreLocatorPresenter, VH extends StoreLocatorViewHolder> extends BaseStoreListFragment<P, VH> implements StoreMapView, OnMapReadyCallback {



    /**
     * Set in onMapReady and cleared in onDestroyView; null means no usable map, which
     * getCameraPosition and isMapReady check.
     */
    protected GoogleMap googleMap;
    /**
     * Looked up in onViewCreated; every MapView lifecycle call this fragment forwards goes through
     * this field.
     */
    protected MapView mapView;
    /**
     * Replaced by a new StoreMarkerManager on each showStoreMarkers call; kept so unbindListeners
     * can detach this fragment as its selection listener.
     */
    protected StoreMarkerManager markerManager;
    /**
     * Created in createAdapter and kept so unbindListeners can remove this fragment as its
     * listener.
     */
    protected StoreListAdapter listAdapter;



    /**
     * Subclasses decide here whether onCreate turns on the options menu; when it returns false the
     * list/map toggle items are never inflated.
     */
    protected abstract boolean usesOptionsMenu();



    /**
     * Makes the activity rebuild the menu so onPrepareOptionsMenu recomputes which toggle item
     * shows; skipped while detached, when getActivity returns null.
     */
    private void invalidateMenu() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }



    private void refreshPresenterState() {
        presenter.refreshStores();
    }



    private void pauseMap() {
        if (mapView != null) {
            mapView.onPause();
        }
    }



    /**
     * Also restores the title and drawer type, because this runs both from onResume and when a
     * hidden fragment is shown again.
     */
    private void resumeMap() {
        setTitle(R.string.store_locator_title);
        setDrawerType(DrawerType.STORE_LOCATOR);

        if (mapView != null) {
            mapView.onResume();
        }
    }



    @Override
    protected boolean usesCustomToolbar() {
        return false;
    }



    @Override
    public CameraPosition getCameraPosition() {
        // Returns null before onMapReady has run or after onDestroyView.
        return googleMap != null ? googleMap.getCameraPosition() : null;
    }



    @Override
    protected void loadStores() {
        // Attaching the presenter is what starts loading; the presenter then answers through the
        // StoreMapView methods below.
        presenter.attach(this);
    }



    @Override
    protected void bindListeners() {
        super.bindListeners();
    }



    @Override
    protected RecyclerView.Adapter createAdapter(Integer selectedStoreNumber, List<RetailStore> stores, Location location) {
        // A new adapter is built on each call and given this fragment as listener, so list taps
        // reach onStoreSelected.
        listAdapter = new StoreLocatorStoreAdapter(stores, selectedStoreNumber, location);
        listAdapter.setListener(this);
        return listAdapter;
    }



    @Override
    public void showStoreMarkers(List<RetailStore> stores) {
        // Uses the current googleMap, so callers check isMapReady first, as showSearchResults
        // does.
        markerManager = new StoreMarkerManager(getContext(), googleMap, stores, null);
        markerManager.setSelectionListener(this);
    }



    @Override
    protected void unbindListeners() {
        super.unbindListeners();

        // Both listeners are cleared so neither the adapter nor the marker manager keeps calling
        // back into this fragment after unbinding.
        if (listAdapter != null) {
            listAdapter.setListener(null);
        }

        if (markerManager != null) {
            markerManager.setSelectionListener(null);
        }
    }



    @Override
    public void onStoreSelected(RetailStore store) {
        // List taps and marker taps both end here and are handed to the presenter.
        presenter.onStoreSelected2(store);
    }



    @Override
    public void showSearchResults(Integer selectedStoreNumber, List<RetailStore> stores, GeoLocation location,
            boolean hideMap) {
        super.showSearchResults(selectedStoreNumber, stores, location, hideMap);

        // The superclass fills the list; when the map is not ready yet, no markers are drawn by
        // this call.
        if (isMapReady()) {
            showStoreMarkers(stores);
        }
    }



    @Override
    public void clearMarkers() {
        // Shows the map and hides the list, the opposite of hideMap, then rebuilds the menu so the
        // toggle items match.
        ViewUtils.setVisibleOrGone(viewHolder.storeList, false);
        ViewUtils.setVisibleOrGone(mapView, true);

        invalidateMenu();
    }



    @Override
    public void onClick(View view) {
        final int id = view.getId();

        switch (id) {
        default:
            super.onClick(view);
            break;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setHasOptionsMenu is needed for onCreateOptionsMenu and onPrepareOptionsMenu to be
        // called at all.
        if (usesOptionsMenu()) {
            setHasOptionsMenu(true);
        }
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflates the list and map toggle items that onPrepareOptionsMenu then shows one at a
        // time.
        inflater.inflate(R.menu.menu_store_list, menu);

        refreshTheme();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }



    @Override
    public void onDestroyView() {
        // The MapView must receive onDestroy; googleMap is nulled so isMapReady and
        // getCameraPosition report no map until a new onMapReady.
        if (mapView != null) {
            mapView.onDestroy();
        }
        googleMap = null;

        super.onDestroyView();
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing or hiding a fragment does not call onResume or onPause, so the map lifecycle is
        // forwarded from here instead.
        if (!hidden) {
            resumeMap();
        } else {
            pauseMap();
        }
    }



    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }



    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        try {
            // Turns off the built-in my-location button and the my-location layer.
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.setMyLocationEnabled(false);
        } catch (NullPointerException e) {
            // ignored
        }

        // With the map now available, the presenter can redraw markers and move the camera.
        presenter.refreshView();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
        case R.id.menu_list:
            presenter.showListMode();
            return true;

        case R.id.menu_map:
            presenter.showMapMode();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Exactly one toggle item is visible: in map mode only the list item shows, in list mode
        // only the map item shows.
        boolean map = presenter.isMapMode();
        MenuItem mapItem = menu.findItem(R.id.menu_map);
        MenuItem listItem = menu.findItem(R.id.menu_list);

        mapItem.setVisible(!map);
        listItem.setVisible(map);
    }



    @Subscribe
    public void onReceivedMyStoreUpdated(UserPreferencesUpdatedEvent event) {
        if (getActivity() != null) {
            // Event delivery can happen off the main thread, so the refresh is posted to the UI
            // thread; nothing happens while detached.
            getActivity().runOnUiThread(() -> refreshPresenterState());
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        resumeMap();

        // The page view is tracked only when the fragment is visible, so a hidden fragment
        // resuming along with its activity is not counted.
        if (isVisible()) {
            AnalyticsTracker.trackPageView(new StoreLocatorShown());
            AnalyticsTracker.trackMapActivity();
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so events reach this fragment only while it
        // is started.
        ReiApplication.getAppState().register(this);
    }



    @Override
    public void onStop() {
        super.onStop();
        ReiApplication.getAppState().unregister(this);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapView = ButterKnife.findById(view, R.id.store_map);
        // MapView needs onCreate before getMapAsync; a new empty Bundle is passed, so no earlier
        // map state is restored.
        mapView.onCreate(new Bundle());
        // The GoogleMap arrives later through onMapReady.
        mapView.getMapAsync(this);
    }



    @Override
    protected int getLayout() {
        return R.layout.fragment_store_locator;
    }



    @Override
    public void hideMap() {
        // Shows the list and hides the map, then rebuilds the menu so the toggle items match the
        // new mode.
        ViewUtils.setVisibleOrGone(viewHolder.storeList, true);
        ViewUtils.setVisibleOrGone(mapView, false);

        invalidateMenu();
    }


    @Override
    public void moveCamera(double lat, double lon, float zoom, boolean animate) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom);

        // animate chooses a smooth animateCamera transition over an instant moveCamera jump; both
        // need googleMap from onMapReady.
        if (animate) {
            googleMap.animateCamera(cameraUpdate);
        } else {
            googleMap.moveCamera(cameraUpdate);
        }
    }



    @Override
    public boolean isMapReady() {
        // Needs both the superclass view holder, which holds storeList, and the map from
        // onMapReady.
        return viewHolder != null && googleMap != null;
    }

}
