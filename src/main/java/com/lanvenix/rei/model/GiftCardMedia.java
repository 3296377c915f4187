/*
 * Parsed description of one gift card media option: a code, a description, one image URL and three
 * flags for electronic, plastic and promo. It is built either from a JSON object, where the image
 * is chosen from several size keys, or from a Parcel written by writeToParcel. equals and hashCode
 * let instances serve as keys in sets and maps.
 */
package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;

public class GiftCardMedia implements Parcelable {

    public static final Parcelable.Creator<GiftCardMedia> CREATOR = new Parcelable.Creator<GiftCardMedia>() {
        @Override
        public GiftCardMedia createFromParcel(Parcel in) {
            return new GiftCardMedia(in);
        }

        @Override
        public GiftCardMedia[] newArray(int size) {
            return new GiftCardMedia[size];
        }
    };
    private final String mediaCode;
    private final String mediaDescription;
    private final String imageUrl;
    private final boolean electronic;
    private final boolean plastic;
    private final boolean promo;

    public GiftCardMedia(JSONObject obj) {
        mediaCode = JsonFields.getString(obj, Json.MEDIA_CODE);
        mediaDescription = JsonFields.getString(obj, Json.MEDIA_DESCRIPTION);
        // Tries the large image first, then medium, then small; StringUtils.isEmpty treats null
        // and "" alike, so an empty large entry also falls through. If all three are empty, the
        // value of the small lookup is kept.
        String imageUrl;
        imageUrl = JsonFields.getString(obj, Json.LARGE_IMAGE);
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = JsonFields.getString(obj, Json.MEDIUM_IMAGE);
        }
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = JsonFields.getString(obj, Json.SMALL_IMAGE);
        }
        this.imageUrl = imageUrl;
        // optBoolean yields false when the key is absent.
        electronic = obj.optBoolean(Json.IS_ELECTRONIC);
        plastic = obj.optBoolean(Json.IS_PLASTIC);
        promo = obj.optBoolean(Json.IS_PROMO);
    }

    /**
     * Compares the same five fields that hashCode mixes, so equal objects get equal hashes;
     * mediaDescription is ignored by both, so two media differing only in description are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GiftCardMedia other = (GiftCardMedia) obj;
        if (electronic != other.electronic)
            return false;
        if (imageUrl == null) {
            if (other.imageUrl != null)
                return false;
        } else if (!imageUrl.equals(other.imageUrl))
            return false;
        if (mediaCode == null) {
            if (other.mediaCode != null)
                return false;
        } else if (!mediaCode.equals(other.mediaCode))
            return false;
        if (plastic != other.plastic)
            return false;
        if (promo != other.promo)
            return false;
        return true;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMediaCode() {
        return mediaCode;
    }

    public String getMediaDescription() {
        return mediaDescription;
    }

    /**
     * Standard 31-multiplier mix; 1231 and 1237 are the values Boolean.hashCode gives for true and
     * false.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (electronic ? 1231 : 1237);
        result = prime * result + ((imageUrl == null) ? 0 : imageUrl.hashCode());
        result = prime * result + ((mediaCode == null) ? 0 : mediaCode.hashCode());
        result = prime * result + (plastic ? 1231 : 1237);
        result = prime * result + (promo ? 1231 : 1237);
        return result;
    }

    public boolean isElectronic() {
        return electronic;
    }

    public boolean isPlastic() {
        return plastic;
    }

    public boolean isPromo() {
        return promo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaCode);
        dest.writeString(mediaDescription);
        dest.writeString(imageUrl);
        // The flags travel as one array whose positions 0, 1 and 2 are electronic, plastic and
        // promo; the Parcel constructor reads them back by those indexes, so both sides must
        // change together.
        dest.writeBooleanArray(new boolean[]{electronic, plastic, promo});
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side corrupts
     * the other.
     */
    private GiftCardMedia(Parcel in) {
        mediaCode = in.readString();
        mediaDescription = in.readString();
        imageUrl = in.readString();
        boolean flags[] = in.createBooleanArray();
        electronic = flags[0];
        plastic = flags[1];
        promo = flags[2];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * JSON keys read by the JSON constructor.
     */
    private interface Json {
        String MEDIA_CODE = "mediaCode";
        String MEDIA_DESCRIPTION = "mediaDescription";
        String LARGE_IMAGE = "largeImage";
        String IS_ELECTRONIC = "isElectronicGiftCard";
        String IS_PLASTIC = "isPlasticGiftCard";
        String IS_PROMO = "isPromoGiftCard";
        String MEDIUM_IMAGE = "mediumImage";
        String SMALL_IMAGE = "smallImage";
    }
}
