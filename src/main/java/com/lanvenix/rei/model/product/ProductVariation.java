/*
 * Models one purchasable variation of a product (SKU, size, color, prices, UPC codes, stock
 * status, campaigns and restrictions), built either from a server JSON object or from a Parcel.
 * The JSON constructor sets every field once, falling back to defaults for absent keys, and the
 * class exposes the fields only through getters. Members-only checks scan the campaign list for
 * the first campaign whose type reports isMop and which is active at a given date. writeToParcel
 * and the Parcel constructor must list the fields in the same order, because Parcel data carries
 * no field names.
 */
package com.lanvenix.rei.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;

public class ProductVariation implements Parcelable {

    /**
     * Keys of the server JSON object; LABEL, COLOR_LABEL, COLOR_FAMILY and COLOR_CODE are read
     * from the nested color object, and TYPE and VALUE from each entry of the identifiers array.
     */
    private interface Json {
        String SKU = "sku";
        String SIZE = "size";
        String COLOR = "color";
        String LABEL = "label";
        String COLOR_LABEL = "displayLabel";
        String COLOR_FAMILY = "colorFamily";
        String COLOR_CODE = "code";
        String IDENTIFIERS = "identifiers";
        String TYPE = "type";
        String VALUE = "value";
        String STATUS = "status";
        String CAMPAIGNS = "campaigns";
        String RESTRICTIONS = "restrictions";
        String PRICE = "price";
        String COMPARE_PRICE = "compareAtPrice";
        String SHOULD_HIDE_PRICE = "hideDisplayPrice";
        String QUANTITY = "quantity";
    }

    /**
     * Constants representing the status of an item
     */
    public enum Status {
        AVAILABLE("AVAILABLE"),
        BACKORDER("BACKORDER"),
        PRE_ORDER("PRE_ORDER");

        /**
         * The exact, case-sensitive text expected in the JSON status field for this constant.
         */
        private final String jsonKey;
        Status(final String jsonKey) {
            this.jsonKey = jsonKey;
        }

        /**
         * Helper method for converting a json string into a status value
         * @param text the text to parse
         * @return the status represented by the given text or null if no such status exists
         */
        public static Status parseString(final String text) {
            // Null or empty text returns null, and so does text matching no key exactly; for
            // example "available" in lower case returns null because equals is case-sensitive.
            if (StringUtils.isEmpty(text)) {
                return null;
            } else {
                for (Status s : Status.values()) {
                    if (s.getJsonKey().equals(text)) {
                        return s;
                    }
                }
            }

            return null;
        }

        /**
         * Gets the json key for this value
         * @return the key
         */
        public String getJsonKey() {
            return jsonKey;
        }
    }

    /**
     * Only identifier entries whose type equals this text, case-sensitively, are kept as UPC
     * codes.
     */
    private static final String TYPE_UPC = "UPC";

    private String mSku;
    private String mSizeLabel;
    private String mColorLabel;
    private String mColorDisplayLabel;
    private String mColorFamily;
    /**
     * Holds -1 when the color object or its code is missing.
     */
    private int mColorCode;

    /**
     * Both prices hold NaN when their key is absent, because optDouble without a fallback returns
     * NaN, so test with Double.isNaN rather than against zero.
     */
    private double mPrice;
    private double mComparePrice;
    private List<String> mUpcCodes;

    private Status mStatus;
    private int mQuantityAvailable;

    private List<ProductCampaign> mCampaigns;
    private List<ProductVariationRestriction> mRestrictions;
    private boolean mHidePrice;

    public static final Creator<ProductVariation> CREATOR = new Creator<ProductVariation>() {
        @Override
        public ProductVariation createFromParcel(Parcel in) {
            return new ProductVariation(in);
        }

        @Override
        public ProductVariation[] newArray(int size) {
            return new ProductVariation[size];
        }
    };

    public ProductVariation(final JSONObject json) {
        mSku = JsonFields.getString(json, Json.SKU);
        // optInt returns 0 when quantity is missing or not numeric.
        mQuantityAvailable = json.optInt(Json.QUANTITY);
        mSizeLabel = JsonFields.getString(json, Json.SIZE);

        final JSONObject colorJson = json.optJSONObject(Json.COLOR);
        // Without a color object all color labels stay null and the code is -1, the same fallback
        // passed to optInt for a missing code.
        if(colorJson != null){
            mColorLabel = JsonFields.getString(colorJson, Json.LABEL);
            mColorCode = colorJson.optInt(Json.COLOR_CODE, -1);
            mColorDisplayLabel = JsonFields.getString(colorJson, Json.COLOR_LABEL);
            mColorFamily = JsonFields.getString(colorJson, Json.COLOR_FAMILY);
        } else {
            mColorLabel = null;
            mColorDisplayLabel = null;
            mColorFamily = null;
            mColorCode = -1;
        }

        mPrice = json.optDouble(Json.PRICE);
        mComparePrice = json.optDouble(Json.COMPARE_PRICE);


        final JSONArray identifiers = json.optJSONArray(Json.IDENTIFIERS);
        // The list is created even when identifiers is absent, so a JSON-built variation returns
        // an empty list, never null, from getUpcCodes.
        mUpcCodes = new ArrayList<String>();
        if (identifiers != null) {
            for (int i = 0; i < identifiers.length(); ++i) {
                final JSONObject idObj = identifiers.optJSONObject(i);
                if (idObj != null) {
                    // Example: [{type:"UPC",value:"A"},{type:"SKU",value:"B"},"x"] yields ["A"];
                    // "x" fails optJSONObject and the second entry fails the type check.
                    if (TYPE_UPC.equals(JsonFields.getString(idObj, Json.TYPE))) {
                        mUpcCodes.add(JsonFields.getString(idObj, Json.VALUE));
                    }
                }
            }
        }

        // A missing or unknown status leaves mStatus null, so isAvailable, isBackorder and
        // isPreOrder all return false.
        mStatus = Status.parseString(JsonFields.getString(json, Json.STATUS));

        mCampaigns = new ArrayList<ProductCampaign>(1);

        // Array entries that are not JSON objects are skipped; restrictions below follow the same
        // rule.
        final JSONArray campaigns = json.optJSONArray(Json.CAMPAIGNS);
        if (campaigns != null) {
            int campaignCount = campaigns.length();
            for (int i = 0; i < campaignCount; ++i) {
                final JSONObject campaignJson = campaigns.optJSONObject(i);
                if (campaignJson != null) {
                    mCampaigns.add(new ProductCampaign(campaignJson));
                }
            }
        }

        mRestrictions = new ArrayList<ProductVariationRestriction>();
        final JSONArray restrictions = json.optJSONArray(Json.RESTRICTIONS);
        if (restrictions != null) {
            int restrictionCount = restrictions.length();
            for (int i = 0; i < restrictionCount; ++i) {
                final JSONObject restrictionJson = restrictions.optJSONObject(i);
                if (restrictionJson != null) {
                    mRestrictions.add(new ProductVariationRestriction(restrictionJson));
                }
            }
        }

        // optBoolean returns false when the key is missing, so prices are shown by default.
        mHidePrice = json.optBoolean(Json.SHOULD_HIDE_PRICE);
    }

