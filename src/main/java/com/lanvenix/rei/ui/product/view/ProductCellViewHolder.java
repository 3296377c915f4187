/*
 * Keeps the views of one product cell and writes product data into them: brand, name, thumbnail,
 * rating with its review count, and the price block. The constructor binds the annotated fields
 * through ButterKnife and keeps the root view, which the overlay, placeholder and details lookups
 * search again on every call. As a ProductPriceRangeBinder.PriceRangeView it takes prices, savings
 * percentages, text colors, strikethrough and visibility from a price-range binder. It hides or
 * shows parts with ViewUtils.setVisibleOrGone.
 */
package com.lanvenix.rei.ui.product.view;

import android.graphics.Paint;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.product.ProductPriceRangeBinder;
import com.lanvenix.rei.ui.util.view.PatternRatingBar;
import com.lanvenix.rei.ui.util.view.searchThumbnail.SearchThumbnailContainerView;
import com.lanvenix.rei.ui.util.view.searchcolorswatches.SearchColorSwatchesContainerView;
import com.lanvenix.rei.util.StringUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.Locale;

public class ProductCellViewHolder implements ProductPriceRangeBinder.PriceRangeView {

    @Bind(R.id.product_thumbnail)
    ImageView mThumbnail;

    @Bind(R.id.product_brand)
    TextView mBrand;

    @Bind(R.id.product_name)
    TextView mName;

    @Bind(R.id.product_price_minimum)
    TextView mPriceMinimum;

    @Bind(R.id.product_price_range_divider)
    TextView mPriceRangeDivider;

    @Bind(R.id.product_price_maximium)
    TextView mPriceMaximium;

    @Bind(R.id.product_price_oringal)
    TextView mPriceOringal;

    @Bind(R.id.product_badge)
    ProductSmallBadgeView mBadge;

    @Bind(R.id.product_price_savings_minimum)
    TextView mPriceSavingsMinimum;

    @Bind(R.id.product_price_savings_divider)
    TextView mPriceSavingsDivider;

    @Bind(R.id.product_price_savings_maximum)
    TextView mPriceSavingsMaximum;

    @Bind(R.id.product_price_savings_wrapper)
    LinearLayout mPriceSavingsWrapper;

    @Bind(R.id.product_review_count)
    TextView mReviewCount;

    @Bind(R.id.product_review_bar)
    PatternRatingBar mReviewBar;

    @Bind(R.id.searchColorSwatchesContainerView)
    SearchColorSwatchesContainerView searchColorSwatchesContainerView;

    @Bind(R.id.searchThumbnailContainerView)
    SearchThumbnailContainerView searchThumbnailContainerView;

    /**
     * The view given to the constructor. It carries the selected state and is the search root and
     * resource source for everything not bound by field.
     */
    private View rootView;

    private String productId;

    /**
     * Binding comes first and needs every bound id in this view, because each lookup in the binder
     * is required.
     */
    public ProductCellViewHolder(View view) {
        ButterKnife.bind(this, view);
        rootView = view;
    }

