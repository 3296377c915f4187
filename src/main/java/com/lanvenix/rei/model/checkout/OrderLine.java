/*
 * Represents one line of a checkout order, built either from a server JSON object or from an
 * Android Parcel, and exposed through getters plus a single quantity setter. The JSON constructor
 * requires most keys and throws JSONException when one is missing, while a handful are read with
 * opt calls and fall back to defaults. Nested objects such as the SKU, coupons, ship methods,
 * charges, delivery estimates and campaigns are parsed by their own constructors, and gift card
 * details by the application's Gson instance. writeToParcel and the Parcel constructor are a pair
 * that must write and read the fields in exactly the same order.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.model.product.ProductCampaign;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class OrderLine implements Parcelable {
    /**
     * Compared case-insensitively against storePurchaseType in isGarage.
     */
    public static final String PURCHASE_TYPE_GARAGE = "outlet";

    /**
     * JSON key names read by the JSON constructor; the interface is private, so only this class
     * uses them.
     */
    private interface Json {

        String ID = "id";

        String LINE_SEGMENT = "lineSegment";

        String EXTN_WEB_LINE_ID = "extnWebLineId";

        String SKU_INFORMATION = "skuInformation";

        String QUANTITY = "quantity";

        String TOTAL_PRICE = "totalPrice";

        String TOTAL_ORIGINAL_PRICE = "totalOriginalPrice";

        String TOTAL_ADJUSTED_PRICE = "totalAdjustedPrice";

        String UNIT_PRICE = "unitPrice";

        String DISCOUNT_COUPONS = "discountCoupons";

        String MESSAGE_COUPONS = "messageCoupons";

        String TOTAL_SAVINGS = "totalSavings";

        String GIFT_BOX_REQUESTED = "giftBoxRequested";

        String HIDE_ITEM = "hideItem";

        String SHIP_TO = "shipTo";

        String DELIVERY_TYPE = "deliveryType";

        String SELECTED_SHIP_METHOD_ID = "selectedShipMethodId";

        String SHIP_METHODS = "shipMethods";

        String SHIPPING_CHARGE = "shippingCharge";

        String OVERSIZE_CHARGE = "oversizeCharge";

        String IS_MEMBERSHIP = "isMembership";

        String IS_GIFT_CERTIFICATE = "isGiftCertificate";

        String IS_EMAIL_GIFT_CERTIFICATE = "isEmailGiftCertificate";

        String IS_PLASTIC_GIFT_CERTIFICATE = "isPlasticGiftCertificate";

        String IS_PROMO_GIFT_CERTIFICATE = "isPromoGiftCertificate";

        String PROMO_CARD_DETAILS = "promoCardDetails";

        String IS_DIVIDENDABLE = "isDividendable";

        String IS_FROM_GIFT_REGISTRY = "isFromGiftRegistry";

        String IS_HAZARDOUS = "isHazardous";

        String IS_OVERSIZED = "isOversized";

        String IS_GIFT_BOXABLE = "isGiftBoxable";

        String IS_UPDATEABLE = "isUpdateable";

        String IS_DELETEABLE = "isDeleteable";

        String GIFT_CARD_DETAILS = "giftCardDetails";

        String GIFT_REGISTRANTS_NAME = "giftRegistrantsName";
        
        String GIFTBOX_INELIGIBLE_MESSAGE = "giftboxIneligibleMessage";

        String EADS = "eads";

        String CAMPAIGNS = "campaigns";

        String GIFT_REGISTRY_ID = "giftRegistryId";

        String STORE_PURCHASE_TYPE = "storePurchaseType";

        String GIFT_BOX_CHARGE = "giftBoxCharge";
    }

    /**
     * Lets Android rebuild an OrderLine from a Parcel through the protected Parcel constructor,
     * and allocate typed arrays of it.
     */
    public static final Parcelable.Creator<OrderLine> CREATOR = new Parcelable.Creator<OrderLine>() {
        public OrderLine createFromParcel(Parcel source) {
            return new OrderLine(source);
        }

        public OrderLine[] newArray(int size) {
            return new OrderLine[size];
        }
    };

    /**
     * Keys read with get methods are mandatory: a missing one makes the whole constructor throw
     * JSONException, so a caller never receives a half-filled line from this path.
     */
    public OrderLine(JSONObject data) throws JSONException {
        id = data.getString(Json.ID);
        lineSegment = data.getString(Json.LINE_SEGMENT);
        extnWebLineId = data.getString(Json.EXTN_WEB_LINE_ID);
        skuInformation = new Sku(data.getJSONObject(Json.SKU_INFORMATION));
        quantity = data.getInt(Json.QUANTITY);
        unitPrice = data.getDouble(Json.UNIT_PRICE);
        totalAdjustedPrice = data.getDouble(Json.TOTAL_ADJUSTED_PRICE);
        totalPrice = data.getDouble(Json.TOTAL_PRICE);
        totalOriginalPrice = data.getDouble(Json.TOTAL_ORIGINAL_PRICE);

        // Both coupon arrays are required; an empty array yields an empty list, never null.
        discountCoupons = new ArrayList<>();
        JSONArray couponData = data.getJSONArray(Json.DISCOUNT_COUPONS);
        for (int index = 0; index < couponData.length(); index++) {
            discountCoupons.add(new Coupon(couponData.getJSONObject(index)));
        }
        messageCoupons = new ArrayList<>();
        couponData = data.getJSONArray(Json.MESSAGE_COUPONS);
        for (int index = 0; index < couponData.length(); index++) {
            messageCoupons.add(new Coupon(couponData.getJSONObject(index)));
        }
        totalSavings = data.getDouble(Json.TOTAL_SAVINGS);
        giftBoxRequested = data.getBoolean(Json.GIFT_BOX_REQUESTED);
        hideItem = data.getBoolean(Json.HIDE_ITEM);
        // optDouble returns NaN when the key is missing, so giftBoxCharge can be NaN rather than 0
        // for lines without a gift box charge.
        giftBoxCharge = data.optDouble(Json.GIFT_BOX_CHARGE);
        // isNull is true for both a missing key and an explicit JSON null, so shipTo stays null in
        // either case.
        if (!data.isNull(Json.SHIP_TO)) {
            shipTo = new OrderAddress(data.getJSONObject(Json.SHIP_TO));
        }
        if (!data.isNull(Json.DELIVERY_TYPE)) {
            // valueOf needs the exact enum constant name; any other string throws
            // IllegalArgumentException out of this constructor.
            deliveryType = DeliveryType.valueOf(data.getString(Json.DELIVERY_TYPE));
        }
        selectedShipMethodId = data.getString(Json.SELECTED_SHIP_METHOD_ID);
        shipMethods = new ArrayList<>();
        // Unlike the coupons, ship methods are optional: a missing array leaves an empty list
        // rather than failing.
        JSONArray methodData = data.optJSONArray(Json.SHIP_METHODS);
        if (methodData != null) {
            for (int index = 0; index < methodData.length(); index++) {
                shipMethods.add(new ShipMethod(methodData.getJSONObject(index)));
            }
        }
        // Both charge objects are required and are parsed by the same ShippingCharge constructor.
        shippingCharge = new ShippingCharge(data.getJSONObject(Json.SHIPPING_CHARGE));
        oversizeCharge = new ShippingCharge(data.getJSONObject(Json.OVERSIZE_CHARGE));
        isMembership = data.getBoolean(Json.IS_MEMBERSHIP);
        isGiftCertificate = data.getBoolean(Json.IS_GIFT_CERTIFICATE);
        isEmailGiftCertificate = data.getBoolean(Json.IS_EMAIL_GIFT_CERTIFICATE);
        isPlasticGiftCertificate = data.getBoolean(Json.IS_PLASTIC_GIFT_CERTIFICATE);
        isPromoGiftCertificate = data.getBoolean(Json.IS_PROMO_GIFT_CERTIFICATE);
        isDividendable = data.getBoolean(Json.IS_DIVIDENDABLE);
        isFromGiftRegistry = data.getBoolean(Json.IS_FROM_GIFT_REGISTRY);
        // The opt reads here and below never throw for a missing key; for example a missing
        // giftRegistryId gives 0 through optLong.
        giftRegistrantsName = data.optString(Json.GIFT_REGISTRANTS_NAME);
        isHazardous = data.getBoolean(Json.IS_HAZARDOUS);
        isOversized = data.getBoolean(Json.IS_OVERSIZED);
        isGiftBoxable = data.getBoolean(Json.IS_GIFT_BOXABLE);
        giftboxIneligibleMessage = data.optString(Json.GIFTBOX_INELIGIBLE_MESSAGE);
        giftRegistryId = data.optLong(Json.GIFT_REGISTRY_ID);
        storePurchaseType = data.optString(Json.STORE_PURCHASE_TYPE);

        // eads is always non-null from this path; membership lines skip the array entirely, so
        // they never contribute delivery estimates or set containsBackorderedItem.
        eads = new ArrayList<>();
        if (!isMembership) {
            JSONArray eadData = data.optJSONArray(Json.EADS);
            if (eadData != null) {
                for (int index = 0; index < eadData.length(); index++) {
                    OrderLineEad ead = new OrderLineEad(eadData.getJSONObject(index));
                    // One back-ordered estimate is enough to flag the whole line and the flag is
                    // never cleared, so estimates flagged [false, true, false] give true.
                    if (ead.isBackOrdered()) {
                        containsBackorderedItem = true;
                    }
                    eads.add(ead);
                }
            }
        }

        // Missing or JSON-null promo details both give null, matching the shipTo handling.
        if (!data.isNull(Json.PROMO_CARD_DETAILS)) {
            promoCardDetails = new PromoCardDetails(data.getJSONObject(Json.PROMO_CARD_DETAILS));
        } else {
            promoCardDetails = null;
        }

        // These two flags are required even though they are read after several optional sections.
        deleteable = data.getBoolean(Json.IS_DELETEABLE);
        updateable = data.getBoolean(Json.IS_UPDATEABLE);

        // With no campaigns array the field becomes the shared immutable empty list; with one it
        // becomes a new ArrayList holding one ProductCampaign per entry, built from optJSONObject,
        // which yields null for an entry that is not an object.
        JSONArray campaignData = data.optJSONArray(Json.CAMPAIGNS);

        if (campaignData != null) {
            int arrayCount = campaignData.length();
            campaigns = new ArrayList<>();
            for (int i = 0; i < arrayCount; i++) {
                campaigns.add(new ProductCampaign(campaignData.optJSONObject(i)));
            }
        } else {
            campaigns = Collections.emptyList();
        }

        // Gift card details are mapped by the application's shared Gson instance from the
        // re-serialised JSON string; when the key is absent the field stays null.
        final JSONObject giftCardDetailsJson = data.optJSONObject(Json.GIFT_CARD_DETAILS);
        if (giftCardDetailsJson != null) {
            Gson gson = ReiApplication.getGson();
            giftCardDetails = gson.fromJson(giftCardDetailsJson.toString(), GiftCardDetails.class);
        }
    }

    public List<ProductCampaign> getCampaigns() {
        return campaigns;
    }

    public boolean isDeleteable() {
        return deleteable;
    }

    public boolean isUpdateable() {
        return updateable;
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

    public PromoCardDetails getPromoCardDetails() {
        return promoCardDetails;
    }

    public String getId() {
        return id;
    }

    public String getLineSegment() {
        return lineSegment;
    }

    public String getExtnWebLineId() {
        return extnWebLineId;
    }

    public Sku getSkuInformation() {
        return skuInformation;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTotalOriginalPrice() {
        return totalOriginalPrice;
    }

    public double getTotalAdjustedPrice() {
        return totalAdjustedPrice;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public double getTotalSavings() {
        return totalSavings;
    }

    /**
     * The coupon, ship method, EAD and campaign getters return the stored list itself, so changes
     * a caller makes appear in this line and in any later parcel.
     */
    public List<Coupon> getDiscountCoupons() {
        return discountCoupons;
    }

    public List<Coupon> getMessageCoupons() {
        return messageCoupons;
    }

    public boolean isGiftBoxRequested() {
        return giftBoxRequested;
    }

    public boolean isGiftBoxable() {
        return isGiftBoxable;
    }

    public boolean isHideItem() {
        return hideItem;
    }

    public OrderAddress getShipTo() {
        return shipTo;
    }

    public String getSelectedShipMethodId() {
        return selectedShipMethodId;
    }

    public List<ShipMethod> getShipMethods() {
        return shipMethods;
    }

    public ShippingCharge getShippingCharge() {
        return shippingCharge;
    }

    public ShippingCharge getOversizeCharge() {
        return oversizeCharge;
    }

    public boolean isMembership() {
        return isMembership;
    }

    public boolean isGiftCertificate() {
        return isGiftCertificate;
    }

    public boolean isDividendable() {
        return isDividendable;
    }

    public boolean isFromGiftRegistry() {
        return isFromGiftRegistry;
    }

    public String getGiftRegistrantsName() {
        return giftRegistrantsName;
    }

    public boolean isHazardous() {
        return isHazardous;
    }

    public boolean isOversized() {
        return isOversized;
    }

    /**
     * Checks this line's campaigns for a members-only campaign at the given date.
     */
    public boolean isMemberOnlyAt(Date forDate) {
        // Delegates entirely to ProductCampaign with this line's campaign list, which the JSON
        // constructor never leaves null.
        return ProductCampaign.isMembersOnlyAt(campaigns, forDate);
    }

    public List<OrderLineEad> getEads() {
        return eads;
    }

    /**
     * Color and size come from the SKU, which the JSON constructor always sets because
     * skuInformation is a required key.
     */
    public String getColor() {
        return skuInformation.getColor();
    }

    public String getSize() {
        return skuInformation.getSize();
    }

    /**
     * The only mutator; it changes quantity alone and leaves unitPrice and the total prices as
     * they were parsed.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public GiftCardDetails getGiftCardDetails() {
        return giftCardDetails;
    }

    public long getGiftRegistryId() {
        return giftRegistryId;
    }
    
    public String getGiftboxIneligibleMessage() {
        return giftboxIneligibleMessage;
    }

    public String getStorePurchaseType() {
        return storePurchaseType;
    }

    /**
     * A null storePurchaseType gives false because equalsIgnoreCase returns false for null;
     * "OUTLET" and "Outlet" both give true.
     */
    public boolean isGarage() {
        return PURCHASE_TYPE_GARAGE.equalsIgnoreCase(storePurchaseType);
    }

    public double getGiftBoxCharge() {
        return giftBoxCharge;
    }

    /**
     * Derived from the EADs during JSON parsing and carried across parcels as its own byte rather
     * than recomputed.
     */
    public boolean containsBackorderedItem() {
        return containsBackorderedItem;
    }

    private String id;

    private String lineSegment;

    private String extnWebLineId;

    private Sku skuInformation;

    private int quantity;

    private double totalPrice;

    private double totalOriginalPrice;

    private double totalAdjustedPrice;

    private double unitPrice;

    private List<Coupon> discountCoupons;

    private List<Coupon> messageCoupons;

    private double totalSavings;

    private boolean giftBoxRequested;

    private boolean hideItem;

    /**
     * May be NaN when built from JSON without a gift box charge; parcelling writes and reads the
     * double unchanged, so the NaN survives.
     */
    private double giftBoxCharge;

    private OrderAddress shipTo;

    /**
     * Null when the JSON had no delivery type or it was JSON null.
     */
    private DeliveryType deliveryType;

    private String selectedShipMethodId;

    private List<ShipMethod> shipMethods;

    private ShippingCharge shippingCharge;

    private ShippingCharge oversizeCharge;

    private boolean isMembership;

    private boolean isGiftCertificate;

    private boolean isEmailGiftCertificate;

    private boolean isPlasticGiftCertificate;

    private boolean isPromoGiftCertificate;

    private PromoCardDetails promoCardDetails;

    private boolean isDividendable;

    private boolean isFromGiftRegistry;

    private String giftRegistrantsName;

    private boolean isHazardous;

    private boolean isOversized;

    private boolean isGiftBoxable;

    private String giftboxIneligibleMessage;

    private long giftRegistryId;

    private String storePurchaseType;

    private List<OrderLineEad> eads;

    private boolean updateable;

    private boolean deleteable;

    private List<ProductCampaign> campaigns;

    private GiftCardDetails giftCardDetails;

    /**
     * Set only by the JSON constructor's EAD loop or read back from a parcel.
     */
    private boolean containsBackorderedItem = false;


    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as single bytes, 1 or 0, and nested objects as parcelables or typed lists;
     * every write here must match a read at the same position in the Parcel constructor, or every
     * later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(lineSegment);
        dest.writeString(extnWebLineId);
        dest.writeParcelable(skuInformation, flags);
        dest.writeInt(quantity);
        dest.writeDouble(unitPrice);
        dest.writeDouble(totalAdjustedPrice);
        dest.writeDouble(totalPrice);
        dest.writeDouble(totalOriginalPrice);
        dest.writeTypedList(discountCoupons);
        dest.writeTypedList(messageCoupons);
        dest.writeDouble(totalSavings);
        dest.writeByte((byte) (giftBoxRequested ? 1 : 0));
        dest.writeByte((byte) (hideItem ? 1 : 0));
        dest.writeDouble(giftBoxCharge);
        dest.writeParcelable(shipTo, flags);
        // DeliveryType is stored by ordinal with -1 for null, so the number depends on the enum's
        // declaration order; for example its third constant is written as 2.
        if (deliveryType == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(deliveryType.ordinal());
        }
        dest.writeString(selectedShipMethodId);
        dest.writeTypedList(shipMethods);
        dest.writeParcelable(shippingCharge, flags);
        dest.writeParcelable(oversizeCharge, flags);
        dest.writeByte((byte) (isMembership ? 1 : 0));
        dest.writeByte((byte) (isGiftCertificate ? 1 : 0));
        dest.writeByte((byte) (isEmailGiftCertificate ? 1 : 0));
        dest.writeByte((byte) (isPlasticGiftCertificate ? 1 : 0));
        dest.writeByte((byte) (isPromoGiftCertificate ? 1 : 0));
        dest.writeParcelable(promoCardDetails, flags);
        dest.writeByte((byte) (isDividendable ? 1 : 0));
        dest.writeByte((byte) (isFromGiftRegistry ? 1 : 0));
        dest.writeString(giftRegistrantsName);
        dest.writeByte((byte) (isHazardous ? 1 : 0));
        dest.writeByte((byte) (isOversized ? 1 : 0));
        dest.writeByte((byte) (isGiftBoxable ? 1 : 0));
        dest.writeString(giftboxIneligibleMessage);
        dest.writeLong(giftRegistryId);
        dest.writeString(storePurchaseType);
        dest.writeTypedList(eads);
        dest.writeByte((byte) (updateable ? 1 : 0));
        dest.writeByte((byte) (deleteable ? 1 : 0));
        dest.writeByte((byte) (containsBackorderedItem ? 1 : 0));
        dest.writeTypedList(campaigns);
        dest.writeParcelable(giftCardDetails, flags);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; the class loaders passed to
     * readParcelable let Android locate the nested Parcelable classes.
     */
    protected OrderLine(Parcel in) {
        id = in.readString();
        lineSegment = in.readString();
        extnWebLineId = in.readString();
        skuInformation = in.readParcelable(Sku.class.getClassLoader());
        quantity = in.readInt();
        unitPrice = in.readDouble();
        totalAdjustedPrice = in.readDouble();
        totalPrice = in.readDouble();
        totalOriginalPrice = in.readDouble();
        discountCoupons = in.createTypedArrayList(Coupon.CREATOR);
        messageCoupons = in.createTypedArrayList(Coupon.CREATOR);
        totalSavings = in.readDouble();
        giftBoxRequested = in.readByte() != 0;
        hideItem = in.readByte() != 0;
        giftBoxCharge = in.readDouble();
        shipTo = in.readParcelable(OrderAddress.class.getClassLoader());
        int tmpDeliveryType = in.readInt();
        // Any negative value maps back to null, otherwise the number indexes values() in
        // declaration order.
        deliveryType = tmpDeliveryType >= 0 ? DeliveryType.values()[tmpDeliveryType] : null;
        selectedShipMethodId = in.readString();
        shipMethods = in.createTypedArrayList(ShipMethod.CREATOR);
        shippingCharge = in.readParcelable(ShippingCharge.class.getClassLoader());
        oversizeCharge = in.readParcelable(ShippingCharge.class.getClassLoader());
        isMembership = in.readByte() != 0;
        isGiftCertificate = in.readByte() != 0;
        isEmailGiftCertificate = in.readByte() != 0;
        isPlasticGiftCertificate = in.readByte() != 0;
        isPromoGiftCertificate = in.readByte() != 0;
        promoCardDetails = in.readParcelable(PromoCardDetails.class.getClassLoader());
        isDividendable = in.readByte() != 0;
        isFromGiftRegistry = in.readByte() != 0;
        giftRegistrantsName = in.readString();
        isHazardous = in.readByte() != 0;
        isOversized = in.readByte() != 0;
        isGiftBoxable = in.readByte() != 0;
        giftboxIneligibleMessage = in.readString();
        giftRegistryId = in.readLong();
        storePurchaseType = in.readString();
        eads = in.createTypedArrayList(OrderLineEad.CREATOR);
        updateable = in.readByte() != 0;
        deleteable = in.readByte() != 0;
        // The back-order flag is restored directly rather than recomputed from eads.
        containsBackorderedItem = in.readByte() != 0;
        campaigns = in.createTypedArrayList(ProductCampaign.CREATOR);
        giftCardDetails = in.readParcelable(GiftCardDetails.class.getClassLoader());
    }
}
