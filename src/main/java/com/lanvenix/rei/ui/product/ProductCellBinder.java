package com.lanvenix.rei.ui.product;

import android.content.Context;

import com.lanvenix.rei.ui.product.view.ProductCellViewHolder;
import com.lanvenix.rei.util.RecommendationUtils;

/**
 * Fills a product cell (name and prices) from a recommended item, in the garage or co-op palette;
 * the caller sets brand, rating, image and colours of the rest of the cell.
 */
public class ProductCellBinder {

    private final ProductPriceRangeBinder priceBinder;

    public ProductCellBinder(Context context, boolean garage) {
        priceBinder = new ProductPriceRangeBinder(context, garage);
    }

    /** Colour of regular prices. */
    public void setPrimaryTextColor(int color) {
        priceBinder.setNormalTextColor(color);
    }

    /** Colour of marked-down prices. */
    public void setSalePriceColor(int color) {
        priceBinder.setMarkedDownTextColor(color);
    }

    public void bind(RecommendationUtils.RecommendedItem item, ProductCellViewHolder target) {
        target.setName(RecommendationUtils.getProductNameWithoutBrand(item.getProduct()));
        priceBinder.bindQualifiedProduct(item, target);
    }
}
