package com.lanvenix.rei.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.model.CertificateInfo;
import com.lanvenix.rei.model.checkout.Sku;

import java.util.Date;

import org.json.JSONObject;

/**
 * Represents a item included in an {@link FulfillmentGroup} which is being
 * processed/was shipped in order to fulfill some or all of an order.
 *
 * Associated Json format:
 * <code>
 *     'fulfillmentItem: {
 *         'giftCertificate': {
 *             (Certificate) The gift certificate info.
 *         }
 *         'isCancelled': (Boolean) True if the item has been cancelled.
 *         'isGiftCertificate': (Boolean) True if the item is a gift certificate.
 *         'isEmailGiftCertificate': (Boolean) True if the item is an email gift certificate.
 *         'isPlasticGiftCertificate': (Boolean) True if the item is a plastic gift certificate.
 *         'isPromoGiftCertificate': (Boolean) True if the item is a promo gift certificate.
 *         'isFromGiftRegistry': (Boolean) True if the item is from a gift registry.
 *         'isMembership': (Boolean) True if the item is a membership.
 *         'quantity': (Number) The quantity of this item.
 *         'shippedDate': (Number) The timestamp in milliseconds for the date
 *                                 the item was shipped.
 *         'estimatedDeliveryDate': (Number) The timestamp in milliseconds for the estimated date
 *                                          the item is set to arrive.
 *         'sku': (Sku) The SKU for this item.
 *         'unitPrice': (Number) The unit price of the merchandise.
 *     }
 * </code>
 *
 */
public class FulfillmentItem implements Parcelable {
    /**
     * Keys read from a single fulfillment item object.
     */
    private interface Json {
        String GIFT_CERTIFICATE = "giftCertificate";
        String IS_CANCELLED = "isCancelled";
        String IS_GIFT_CERTIFICATE = "isGiftCertificate";
        String IS_EMAIL_GIFT_CERTIFICATE = "isEmailGiftCertificate";
        String IS_PLASTIC_GIFT_CERTIFICATE = "isPlasticGiftCertificate";
        String IS_PROMO_GIFT_CERTIFICATE = "isPromoGiftCertificate";
        String IS_FROM_GIFT_REGISTRY = "isFromGiftRegistry";
        String IS_MEMBERSHIP = "isMembership";
        String QUANTITY = "quantity";
        String SHIPPED_DATE = "shippedDate";
        String ESTIMATED_DELIVERY_DATE = "estimatedDeliveryDate";
        String SKU = "sku";
        String UNIT_PRICE = "unitPrice";
    }

    private final CertificateInfo giftCertificate;
    private final boolean isCancelled;
    private final boolean isGiftCertificate;
    private final boolean isEmailGiftCertificate;
    private final boolean isPlasticGiftCertificate;
    private final boolean isPromoGiftCertificate;
    private final boolean isFromGiftRegistry;
    private final boolean isMembership;
    private final double quantity;
    private final Date shippedDate;
    private final Date estimatedDeliveryDate;
    private final Sku sku;
    private final double unitPrice;

