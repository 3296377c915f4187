/*
 * Binds wish-list items into list rows, inflating a product cell only for a fresh view and caching
 * its child views in a ProductViewHolder kept as the view's tag. Each getView call sets the row's
 * text, visibility, quantity and product image again, so nothing left over from a recycled cell's
 * previous item stays on screen. When a click listener is supplied, each cell shows a delete
 * button wired to that listener and tagged with its row position, and the rows themselves report
 * as disabled.
 */
package com.lanvenix.rei.ui.wishlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvenix.rei.R;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.model.WishListItem;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import unnamed.UrlBuilder;

public class WishlistProductAdapter extends ArrayAdapter<WishListItem> {

    /**
     * This class represents a ViewHolder for caching the view items of the cell view.
     */
    public class ProductViewHolder {

        // Attributes
        // ----------------------------------------------------------------------------------------

        TextView   description;
        TextView   size;
        TextView   color;
        TextView   price;
        EditText   quantity;
        ImageView  icon;
        /**
         * Set to the row's item on every bind, so code that holds a cell's holder can read which
         * item the cell currently shows.
         */
        WishListItem item;
        View       divider;

        // Accessors and Mutators
        // ----------------------------------------------------------------------------------------

        public WishListItem getItem() {
            return item;
        }
    }

    // Attributes
    // --------------------------------------------------------------------------------------------

    private final DecimalFormat       priceFormat = new DecimalFormat("$0.00");
    /**
     * Null when built with the two-argument constructor; a non-null listener turns on the delete
     * buttons and disables row selection in isEnabled.
     */
    private final View.OnClickListener clickListener;

    // Constructors
    // --------------------------------------------------------------------------------------------

    public WishlistProductAdapter(Context context, List<WishListItem> data) {
        this(context, data, null);
    }

    public WishlistProductAdapter(Context context, List<WishListItem> data, View.OnClickListener clickListener) {
        // Passes 0 as the layout resource because getView inflates its own layout.
        super(context, 0, data);
        this.clickListener = clickListener;
    }

    // Super Methods -- ArrayAdapter, BaseAdapter
    // --------------------------------------------------------------------------------------------

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh view is inflated and given a holder; a recycled convertView already carries
        // its holder in the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.view_wishlist_product_cell, parent, false);

            // instantiate the view holder
            ProductViewHolder holder = new ProductViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.description = (TextView)convertView.findViewById(R.id.productDescription);
            holder.size = (TextView)convertView.findViewById(R.id.productSize);
            holder.color = (TextView)convertView.findViewById(R.id.productColor);
            holder.price = (TextView)convertView.findViewById(R.id.productPrice);
            holder.quantity = (EditText)convertView.findViewById(R.id.quantity);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);

            // set the clicked delete listener
            if (clickListener != null) {
                // The delete button is set up once at inflation, so recycled cells keep its
                // visibility and listener.
                ImageView deleteBtn = (ImageView)convertView.findViewById(R.id.deleteBtn);
                deleteBtn.setVisibility(View.VISIBLE);
                deleteBtn.setOnClickListener(clickListener);
            }
        }

        // get the holder
        WishlistProductAdapter.ProductViewHolder holder = (WishlistProductAdapter.ProductViewHolder)convertView.getTag();
        holder.item = getItem(position);

        // The first row has no divider; every later row shows one.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // reset views that a recycled cell may have hidden
        holder.size.setVisibility(View.VISIBLE);
        holder.color.setVisibility(View.VISIBLE);
        holder.price.setVisibility(View.VISIBLE);

        // Unavailable items show only the SKU and the unavailable text in the price view, which
        // stays visible; size and color are hidden.
        if (holder.item.isUnavailable()) {
            holder.description.setText(holder.item.getSku());
            holder.price.setText(R.string.wishlist_item_details_unavailable);
            holder.size.setVisibility(View.GONE);
            holder.color.setVisibility(View.GONE);
        } else {
            String title = holder.item.getTitle();
            // A null or empty title falls back to the SKU.
            if (StringUtils.isNotEmpty(title)) {
                holder.description.setText(title);
            } else {
                holder.description.setText(holder.item.getSku());
            }

            if (holder.item.isSizePresent()) {
                holder.size.setText(holder.item.getSize());
            } else {
                holder.size.setVisibility(View.GONE);
            }

            if (holder.item.isColorPresent()) {
                holder.color.setText(holder.item.getColor());
            } else {
                holder.color.setVisibility(View.GONE);
            }

            double price = holder.item.getPrice();
            // Zero or negative prices hide the price view; a price of 12.5 is formatted by the
            // pattern as $12.50.
            if (price > 0) {
                holder.price.setText(priceFormat.format(price));
            } else {
                holder.price.setVisibility(View.GONE);
            }
        }

        // Start image processing
        String         primarySize = Integer.toString(getContext().getResources().getDimensionPixelSize(R.dimen.product_wishlist_image_size));
        // The image request names the SKU and the cell's image size in pixels, read from a
        // dimension resource.
        String         imageURL = UrlBuilder.buildUrl("productFeaturedMedia", "sku", holder.item.getSku(), "size", primarySize);

        // The daily cache key is the Glide signature, so a cached image is reused only while that
        // key stays the same; a border drawable shows while loading and the coming-soon icon on
        // failure or a null URL.
        Glide.with(getContext()).load(imageURL).signature(CacheKeys.dailyCacheKey())
                .placeholder(R.drawable.border_3dp).error(R.drawable.ic_photo_coming_soon).fallback(R.drawable.ic_photo_coming_soon).fitCenter()
                .into(holder.icon);

        // Rewritten on every bind because recycled cells move between rows, so the tag always
        // holds the position the cell now shows.
        convertView.findViewById(R.id.deleteBtn).setTag(position);

        holder.quantity.setText(String.format("%d", holder.item.getQuantity()));

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are clickable only when no delete listener was given.
        return clickListener == null;
    }
}
