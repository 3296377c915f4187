/*
 * Fills the two-column product grid with related products. ProductPriceRangeBinder fills each cell
 * first. The cell is then set up for related items: badge, brand and reviews hidden, the
 * description used as the name, and the image URL built from the style and a pixel size. A tap
 * posts a RelatedProductEvent through the application state.
 */
package com.lanvenix.rei.ui.product.adapter;

import android.content.Context;
import android.view.View;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.event.RelatedProductEvent;
import com.lanvenix.rei.model.product.RelatedProduct;
import com.lanvenix.rei.ui.product.ProductPriceRangeBinder;
import com.lanvenix.rei.ui.product.view.ProductCellViewHolder;

import java.util.List;

import unnamed.UrlBuilder;

public class RelatedProductAdapter extends ProductGridAdapter<RelatedProduct> {
    private ProductPriceRangeBinder cellBinder;

    public RelatedProductAdapter(Context context, List<RelatedProduct> items, boolean legacyCheckout) {
        super(context);
        cellBinder = new ProductPriceRangeBinder(context, legacyCheckout);

        // Items go straight into the ArrayAdapter's store; the grid's getCount turns them into
        // rows of two.
        addAll(items);
    }

    @Override
    protected void bindCell(final RelatedProduct relatedProduct, ProductCellViewHolder holder, int rowNum, int colNum, int idx) {
        cellBinder.bindRelatedProduct(relatedProduct, holder);

        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReiApplication.getAppState().post(new RelatedProductEvent(relatedProduct));
            }
        });

        // These run after the binder, so what they set is what the cell shows.
        holder.getBadge().setVisibility(View.GONE);
        holder.setBrandVisible(false);
        holder.setName(relatedProduct.getDescription());
        holder.setReviewVisible(false);

        // The size is sent as a string of pixels for the current screen density.
        String size = Integer.toString(getContext().getResources().getDimensionPixelSize(R.dimen.product_grid_image_size));
        String imageUrl = UrlBuilder.buildUrl("productFeaturedMedia",
                "sku", relatedProduct.getStyle(),
                "size", size);

        loadImage(getContext(), imageUrl, holder.getThumbnail());
    }
}