    public CertificateInfo getGiftCertificate() {
        return giftCertificate;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isGiftCertificate() {
        return isGiftCertificate;
    }

    public boolean isEmailGiftCertificate() {
        return isEmailGiftCertificate;
    }

    public boolean isPlasticGiftCertificate() {
        return isPlasticGiftCertificate;
    }

    public boolean isPromoGiftCertificate() {
        return isPromoGiftCertificate;
    }

    public boolean isFromGiftRegistry() {
        return isFromGiftRegistry;
    }

    public boolean isMembership() {
        return isMembership;
    }

    public double getQuantity() {
        return quantity;
    }

    public Date getShippedDate() {
        return shippedDate;
    }

    public Date getEstimatedDeliveryDate() {
        return estimatedDeliveryDate;
    }

    public Sku getSku() {
        return sku;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    /**
     * Absent nested objects become null, and absent flags become false through optBoolean.
     * optDouble returns NaN when quantity or unitPrice is missing or not numeric, so callers must
     * check for NaN before doing arithmetic.
     */
    public FulfillmentItem(JSONObject fulfillmentItem) {
        final JSONObject giftCertificateJson = fulfillmentItem.optJSONObject(Json.GIFT_CERTIFICATE);
        giftCertificate = giftCertificateJson != null ?
                new CertificateInfo(giftCertificateJson) : null;

        isCancelled = fulfillmentItem.optBoolean(Json.IS_CANCELLED);
        isGiftCertificate = fulfillmentItem.optBoolean(Json.IS_GIFT_CERTIFICATE);
        isEmailGiftCertificate = fulfillmentItem.optBoolean(Json.IS_EMAIL_GIFT_CERTIFICATE);
        isPlasticGiftCertificate = fulfillmentItem.optBoolean(Json.IS_PLASTIC_GIFT_CERTIFICATE);
        isPromoGiftCertificate = fulfillmentItem.optBoolean(Json.IS_PROMO_GIFT_CERTIFICATE);
        isFromGiftRegistry = fulfillmentItem.optBoolean(Json.IS_FROM_GIFT_REGISTRY);
        isMembership = fulfillmentItem.optBoolean(Json.IS_MEMBERSHIP);

        quantity = fulfillmentItem.optDouble(Json.QUANTITY);
        // Missing dates default to -1. Only strictly positive millisecond values become a Date, so
        // 0, any negative value, or an absent key all give null.
        long shippedDateMillis = fulfillmentItem.optLong(Json.SHIPPED_DATE, -1);
        shippedDate = shippedDateMillis > 0 ? new Date(shippedDateMillis) : null;
        long deliveryDateMillis = fulfillmentItem.optLong(Json.ESTIMATED_DELIVERY_DATE, -1);
        estimatedDeliveryDate = deliveryDateMillis > 0 ? new Date(deliveryDateMillis) : null;

        final JSONObject skuJson = fulfillmentItem.optJSONObject(Json.SKU);
        sku = skuJson != null ? new Sku(skuJson) : null;

        unitPrice = fulfillmentItem.optDouble(Json.UNIT_PRICE);
    }


    //----- Parcelable Implementation -----//
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null, and readParcelable returns null for it, so an absent
        // certificate or SKU needs no flag.
        dest.writeParcelable(giftCertificate, flags);
        // Each boolean takes one byte, 1 for true and 0 for false. The reader treats only exactly
        // 1 as true.
        dest.writeByte((byte) (isCancelled ? 0x01 : 0x00));
        dest.writeByte((byte) (isGiftCertificate ? 0x01 : 0x00));
        dest.writeByte((byte) (isEmailGiftCertificate ? 0x01 : 0x00));
        dest.writeByte((byte) (isPlasticGiftCertificate ? 0x01 : 0x00));
        dest.writeByte((byte) (isPromoGiftCertificate ? 0x01 : 0x00));
        dest.writeByte((byte) (isFromGiftRegistry ? 0x01 : 0x00));
        dest.writeByte((byte) (isMembership ? 0x01 : 0x00));
        dest.writeDouble(quantity);
        // Long.MIN_VALUE marks a null date. The JSON constructor never keeps a non-positive
        // timestamp, so a real date cannot collide with this marker.
        dest.writeLong(shippedDate != null ? shippedDate.getTime() : Long.MIN_VALUE);
        dest.writeLong(estimatedDeliveryDate != null ? estimatedDeliveryDate.getTime() : Long.MIN_VALUE);
        dest.writeParcelable(sku, flags);
        dest.writeDouble(unitPrice);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change on one side must be
     * made on the other too.
     */
    private FulfillmentItem(Parcel in) {
        giftCertificate = in.readParcelable(CertificateInfo.class.getClassLoader());
        isCancelled = in.readByte() == 0x01;
        isGiftCertificate = in.readByte() == 0x01;
        isEmailGiftCertificate = in.readByte() == 0x01;
        isPlasticGiftCertificate = in.readByte() == 0x01;
        isPromoGiftCertificate = in.readByte() == 0x01;
        isFromGiftRegistry = in.readByte() == 0x01;
        isMembership = in.readByte() == 0x01;
        quantity = in.readDouble();
        long shippedTimeMillis = in.readLong();
        shippedDate = shippedTimeMillis != Long.MIN_VALUE ? new Date(shippedTimeMillis) : null;
        long estimatedDeliveryMillis = in.readLong();
        estimatedDeliveryDate = estimatedDeliveryMillis != Long.MIN_VALUE ? new Date(estimatedDeliveryMillis) : null;
        sku = in.readParcelable(Sku.class.getClassLoader());
        unitPrice = in.readDouble();
    }

    public static final Creator<FulfillmentItem> CREATOR = new Creator<FulfillmentItem>() {
        @Override
        public FulfillmentItem createFromParcel(Parcel in) {
            return new FulfillmentItem(in);
        }

        @Override
        public FulfillmentItem[] newArray(int size) {
            return new FulfillmentItem[size];
        }
    };

}
