/*
 * Connects each view field of a ProductCellViewHolder to the view with the matching id inside the
 * cell layout, and releases those fields again. ButterKnife.bind in the holder's constructor
 * reaches bind, which looks up each id through the Finder, casts the view to the field's type and
 * stores it on the target. unbind later sets the same sixteen fields back to null. Both methods
 * must list the same fields, so a field added to one belongs in the other.
 */
package com.lanvenix.rei.ui.product.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.PatternRatingBar;
import com.lanvenix.rei.ui.util.view.searchThumbnail.SearchThumbnailContainerView;
import com.lanvenix.rei.ui.util.view.searchcolorswatches.SearchColorSwatchesContainerView;

/**
 * Typed on T extends ProductCellViewHolder so the same binder serves the holder and any subclass
 * of it.
 */
public class ProductCellViewHolder$$ViewBinder<T extends ProductCellViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object passed to ButterKnife.bind, here the cell's root view, and finder
     * searches for each id within it.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and the cast on the next line consumes each value.
        View view;
        // Every lookup is required. If the layout lacks an id, findRequiredView throws with the
        // quoted field name in its message, and the fields after it stay unset.
        view = finder.findRequiredView(source, R.id.product_thumbnail, "field 'mThumbnail'");
        target.mThumbnail = (ImageView) finder.castView(view, R.id.product_thumbnail, "field 'mThumbnail'");
        view = finder.findRequiredView(source, R.id.product_brand, "field 'mBrand'");
        target.mBrand = (TextView) finder.castView(view, R.id.product_brand, "field 'mBrand'");
        view = finder.findRequiredView(source, R.id.product_name, "field 'mName'");
        target.mName = (TextView) finder.castView(view, R.id.product_name, "field 'mName'");
        view = finder.findRequiredView(source, R.id.product_price_minimum, "field 'mPriceMinimum'");
        target.mPriceMinimum = (TextView) finder.castView(view, R.id.product_price_minimum, "field 'mPriceMinimum'");
        view = finder.findRequiredView(source, R.id.product_price_range_divider, "field 'mPriceRangeDivider'");
        target.mPriceRangeDivider = (TextView) finder.castView(view, R.id.product_price_range_divider, "field 'mPriceRangeDivider'");
        view = finder.findRequiredView(source, R.id.product_price_maximium, "field 'mPriceMaximium'");
        target.mPriceMaximium = (TextView) finder.castView(view, R.id.product_price_maximium, "field 'mPriceMaximium'");
        view = finder.findRequiredView(source, R.id.product_price_oringal, "field 'mPriceOringal'");
        target.mPriceOringal = (TextView) finder.castView(view, R.id.product_price_oringal, "field 'mPriceOringal'");
        view = finder.findRequiredView(source, R.id.product_badge, "field 'mBadge'");
        // The view at product_badge must be a ProductSmallBadgeView, since any other class makes
        // castView fail for field mBadge.
        target.mBadge = (ProductSmallBadgeView) finder.castView(view, R.id.product_badge, "field 'mBadge'");
        view = finder.findRequiredView(source, R.id.product_price_savings_minimum, "field 'mPriceSavingsMinimum'");
        target.mPriceSavingsMinimum = (TextView) finder.castView(view, R.id.product_price_savings_minimum, "field 'mPriceSavingsMinimum'");
        view = finder.findRequiredView(source, R.id.product_price_savings_divider, "field 'mPriceSavingsDivider'");
        target.mPriceSavingsDivider = (TextView) finder.castView(view, R.id.product_price_savings_divider, "field 'mPriceSavingsDivider'");
        view = finder.findRequiredView(source, R.id.product_price_savings_maximum, "field 'mPriceSavingsMaximum'");
        target.mPriceSavingsMaximum = (TextView) finder.castView(view, R.id.product_price_savings_maximum, "field 'mPriceSavingsMaximum'");
        view = finder.findRequiredView(source, R.id.product_price_savings_wrapper, "field 'mPriceSavingsWrapper'");
        target.mPriceSavingsWrapper = (LinearLayout) finder.castView(view, R.id.product_price_savings_wrapper, "field 'mPriceSavingsWrapper'");
        view = finder.findRequiredView(source, R.id.product_review_count, "field 'mReviewCount'");
        target.mReviewCount = (TextView) finder.castView(view, R.id.product_review_count, "field 'mReviewCount'");
        view = finder.findRequiredView(source, R.id.product_review_bar, "field 'mReviewBar'");
        target.mReviewBar = (PatternRatingBar) finder.castView(view, R.id.product_review_bar, "field 'mReviewBar'");
        // These two ids use the camelCase names of their container classes rather than the
        // product_ prefix, so the layout must declare them with exactly these names.
        view = finder.findRequiredView(source, R.id.searchColorSwatchesContainerView, "field 'searchColorSwatchesContainerView'");
        target.searchColorSwatchesContainerView = (SearchColorSwatchesContainerView) finder.castView(view, R.id.searchColorSwatchesContainerView, "field 'searchColorSwatchesContainerView'");
        view = finder.findRequiredView(source, R.id.searchThumbnailContainerView, "field 'searchThumbnailContainerView'");
        target.searchThumbnailContainerView = (SearchThumbnailContainerView) finder.castView(view, R.id.searchThumbnailContainerView, "field 'searchThumbnailContainerView'");
    }

    /**
     * After this runs, the holder's setters would dereference null fields, so unbind belongs only
     * where the cell is no longer updated.
     */
    @Override public void unbind(T target) {
        target.mThumbnail = null;
        target.mBrand = null;
        target.mName = null;
        target.mPriceMinimum = null;
        target.mPriceRangeDivider = null;
        target.mPriceMaximium = null;
        target.mPriceOringal = null;
        target.mBadge = null;
        target.mPriceSavingsMinimum = null;
        target.mPriceSavingsDivider = null;
        target.mPriceSavingsMaximum = null;
        target.mPriceSavingsWrapper = null;
        target.mReviewCount = null;
        target.mReviewBar = null;
        target.searchColorSwatchesContainerView = null;
        target.searchThumbnailContainerView = null;
    }
}
