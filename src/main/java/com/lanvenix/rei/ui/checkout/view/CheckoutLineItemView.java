/*
 * Shows one checkout line item with its title, description, quantity, prices, thumbnail and
 * separator. Each constructor inflates the layout into this view and binds the child view fields.
 * bindItem then stores the CheckoutEadItem and its line item, and runs a series of update methods
 * that read those two fields. OrderUtils checks for promo, plastic and electronic gift cards and
 * special SKUs decide the title, description, line limit, quantity row and image source.
 * Quantities and price totals use the ead item's quantity, while unit price visibility uses the
 * line item's own quantity.
 */
package com.lanvenix.rei.ui.checkout.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valrivio.mobile.model.checkout.CheckoutGiftCertificate;
import com.valrivio.mobile.model.checkout.CheckoutLineItem;
import com.lanvenix.rei.R;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.model.checkout.CheckoutEadItem;
import com.lanvenix.rei.util.OrderUtils;

import unnamed.UrlBuilder;
import org.apache.commons.lang3.StringUtils;

/**
 * View for displaying a single line item in the checkout screen.
 */
public class CheckoutLineItemView extends RelativeLayout {

    /**
     * Set by bindItem before any update runs; updatePrices multiplies prices by its quantity, so
     * it must not be null at that point.
     */
    private CheckoutEadItem eadItem;

    @Bind(R.id.checkout_product_image)
    ImageView mThumbnailView;

    @Bind(R.id.checkout_product_title)
    TextView mTitleView;

    @Bind(R.id.checkout_product_description)
    TextView mDescriptionView;

    @Bind(R.id.checkout_product_quantity)
    TextView mQuantityView;

    @Bind(R.id.checkout_product_quantity_group)
    ViewGroup mQuantityLayout;

    @Bind(R.id.checkout_product_unit_price)
    TextView mUnitPriceView;

    @Bind(R.id.checkout_product_original_price)
    TextView mOriginalPriceView;

    @Bind(R.id.checkout_product_discounted_price)
    TextView mAdjustedPriceView;

    @Bind(R.id.checkout_product_savings)
    TextView mSavingsView;

    @Bind(R.id.separateView)
    View separateView;

    // The checkout line item
    private CheckoutLineItem lineItem;

    /**
     * Constructs a line item view.
     *
     * @param context The context in which this view lives
     */
    public CheckoutLineItemView(Context context) {
        super(context);
        // Inflating and binding here means every bound field exists before bindItem is called.
        init(context);
    }

    /**
     * Constructs a line item view.
     *
     * @param context The context in which this view lives
     * @param attrs The attributes passed to this view
     */
    public CheckoutLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the description from the line item.
     *
     * @param lineItem The line item
     * @return The description
     */
    private String buildDescription(CheckoutLineItem lineItem) {
        // Fills the builder from one of three branches: promo gift card, plastic or electronic
        // gift card, or ordinary item. It returns null instead of an empty string when nothing was
        // appended, and updateDescription relies on that to hide the view.
        Resources resources = getResources();
        StringBuilder builder = new StringBuilder();
        CheckoutGiftCertificate certificate = lineItem.getGiftCardDetails();
        boolean isPlasticGiftCard = OrderUtils.isPlasticGiftCardItem(lineItem);
        boolean isElectronicGiftCard = OrderUtils.isElectronicGiftCardItem(lineItem);

        // This check reads the lineItem field rather than the parameter; updateDescription passes
        // the field, so both refer to the same item here.
        if (OrderUtils.isPromoGiftCardItem(this.lineItem)) {
            // Earn Date
            boolean hasStart = StringUtils.isNotEmpty(certificate.getStartEarnDate());
            boolean hasEnd = StringUtils.isNotEmpty(certificate.getEndEarnDate());
            // When both earn dates are present, a non-blank redeem message from the gift card
            // details replaces the formatted date range.
            if (hasStart && hasEnd) {
                String msg = resources.getString(R.string.checkout_line_item_bonus_card_description,
                        certificate.getStartEarnDate(), certificate.getEndEarnDate());
                builder.append(null != lineItem.getGiftCardDetails() && StringUtils.isNotBlank(lineItem.getGiftCardDetails().getRedeemMessage()) ? lineItem.getGiftCardDetails().getRedeemMessage() : msg);
            } else if (hasStart) {
                builder.append(resources.getString(R.string.checkout_line_item_bonus_card_left_bounded_description,
                        certificate.getStartEarnDate()));
            } else if (hasEnd) {
                builder.append(resources.getString(R.string.checkout_line_item_bonus_card_right_bounded_description,
                        certificate.getEndEarnDate()));
            }
        } else if (isPlasticGiftCard || isElectronicGiftCard) {
            // Electronic cards name the recipient by email, and plastic cards by recipient name.
            // The sender name fills the second slot. certificate is read without a null check, so
            // these branches need gift card details.
            String msg = resources.getString(R.string.checkout_line_item_gift_card_description,
                    isElectronicGiftCard ? certificate.getEmail() : certificate.getRecipientName(),
                    certificate.getSenderName());
            builder.append(msg);
        } else {
            // Ordinary items join color and size with " | ". For example, color "Red" and size "M"
            // give "Red | M", size alone gives "M", and neither gives null.
            String color = lineItem.getColor();
            String size = lineItem.getSize();

            boolean hasColor = StringUtils.isNotEmpty(color);
            boolean hasSize = StringUtils.isNotEmpty(size);

            if (hasColor) {
                builder.append(lineItem.getColor());
            }

            if (hasSize) {
                if (hasColor) {
                    builder.append(" | ");
                }
                builder.append(lineItem.getSize());
            }
        }

        return builder.length() > 0 ? builder.toString() : null;
    }

