/*
 * Binds the find-in-stores view holder's widget fields to views in an inflated layout and later
 * clears them. bind looks up each view by resource id in the source and casts it to the field's
 * declared type. It then assigns the result straight into the target holder's fields. unbind nulls
 * the same thirteen fields, so bind and unbind must be kept in step whenever a field is added to
 * the holder.
 */
package com.lanvenix.rei.ui.product;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.ReiProgressView;
import com.lanvenix.rei.ui.util.view.TabItemView;

public class ProductFindInStoresFragment$ProductFindInStoresViewHolder$$ViewBinder<T extends ProductFindInStoresFragment.ProductFindInStoresViewHolder> implements ButterKnife.ViewBinder<T> {

    /**
     * Each assignment uses findRequiredView, which fails with the quoted field description when
     * the id is absent from the layout. castView fails the same way when the view is not of the
     * field's type, so a layout and holder mismatch surfaces here and not later as a null field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.allStoresTab = ((TabItemView) finder.castView((View) finder.findRequiredView(source, R.id.find_in_stores_all_tab, "field 'allStoresTab'"), R.id.find_in_stores_all_tab, "field 'allStoresTab'"));
        target.availableStoresTab = ((TabItemView) finder.castView((View) finder.findRequiredView(source, R.id.find_in_stores_available_tab, "field 'availableStoresTab'"), R.id.find_in_stores_available_tab, "field 'availableStoresTab'"));
        // The map container is held as a LinearLayout, so the layout's find_in_stores_map element
        // must be one.
        target.mapWrapper = ((LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.find_in_stores_map, "field 'mapWrapper'"), R.id.find_in_stores_map, "field 'mapWrapper'"));

        target.thumbnail = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.find_in_store_product_thumbnail, "field 'thumbnail'"), R.id.find_in_store_product_thumbnail, "field 'thumbnail'"));
        target.name = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.find_in_store_product_name, "field 'name'"), R.id.find_in_store_product_name, "field 'name'"));
        target.sizeColor = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.find_in_store_product_size_color, "field 'sizeColor'"), R.id.find_in_store_product_size_color, "field 'sizeColor'"));
        target.sku = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.find_in_store_product_sku, "field 'sku'"), R.id.find_in_store_product_sku, "field 'sku'"));
        target.price = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.find_in_store_product_price, "field 'price'"), R.id.find_in_store_product_price, "field 'price'"));

        // These last five views are the ones the holder exposes through its StoreViewHolder
        // getters.
        target.locationButton = ((ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.locationButton, "field 'locationButton'"), R.id.locationButton, "field 'locationButton'"));
        target.locationTextView = ((EditText) finder.castView((View) finder.findRequiredView(source, R.id.locationTextView, "field 'locationTextView'"), R.id.locationTextView, "field 'locationTextView'"));
        target.geoProgress = ((ReiProgressView) finder.castView((View) finder.findRequiredView(source, R.id.store_geolocation_progress, "field 'geoProgress'"), R.id.store_geolocation_progress, "field 'geoProgress'"));
        target.storeList = ((RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.store_list, "field 'storeList'"), R.id.store_list, "field 'storeList'"));
        target.progress = ((ReiProgressView) finder.castView((View) finder.findRequiredView(source, R.id.store_progress, "field 'progress'"), R.id.store_progress, "field 'progress'"));
    }

    /**
     * Dropping every reference lets the holder stop pinning the view hierarchy once it is torn
     * down; any later access to these fields sees null.
     */
    @Override
    public void unbind(T target) {
        target.allStoresTab = null;
        target.availableStoresTab = null;
        target.mapWrapper = null;
        target.thumbnail = null;
        target.name = null;
        target.sizeColor = null;
        target.sku = null;
        target.price = null;
        target.locationButton = null;
        target.locationTextView = null;
        target.geoProgress = null;
        target.storeList = null;
        target.progress = null;
    }
}
