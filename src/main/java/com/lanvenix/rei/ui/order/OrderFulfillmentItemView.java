/*
 * Displays one ordered item as a row with image, title, description, SKU, quantity and price.
 * setFulfillmentItem is the entry point. It tags the row with the item and always runs
 * bindProductPricing for the image, SKU and prices. It then runs exactly one of
 * bindGiftCertificate, bindMembership or bindProduct to fill the title and description. Gift
 * certificate flags are checked before the membership flag, so an item flagged as both is shown as
 * a gift certificate.
 */
package com.lanvenix.rei.ui.order;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valrivio.mobile.model.cart.GiftCertificate;
import com.valrivio.mobile.model.order.OrderFulfillmentItem;
import com.valrivio.mobile.model.product.Sku;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.R;
import com.lanvenix.rei.util.ViewUtils;

import org.apache.commons.lang3.StringUtils;
import unnamed.UrlBuilder;

public class OrderFulfillmentItemView extends FrameLayout {

    @Bind(R.id.product_description)
    TextView mDescription;
    @Bind(R.id.product_price_discount)
    TextView mDiscountTotal;
    @Bind(R.id.product_image)
    ImageView mImage;
    @Bind(R.id.product_quantity)
    TextView mQuantity;
    @Bind(R.id.product_sku)
    TextView mSku;
    @Bind(R.id.product_title)
    TextView mTitle;
    @Bind(R.id.product_price)
    TextView mTotal;

    public OrderFulfillmentItemView(Context context) {
        super(context);
        inflate(context, R.layout.view_order_history_details_product, this);
        ButterKnife.bind(this);
    }