    /**
     * Initializes this view.
     */
    private void init(Context context) {
        // The layout is inflated with this view as parent, so ButterKnife.bind below can find the
        // child ids. Binding before inflation would fail.
        inflate(context, R.layout.view_checkout_line_item, this);

        ButterKnife.bind(this);
    }

    /**
     * Updates the description.
     */
    private void updateDescription() {
        // Update the description
        mDescriptionView.setText(buildDescription(lineItem));

        // Update the number of lines the description can span
        int maxLines;

        // Line limits are 5 for promo cards, 3 for other gift cards and special SKUs, and 1 for
        // everything else.
        if (OrderUtils.isPromoGiftCardItem(lineItem)) {
            maxLines = 5;
        } else if (OrderUtils.isElectronicGiftCardItem(lineItem) || OrderUtils.isPlasticGiftCardItem(lineItem) || OrderUtils.isSpecialSku(lineItem)) {
            maxLines = 3;
        } else {
            maxLines = 1;
        }
        mDescriptionView.setMaxLines(maxLines);


        // A null description leaves the TextView with empty text, so length 0 hides the view.
        int descriptionVisibility = mDescriptionView.getText().length() > 0 ? VISIBLE : GONE;
        mDescriptionView.setVisibility(descriptionVisibility);
    }

    /**
     * Updates the price.
     */
    private void updatePrices() {
        // Any positive total savings counts as a discount.
        boolean hasDiscount = lineItem.getPrice().getTotalSavings() > 0;

        // The strike-through flag is toggled on the existing paint flags. This keeps the other
        // flags and clears a strike left over from an earlier binding.
        int paintFlags = mOriginalPriceView.getPaintFlags();
        if (hasDiscount) {
            paintFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
        } else {
            paintFlags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
        }

        // The unit price line appears only when the line item's quantity is above 1.
        int unitPriceVisibility = lineItem.getQuantity() > 1 ? VISIBLE : GONE;
        int adjustedPriceVisibility = hasDiscount ? VISIBLE : GONE;
        // The savings view is hidden in every case.
        int savingsPriceVisibility = GONE;

        // Get the strings
        double unitPriceDouble = lineItem.getPrice().getUnit();
        // With a discount, the unit price line shows the adjusted unit price instead of the plain
        // unit price.
        if (hasDiscount) {
            // If discount, unit price should show discount
            unitPriceDouble = lineItem.getPrice().getUnitAdjusted();
        }

        mUnitPriceView.setText(getResources().getString(R.string.checkout_line_item_unit_price,
                com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(unitPriceDouble)));

        mOriginalPriceView.setPaintFlags(paintFlags);
        // The original total is the original price times the ead quantity when discounted,
        // otherwise the unit price times the ead quantity. For example, an original price of 20.00
        // with quantity 3 shows 60.00, struck through when discounted.
        double originalPrice = hasDiscount ? lineItem.getPrice().getOriginal() * eadItem.getQuantity() :
                lineItem.getPrice().getUnit() * eadItem.getQuantity();

        // Totals below 0.001 show the free string, so zero or near-zero floating-point results
        // never print as a currency amount.
        if (originalPrice < 0.001) {
            mOriginalPriceView.setText(getContext().getString(R.string.free));
        } else {
            mOriginalPriceView.setText(com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(originalPrice));
        }

        Double adjustedPrice = lineItem.getPrice().getTotalAdjusted();
        // The adjusted total is the adjusted unit price times the ead quantity, for example 15.00
        // × 3 = 45.00. It is shown only when there is a discount.
        adjustedPrice = lineItem.getPrice().getUnitAdjusted() * eadItem.getQuantity();
        if (adjustedPrice < 0.001) {
            mAdjustedPriceView.setText(getContext().getString(R.string.free));
        } else {
            mAdjustedPriceView.setText(com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(adjustedPrice));
        }

        // Set the visibilities
        mUnitPriceView.setVisibility(unitPriceVisibility);
        mAdjustedPriceView.setVisibility(adjustedPriceVisibility);
        mSavingsView.setVisibility(savingsPriceVisibility);
    }

