/*
 * Fills the 'Find in Stores' list. Position 0 is always a product summary, followed by one row per
 * store that passes the filter, or a single empty row once availability is known and no store
 * matches. The constructor turns the given stores into results with distances and remembers the
 * preferred one. No store rows appear until setAvailabilityByStore supplies statuses, which makes
 * applyFilters rebuild a sorted list. Item count, ids, view types and binding all read that sorted
 * list, shifting positions by one for the product row, and store rows also read the shared
 * availability map.
 */
package com.lanvenix.rei.ui.product.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.inventory.InventoryAvailabilityStatus;
import com.valrivio.mobile.model.store.RetailStore;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.StoreSearchResult;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.ui.store.StoreSelectListener;
import com.lanvenix.rei.util.ObjectUtils;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.UrlBuilder;

/**
 * Adapter used for the 'Find in Stores' screen.
 */
public class ProductFindInStoresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
    /**
     * These two ids sit at the top of the int range, while store rows use their store number as
     * id.
     */
    private static final int ITEM_ID_PRODUCT = Integer.MAX_VALUE;
    private static final int ITEM_ID_EMPTY = Integer.MAX_VALUE - 1;

    /**
     * View types returned by getItemViewType; onCreateViewHolder uses them to pick both the layout
     * and the holder class.
     */
    private static final int ITEM_STORE = 1;
    private static final int ITEM_STORE_PREFERRED = 2;
    private static final int ITEM_PRODUCT = 3;
    private static final int ITEM_EMPTY = 4;

    /**
     * Inner store view holder
     */
    protected class StoreViewHolder extends RecyclerView.ViewHolder
    {
        @Bind(R.id.store_distance)
        TextView distance;
        @Bind(R.id.store_name)
        TextView name;
        @Bind(R.id.store_availability_icon)
        ImageView availabilityIcon;
        @Bind(R.id.store_availability)
        TextView availability;
        @Bind(R.id.store_location)
        TextView location;
        @Bind(R.id.store_row)
        View row;
        /**
         * Null when the inflated layout has no preferred label; bindStoreRow relies on that.
         */
        @Bind(R.id.store_preferred_label)
        TextView preferredStoreLabel;

        public StoreViewHolder(View itemView)
        {
            super(itemView);
            // Binding in the constructor means every field is set before the holder reaches
            // onBindViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Inner product view holder
     */
    protected class ProductViewHolder extends RecyclerView.ViewHolder
    {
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

        public ProductViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // Inner empty view holder
    protected class EmptyViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Holds the row shown when availability is known but no store passes the filter; it has
         * nothing to bind.
         */
        public EmptyViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Sorting callback for the shown store results
     */
    private class StoreResultCallback extends SortedListAdapterCallback<StoreSearchResult>
    {
        /**
         * True sorts by distance and false by display name. The adapter passes hasLocation, so
         * name order is used when no user location was given.
         */
        private boolean distanceSort;

        public StoreResultCallback(boolean distanceSort)
        {
            // Passing the adapter makes SortedList changes arrive as RecyclerView insert, remove
            // and change notifications on this adapter.
            super(ProductFindInStoresAdapter.this);
            this.distanceSort = distanceSort;
        }

        @Override
        public boolean areContentsTheSame(StoreSearchResult oldStore, StoreSearchResult newStore)
        {
            // Contents count as unchanged whenever the store number matches, so SortedList reports
            // no content change for the same store.
            return ObjectUtils.equalsNullSafe(oldStore.getStore().getStoreNumber(), newStore.getStore().getStoreNumber());
        }

        @Override
        public boolean areItemsTheSame(StoreSearchResult old, StoreSearchResult newItem)
        {
            return ObjectUtils.equalsNullSafe(old.getStore().getStoreNumber(), newItem.getStore().getStoreNumber());
        }

        @Override
        public int compare(StoreSearchResult lhs, StoreSearchResult rhs)
        {
            // Null results sort after non-null ones.
            if(lhs == null && rhs == null)
            {
                return 0;
            }
            else if(lhs != null && rhs == null)
            {
                return -1;
            }
            else if (lhs == null)
            {
                return 1;
            }

            // Always return preferred store first
            if(preferredResult != null)
            {
                // The match is by store number rather than by reference, and lhs is checked before
                // rhs.
                if(ObjectUtils.equalsNullSafe(lhs.getStore().getStoreNumber(), preferredResult.getStore().getStoreNumber()))
                {
                    return -1;
                }
                else if(ObjectUtils.equalsNullSafe(rhs.getStore().getStoreNumber(), preferredResult.getStore().getStoreNumber()))
                {
                    return 1;
                }
            }

            if (distanceSort)
            {
                // Example: distances 1200.5 and 300.0 give a positive result, so the 300.0 store
                // is listed first.
                return Float.compare(lhs.getDistance(), rhs.getDistance());
            }
            else
            {
                // Case is ignored, so 'alpha' sorts before 'Beta'.
                return lhs.getStore().getDisplayName().compareToIgnoreCase(rhs.getStore().getDisplayName());
            }
        }
    }

    // Message builder for store address formatting
    private StringBuilder addressBuilder = new StringBuilder();
    // Address cache keyed by the store number
    private Map<Integer, String> addressCache = new HashMap<>();
    // Currently indicated product
    private ProductDetails product;
    // Currently selected variation
    private ProductVariation variation;
    // All store search results
    private List<StoreSearchResult> storeResults;
    // User lat/lng provided
    private boolean hasLocation;
    // User's preferred store
    private StoreSearchResult preferredResult;
    // Store click listener
    private StoreSelectListener storeClickListener;
    // Currently shown results
    private SortedList<StoreSearchResult> sortedResults;
    // Availability status details
    private SparseArray<InventoryAvailabilityStatus> availabilityByStore;
    // Flag to show available stores only
    private boolean availableOnly;

    /**
     * Constructor
     *
     * @param product Product to display
     * @param variation Selected product variation
     * @param preferredStore Preferred store number
     * @param stores Stores to show
     * @param userLocation User's location
     */
    public ProductFindInStoresAdapter(ProductDetails product, ProductVariation variation, Integer preferredStore, List<RetailStore> stores, Location userLocation)
    {
        // Stable ids need getItemId to give each row a distinct, unchanging id.
        setHasStableIds(true);
        this.product = product;
        this.variation = variation;
        this.storeResults = new ArrayList<>();
        // Only whether a location exists is kept; it later selects distance sorting in
        // applyFilters.
        this.hasLocation = userLocation != null;
        // This list has no callback and stays empty until applyFilters replaces it. Until then
        // getItemCount returns 1, and only the product row shows.
        this.sortedResults = new SortedList<>(StoreSearchResult.class, null);
        populateStores(preferredStore, stores, userLocation);
    }

    /**
     * Formats the store address, using a cached copy if one exists
     *
     * @param store Store to use
     * @return Formatted address
     */
    private String formatAddress(RetailStore store)
    {
        // Addresses are cached by store number, so each is built once per adapter and later calls
        // return the stored string.
        String address = addressCache.get(store.getStoreNumber());

        if (address == null)
        {
            // The builder is shared across calls, so it must be cleared before reuse.
            addressBuilder.setLength(0);

            if (org.apache.commons.lang3.StringUtils.isNotBlank(store.getAddress1()))
            {
                addressBuilder.append(store.getAddress1());
            }
            if (org.apache.commons.lang3.StringUtils.isNotBlank(store.getAddress2()))
            {
                // Each extra address line goes on its own line; blank ones are skipped.
                addressBuilder.append("\n").append(store.getAddress2());
            }
            if (org.apache.commons.lang3.StringUtils.isNotBlank(store.getAddress3()))
            {
                addressBuilder.append("\n").append(store.getAddress3());
            }

            // Example: with address lines A1 and A3 set and A2 blank, the result is
            // 'A1\nA3\n<city>, <state> <postal code>'. If all three lines are blank, the string
            // starts with a newline.
            address = String.format("%s\n%s, %s %s", addressBuilder.toString(), store.getCity(), store.getState(), store.getPostalCode());
            addressCache.put(store.getStoreNumber(), address);
        }

        return address;
    }

    /**
     * @param availability Availability status
     * @return Icon res
     */
    private int getAvailabilityIcon(InventoryAvailabilityStatus availability)
    {
        // A null status, as for a store missing from the map, gets its own unknown icon, separate
        // from the default icon used for other enum values.
        if(availability == null)
        {
            return R.drawable.ic_availability_unknown;
        }

        switch (availability)
        {
            case AVAILABLE:
                return R.drawable.ic_in_store_check_mark;
            case OUT_OF_STOCK:
                return R.drawable.ic_unavailable_in_store_x_mark;
            case LIMITED_AVAILABILITY:
                return R.drawable.ic_limted_quantity;
            default:
                return R.drawable.ic_unknown;
        }
    }

    /**
     * @param availability Availability status
     * @return Availability label
     */
    private String getAvailabilityText(InventoryAvailabilityStatus availability)
    {
        // Null and any status other than the three listed share the same unknown label.
        if(availability == null)
        {
            return "Unknown availability";
        }

        switch (availability)
        {
            case AVAILABLE:
                return "Product available";
            case OUT_OF_STOCK:
                return "Product unavailable";
            case LIMITED_AVAILABILITY:
                return "Limited availability";
            default:
                return "Unknown availability";
        }
    }

    /**
     * Builds the color/size label, empty if neither exists
     *
     * @param variation Product variation
     * @return Size/color label
     */
    private String buildVariationLabel(ProductVariation variation)
    {
        StringBuilder variationBuilder = new StringBuilder();
        // Blank labels count as missing. Example: color 'Red' and size 'M' give 'Red | M', size
        // alone gives 'M', and neither gives an empty string, which bindProductRow uses to hide
        // the size/color view.
        boolean hasColor = org.apache.commons.lang3.StringUtils.isNotBlank(variation.getColorLabel());
        boolean hasSize = org.apache.commons.lang3.StringUtils.isNotBlank(variation.getSizeLabel());

        if(hasColor)
        {
            variationBuilder.append(variation.getColorLabel());
        }

        if(hasSize)
        {
            if (hasColor)
            {
                variationBuilder.append(" | ");
            }

            variationBuilder.append(variation.getSizeLabel());
        }

        return variationBuilder.toString();
    }

    /**
     * Populates the store results
     *
     * @param preferredStore Preferred store
     * @param stores All stores
     * @param userLocation Location
     */
    private void populateStores(Integer preferredStore, List<RetailStore> stores, Location userLocation)
    {
        // One Location object is reused for every store, with only its coordinates overwritten,
        // because distanceTo reads them at call time.
        Location loc = new Location("");
        List<StoreSearchResult> searchResults = new ArrayList<>();

        for (RetailStore s : stores)
        {
            // Stores without coordinates are dropped entirely, even the preferred store, so that
            // one then gets no preferred treatment.
            if (s.getLatitude() == null || s.getLongitude() == null)
            {
                continue;
            }
            else
            {
                loc.setLatitude(s.getLatitude());
                loc.setLongitude(s.getLongitude());
            }

            // Without a user location every distance is 0, which later hides the distance text in
            // bindStoreRow.
            float distance = (userLocation != null) ? userLocation.distanceTo(loc) : 0;
            StoreSearchResult result = new StoreSearchResult(s, distance);

            // If several stores share the preferred number, the last one wins.
            if(ObjectUtils.equalsNullSafe(s.getStoreNumber(),preferredStore))
            {
                preferredResult = result;
            }

            searchResults.add(result);
        }

        // storeResults keeps the unfiltered, unsorted set that applyFilters rebuilds the visible
        // list from.
        for (StoreSearchResult result : searchResults)
        {
            storeResults.add(result);
        }
    }

    /**
     * Applies the current filters and triggers a refresh
     */
    private void applyFilters()
    {
        // Until availability is supplied nothing is filtered, so the list shows only the product
        // row. A filter change made before then is applied on the first call after the map
        // arrives.
        if(availabilityByStore == null)
        {
            return;
        }

        // A fresh list replaces the old one on each call, so the filter can be switched either way
        // without removing items one by one.
        sortedResults = new SortedList<>(StoreSearchResult.class, new StoreResultCallback(hasLocation));
        // Batching groups the inserts into fewer adapter notifications while the results are
        // added.
        sortedResults.beginBatchedUpdates();

        for(int i = 0; i < storeResults.size(); i++)
        {
            StoreSearchResult result = storeResults.get(i);
            // SparseArray.get returns null for a store with no entry, which counts as not
            // available.
            InventoryAvailabilityStatus availability = availabilityByStore.get(result.getStore().getStoreNumber());
            boolean isAvailable = availability == InventoryAvailabilityStatus.AVAILABLE || availability == InventoryAvailabilityStatus.LIMITED_AVAILABILITY;
            boolean invalidPickup = result.getStore().isInvalidPickup();

            // A store reported as available or limited but flagged invalid for pickup is
            // downgraded to out of stock. The change is written back into the shared map, so the
            // row's icon and label match the filter decision.
            if(isAvailable && invalidPickup)
            {
                availability = InventoryAvailabilityStatus.OUT_OF_STOCK;
                availabilityByStore.put(result.getStore().getStoreNumber(), availability);
            }

            // With the filter on, only AVAILABLE passes; limited-availability stores are hidden
            // too.
            if(!availableOnly || InventoryAvailabilityStatus.AVAILABLE == availability)
            {
                sortedResults.add(result);
            }
        }

        sortedResults.endBatchedUpdates();
        // The new list's callbacks only report inserts into an empty list, so a full refresh is
        // needed to drop rows from the previous list.
        notifyDataSetChanged();
    }

    /**
     * Binds the product row
     *
     * @param holder Holder to bind
     * @param position Bind position
     */
    private void bindProductRow(ProductViewHolder holder, int position)
    {
        // Image, price and size/color come from the selected variation, while the name and item
        // number come from the product.
        final String variationLabel = buildVariationLabel(variation);
        final int imageSize = holder.itemView.getResources().getDimensionPixelSize(R.dimen.product_find_in_store_image_size);
        // Requests the featured image for this variation's sku at the row's pixel size.
        final String productImageUrl = UrlBuilder.build("productFeaturedMedia", "sku", variation.getSku(), "size", String.valueOf(imageSize));

        ViewUtils.setVisibleOrGone(holder.sizeColor, org.apache.commons.lang3.StringUtils.isNotBlank(variationLabel));
        holder.name.setText(product.getProductDescription());
        holder.price.setText(StringUtils.CURRENCY_FORMAT.format(variation.getPrice()));
        holder.sizeColor.setText(variationLabel);
        holder.sku.setText(String.format("Item #%s", product.getSku()));

        // Glide shows the placeholder while loading and the coming-soon image on failure or a null
        // URL. The signature from CacheKeys.dailyCacheKey() is part of the cache key, so a cached
        // thumbnail is reused only while that value stays the same.
        com.bumptech.glide.Glide.with(holder.itemView.getContext())
        .load(productImageUrl)
        .placeholder(R.drawable.white_4)
        .error(R.drawable.ic_photo_coming_soon)
        .fallback(R.drawable.ic_photo_coming_soon)
        .fitCenter()
        .signature(CacheKeys.dailyCacheKey())
        .into(holder.thumbnail);
    }

    /**
     * Binds the store row
     *
     * @param holder Holder to bind
     * @param position Bind position
     */
    private void bindStoreRow(final StoreViewHolder holder, int position)
    {
        final Resources res = holder.itemView.getResources();
        // These layout params are changed in place below and then set back on the view, so the new
        // top margin takes effect.
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
        final int viewType = getItemViewType(position);
        // Position 1 maps to index 0, because the product row occupies position 0.
        final StoreSearchResult result = sortedResults.get(toStoreIndex(position));
        final RetailStore store = result.getStore();
        final boolean preferredStoreRow = viewType == ITEM_STORE_PREFERRED;
        final InventoryAvailabilityStatus availability = availabilityByStore.get(store.getStoreNumber());
        final String availabilityText = getAvailabilityText(availability);
        final int availabilityIcon = getAvailabilityIcon(availability);

        // A zero distance, as produced when no user location was given, hides the distance text.
        ViewUtils.setVisibleOrGone(holder.distance, result.getDistance() > 0);
        // The tag lets onClick recover the holder from the clicked row.
        holder.row.setTag(holder);
        // Recycled rows are reset to a transparent background before being shown again.
        holder.row.setBackgroundColor(Color.TRANSPARENT);
        holder.name.setText(store.getDisplayName());
        holder.location.setText(formatAddress(store));
        holder.distance.setText(String.format("%s mi", StringUtils.ONE_DECIMAL_FORMAT.format(result.getDistance())));
        holder.availability.setText(availabilityText);
        holder.availabilityIcon.setContentDescription(availabilityText);
        holder.availabilityIcon.setImageResource(availabilityIcon);

        // Hide/show the preferred store indicator
        if (holder.preferredStoreLabel != null)
        {
            // Preferred rows get no top margin above the name and show the label, while other rows
            // get medium spacing and hide it. Layouts without the label skip this block.
            lp.topMargin = preferredStoreRow? 0 : res.getDimensionPixelOffset(R.dimen.spacing_medium);
            holder.name.setLayoutParams(lp);
            ViewUtils.setVisibleOrGone(holder.preferredStoreLabel, preferredStoreRow);
        }
    }

    @Override
    public int getItemCount()
    {
        // First row is always product info
        int count = 1;

        // Example: before availability arrives the count is 1 (product only), with availability
        // known but no matches it is 2 (product plus empty row), and with three matching stores it
        // is 4.
        if(sortedResults.size() > 0)
        {
            // Show results
            count += sortedResults.size();
        }
        else
        {
            // If availabilities have been fetched, show the empty row
            count += availabilityByStore != null ? 1 : 0;
        }

        return count;
    }

    @Override
    public long getItemId(int position)
    {
        // Position 0 is the product row, and with no results position 1 is the empty row.
        // Otherwise the row's store number is the id.
        if(position == 0)
        {
            return ITEM_ID_PRODUCT;
        }
        else if(sortedResults.size() == 0)
        {
            return ITEM_ID_EMPTY;
        }
        else
        {
            return sortedResults.get(toStoreIndex(position)).getStore().getStoreNumber();
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        if(position == 0)
        {
            return ITEM_PRODUCT;
        }
        else if(sortedResults.size() == 0)
        {
            return ITEM_EMPTY;
        }
        else
        {
            StoreSearchResult s = sortedResults.get(toStoreIndex(position));
            // A reference comparison works because preferredResult is the same object placed in
            // storeResults and then added to the sorted list.
            return s == preferredResult ? ITEM_STORE_PREFERRED : ITEM_STORE;
        }
    }

    /**
     * Sets the map of store ids to their product availability
     *
     * @param availabilityByStore Sparse array of availability statuses
     */
    public void setAvailabilityByStore(SparseArray<InventoryAvailabilityStatus> availabilityByStore)
    {
        // The map is kept by reference; applyFilters may write downgraded statuses back into it.
        this.availabilityByStore = availabilityByStore;
        applyFilters();
    }

    /**
     * Enables or disables the availability only filter
     *
     * @param availableOnly True for availability only; false otherwise
     */
    public void setAvailableOnly(boolean availableOnly)
    {
        // Re-filtering happens only on an actual change. Before availability arrives the flag is
        // just stored, and applyFilters returns early.
        if(availableOnly != this.availableOnly)
        {
            this.availableOnly = availableOnly;
            applyFilters();
        }
    }

    /**
     * @param listener Store click listener
     */
    public void setStoreClickListener(StoreSelectListener listener)
    {
        this.storeClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final int viewType = getItemViewType(position);

        // Empty rows carry no data, so nothing is bound for them.
        if(viewType == ITEM_STORE || viewType == ITEM_STORE_PREFERRED)
        {
            bindStoreRow((StoreViewHolder) holder, position);
        }
        else if(viewType == ITEM_PRODUCT)
        {
            bindProductRow((ProductViewHolder) holder, position);
        }
    }

    @Override
    public void onClick(View view)
    {
        StoreViewHolder holder = (StoreViewHolder) view.getTag();

        // A position of -1 means the holder no longer has an adapter position, so the click is
        // ignored.
        if(holder.getAdapterPosition() == -1)
        {
            return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Each of the four view types has its own layout, and the product layout is the last
        // choice in this chain.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType == ITEM_STORE ? R.layout.include_find_in_store_store_row :
                viewType == ITEM_STORE_PREFERRED ? R.layout.include_find_in_store_preferred_store_row :
                viewType == ITEM_EMPTY ? R.layout.include_find_in_store_empty_row :
                R.layout.include_find_in_store_product_row, parent, false);

        // Holder classes follow the layout chosen above. Both store types share StoreViewHolder,
        // whose optional label field absorbs the difference between their layouts.
        switch (viewType)
        {
            case ITEM_STORE:
            case ITEM_STORE_PREFERRED:
                return new StoreViewHolder(v);
            case ITEM_PRODUCT:
                return new ProductViewHolder(v);
            default:
                return new EmptyViewHolder(v);
        }
    }

    /**
     * Helper method to get the store index by adjusting for non-store rows
     * @param position Adapter position
     * @return Store row position
     */
    private int toStoreIndex(int position)
    {
        // Example: adapter position 3 is sorted-list index 2.
        return position - 1;
    }
}
