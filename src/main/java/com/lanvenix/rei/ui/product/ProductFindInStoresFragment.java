/*
 * Shows one product variation's stores either on a Google map or in a list, with tabs that switch
 * between all stores and only stores that report availability. The presenter is built from the
 * fragment arguments and attached in loadStores. It then calls back into the view methods here to
 * render the product header, store results, inventory and camera moves. Those callbacks are
 * forwarded to the list adapter and the marker manager, but only once each has been created. The
 * MapView's lifecycle is driven by hand from onViewCreated, onResume, onPause, onLowMemory and
 * onDestroyView.
 */
package com.lanvenix.rei.ui.product;

import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.valrivio.mobile.model.geo.GeoLocation;
import com.valrivio.mobile.model.inventory.InventoryAvailabilityStatus;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.R;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.ui.product.adapter.ProductFindInStoresAdapter;
import com.lanvenix.rei.ui.product.view.ProductAvailabilityMapView;
import com.lanvenix.rei.ui.store.BaseStoreListFragment;
import com.lanvenix.rei.ui.store.StoreMarkerManager;
import com.lanvenix.rei.ui.store.view.StoreViewHolder;
import com.lanvenix.rei.ui.util.view.ReiProgressView;
import com.lanvenix.rei.ui.util.view.TabItemView;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import unnamed.UrlBuilder;

public class ProductFindInStoresFragment extends BaseStoreListFragment<ProductStoreAvailabilityPresenter, ProductFindInStoresFragment.ProductFindInStoresViewHolder> implements ProductAvailabilityMapView, OnMapReadyCallback {

    /**
     * Non-null only between onMapReady and onDestroyView; hasSelectedStore and getCameraPosition
     * test it.
     */
    private GoogleMap googleMap;
    private MapView mapView;

    /**
     * Both stay null until showStores or createAdapter first runs, which is why each forwarding
     * method checks them.
     */
    private StoreMarkerManager storeMarkers;
    private ProductFindInStoresAdapter adapter;


    /**
     * Joins the non-empty colour and size labels with " | ". For example, "Black" and "M" give
     * "Black | M", a size of "M" alone gives "M", and two empty labels give "".
     */
    private String buildVariantLabel(ProductVariation productVariation){
        StringBuilder stringBuilder = new StringBuilder();
        boolean hasColor = org.apache.commons.lang3.StringUtils.isNotEmpty(productVariation.getColorLabel());
        boolean hasSize = org.apache.commons.lang3.StringUtils.isNotEmpty(productVariation.getSizeLabel());

        if(hasColor) {
            stringBuilder.append(productVariation.getColorLabel());
        }

        if(hasSize){
            if(hasColor){
                stringBuilder.append(" | ");
            }
            stringBuilder.append(productVariation.getSizeLabel());
        }

        return stringBuilder.toString();
    }

    @Override
    public void setProductVariation(ProductDetails productDetails, ProductVariation productVariation) {
        // An empty label hides the size/colour line below instead of showing a blank row.
        String varianceText = buildVariantLabel(productVariation);

        // The thumbnail's pixel size is put into the image URL so the requested image matches the
        // displayed size.
        int size = getResources().getDimensionPixelSize(R.dimen.product_find_in_store_image_size);
        String productFeaturedImageUrl = UrlBuilder.build("productFeaturedMedia", "sku", productVariation.getSku(), "size", String.valueOf(size));

        ViewUtils.setVisibleOrGone(viewHolder.sizeColor, org.apache.commons.lang3.StringUtils.isNotEmpty(varianceText));
        viewHolder.name.setText(productDetails.getProductDescription());
        viewHolder.price.setText(StringUtils.CURRENCY_FORMAT.format(productVariation.getPrice()));
        viewHolder.sizeColor.setText(varianceText);
        viewHolder.sku.setText(String.format("Item #%s", productDetails.getSku()));

        // The placeholder shows while loading, the error drawable on a failed load, and the
        // fallback when the URL is null. The CacheKeys signature becomes part of Glide's cache
        // key, so a new key value forces a fresh download.
        com.bumptech.glide.Glide.with(getContext()).load(productFeaturedImageUrl)
                .placeholder(R.drawable.ic_photo_loading)
                .error(R.drawable.ic_photo_coming_soon)
                .fallback(R.drawable.ic_photo_coming_soon)
                .fitCenter()
                .signature(CacheKeys.dailyCacheKey())
                .into(viewHolder.thumbnail);

    }