    /**
     * Updates the quantity displayed by this view.
     *
     * @param quantity The quantity
     */
    private void updateQuantity(long quantity) {
        // The quantity row is hidden for promo cards and special SKUs, but its text is still
        // updated.
        int quantityVisibility = OrderUtils.isPromoGiftCardItem(lineItem) || OrderUtils.isSpecialSku(lineItem) ? GONE : VISIBLE;
        mQuantityLayout.setVisibility(quantityVisibility);
        mQuantityView.setText(String.valueOf(quantity));
    }

    /**
     * Sets the visibility of the separator view.
     *
     * @param gettype The item type; 0 hides the separator
     */
    private void updateSeparator(Integer gettype) {

        // Only a type of exactly 0 hides the separator; null or any other value shows it.
        if (gettype != null && gettype == 0) {
            separateView.setVisibility(GONE);
        } else {
            separateView.setVisibility(VISIBLE);
        }

    }

    /**
     * Loads the image from the line item.
     */
    private void loadImage() {
        String urlString;
        // Promo cards use the gift card's medium image path. Plastic and electronic cards use that
        // path when details exist, otherwise the SKU's featured media. All other items use the
        // SKU's featured media. The promo branch reads the gift card details without a null check.
        if (OrderUtils.isPromoGiftCardItem(lineItem)) {
            // Use the image path from the gift card details of the item
            urlString = UrlBuilder.build(
                    "imageBase",
                    "imagePath",
                    lineItem.getGiftCardDetails().getRelativeMediaPathMap().getMediumImagePath()
            );
        } else if (OrderUtils.isPlasticGiftCardItem(lineItem) || OrderUtils.isElectronicGiftCardItem(lineItem)) {
            if (lineItem.getGiftCardDetails() != null) {
                urlString = UrlBuilder.build(
                        "imageBase",
                        "imagePath",
                        lineItem.getGiftCardDetails().getRelativeMediaPathMap().getMediumImagePath()
                );
            } else {
                Resources resources = getResources();
                // The size is the checkout image dimension in pixels, written as a string, so the
                // requested image matches the device density.
                String size = Integer.toString(resources.getDimensionPixelSize(R.dimen.product_checkout_image_size));
                urlString = UrlBuilder.build(
                        "productFeaturedMedia",
                        "sku",
                        lineItem.getSku(),
                        "size",
                        size
                );
            }
        } else {
            Resources resources = getResources();
            String size = Integer.toString(resources.getDimensionPixelSize(R.dimen.product_checkout_image_size));
            urlString = UrlBuilder.build(
                    "productFeaturedMedia",
                    "sku",
                    lineItem.getSku(),
                    "size",
                    size
            );

        }

        // Glide shows the loading drawable while fetching. It shows the coming-soon drawable on
        // failure and also when urlString is null. The signature from CacheKeys becomes part of
        // Glide's cache key, so a new signature value forces a fresh load.
        Glide.with(getContext())
                .load(urlString)
                .placeholder(R.drawable.ic_photo_loading)
                .error(R.drawable.ic_photo_coming_soon)
                .fallback(R.drawable.ic_photo_coming_soon)
                .fitCenter()
                .signature(CacheKeys.dailyCacheKey())
                .into(mThumbnailView);
    }

    /**
     * Updates the title.
     */
    private void updateTitle() {
        Resources resources = getResources();
        // The title defaults to the line item description. Gift card types replace it with a fixed
        // string; for promo cards the string includes the total discount formatted as currency.
        String title = lineItem.getDescription();

        if (OrderUtils.isPromoGiftCardItem(lineItem)) {
            title = resources.getString(R.string.checkout_line_item_bonus_card,
                    com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(lineItem.getPrice().getTotalDiscount()));

        } else if (OrderUtils.isPlasticGiftCardItem(lineItem)) {
            title = resources.getString(R.string.checkout_line_item_gift_card);

        } else if (OrderUtils.isElectronicGiftCardItem(lineItem)) {
            title = resources.getString(R.string.checkout_line_item_e_gift_card);
        }

        mTitleView.setText(title);
    }

    /**
     * Binds the given item to this view.
     *
     * @param eadItem The item holding the line item and its quantity
     * @param gettype The item type; 0 hides the separator
     */
    public void bindItem(CheckoutEadItem eadItem, Integer gettype) {
        // Both fields are assigned before the updates below, because every update method reads
        // them.
        this.eadItem = eadItem;
        lineItem = eadItem.getLineItem();

        // The view's tag now holds the bound line item, replacing any earlier tag.
        setTag(lineItem);

        // updatePrices needs eadItem set above. updateDescription and the other steps each read
        // lineItem independently.
        updateTitle();
        updateDescription();
        updateQuantity(eadItem.getQuantity());
        updatePrices();
        loadImage();
        updateSeparator(gettype);

    }
}
