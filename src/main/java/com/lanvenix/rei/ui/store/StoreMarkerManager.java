/*
 * Draws one map marker for each store that has both coordinates, and keeps a marker-to-store map
 * that drives click handling, icon choice and visibility. Icons depend on each store's inventory
 * status, looked up by store number, and on whether the store is the preferred one in saved
 * preferences. setInventoryStatuses recomputes icons and visibility, setAvailableOnly recomputes
 * only visibility, and marker clicks reach the StoreSelectListener once one is set.
 */
package com.lanvenix.rei.ui.store;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valrivio.mobile.model.inventory.InventoryAvailabilityStatus;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.R;
import com.lanvenix.rei.util.ObjectUtils;
import com.lanvenix.rei.util.PersonalizationManager;
import com.lanvenix.rei.util.RetailStoreUtilsKt;
import com.lanvenix.rei.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreMarkerManager {
    private StoreSelectListener listener;
    /**
     * Keyed by the marker objects the map returned, so a clicked marker maps straight back to its
     * store.
     */
    private HashMap<Marker, RetailStore> markers = new HashMap<>();
    private boolean showAvailableOnly;
    /**
     * Indexed by store number. It may be null, in which case every marker uses the default pins.
     */
    private SparseArray<InventoryAvailabilityStatus> inventoryStatuses;

    public StoreMarkerManager(Context context, GoogleMap map, List<RetailStore> stores, SparseArray<InventoryAvailabilityStatus> inventoryStatuses) {
        this.inventoryStatuses = inventoryStatuses;

        // Removes everything previously drawn on the map, so only this set of stores appears.
        map.clear();

        stores = RetailStoreUtilsKt.copyStoreList(stores);
        for (RetailStore store : stores) {
            // Stores without a latitude or longitude get no marker, so they never take part in
            // clicks or updates.
            if(store.getLatitude() != null && store.getLongitude() != null) {
                Marker marker = map.addMarker(createMarkerOptions(store));
                marker.setTitle(store.getDisplayName() + " store");
                markers.put(marker, store);
            }
        }

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                RetailStore store = markers.get(marker);
                if (listener != null && store != null) {
                    listener.onStoreSelected(store);
                    // Returning true consumes the click and suppresses the map's default camera
                    // move and info window. Clicks with no listener, or on an unknown marker, fall
                    // back to that default.
                    return true;
                }
                return false;
            }
        });

        updateIcons(context);
    }

    private MarkerOptions createMarkerOptions(RetailStore store) {
        double lat = store.getLatitude();
        double lng = store.getLongitude();
        return new MarkerOptions()
                .anchor(0.5f, 1)
                .position(new LatLng(lat, lng));
    }

    private int getMarkerIconRes(InventoryAvailabilityStatus status, boolean selected) {
        // A store with no status gets the default pin, or the preferred-store default pin when it
        // is the saved store.
        if (status == null) {
            return selected ? R.drawable.ic_map_pin_mystore_default : R.drawable.ic_map_pin_default;
        }
        switch (status) {
            case AVAILABLE:
                return selected ? R.drawable.ic_store_pin_drop_a_md : R.drawable.ic_check_pin_drop_green;
            case OUT_OF_STOCK:
                return selected ? R.drawable.ic_store_pin_drop_n_md : R.drawable.ic_x_pin_drop_red;
            case LIMITED_AVAILABILITY:
                return selected ? R.drawable.ic_store_pin_drop_l_md : R.drawable.ic_minus_pin_drop_yellow;
            // Any status other than the three above gets the last pair of pins.
            default:
                return selected ? R.drawable.ic_store_pin_drop_q_md: R.drawable.ic_question_pin_drop_gray_copy;
        }
    }

    private BitmapDescriptor createIcon(Context context, int resourceId) {
        return BitmapDescriptorFactory.fromBitmap(ViewUtils.drawableToBitmap(context, resourceId));
    }

    private void updateIcons(Context context) {
        // Cache for one pass, keyed by drawable id. For example, twenty markers that share three
        // icon kinds decode only three bitmaps.
        SparseArray<BitmapDescriptor> bitmaps = new SparseArray<>();

        int currentStoreNumber = PersonalizationManager.getInstance().getPreferences().getStoreNumber();
        for (Map.Entry<Marker, RetailStore> entry : markers.entrySet()) {
            Integer store = entry.getValue().getStoreNumber();

            // SparseArray.get returns null for a store number with no entry, which selects the
            // default pins.
            InventoryAvailabilityStatus status = inventoryStatuses != null ? inventoryStatuses.get(store) : null;
            int iconRes = getMarkerIconRes(status, ObjectUtils.equalsNullSafe(currentStoreNumber, store));
            BitmapDescriptor icon = bitmaps.get(iconRes);

            if (icon == null) {
                icon = createIcon(context, iconRes);
                bitmaps.put(iconRes, icon);
            }

            entry.getKey().setIcon(icon);
        }

        // Visibility is recomputed after the icons, so a status change also updates the
        // available-only filter.
        updateVisibility();
    }

    private void updateVisibility() {
        for(Map.Entry<Marker, RetailStore> entry: markers.entrySet()) {
            Integer store = entry.getValue().getStoreNumber();

            InventoryAvailabilityStatus status = inventoryStatuses != null ? inventoryStatuses.get(store) : null;
            // With available-only off, every marker shows. With it on, only AVAILABLE stores show,
            // so limited, out-of-stock and unknown stores are hidden.
            entry.getKey().setVisible(!showAvailableOnly || status == InventoryAvailabilityStatus.AVAILABLE);
            entry.getKey().setAnchor(0.5f, 1f);
        }
    }

    public void setInventoryStatuses(Context context, SparseArray<InventoryAvailabilityStatus> inventoryStatuses) {
        this.inventoryStatuses = inventoryStatuses;
        updateIcons(context);
    }

    public void setAvailableOnly(boolean availableOnly) {
        this.showAvailableOnly = availableOnly;
        updateVisibility();
    }

    public void setSelectionListener(StoreSelectListener listener) {
        this.listener = listener;
    }
}