    /**
     * Computes the total as unit price times quantity and compares it with the item's discounted
     * total. For example, unit price 10.00 and quantity 3 give 30.00. A discounted total of 24.00
     * strikes through 30.00 and shows 24.00 beside it. A discounted total of 0, or of exactly
     * 30.00, shows only 30.00 without a strike.
     */
    private void bindProductPricing(OrderFulfillmentItem item) {
        // A missing SKU is replaced by an empty Sku so the getters below can be called. Its null
        // or empty number then blanks the SKU text and selects the coming-soon image.
        Sku sku = item.getSku() != null ? item.getSku() : new Sku();
        int quantity = item.getQuantity();

        double total = item.getUnitPrice() * quantity;
        double discountedTotal = item.getDiscountedTotal();

        // The item counts as free only when both amounts are zero or below. With a total of 0 and
        // a positive discounted total, the formatted 0 is still printed and, because the amounts
        // differ, struck through.
        boolean isFree = (total <= 0) && (discountedTotal <= 0);
        boolean applyStrikeThrough = discountedTotal > 0 && discountedTotal != total;

        String skuText = getResources().getString(R.string.order_history_details_sku, sku.getSkuNumber());
        String formattedQuantity = getResources().getString(R.string.order_history_quantity_price, quantity);

        // This pixel size becomes the size parameter of the image URL.
        int imageSize = getResources().getDimensionPixelSize(R.dimen.product_order_history_image_size);

        // if the product is free display 'Free' instead of a zero price
        String formattedTotal;
        if (isFree) {
            formattedTotal = getResources().getString(R.string.free);
        } else {
            formattedTotal = com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(total);
        }
        // Formatted even when mDiscountTotal ends up hidden.
        String formattedDiscountTotal = com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(discountedTotal);

        // An empty SKU number clears skuText, which in turn hides mSku below.
        if (!StringUtils.isNotEmpty(sku.getSkuNumber())) {
            skuText = "";
        }

        if (StringUtils.isNotEmpty(sku.getSkuNumber())) {
            // The URL is built from the SKU number and the image size. Glide shows the loading
            // drawable meanwhile, and the coming-soon drawable on failure or for a null URL. Its
            // signature adds CacheKeys.dailyCacheKey() to the cache key alongside the URL.
            String featuredMediaUrl = UrlBuilder.build("productFeaturedMedia", "sku", sku.getSkuNumber(), "size", Integer.toString(imageSize));
            Glide.with(getContext())
                    .load(featuredMediaUrl)
                    .placeholder(R.drawable.ic_photo_loading)
                    .error(R.drawable.ic_photo_coming_soon)
                    .fallback(R.drawable.ic_photo_coming_soon)
                    .fitCenter()
                    .signature(CacheKeys.dailyCacheKey())
                    .into(mImage);
        } else {
            mImage.setImageResource(R.drawable.ic_photo_coming_soon);
        }

        // Hide the sku for membership items.
        ViewUtils.setVisibleOrGone(mSku, StringUtils.isNotEmpty(skuText) && !item.isMembership());
        // Quantity is shown only for a positive count, and the discounted price only in the
        // strike-through case.
        ViewUtils.setVisibleOrGone(mQuantity, quantity > 0);
        ViewUtils.setVisibleOrGone(mDiscountTotal, applyStrikeThrough);

        // The flag is ORed in or masked out rather than replacing all flags, so other paint flags
        // are kept. The else branch clears a strike left by an earlier binding of the same view.
        if (applyStrikeThrough) {
            mTotal.setPaintFlags(mTotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mTotal.setPaintFlags(mTotal.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        mSku.setText(skuText);
        mTotal.setText(formattedTotal);
        mDiscountTotal.setText(formattedDiscountTotal);
        mQuantity.setText(formattedQuantity);
    }

    /**
     * The title starts from the item's own email flag. When certificate details exist and are not
     * promo, the certificate's email flag picks the title instead. Promo details give the gift
     * card title and a bonus description with the formatted amount. Otherwise the description
     * lists the recipient, using name and email together or whichever one is present, then the
     * sender, with a newline appended if anything was added.
     */
    private void bindGiftCertificate(OrderFulfillmentItem item) {
        GiftCertificate giftCertificate = item.getGiftCertificateDetails();
        String shortTitle = com.lanvenix.rei.util.StringUtils.getString2(item.isEmailGiftCertificate()?R.string.order_history_e_giftcard_title:R.string.order_history_giftcard_title);
        String title = "";
        String description = "";
        if (giftCertificate != null) {
            String amount = com.lanvenix.rei.util.StringUtils.CURRENCY_FORMAT.format(giftCertificate.getCertificateAmount());
            if (giftCertificate.isPromoGiftCertificate()) {
                title = com.lanvenix.rei.util.StringUtils.getString2(R.string.order_history_giftcard_title);
                description = com.lanvenix.rei.util.StringUtils.getStringWithArgs(R.string.order_history_details_bonus_card_description, amount);
            } else {

                shortTitle = com.lanvenix.rei.util.StringUtils.getString2(giftCertificate.isEmailGiftCertificate() ?
                        R.string.order_history_e_giftcard_title :
                        R.string.order_history_giftcard_title);

                StringBuilder descriptionBuilder = new StringBuilder();
                String recipientName = giftCertificate.getRecipientName();
                String emailAddress = giftCertificate.getEmailAddress();

                String recipientText = null;
                if (StringUtils.isNotEmpty(recipientName) && StringUtils.isNotEmpty(emailAddress)) {
                    recipientText = com.lanvenix.rei.util.StringUtils.getStringWithArgs(R.string.order_history_details_e_giftcard_recipient, recipientName, emailAddress);
                } else if (StringUtils.isNotEmpty(recipientName)) {
                    recipientText = com.lanvenix.rei.util.StringUtils.getStringWithArgs(R.string.order_history_details_giftcard_recipient, recipientName);
                } else if (StringUtils.isNotEmpty(emailAddress)) {
                    recipientText = com.lanvenix.rei.util.StringUtils.getStringWithArgs(R.string.order_history_details_giftcard_recipient, emailAddress);
                }

                // The empty separator lets the recipient text, if any, start the description.
                com.lanvenix.rei.util.StringUtils.appendIfNotBlank(descriptionBuilder, recipientText, "");

                String senderName = giftCertificate.getSenderName();
                String senderText = null;
                if (StringUtils.isNotEmpty(senderName)) {
                    senderText = com.lanvenix.rei.util.StringUtils.getStringWithArgs(R.string.order_history_details_giftcard_sender, senderName);
                }

                // The "\n" separator argument places the sender text after the recipient text.
                com.lanvenix.rei.util.StringUtils.appendIfNotBlank(descriptionBuilder, senderText, "\n");

                if (descriptionBuilder.length() > 0) {
                    descriptionBuilder.append('\n');
                }

                title = shortTitle;
                description = descriptionBuilder.toString();
            }
        } else {
            // Without certificate details, only a promo item gets a description: the bonus text
            // with an empty amount argument.
            title = shortTitle;
            if (item.isPromoGiftCertificate()) {
                description = com.lanvenix.rei.util.StringUtils.getStringWithArgs(R.string.order_history_details_bonus_card_description, "");
            }
        }

        // The title goes through defaultIfBlank, with the gift card title resource as its fallback
        // argument.
        mTitle.setText(com.lanvenix.rei.util.StringUtils.defaultIfBlank(title, R.string.order_history_giftcard_title));
        if (StringUtils.isEmpty(description)) {
            mDescription.setVisibility(View.GONE);
        } else {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(description);
        }
    }

    /**
     * A membership row gets a fixed title and no description. Its SKU was already hidden by the
     * membership check in bindProductPricing.
     */
    private void bindMembership(OrderFulfillmentItem item){
        mTitle.setText(R.string.order_history_membership_title);
        mDescription.setVisibility(GONE);
    }

    /**
     * The title is the SKU description passed through nullToEmpty. The description line holds the
     * color and size variant text and is hidden when that text is empty.
     */
    private void bindProduct(OrderFulfillmentItem item) {
        Sku sku = item.getSku() != null ? item.getSku() : new Sku();

        String description = buildVariantText(sku);
        mTitle.setText(com.lanvenix.rei.util.StringUtils.nullToEmpty(sku.getDescription()));

        if (StringUtils.isEmpty(description)) {
            mDescription.setVisibility(View.GONE);
        } else {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(description);
        }
    }

    /**
     * Passes color to appendIfNotBlank first, then size with " | " as its separator argument.
     */
    private String buildVariantText(Sku sku) {
        StringBuilder builder = new StringBuilder();
        com.lanvenix.rei.util.StringUtils.appendIfNotBlank(builder, sku.getColor(), "");
        com.lanvenix.rei.util.StringUtils.appendIfNotBlank(builder, sku.getSize(), " | ");
        return builder.toString();
    }

    /**
     * A null item hides the row. Otherwise the row is made visible again, which matters if an
     * earlier null call hid it.
     */
    public void setFulfillmentItem(OrderFulfillmentItem orderFulfillmentItem) {
        if (orderFulfillmentItem == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // The item is stored as the view's tag, so a click listener that receives this view
            // can read it back with getTag().
            setTag(orderFulfillmentItem);

            bindProductPricing(orderFulfillmentItem);

            // all kinds of gift certificates share one binder
            if (orderFulfillmentItem.isGiftCertificate()
                    || orderFulfillmentItem.isPromoGiftCertificate()
                    || orderFulfillmentItem.isPhysicalGiftCertificate()
                    || orderFulfillmentItem.isEmailGiftCertificate()) {
                bindGiftCertificate(orderFulfillmentItem);
            }
            // Display membership
            else if(orderFulfillmentItem.isMembership()){
                bindMembership(orderFulfillmentItem);
            }
            // For regular order item
            else {
                bindProduct(orderFulfillmentItem);
            }
        }
    }
}