    @Override
    public CameraPosition getCameraPosition() {
        // Returns null until the map is ready or after the view is destroyed.
        return (googleMap != null) ? googleMap.getCameraPosition() : null;
    }

    @Override
    protected void loadStores() {
        // Attaching the view is what starts the presenter's work; results arrive through the view
        // callbacks below.
        presenter.attachView(this);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        viewHolder.allStoresTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.hideAvailableOnly();
            }
        });

        viewHolder.availableStoresTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showAvailableOnly();
            }
        });

    }

    /**
     * Keeps the adapter in a field so later inventory and filter updates can reach it. The
     * availability filter and per-store statuses are applied only when the presenter already holds
     * statuses; otherwise neither setter is called.
     */
    @Override
    protected RecyclerView.Adapter createAdapter(Integer selectedStore, List<RetailStore> stores, Location currentLocation) {
        adapter = new ProductFindInStoresAdapter(presenter.getProductDetails(), presenter.getProductVariation(), selectedStore, stores, currentLocation);

        if(((ProductStoreAvailabilityPresenter) presenter).getStoreInventoryStatuses() != null) {
            adapter.setAvailableOnly(presenter.isAvailableOnly());
            adapter.setAvailabilityByStore(((ProductStoreAvailabilityPresenter) presenter).getStoreInventoryStatuses());
        }

        adapter.setStoreClickListener(this);
        return adapter;
    }

    /**
     * Builds a fresh marker manager on the current map for the given stores, replacing any earlier
     * one. It copies the presenter's statuses and filter so markers match the list.
     */
    @Override
    public void showStores(List<RetailStore> stores) {
        storeMarkers = new StoreMarkerManager(getContext(), googleMap, stores, ((ProductStoreAvailabilityPresenter)presenter).getStoreInventoryStatuses());
        storeMarkers.setAvailableOnly(presenter.isAvailableOnly());
        storeMarkers.setSelectionListener(this);
    }

    /**
     * Listeners are cleared on both helpers, each guarded because either may never have been
     * created.
     */
    @Override
    protected void unbindListeners() {
        super.unbindListeners();

        if(adapter != null){
            adapter.setStoreClickListener(null);
        }

        if(storeMarkers != null){
            storeMarkers.setSelectionListener(null);
        }
    }

    /**
     * Requires arguments holding parcelables under "KEY_PRODUCT" and "KEY_VARIANT".
     */
    @Override
    protected ProductStoreAvailabilityPresenter createPresenter() {
        ProductDetails productDetails = getArguments().getParcelable("KEY_PRODUCT");
        ProductVariation productVariation = getArguments().getParcelable("KEY_VARIANT");
        ProductStoreAvailabilityPresenter presenter = new ProductStoreAvailabilityPresenter(productDetails,productVariation);
        presenter.setInventoryService(ApiServices.getSuggestService());
        return presenter;
    }

    @Override
    protected ProductFindInStoresViewHolder createViewHolder(View v) {
        return new ProductFindInStoresViewHolder(v);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_product_find_in_stores;
    }

    /**
     * Shows a short toast with the store-inventory loading error message.
     */
    @Override
    public void hideLoading() {
        Toast.makeText(getContext(), R.string.error_loading_store_inventory, Toast.LENGTH_SHORT).show();
    }


    /**
     * Pushes a store-id-keyed availability map into whichever of the list and markers exist.
     */
    @Override
    public void showInventory(SparseArray<InventoryAvailabilityStatus> inventoryStatusByStore) {
        if (adapter != null) {
            adapter.setAvailabilityByStore(inventoryStatusByStore);
        }
        if (storeMarkers != null) {
            storeMarkers.setInventoryStatuses(getContext(), inventoryStatusByStore);
        }
    }

    /**
     * Markers are only built when the views are bound and the map is ready, since
     * StoreMarkerManager needs the GoogleMap.
     */
    @Override
    public void showSearchResults(Integer selectedStore, List<RetailStore> retailStores, GeoLocation geoLocation, boolean forceResults) {
        super.showSearchResults(selectedStore, retailStores, geoLocation, forceResults);

        if(hasSelectedStore()){
            showStores(retailStores);
        }
    }

    /**
     * Shows the map and hides the list. Invalidating the options menu makes onPrepareOptionsMenu
     * re-read the presenter's mode and swap the map/list actions.
     */
    @Override
    public void refreshStores() {
        getActivity().supportInvalidateOptionsMenu();
        ViewUtils.setVisibleOrGone(viewHolder.mapWrapper, true);
        ViewUtils.setVisibleOrGone(viewHolder.storeList, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_store_list, menu);
        refreshTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if(mapView != null) {
            mapView.onDestroy();
        }
        googleMap = null;
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Called through getMapAsync. It turns off the built-in my-location layer and button, then
     * lets the presenter position the camera now that a map exists.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        try {
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.setMyLocationEnabled(false);
        } catch (NullPointerException e){}
        presenter.refreshMapCamera();
    }

    /**
     * The two actions only ask the presenter to change mode; the presenter then calls back into
     * the view to refresh or clear the stores.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_map:
                presenter.showMapMode();
                return true;
            case R.id.menu_list:
                presenter.showListMode();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Assumes onViewCreated has already set mapView.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Exactly one of the two actions is visible: the list action in map mode, and the map
        // action otherwise.
        super.onPrepareOptionsMenu(menu);
        boolean isMapMode = presenter.isMapMode();
        menu.findItem(R.id.menu_map).setVisible(!isMapMode);
        menu.findItem(R.id.menu_list).setVisible(isMapMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        setScreenTitle(R.string.product_find_in_stores_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapView = (MapView) ButterKnife.findById(view, R.id.store_map);
        // The MapView is created with an empty Bundle rather than the saved state, so map state is
        // not restored from it.
        mapView.onCreate(new Bundle());
        mapView.getMapAsync(this);
    }

    /**
     * The reverse of refreshStores: hides the map, shows the list and refreshes the menu.
     */
    @Override
    public void clearStores() {
        getActivity().supportInvalidateOptionsMenu();
        ViewUtils.setVisibleOrGone(viewHolder.mapWrapper, false);
        ViewUtils.setVisibleOrGone(viewHolder.storeList, true);
    }

    @Override
    public void setAvailabilityVisible(boolean visible) {
        viewHolder.allStoresTab.setSelected(!visible);
        viewHolder.availableStoresTab.setSelected(visible);

        if (adapter != null) {
            adapter.setAvailableOnly(visible);
        }
        if (storeMarkers != null) {
            storeMarkers.setAvailableOnly(visible);
        }
    }

    /**
     * Uses googleMap directly, so it expects onMapReady to have run before the presenter calls it.
     */
    @Override
    public void moveCamera(double latitude, double longitude, float zoom, boolean animated) {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom);
        if (animated) {
            googleMap.animateCamera(update);
        } else {
            googleMap.moveCamera(update);
        }
    }

    @Override
    public boolean hasSelectedStore() {
        // True only while views are bound and the map is ready.
        return viewHolder != null && googleMap != null;
    }

    /**
     * Holds the fragment's widgets. Fields are non-private so the generated binder in this package
     * can assign them, and the getters expose the shared store-search views to the base class
     * through StoreViewHolder.
     */
    public static class ProductFindInStoresViewHolder implements StoreViewHolder {

        @Bind(R.id.find_in_stores_all_tab)
        TabItemView allStoresTab;

        @Bind(R.id.find_in_stores_available_tab)
        TabItemView availableStoresTab;

        @Bind(R.id.find_in_stores_map)
        LinearLayout mapWrapper;

        @Bind(R.id.find_in_store_product_thumbnail)
        ImageView thumbnail;

        @Bind(R.id.find_in_store_product_name)
        TextView name;

        @Bind(R.id.find_in_store_product_size_color)
        TextView sizeColor;

        @Bind(R.id.find_in_store_product_sku)
        TextView sku;

        @Bind(R.id.find_in_store_product_price)
        TextView price;

        @Bind(R.id.locationButton)
        public ImageButton locationButton;

        @Bind(R.id.locationTextView)
        public EditText locationTextView;

        @Bind(R.id.store_geolocation_progress)
        public ReiProgressView geoProgress;

        @Bind(R.id.store_list)
        public RecyclerView storeList;

        @Bind(R.id.store_progress)
        public ReiProgressView progress;

        public ProductFindInStoresViewHolder(View view) {
            // ButterKnife locates the generated binder for this class and fills every @Bind field,
            // failing if a required view is missing.
            ButterKnife.bind(this, view);

        }

        @Override
        public EditText getLocationTextView() {
            return locationTextView;
        }

        @Override
        public ReiProgressView getProgress() {
            return progress;
        }

        @Override
        public RecyclerView getStoreList() {
            return storeList;
        }

        @Override
        public ImageButton getLocationButton() {
            return locationButton;
        }

        @Override
        public ReiProgressView getGeoProgress() {
            return geoProgress;
        }
    }

}