    public List<ProductCampaign> getCampaigns() {
        return mCampaigns;
    }

    public int getColorCode() {
        return mColorCode;
    }

    public String getColorDisplayLabel() {
        return mColorDisplayLabel;
    }

    public String getColorFamily() {
        return mColorFamily;
    }

    public String getColorLabel() {
        return mColorLabel;
    }

    public double getComparePrice() {
        return mComparePrice;
    }

    /**
     * Gets the first members-only campaign of this item that is active at the given date
     * @return the campaign or null, if there is no such campaign
     */
    public ProductCampaign getFirstActiveMembersOnlyCampaign(Date atDate) {
        if (mCampaigns != null && !mCampaigns.isEmpty()) {
            for(ProductCampaign campaign : mCampaigns) {
                // Campaigns are checked in list order, so the first match wins; a campaign with a
                // null type is skipped rather than dereferenced.
                if (campaign.getType() != null && campaign.getType().isMop() && campaign.isActiveAt(atDate)) {
                    return campaign;
                }
            }
        }

        return null;
    }

    public double getPrice() {
        return mPrice;
    }

    public int getQuantityAvailable() {
        return mQuantityAvailable;
    }

    public List<ProductVariationRestriction> getRestrictions() {
        return mRestrictions;
    }

    public String getSizeLabel() {
        return mSizeLabel;
    }

    public String getSku() {
        return mSku;
    }

    public Status getStatus() {
        return mStatus;
    }

    public List<String> getUpcCodes() {
        return mUpcCodes;
    }

    public boolean hasCampaign(final ProductCampaign campaign) {
        // Matching goes through List.contains, so it depends on how ProductCampaign defines
        // equals.
        return mCampaigns.contains(campaign);
    }

    public boolean isAvailable() {
        return mStatus == Status.AVAILABLE;
    }

    public boolean isBackorder() {
        return mStatus == Status.BACKORDER;
    }

    /**
     * Checks whether or not this variation is for members only at the given date
     *
     * @return true if this is a MOP
     */
    public boolean isMembersOnlyAt(Date atDate) {
        // True exactly when the campaign scan finds a match at atDate.
        return getFirstActiveMembersOnlyCampaign(atDate) != null;
    }

    public boolean isPreOrder() {
        return mStatus != null && mStatus == Status.PRE_ORDER;
    }

    public boolean shouldHidePrice() {
        return mHidePrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSku);
        dest.writeString(mSizeLabel);
        dest.writeString(mColorLabel);
        dest.writeInt(mQuantityAvailable);
        dest.writeDouble(mPrice);
        // Status travels as its ordinal, with -1 standing for null; for example BACKORDER writes
        // 1. Reordering the Status constants changes which status an ordinal reads back as.
        dest.writeInt(mStatus != null ? mStatus.ordinal() : -1);
        dest.writeList(mUpcCodes);
        dest.writeTypedList(mCampaigns);
        dest.writeTypedList(mRestrictions);
        dest.writeByte((byte) (mHidePrice ? 1 : 0));
        dest.writeInt(mColorCode);
        dest.writeString(mColorDisplayLabel);
        dest.writeString(mColorFamily);
        dest.writeDouble(mComparePrice);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a new field must be added at the
     * same position in both methods.
     */
    protected ProductVariation(final Parcel in) {
        mSku = in.readString();
        mSizeLabel = in.readString();
        mColorLabel = in.readString();
        mQuantityAvailable = in.readInt();
        mPrice = in.readDouble();
        final int status = in.readInt();
        // Example: 2 becomes Status.values()[2], which is PRE_ORDER, and -1 becomes null.
        mStatus = status >= 0 ? Status.values()[status] : null;
        mUpcCodes = new ArrayList<String>();
        in.readList(mUpcCodes, String.class.getClassLoader());
        mCampaigns = in.createTypedArrayList(ProductCampaign.CREATOR);
        mRestrictions = in.createTypedArrayList(ProductVariationRestriction.CREATOR);
        mHidePrice = in.readByte() != 0;
        mColorCode = in.readInt();
        mColorDisplayLabel = in.readString();
        mColorFamily = in.readString();
        mComparePrice = in.readDouble();
    }
}
