/*
 * Gift certificate details built from a JSON object or restored from a Parcel. Beyond plain
 * getters it derives two values: a localized cart description assembled from string resources, and
 * the largest non-empty image path among three sizes. Text fields, flags and the amount are final,
 * while the three media paths are set only when the JSON carries a path map. writeToParcel and the
 * Parcel constructor round-trip all eleven fields.
 */
package com.lanvenix.rei.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;

import org.json.JSONObject;

import unnamed.JsonFields;
import org.apache.commons.lang3.StringUtils;

/**
 * Gift certificate information.
 *
 */
public class CertificateInfo implements Parcelable {

    private final String emailAddress;
    private final String senderName;
    private final String recipientName;
    private final String messageText;
    /**
     * Selects which description template getDescription uses.
     */
    private final boolean isEmailGiftCertificate;
    private final boolean isPromoGiftCertificate;
    private final String mediaType;
    private final double certificateAmount;
    /**
     * Not final because the JSON constructor assigns them only inside the path-map branch; without
     * that map they stay null.
     */
    private String smallMediaPath;
    private String mediumMediaPath;
    private String largeMediaPath;

    /**
     * No file descriptors are written to the parcel, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public double getCertificateAmount() {
        return certificateAmount;
    }

    /**
     * Reads strings through the application instance, so it needs that instance to exist. The
     * email variant formats recipient, email address and sender; the other formats recipient and
     * sender only. A message suffix is appended only when messageText is neither null nor empty.
     */
    public String getDescription() {
        Context context = ReiApplication.getInstance();
        StringBuilder descriptionBuilder = new StringBuilder();
        if (isEmailGiftCertificate) {
            descriptionBuilder.append(context.getString(R.string.cartDescription_eGiftCard, recipientName, emailAddress, senderName));
        } else {
            descriptionBuilder.append(context.getString(R.string.cartDescription_giftCard, recipientName, senderName));
        }

        if (StringUtils.isNotEmpty(messageText)) {
            descriptionBuilder.append(context.getString(R.string.cartDescription_messageSuffix, messageText));
        }
        return descriptionBuilder.toString();
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getLargeMediaPath() {
        return largeMediaPath;
    }

    /**
     * Returns the first non-empty path in the order large, medium, small, so an empty-string large
     * path falls through; for example, large "" with medium set returns medium. Returns null when
     * all three are null or empty.
     */
    public String getLargestMediaPath() {
        if (StringUtils.isNotEmpty(largeMediaPath)) {
            return largeMediaPath;
        } else if (StringUtils.isNotEmpty(mediumMediaPath)) {
            return mediumMediaPath;
        } else if (StringUtils.isNotEmpty(smallMediaPath)) {
            return smallMediaPath;
        } else {
            return null;
        }
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediumMediaPath() {
        return mediumMediaPath;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSmallMediaPath() {
        return smallMediaPath;
    }

    public boolean isEmailGiftCertificate() {
        return isEmailGiftCertificate;
    }

    public boolean isPromoGiftCertificate() {
        return isPromoGiftCertificate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailAddress);
        dest.writeString(senderName);
        dest.writeString(recipientName);
        dest.writeString(messageText);
        // Booleans are written as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (isEmailGiftCertificate ? 1 : 0));
        dest.writeByte((byte) (isPromoGiftCertificate ? 1 : 0));
        dest.writeString(mediaType);
        dest.writeDouble(certificateAmount);
        dest.writeString(smallMediaPath);
        dest.writeString(mediumMediaPath);
        dest.writeString(largeMediaPath);
    }

    public CertificateInfo(JSONObject json) {
        emailAddress = JsonFields.getStringOrDefault(json, Json.EMAIL_ADDRESS, "");
        senderName = JsonFields.getStringOrDefault(json, Json.SENDER_NAME, "");
        recipientName = JsonFields.getStringOrDefault(json, Json.RECIPIENT_NAME, "");
        messageText = JsonFields.getStringOrDefault(json, Json.MESSAGE_TEXT, "");
        isEmailGiftCertificate = json.optBoolean(Json.EMAIL_GIFT_CERTIFICATE);
        isPromoGiftCertificate = json.optBoolean(Json.PROMO_GIFT_CERTIFICATE);
        mediaType = JsonFields.getStringOrDefault(json, Json.MEDIA_TYPE, "");
        // optDouble falls back to 0 when the key is absent or its value is not numeric.
        certificateAmount = json.optDouble(Json.CERTIFICATE_AMOUNT, 0);

        // Paths come from a nested object keyed by size; if it is absent, all three paths stay
        // null and getLargestMediaPath returns null.
        JSONObject relativeMediaPathMap = json.optJSONObject(Json.MEDIA_PATH_MAP);
        if (relativeMediaPathMap != null) {
            largeMediaPath = JsonFields.getString(relativeMediaPathMap, Json.MEDIA_PATH_LARGE);
            mediumMediaPath = JsonFields.getString(relativeMediaPathMap, Json.MEDIA_PATH_MEDIUM);
            smallMediaPath = JsonFields.getString(relativeMediaPathMap, Json.MEDIA_PATH_SMALL);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
     * other assigns values to the wrong fields.
     */
    private CertificateInfo(Parcel in) {
        emailAddress = in.readString();
        senderName = in.readString();
        recipientName = in.readString();
        messageText = in.readString();
        // Only a byte equal to 1 reads as true; any other value reads as false.
        isEmailGiftCertificate = in.readByte() == 1;
        isPromoGiftCertificate = in.readByte() == 1;
        mediaType = in.readString();
        certificateAmount = in.readDouble();
        smallMediaPath = in.readString();
        mediumMediaPath = in.readString();
        largeMediaPath = in.readString();
    }

    /**
     * Creates the parcelable.
     */
    public static final Creator<CertificateInfo> CREATOR = new Creator<CertificateInfo>() {
        // Rebuilds an instance through the private Parcel constructor.
        public CertificateInfo createFromParcel(Parcel in) {
            return new CertificateInfo(in);
        }

        public CertificateInfo[] newArray(int size) {
            return new CertificateInfo[size];
        }
    };

    /**
     * JSON keys; the size keys inside the media path map are upper-case, unlike the top-level
     * keys.
     */
    private interface Json {

        String EMAIL_ADDRESS = "emailAddress";
        String EMAIL_GIFT_CERTIFICATE = "emailGiftCertificate";
        String MEDIA_PATH_LARGE = "LARGE";
        String MEDIA_PATH_MAP = "relativeMediaPathMap";
        String MEDIA_PATH_MEDIUM = "MEDIUM";
        String MEDIA_PATH_SMALL = "SMALL";
        String MEDIA_TYPE = "mediaType";
        String MESSAGE_TEXT = "messageText";
        String PROMO_GIFT_CERTIFICATE = "promoGiftCertificate";
        String RECIPIENT_NAME = "recipientName";
        String SENDER_NAME = "senderName";
        String CERTIFICATE_AMOUNT = "certificateAmount";

    }
}
