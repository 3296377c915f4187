/*
 * Builds the store-picker list for a RecyclerView. updateStores records each store's fulfillment
 * info and flattens the stores into one list of String headers, each followed by its RetailStore
 * rows. HeaderDelegate draws the String items. AvailabilityItemDelegate draws the stores, reports
 * as disabled those that isStoreAvailable rejects, and adds a pickup line read from the same
 * fulfillment map. The selected store number and the location are fixed at construction, and the
 * location only sets the nearest-first order inside each section.
 */
package com.lanvenix.rei.ui.store;

import android.app.Application;
import android.location.Location;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivio.mobile.model.cart.FulfillmentInfo;
import com.valrivio.mobile.model.fulfillment.StoreFulfillment;
import com.valrivio.mobile.model.inventory.StoreInventory;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.ui.store.view.StoreItemViewHolder;
import com.lanvenix.rei.util.DateUtils;
import com.lanvenix.rei.util.RetailStoreUtilsKt;
import com.lanvenix.rei.util.ShippingDateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import unnamed.ItemDelegate;
import unnamed.ListAdapterBase;

/**
 * Items form a mixed List<Object> and each delegate picks its rows by the item's type;
 * updateStores adds only Strings and RetailStores.
 */
public class StoreAdapter extends ListAdapterBase<List<Object>> {

    /**
     * Store number that gets its own top section, compared against every store in updateStores.
     */
    private Integer selectedStoreNumber;
    /**
     * May be null, in which case every section keeps its input order.
     */
    private Location location;
    private List<RetailStore> stores = new ArrayList<>();
    /**
     * Rebuilt together with stores on each updateStores call, keyed by the store objects taken
     * from the fulfillments; isStoreAvailable and the pickup text during binding both read it.
     */
    private Map<RetailStore, FulfillmentInfo> fulfillmentInfos = new HashMap<>();
    /**
     * Null until setListener is called, and taps made before then are dropped.
     */
    private StoreSelectListener listener;

    public StoreAdapter(Integer selectedStoreNumber, Location location) {
        this.selectedStoreNumber = selectedStoreNumber;
        this.location = location;

        // The header delegate claims every String item, and the store delegate is given the same
        // selected number and location as the adapter.
        delegatesManager.addDelegate(new HeaderDelegate());
        delegatesManager.addDelegate(new AvailabilityItemDelegate(selectedStoreNumber, location));
        // Stable ids come from getItemId, which uses the store number for store rows.
        setHasStableIds(true);
        // Starts with an empty list so that getItemCount and clear have a list to read before the
        // first updateStores call.
        setItems(new ArrayList<>());
    }

    /**
     * A store counts as available only when it is not temporarily closed, pickup is available and
     * a ship-to-store date exists. All three checks read the fulfillment info stored for it in
     * updateStores.
     */
    private boolean isStoreAvailable(RetailStore store) {
        Long date = ShippingDateUtils.getShipToStoreEad(fulfillmentInfos.get(store));
        return !store.isTemporarilyClosed() && ShippingDateUtils.isPickupAvailable(fulfillmentInfos.get(store)) && date != null;
    }