    /**
     * Only the strikethrough bit is flipped and other paint flags are kept. With
     * Paint.ANTI_ALIAS_FLAG (1) set, striking gives 1 | 16 = 17 and clearing gives 17 & ~16 = 1.
     * The flag stays on the TextView until cleared, so the false branch is what removes it when
     * the same view is set again.
     */
    private void applyStrikethrough(TextView textView, boolean strike) {
        if (strike) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    public ProductSmallBadgeView getBadge() {
        return mBadge;
    }

    /**
     * The id of the product the cell shows now; a reused cell gets the new product's id.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * A highlighted cell is drawn in its selected state.
     */
    public void setHighlighted(boolean highlighted) {
        rootView.setSelected(highlighted);
    }

    /**
     * The view laid over the cell (R.id.overlay), shown while the cell is busy or disabled.
     */
    public View getOverlayView() {
        // Searched on each call rather than bound, so a layout without R.id.overlay makes this
        // return null instead of failing at bind time.
        return rootView.findViewById(R.id.overlay);
    }

    /**
     * The view that stands in the thumbnail's place until an image is loaded.
     */
    public View getPlaceholderView() {
        return rootView.findViewById(R.id.product_placeholder);
    }

    /**
     * Shows or hides the product details block (brand, name, prices, rating) under the image.
     */
    public void setDetailsVisible(boolean visible) {
        ViewUtils.setVisibleOrGone(rootView.findViewById(R.id.product_details), visible);
    }

    public View getRootView() {
        return rootView;
    }

    public SearchThumbnailContainerView getSearchThumbnailContainerView() {
        return searchThumbnailContainerView;
    }

    public SearchColorSwatchesContainerView getSearchColorSwatchesContainerView() {
        return searchColorSwatchesContainerView;
    }

    public ImageView getThumbnail() {
        return mThumbnail;
    }

    public void setReviewRating(float rating) {
        mReviewBar.applyCurrentColorScheme();
        mReviewBar.setRating(rating);
    }

    public void setBrand(String brand) {
        mBrand.setText(brand);
    }

    public void setName(String name) {
        mName.setText(name);
    }

    public void setNameTextColor(int color) {
        mName.setTextColor(color);
    }

    public void setReviewCount(final int count) {
        // Locale.US keeps the digits ASCII in any device locale, so 42 becomes "(42)".
        mReviewCount.setText(String.format(Locale.US, "(%d)", count));
        // A new delegate replaces the previous one on each call, so a reused cell reads out its
        // latest count. The spoken text uses count to pick the plural form and as a format
        // argument, along with the bar's rating and 5. The rating is read when the node info is
        // built, so it reflects setReviewRating even if that ran after this method. Any exception
        // from the resource lookup is swallowed, leaving the info as super built it.
        mReviewCount.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                try {
                    info.setText(rootView.getResources().getQuantityString(R.plurals.rating_content_description_full, count, mReviewBar.getRating(), 5, count));
                } catch (Exception ignored) {
                }
            }
        });
    }

    public void setBrandVisible(boolean visible) {
        ViewUtils.setVisibleOrGone(mBrand, visible);
    }

    public void setReviewCountVisible(boolean visible) {
        ViewUtils.setVisibleOrGone(mReviewCount, visible);
    }

    /**
     * Bar and count are toggled together. setReviewCountVisible toggles only the count, so calling
     * it after this can hide the count while the bar stays.
     */
    public void setReviewVisible(boolean visible) {
        ViewUtils.setVisibleOrGone(mReviewBar, visible);
        ViewUtils.setVisibleOrGone(mReviewCount, visible);
    }

    @Override
    public void setShow(boolean show) {

    }

    @Override
    public void setMaximumPrice(double maxPrice) {
        mPriceMaximium.setText(StringUtils.CURRENCY_FORMAT.format(maxPrice));
    }

    @Override
    public void setMaximumPriceStrikethrough(boolean strike) {
        applyStrikethrough(mPriceMaximium, strike);
    }

    @Override
    public void setMaximumPriceTextColor(int color) {
        mPriceMaximium.setTextColor(color);
    }

    @Override
    public void setMaximumSavings(int percentage) {
        // The percentage is appended unformatted, so 25 shows as "25%" in every locale.
        mPriceSavingsMaximum.setText(percentage + "%");
    }

    @Override
    public void setMinimumPrice(double minPrice) {
        mPriceMinimum.setText(StringUtils.CURRENCY_FORMAT.format(minPrice));
    }

    @Override
    public void setMinimumPriceStrikethrough(boolean strike) {
        applyStrikethrough(mPriceMinimum, strike);
    }

    @Override
    public void setMinimumPriceTextColor(int color) {
        mPriceMinimum.setTextColor(color);
    }

    @Override
    public void setMinimumSavings(int percentage) {
        mPriceSavingsMinimum.setText(percentage + "%");
    }

    @Override
    public void setOriginalPrice(double originalPrice) {
        mPriceOringal.setText(StringUtils.CURRENCY_FORMAT.format(originalPrice));
    }

    @Override
    public void setOriginalPriceStrikethrough(boolean strike) {
        applyStrikethrough(mPriceOringal, strike);
    }

    @Override
    public void setMarkedDown(boolean markdown) {


    }

    @Override
    public void setPriceRangeDividerTextColor(int color) {
        mPriceRangeDivider.setTextColor(color);
    }

    @Override
    public void setShowPriceRange(boolean show) {
        // The minimum price is never hidden in this class. With show false, a single price reads
        // as the minimum alone, and only the maximum and the divider go.
        ViewUtils.setVisibleOrGone(mPriceMaximium, show);
        ViewUtils.setVisibleOrGone(mPriceRangeDivider, show);
    }

    @Override
    public void setShowReducedPrice(boolean show) {


    }

    @Override
    public void setShowSavings(boolean show) {
        // The original price and the savings wrapper are shown or hidden as a pair.
        ViewUtils.setVisibleOrGone(mPriceOringal, show);
        ViewUtils.setVisibleOrGone(mPriceSavingsWrapper, show);
    }

    @Override
    public void setShowSavingsRange(boolean show) {
        // Minimum savings is not touched here, so a range appears by adding the divider and the
        // maximum after it.
        ViewUtils.setVisibleOrGone(mPriceSavingsDivider, show);
        ViewUtils.setVisibleOrGone(mPriceSavingsMaximum, show);
    }

    @Override
    public void setShowMapInfo(boolean show) {

    }
}
