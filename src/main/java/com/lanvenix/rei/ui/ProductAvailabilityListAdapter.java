/*
 * Shows store search results for product availability, one row per store with its name, city and
 * state, distance, and an availability label and icon. The adapter starts empty and is filled
 * through the ArrayAdapter methods. Each row is inflated once, its child views are cached in a
 * ViewHolder stored as the row's tag, and the row is rebound each time it is reused.
 */
package com.lanvenix.rei.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.StoreFront;
import com.lanvenix.rei.data.StoreSearchResult;

import java.text.DecimalFormat;

public class ProductAvailabilityListAdapter extends ArrayAdapter<StoreSearchResult> {
    private LayoutInflater inflater;
    /**
     * Formats distances to one decimal place, so 12.46 shows as "12.5 mi".
     */
    private DecimalFormat format = new DecimalFormat("0.0");

    public ProductAvailabilityListAdapter(Context context) {
        // The resource id is 0 because getView is overridden and inflates its own layout.
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.store_product_availability_cell, parent, false);
            holder = new ViewHolder();
            holder.storeName = (TextView)convertView.findViewById(R.id.storeName);
            holder.storeLocation = (TextView)convertView.findViewById(R.id.storeLocation);
            holder.storeDistance = (TextView)convertView.findViewById(R.id.storeDistance);
            holder.productAvailability = (TextView)convertView.findViewById(R.id.productAvailability);
            holder.productAvailabilityIcon = (ImageView)convertView.findViewById(R.id.productAvailabilityIcon);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder)convertView.getTag();

        StoreSearchResult ssr = this.getItem(position);

        StoreFront store = ssr.getStore();
        holder.storeName.setText(store.getName());
        holder.storeLocation.setText(store.getAddress().getCity()+", "+store.getAddress().getState());
        holder.storeDistance.setText(format.format(ssr.getDistance())+" mi");
        holder.productAvailability.setText(ssr.getAvailability().toString());
        // The availability value supplies both the label text and the icon resource.
        holder.productAvailabilityIcon.setImageResource(ssr.getAvailability().getIconID());

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    protected static class ViewHolder {
        TextView storeName;
        TextView storeLocation;
        TextView storeDistance;
        TextView productAvailability;
        ImageView productAvailabilityIcon;
    }
}
