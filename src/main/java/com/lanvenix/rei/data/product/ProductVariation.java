/*
 * Builds one purchasable variation of a product (SKU, size, color, stock count, price,
 * availability status, UPC codes and campaigns) from a JSON object, and carries it across Android
 * Parcels. The JSON constructor and the Parcel constructor fill the same final fields, so
 * writeToParcel and ProductVariation(Parcel) must keep exactly the same field order. Status
 * strings map to the nested enum through parseString, and campaigns can be searched by date for an
 * active MOP one.
 */
package com.lanvenix.rei.data.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonStrings;
import com.lanvenix.rei.util.StringUtils;

public class ProductVariation implements Parcelable {
    private final String        sku;
    private final String        size;
    private final String        colorLabel;
    private final int           quantity;
    private final double        price;
    /**
     * Null when the JSON status is missing, empty or not one of the enum's keys.
     */
    private final Status        status;
    /**
     * Holds only the value strings of identifier entries whose type is "UPC"; both constructors
     * create the list, so it is never null, though it may be empty.
     */
    private final List<String>  identifiers;
    /**
     * Kept in JSON order, which decides which campaign findActiveMopCampaign returns first.
     */
    private final List<ProductCampaign> campaigns;

    public ProductVariation(JSONObject json) {
        sku = JsonStrings.getString(json, "sku");
        // optInt gives 0 when "quantity" is missing or not numeric.
        quantity = json.optInt("quantity");
        size = JsonStrings.getString(json, "size");
        JSONObject color = json.optJSONObject("color");
        if (color != null) {
            colorLabel = JsonStrings.getString(color, "label");
        } else {
            colorLabel = null;
        }
        // optDouble gives NaN when "price" is missing or not numeric, so callers may see NaN
        // rather than 0.
        price = json.optDouble("price");
        JSONArray identifiersJson = json.optJSONArray("identifiers");
        identifiers = new ArrayList<String>();
        if (identifiersJson != null) {
            for (int i = 0; i < identifiersJson.length(); i++) {
                JSONObject id = identifiersJson.optJSONObject(i);
                if (id != null) {
                    // Entries that are not objects, or whose type is not exactly "UPC", are
                    // dropped; for example [{type: UPC, value: X}, {type: EAN, value: Y}] keeps
                    // only X.
                    if ("UPC".equals(JsonStrings.getString(id, "type"))) {
                        identifiers.add(JsonStrings.getString(id, "value"));
                    }
                }
            }
        }

        status = Status.parseString(JsonStrings.getString(json, "status"));

        campaigns = new ArrayList<ProductCampaign>(1);
        // Non-object entries of the campaigns array are skipped; each object becomes a
        // ProductCampaign.
        JSONArray campaignJson = json.optJSONArray("campaigns");
        if (campaignJson != null) {
            for (int i = 0, length = campaignJson.length(); i < length; i++) {
                JSONObject activity = campaignJson.optJSONObject(i);
                if (activity != null) {
                    campaigns.add(new ProductCampaign(activity));
                }
            }
        }
    }

    /**
     * @return the sku
     */
    public String getSku() {
        return sku;
    }

    /**
     * @return the upc
     */
    public List<String> getIdentifiers() {
        return identifiers;
    }

    /**
     * @return the size
     */
    public String getSize() {
        return size;
    }

    /**
     * @return the colorLabel
     */
    public String getColorLabel() {
        return colorLabel;
    }

    /**
     * @return the price
     */
    public double getPrice() {
        return price;
    }

    public boolean isBackorder() {
        return status == Status.BACKORDER;
    }

    public boolean isPreOrder() {
        return status == Status.PRE_ORDER;
    }

    /**
     * @return the campaigns
     */
    public List<ProductCampaign> getCampaigns() {
        return campaigns;
    }

    /**
     * Returns the first MOP campaign that is active at the given date, or null.
     */
    public ProductCampaign findActiveMopCampaign(Date now) {
        // Campaigns with a null type are skipped before isMop is called, so they can never match.
        if (campaigns != null && !campaigns.isEmpty()) {
            for (ProductCampaign campaign : campaigns) {
                if (campaign.getType() != null
                        && campaign.getType().isMop()
                        && campaign.isActiveOn(now)) {
                    return campaign;
                }
            }
        }

        return null;
    }

    public boolean hasActiveMopCampaign(Date now) {
        return findActiveMopCampaign(now) != null;
    }

    /**
     * Membership is decided by ProductCampaign's equals through List.contains.
     */
    public boolean containsCampaign(final ProductCampaign mopCampaign) {
        return campaigns.contains(mopCampaign);
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the read order of ProductVariation(Parcel); changing one without the
        // other misreads every later field.
        out.writeString(sku);
        out.writeString(size);
        out.writeString(colorLabel);
        out.writeInt(quantity);
        out.writeDouble(price);
        // -1 marks a missing status
        out.writeInt(status != null ? status.ordinal() : -1);
        out.writeList(identifiers);
        out.writeTypedList(campaigns);
    }

    protected ProductVariation(Parcel in) {
        sku = in.readString();
        size = in.readString();
        colorLabel = in.readString();
        quantity = in.readInt();
        price = in.readDouble();
        int statusOrdinal = in.readInt();
        // The ordinal written by writeToParcel indexes Status.values(); the -1 written for a null
        // status restores null.
        status = statusOrdinal >= 0 ? Status.values()[statusOrdinal] : null;
        identifiers = new ArrayList<String>();
        // readList fills the freshly created list, using the String class loader for its elements.
        in.readList(identifiers, String.class.getClassLoader());
        campaigns = in.createTypedArrayList(ProductCampaign.CREATOR);
    }

    public static final Parcelable.Creator CREATOR = new ProductVariationCreator();

    /**
     * Each constant carries the exact string expected in the JSON "status" field.
     */
    public enum Status {
        AVAILABLE("AVAILABLE"), BACKORDER("BACKORDER"), PRE_ORDER("PRE_ORDER");

        private final String jsonKey;

        Status(String jsonKey) {
            this.jsonKey = jsonKey;
        }

        public String getJsonKey() {
            return jsonKey;
        }

        /**
         * Compares the input exactly, case included, against each constant's jsonKey: "BACKORDER"
         * gives BACKORDER, while "backorder", an unknown key or empty input gives null.
         */
        public static Status parseString(String jsonKey) {
            if (StringUtils.isEmpty(jsonKey)) {
                return null;
            }

            for (Status s : Status.values()) {
                if (s.jsonKey.equals(jsonKey)) {
                    return s;
                }
            }

            return null;
        }
    }
}
