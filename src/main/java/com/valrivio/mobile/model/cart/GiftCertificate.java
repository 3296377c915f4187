/*
 * Models a gift certificate, read from JSON by Gson and parceled between Android components. It
 * holds an item id, message and name text, an amount, two media paths, earn and burn date strings,
 * a duration with a time unit, landing page URLs, flags and a type. Gson matches JSON keys through
 * @SerializedName, including inside the two nested enums. The parcel form is a fixed sequence of
 * 22 values, so writeToParcel and the Parcel constructor must visit fields in identical order.
 * Both enums are reduced to ordinals, so their constant order is part of that format.
 */
package com.valrivio.mobile.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GiftCertificate implements Parcelable
{
	/**
	 * A primitive int, so JSON without orderItemId yields 0 rather than null, and 0 is also what a
	 * parcel round trip carries.
	 */
	@SerializedName("orderItemId")
	private int orderItemId;

	@SerializedName("messageText")
	private String messageText;

	@SerializedName("emailAddress")
	private String emailAddress;

	@SerializedName("recipientName")
	private String recipientName;

	@SerializedName("senderName")
	private String senderName;

	@SerializedName("mediaType")
	private String mediaType;

	/**
	 * Kept as the double Gson parses; this class does no rounding or currency handling.
	 */
	@SerializedName("certificateAmount")
	private double certificateAmount;

	@SerializedName("productTitle")
	private String productTitle;

	/**
	 * Both media path maps are MediaPath objects, parceled through MediaPath's own writeToParcel
	 * and CREATOR, so a null map comes back as null.
	 */
	@SerializedName("fullMediaPathMap")
	private MediaPath fullMediaPathMap;

	@SerializedName("relativeMediaPathMap")
	private MediaPath relativeMediaPathMap;

	/**
	 * The four earn and burn dates stay raw strings; this class neither parses them nor checks
	 * their format or order.
	 */
	@SerializedName("startEarnDate")
	private String startEarnDate;

	@SerializedName("endEarnDate")
	private String endEarnDate;

	@SerializedName("startBurnDate")
	private String startBurnDate;

	@SerializedName("endBurnDate")
	private String endBurnDate;

	/**
	 * A primitive int that stays 0 when the JSON has no duration key; this class does no
	 * arithmetic with it or with timeLength.
	 */
	@SerializedName("duration")
	private int duration;

	/**
	 * The JSON key is "timeunit" while the Java name is timeLength. Renaming the field leaves the
	 * JSON mapping unchanged as long as the annotation stays.
	 */
	@SerializedName("timeunit")
	private TimeLength timeLength;

	@SerializedName("redeemMessage")
	private String redeemMessage;

	@SerializedName("fullLandingPageUrl")
	private String fullLandingPageUrl;

	@SerializedName("relativeLandingPageUrl")
	private String relativeLandingPageUrl;

	@SerializedName("emailGiftCertificate")
	private boolean emailGiftCertificate;

	@SerializedName("giftCertificateType")
	private GiftCertificateType giftCertificateType;

	/**
	 * A primitive boolean like emailGiftCertificate, so a missing key reads as false, never null.
	 */
	@SerializedName("promoGiftCertificate")
	private boolean promoGiftCertificate;

    public GiftCertificate()
    {
        super();
    }

    public int getOrderItemId()
    {
        return orderItemId;
    }

    public void setOrderItemId(int orderItemId)
    {
        this.orderItemId = orderItemId;
    }

    public String getMessageText()
    {
        return messageText;
    }

    public void setMessageText(String messageText)
    {
        this.messageText = messageText;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    public String getRecipientName()
    {
        return recipientName;
    }

    public void setRecipientName(String recipientName)
    {
        this.recipientName = recipientName;
    }

    public String getSenderName()
    {
        return senderName;
    }

    public void setSenderName(String senderName)
    {
        this.senderName = senderName;
    }

    public String getMediaType()
    {
        return mediaType;
    }

    public void setMediaType(String mediaType)
    {
        this.mediaType = mediaType;
    }

    public double getCertificateAmount()
    {
        return certificateAmount;
    }

    public void setCertificateAmount(double certificateAmount)
    {
        this.certificateAmount = certificateAmount;
    }

    public String getProductTitle()
    {
        return productTitle;
    }

    public void setProductTitle(String productTitle)
    {
        this.productTitle = productTitle;
    }

    public MediaPath getFullMediaPathMap()
    {
        return fullMediaPathMap;
    }

    public void setFullMediaPathMap(MediaPath fullMediaPathMap)
    {
        this.fullMediaPathMap = fullMediaPathMap;
    }

    public MediaPath getRelativeMediaPathMap()
    {
        return relativeMediaPathMap;
    }

    public void setRelativeMediaPathMap(MediaPath relativeMediaPathMap)
    {
        this.relativeMediaPathMap = relativeMediaPathMap;
    }

    public String getStartEarnDate()
    {
        return startEarnDate;
    }

    public void setStartEarnDate(String startEarnDate)
    {
        this.startEarnDate = startEarnDate;
    }

    public String getEndEarnDate()
    {
        return endEarnDate;
    }

    public void setEndEarnDate(String endEarnDate)
    {
        this.endEarnDate = endEarnDate;
    }

    public String getStartBurnDate()
    {
        return startBurnDate;
    }

    public void setStartBurnDate(String startBurnDate)
    {
        this.startBurnDate = startBurnDate;
    }

    public String getEndBurnDate()
    {
        return endBurnDate;
    }

    public void setEndBurnDate(String endBurnDate)
    {
        this.endBurnDate = endBurnDate;
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public TimeLength getTimeLength()
    {
        return timeLength;
    }

    public void setTimeLength(TimeLength timeLength)
    {
        this.timeLength = timeLength;
    }

    public String getRedeemMessage()
    {
        return redeemMessage;
    }

    public void setRedeemMessage(String redeemMessage)
    {
        this.redeemMessage = redeemMessage;
    }

    public String getFullLandingPageUrl()
    {
        return fullLandingPageUrl;
    }

    public void setFullLandingPageUrl(String fullLandingPageUrl)
    {
        this.fullLandingPageUrl = fullLandingPageUrl;
    }

    public String getRelativeLandingPageUrl()
    {
        return relativeLandingPageUrl;
    }

    public void setRelativeLandingPageUrl(String relativeLandingPageUrl)
    {
        this.relativeLandingPageUrl = relativeLandingPageUrl;
    }

    public boolean isEmailGiftCertificate()
    {
        return emailGiftCertificate;
    }

    public void setEmailGiftCertificate(boolean emailGiftCertificate)
    {
        this.emailGiftCertificate = emailGiftCertificate;
    }

    public GiftCertificateType getGiftCertificateType()
    {
        return giftCertificateType;
    }

    public void setGiftCertificateType(GiftCertificateType giftCertificateType)
    {
        this.giftCertificateType = giftCertificateType;
    }

    public boolean isPromoGiftCertificate()
    {
        return promoGiftCertificate;
    }

    public void setPromoGiftCertificate(boolean promoGiftCertificate)
    {
        this.promoGiftCertificate = promoGiftCertificate;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The 22 writes form a positional record. Any field added, removed or moved here must be
        // mirrored at the same position in the Parcel constructor.
        dest.writeInt(this.orderItemId);
        dest.writeString(this.messageText);
        dest.writeString(this.emailAddress);
        dest.writeString(this.recipientName);
        dest.writeString(this.senderName);
        dest.writeString(this.mediaType);
        dest.writeDouble(this.certificateAmount);
        dest.writeString(this.productTitle);
        // writeParcelable records each map's class name, which the reader uses with MediaPath's
        // class loader to find its CREATOR. A null map is written as a null marker.
        dest.writeParcelable(this.fullMediaPathMap, flags);
        dest.writeParcelable(this.relativeMediaPathMap, flags);
        dest.writeString(this.startEarnDate);
        dest.writeString(this.endEarnDate);
        dest.writeString(this.startBurnDate);
        dest.writeString(this.endBurnDate);
        dest.writeInt(this.duration);
        // TimeLength goes out as its ordinal, with -1 for null: DAY is 0, MONTH 1 and YEAR 2.
        dest.writeInt(this.timeLength == null ? -1 : this.timeLength.ordinal());
        dest.writeString(this.redeemMessage);
        dest.writeString(this.fullLandingPageUrl);
        dest.writeString(this.relativeLandingPageUrl);
        // Each flag is one byte, 1 or 0, and readByte() != 0 turns it back into a boolean.
        dest.writeByte(this.emailGiftCertificate ? (byte) 1 : (byte) 0);
        // Uses the same ordinal scheme: EMAIL 0, PAPER 1, CARD 2, E_CARD 3, PROMO_CARD 4, or -1
        // for null.
        dest.writeInt(this.giftCertificateType == null ? -1 : this.giftCertificateType.ordinal());
        dest.writeByte(this.promoGiftCertificate ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the 22 values in writeToParcel's order. A single missing or extra read shifts every
     * later field, for example reading the duration int as the TimeLength ordinal.
     */
    protected GiftCertificate(Parcel in)
    {
        this.orderItemId = in.readInt();
        this.messageText = in.readString();
        this.emailAddress = in.readString();
        this.recipientName = in.readString();
        this.senderName = in.readString();
        this.mediaType = in.readString();
        this.certificateAmount = in.readDouble();
        this.productTitle = in.readString();
        this.fullMediaPathMap = in.readParcelable(MediaPath.class.getClassLoader());
        this.relativeMediaPathMap = in.readParcelable(MediaPath.class.getClassLoader());
        this.startEarnDate = in.readString();
        this.endEarnDate = in.readString();
        this.startBurnDate = in.readString();
        this.endBurnDate = in.readString();
        this.duration = in.readInt();
        // The ordinal goes into a temporary first so that -1 can map to null before values() is
        // indexed, since indexing with -1 would throw.
        int tmpTimeLength = in.readInt();
        this.timeLength = tmpTimeLength == -1 ? null : TimeLength.values()[tmpTimeLength];
        this.redeemMessage = in.readString();
        this.fullLandingPageUrl = in.readString();
        this.relativeLandingPageUrl = in.readString();
        this.emailGiftCertificate = in.readByte() != 0;
        // Same decode as timeLength: -1 becomes null, and an ordinal of 3 becomes E_CARD.
        int tmpGiftCertificateType = in.readInt();
        this.giftCertificateType = tmpGiftCertificateType == -1 ? null : GiftCertificateType.values()[tmpGiftCertificateType];
        this.promoGiftCertificate = in.readByte() != 0;
    }

    /**
     * Android finds this field by the name CREATOR when rebuilding a GiftCertificate, including
     * elements of arrays sized through newArray.
     */
    public static final Parcelable.Creator<GiftCertificate> CREATOR = new Parcelable.Creator<GiftCertificate>()
    {
        @Override
        public GiftCertificate createFromParcel(Parcel source)
        {
            return new GiftCertificate(source);
        }

        @Override
        public GiftCertificate[] newArray(int size)
        {
            return new GiftCertificate[size];
        }
    };

    public enum TimeLength
    {
        @SerializedName("DAY")
        DAY,
        @SerializedName("MONTH")
        MONTH,
        @SerializedName("YEAR")
        YEAR;
    }

    /**
     * Appending a constant keeps the existing ordinals, but inserting or reordering constants
     * shifts the numbers that writeToParcel writes.
     */
    public enum GiftCertificateType
    {
        @SerializedName("EMAIL")
        EMAIL,
        @SerializedName("PAPER")
        PAPER,
        @SerializedName("CARD")
        CARD,
        /**
         * Gson maps the JSON string "ECARD" to E_CARD; this is the only constant whose JSON text
         * differs from its Java name.
         */
        @SerializedName("ECARD")
        E_CARD,
        @SerializedName("PROMO_CARD")
        PROMO_CARD;
    }
}
