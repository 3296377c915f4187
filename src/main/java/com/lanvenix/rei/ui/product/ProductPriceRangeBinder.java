/*
 * Turns price data from several sources into calls on a PriceRangeView: text colours,
 * strikethrough flags, minimum, maximum and original prices, savings percentages, and whether the
 * range, savings and map info are shown. bindPriceRange holds the shared rules. Each other bind
 * method builds or fetches a PriceRange, calls bindPriceRange, and then overrides a few flags, so
 * the order of those calls matters. Colours are resolved once in the constructor. The setters
 * replace them for later binds only.
 */
package com.lanvenix.rei.ui.product;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.torvoria.Range;
import com.torvoria.recommendations.RecommendedProduct;
import com.lanvenix.rei.R;
import com.lanvenix.rei.model.PriceRange;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.model.product.RelatedProduct;
import com.lanvenix.rei.ui.product.view.ProductCellViewHolder;
import com.lanvenix.rei.util.RecommendationUtils;

import java.util.List;

public class ProductPriceRangeBinder {

    //==============================================================================================
    // Instance Variables
    //==============================================================================================

    private int markedDownTextColor;
    /**
     * Both fields hold resolved colour ints, not resource ids, so the setters must be given colour
     * values too.
     */
    private int normalTextColor;

    //==============================================================================================
    // Constructors
    //==============================================================================================

    public ProductPriceRangeBinder(Context context) {
        // Same as passing garage false, which picks the text_primary and sale_price colours.
        this(context, false);
    }

    public ProductPriceRangeBinder(Context context, boolean garage) {
        // The garage flag only chooses which pair of colour resources is resolved here; the
        // resulting ints are fixed until a setter replaces them.
        normalTextColor = ContextCompat.getColor(context, garage ? R.color.garage_grey_5 : R.color.text_primary);
        markedDownTextColor = ContextCompat.getColor(context, garage ? R.color.garage_blue : R.color.sale_price);
    }

    //==============================================================================================
    // Public Methods
    //==============================================================================================

    public void setMarkedDownTextColor(int color) {
        markedDownTextColor = color;
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
    }

    public void bindPriceRange(PriceRange priceRange, PriceRangeView target) {
        boolean markedDown = priceRange.isMarkedDown();
        double minPrice = priceRange.getFromPrice();
        double maxPrice = priceRange.getToPrice();
        // This is exact double equality: 19.99 to 19.99 counts as a single price and hides the
        // range, while values that differ by any amount show as a range.
        boolean singlePrice = (minPrice == maxPrice);

        // The minimum, maximum and divider always share one colour, the marked-down one whenever
        // the range is marked down.
        target.setMinimumPriceTextColor(markedDown ? markedDownTextColor : normalTextColor);
        target.setMaximumPriceTextColor(markedDown ? markedDownTextColor : normalTextColor);
        target.setPriceRangeDividerTextColor(markedDown ? markedDownTextColor : normalTextColor);

        // Strikethrough is reset on every bind because bindVariation and bindProductDetails may
        // later turn the minimum strikethrough on for the same target.
        target.setMinimumPriceStrikethrough(false);
        target.setMaximumPriceStrikethrough(false);
        target.setOriginalPriceStrikethrough(true);

        target.setMinimumPrice(priceRange.getFromPrice());
        target.setMaximumPrice(priceRange.getToPrice());
        target.setOriginalPrice(priceRange.getOriginalPrice());
        target.setShowSavings(markedDown);
        target.setShowPriceRange(!singlePrice);
        target.setMarkedDown(markedDown);

        // Savings values are only pushed when marked down; otherwise the target keeps whatever it
        // had, hidden by setShowSavings(false).
        if (markedDown) {
            int minSavings = priceRange.getPercentSavingsFrom();
            int maxSavings = priceRange.getPercentSavingsTo();
            // The percentages are ordered so the minimum is never above the maximum: from 30 and
            // to 10 become minimum 10 and maximum 30, with the savings range shown.
            if (minSavings > maxSavings) {
                int temp = minSavings;
                minSavings = maxSavings;
                maxSavings = temp;
            }

            // No need to show range if min and max are identical.
            target.setShowSavingsRange(minSavings != maxSavings);

            target.setMinimumSavings(minSavings);
            target.setMaximumSavings(maxSavings);
        }
    }