    // Sorts by distance from the current location; leaves the order unchanged when it is unknown.
    private void sortByDistance(List<RetailStore> stores) {
        if (location == null) {
            return;
        }
        // Collections.sort is stable, so stores at equal distance keep their input order.
        // Ascending Float.compare puts the nearest store first, for example 1.2 km before 3.5 km.
        Collections.sort(stores, new Comparator<RetailStore>() {
            @Override
            public int compare(RetailStore store1, RetailStore store2) {
                // New Location objects are built for each comparison only so that distanceTo can
                // be called, and distanceTo returns metres.
                Location location1 = new Location("");
                location1.setLatitude(store1.getLatitude());
                location1.setLongitude(store1.getLongitude());
                Location location2 = new Location("");
                location2.setLatitude(store2.getLatitude());
                location2.setLongitude(store2.getLongitude());
                return Float.compare(location.distanceTo(location1), location.distanceTo(location2));
            }
        });
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public long getItemId(int position) {
        // Integer items return their own value and RetailStore items their store number, so store
        // 42 gets id 42. Anything else, including the String headers, gets 0.
        Object object = getItems().get(position);
        if (object instanceof Integer) {
            return (int) object;
        }
        if (object instanceof RetailStore) {
            return ((RetailStore) object).getStoreNumber();
        }
        return 0;
    }

    public void clear() {
        // The count is read before clearing because the removal notice needs the old size. With 5
        // items it reports positions 0 to 4 as removed.
        int size = getItems().size();
        getItems().clear();
        notifyItemRangeRemoved(0, size);
    }

    public void setListener(StoreSelectListener listener) {
        this.listener = listener;
    }

    // Groups the stores under headers: the selected store first, then by pickup day, then unavailable ones.
    public void updateStores(List<StoreFulfillment> storeFulfillments, List<StoreInventory> storeInventories) {
        Application application = ReiApplication.getInstance();

        // Both collections are emptied first so that stores from an earlier call do not linger in
        // the list or the map.
        stores.clear();
        fulfillmentInfos.clear();
        for (StoreFulfillment storeFulfillment: storeFulfillments) {
            stores.add(storeFulfillment.getStore());
            fulfillmentInfos.put(storeFulfillment.getStore(), storeFulfillment.getFulfillmentInfo());
        }

        List<Object> itemsToShow = new ArrayList<>();

        RetailStore myStore = null;
        List<RetailStore> todayStores = new ArrayList<>();
        List<RetailStore> tomorrowStores = new ArrayList<>();
        List<RetailStore> futureStores = new ArrayList<>();
        List<RetailStore> unavailableStores = new ArrayList<>();

        String unavailable = application.getString(R.string.store_availability_unavailable);
        String today = application.getString(R.string.store_availability_today);
        String tomorrow = application.getString(R.string.store_availability_tomorrow);
        String later = application.getString(R.string.store_availability_later);

        for (RetailStore store : stores) {
            // Each store object is updated in place with its inventory status, which the pickup
            // text later reads through getInventoryAvailabilityStatus.
            store.setInventoryAvailabilityStatus(RetailStoreUtilsKt.getAvailabilityForStore(storeInventories, store.getStoreNumber()));
            Long date = ShippingDateUtils.getShipToStoreEad(fulfillmentInfos.get(store));
            // Checks run in order. The selected store goes to the top whatever its availability,
            // and a later match replaces an earlier one. Then come unavailable stores, then today,
            // tomorrow and later by ship-to-store date. The date null checks always pass at that
            // point because isStoreAvailable already requires a date.
            if (selectedStoreNumber == store.getStoreNumber()) {
                myStore = store;
            } else if (!isStoreAvailable(store)) {
                unavailableStores.add(store);
            } else if (date != null && DateUtils.isToday(new Date(date))) {
                todayStores.add(store);
            } else if (date != null && DateUtils.isTomorrow(new Date(date))) {
                tomorrowStores.add(store);
            } else {
                futureStores.add(store);
            }
        }

        if (myStore != null) {
            Long date = ShippingDateUtils.getShipToStoreEad(fulfillmentInfos.get(myStore));
            // The selected store's header uses the label of the section it would otherwise fall
            // into. A closed store, or one with no date, reads as unavailable.
            String availability = date == null || !isStoreAvailable(myStore) ? unavailable
                    : DateUtils.isToday(new Date(date)) ? today
                    : DateUtils.isTomorrow(new Date(date)) ? tomorrow
                    : later;
            // The formatted my-store header goes just before the store itself, so the header
            // delegate draws it as a String row.
            itemsToShow.add(application.getString(R.string.store_availability_my_store, availability));
            itemsToShow.add(myStore);
        }

        // Sections come in a fixed order: today, tomorrow, later, unavailable. Each is a header
        // string followed by its stores sorted by distance, and an empty section adds neither.
        if (!todayStores.isEmpty()) {
            sortByDistance(todayStores);
            itemsToShow.add(today);
            itemsToShow.addAll(todayStores);
        }

        if (!tomorrowStores.isEmpty()) {
            sortByDistance(tomorrowStores);
            itemsToShow.add(tomorrow);
            itemsToShow.addAll(tomorrowStores);
        }

        if (!futureStores.isEmpty()) {
            sortByDistance(futureStores);
            itemsToShow.add(later);
            itemsToShow.addAll(futureStores);
        }

        if (!unavailableStores.isEmpty()) {
            sortByDistance(unavailableStores);
            itemsToShow.add(unavailable);
            itemsToShow.addAll(unavailableStores);
        }

        setItems(itemsToShow);
        // A full refresh is sent because the whole list was rebuilt.
        notifyDataSetChanged();
    }

    private class AvailabilityItemDelegate extends StoreItemDelegate {

        public AvailabilityItemDelegate(Integer selectedStoreNumber, Location location) {
            // The callback reads listener at tap time, so a listener set after construction still
            // receives taps. It returns Unit.INSTANCE to satisfy the Kotlin function type.
            super(store -> {
                if (listener != null) {
                    listener.onStoreSelected(store);
                }
                return Unit.INSTANCE;
            }, selectedStoreNumber, location);
        }

        @Override
        public boolean isStoreEnabled(RetailStore store) {
            // Uses the same rule that places a store in the unavailable section.
            return isStoreAvailable(store);
        }

        @Override
        protected void onBindItem(RetailStore store, StoreItemViewHolder holder, List<Object> items) {
            super.onBindItem(store, holder, items);
            FulfillmentInfo fulfillmentInfo = fulfillmentInfos.get(store);
            // The extra line is shown only when the pickup text is non-empty and hidden otherwise.
            // Both branches set the visibility because a recycled holder keeps the previous row's
            // state.
            TextView additionalInfoTextView = holder.itemView.findViewById(R.id.storeAdditionalInfoView);
            SpannableStringBuilder buildPickupAvailabilityText = ShippingDateUtils.buildPickupAvailabilityText(fulfillmentInfo, holder.itemView.getContext().getApplicationContext(), store.getInventoryAvailabilityStatus());
            if (buildPickupAvailabilityText != null && buildPickupAvailabilityText.length() > 0) {
                additionalInfoTextView.setVisibility(View.VISIBLE);
                additionalInfoTextView.setText(buildPickupAvailabilityText);
            } else {
                additionalInfoTextView.setVisibility(View.GONE);
            }
        }

    }

    private class HeaderDelegate extends ItemDelegate<List<Object>> {

        @Override
        protected boolean isHeaderItem(List<Object> items, int position) {
            // Every String item is a header, since updateStores adds no other strings.
            return items.get(position) instanceof String;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new HeaderViewHolder(
                    inflater.inflate(R.layout.view_store_list_header_item, parent, false)
            );
        }

        @Override
        protected void bindHeaderItem(List<Object> items, int position, RecyclerView.ViewHolder viewHolder, List<Object> payLoads) {
            // The cast relies on isHeaderItem having matched this position as a String.
            String header = (String) items.get(position);
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            holder.bindTitle(header);
        }
    }

}
