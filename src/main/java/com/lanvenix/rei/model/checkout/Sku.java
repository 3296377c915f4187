/*
 * Holds one SKU's number, media code, description, size, colour and status. It can be built from
 * JSON, from explicit strings, or from a Parcel. writeToParcel and the Parcel constructor must
 * keep the same field order. Status travels as its enum ordinal, with -1 standing for null.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.model.SkuStatus;

import org.json.JSONObject;

import unnamed.JsonFields;

public class Sku implements Parcelable {

    /***** file private const *****/

    private static interface Json {
        public static final String SKU_NUMBER = "skuNumber";
        public static final String SKU_MEDIA_CODE = "skuMediaCode";
        public static final String DESCRIPTION = "description";
        public static final String SIZE = "size";
        public static final String COLOR = "color";
        public static final String SKU_STATUS = "skuStatus";
    }

    /***** end file private const *****/

    private String mSkuNumber;
    private String mSkuMediaCode;
    private String mDescription;
    private String mSize;
    private String mColor;
    private SkuStatus mSkuStatus;

    public String getColor() {
        return mColor;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getSize() {
        return mSize;
    }

    public String getSkuMediaCode() {
        return mSkuMediaCode;
    }

    public String getSkuNumber() {
        return mSkuNumber;
    }

    public SkuStatus getSkuStatus() {
        return mSkuStatus;
    }

    public Sku(JSONObject json) {
        mSkuNumber = JsonFields.getString(json, Json.SKU_NUMBER);
        mSkuMediaCode = JsonFields.getString(json, Json.SKU_MEDIA_CODE);
        mDescription = JsonFields.getString(json, Json.DESCRIPTION);
        mSize = JsonFields.getString(json, Json.SIZE);
        mColor = JsonFields.getString(json, Json.COLOR);

        try {
            // valueOf throws when the status is missing (null name) or unrecognised, and both
            // cases map to UNKNOWN. As a result, a JSON-built Sku never has a null status.
            mSkuStatus = SkuStatus.valueOf(JsonFields.getString(json, Json.SKU_STATUS, null));
        } catch (Exception e) {
            mSkuStatus = SkuStatus.UNKNOWN;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSkuNumber);
        dest.writeString(mSkuMediaCode);
        dest.writeString(mDescription);
        dest.writeString(mSize);
        dest.writeString(mColor);
        // The ordinal depends on SkuStatus declaration order, so reordering that enum breaks
        // already-parceled data.
        dest.writeInt(mSkuStatus == null ? -1 : mSkuStatus.ordinal());
    }

    /**
     * Both string constructors leave mSkuStatus null, which is parceled as -1.
     */
    public Sku(){
        this("","Unknown Product","","");
    }

    public Sku(String skuNumber, String description,String size, String color){
        mSkuNumber = skuNumber;
        // The media code is set to empty rather than left null.
        mSkuMediaCode = "";
        mDescription = description;
        mSize = size;
        mColor = color;
    }

    protected Sku(Parcel in) {
        mSkuNumber = in.readString();
        mSkuMediaCode = in.readString();
        mDescription = in.readString();
        mSize = in.readString();
        mColor = in.readString();
        int tmpMSkuStatus = in.readInt();
        // -1 restores null. Any other value indexes the current enum values, so an ordinal past
        // the end would throw.
        mSkuStatus = tmpMSkuStatus == -1 ? null : SkuStatus.values()[tmpMSkuStatus];
    }

    public static final Parcelable.Creator<Sku> CREATOR = new Parcelable.Creator<Sku>() {
        @Override
        public Sku createFromParcel(Parcel source) {
            return new Sku(source);
        }

        @Override
        public Sku[] newArray(int size) {
            return new Sku[size];
        }
    };
}