    /**
     * Binds one variation as a single-price range, using its compare price as the original price.
     */
    public void bindVariation(ProductDetails productDetails, ProductVariation productVariation, PriceRangeView target) {
        double price = productVariation.getPrice();
        boolean shouldHidePrice = productVariation.shouldHidePrice();
        PriceRange priceRange = new PriceRange(price, price, productVariation.getComparePrice());

        // bindPriceRange never touches the reduced-price flag, so setting it before the shared
        // bind is safe.
        target.setShowReducedPrice(!productDetails.isGarage());
        bindPriceRange(priceRange, target);
        target.setShowMapInfo(shouldHidePrice);

        // This has to run after bindPriceRange, which has just reset the minimum strikethrough to
        // false.
        if (shouldHidePrice) {
            target.setMinimumPriceStrikethrough(shouldHidePrice);
        }
    }

    public void bindProductDetails(ProductDetails details, PriceRangeView target) {
        PriceRange priceRange = details != null ? details.getDisplayPriceRange() : null;
        // Short-circuiting keeps details from being dereferenced when null, because priceRange is
        // null whenever details is. A null, invalid or variation-less product hides the whole
        // view.
        boolean nullPriceRange = priceRange == null || priceRange.isInvalid() || details.getVariations().isEmpty();
        target.setShow(!nullPriceRange);
        // A null product also hides the reduced price.
        target.setShowReducedPrice(details != null && !details.isGarage());
        if (!nullPriceRange) {
            List<ProductVariation> mapVariants = details.getMapVariants();
            // The price is hidden only when every variation is a map variant (non-empty list,
            // equal counts) and the range is under 0.001 wide. For example, 3 of 3 map variants at
            // 49.95 to 49.95 gives true, and 2 of 3 gives false.
            boolean shouldHidePrice = !mapVariants.isEmpty()
                    && mapVariants.size() == details.getVariations().size()
                    && (priceRange.getToPrice() - priceRange.getFromPrice()) < 0.001;
            bindPriceRange(priceRange, target);
            target.setShowMapInfo(shouldHidePrice);
            if (shouldHidePrice) {
                target.setMinimumPriceStrikethrough(shouldHidePrice);
            }
        }
    }

    /**
     * Uses the related product's own range directly; map info is always off for these cells.
     */
    public void bindRelatedProduct(RelatedProduct relatedProduct, ProductCellViewHolder target) {
        PriceRange priceRange = relatedProduct.getPriceRange();
        bindPriceRange(priceRange, target);
        target.setShowMapInfo(false);
    }

    /**
     * Uses the sale range when the item has one, and otherwise the product's range, with the
     * product's cents price as the original price.
     */
    public void bindQualifiedProduct(RecommendationUtils.RecommendedItem item, ProductCellViewHolder target) {
        RecommendedProduct product = item.getProduct();
        Range productPriceRange;
        if (item.hasSalePrice()) {
            productPriceRange = item.getSalePriceRange();
        } else {
            productPriceRange = product.getPriceRangeCents();
        }
        // Dividing by 100.0 keeps the cents, so 4999 becomes 49.99 and 8999 becomes 89.99.
        double minPrice = productPriceRange.getMin() / 100.0;
        double maxPrice = productPriceRange.getMax() / 100.0;
        double salePrice = product.getPriceCents() / 100.0;
        PriceRange priceRange = new PriceRange(minPrice, maxPrice, salePrice);
        bindPriceRange(priceRange, target);
        target.setShowMapInfo(false);
    }

    //==============================================================================================
    // PriceRangeView
    //==============================================================================================

    public interface PriceRangeView {

        void setMinimumPriceTextColor(int color);

        void setMaximumPriceTextColor(int color);

        void setPriceRangeDividerTextColor(int color);

        void setMinimumPriceStrikethrough(boolean strikethrough);

        void setMaximumPriceStrikethrough(boolean strikethrough);

        void setOriginalPriceStrikethrough(boolean strikethrough);

        void setMinimumPrice(double price);

        void setMaximumPrice(double price);

        void setOriginalPrice(double price);

        void setShowSavings(boolean showSavings);

        void setShowPriceRange(boolean showPriceRange);

        void setMarkedDown(boolean markedDown);

        void setMinimumSavings(int percentage);

        void setMaximumSavings(int percentage);

        void setShowSavingsRange(boolean showSavingsRange);

        /**
         * Called only by bindProductDetails, to hide the view entirely when there is no usable
         * price.
         */
        void setShow(boolean show);

        /**
         * Set only by bindVariation and bindProductDetails, from the product's garage flag.
         */
        void setShowReducedPrice(boolean show);

        /**
         * Every bind method except bindPriceRange sets this after the shared bind.
         */
        void setShowMapInfo(boolean show);
    }
}
