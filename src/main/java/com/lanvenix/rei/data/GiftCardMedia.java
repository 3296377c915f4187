/*
 * Describes one gift card design parsed from JSON: its media code, description, best available
 * image path and whether it is electronic, plastic or promotional. It builds an image URL on
 * request, compares by value and can be sent through a Parcel.
 */
package com.lanvenix.rei.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.JsonStrings;
import unnamed.StringUtils;

public class GiftCardMedia implements Parcelable
{
	/*
	 * Data members
	 */
	private final String mediaCode;
	private final String mediaDescription;
	private final String imagePath;
	private final boolean electronic;
	private final boolean plastic;
	private final boolean promo;

	/*
	 * Constructors
	 */
	public GiftCardMedia(JSONObject mediaJson)
	{
		this.mediaCode = JsonStrings.getString(mediaJson, "mediaCode");
		this.mediaDescription = JsonStrings.getString(mediaJson, "mediaDescription");

		// Takes the first non-empty value of largeImage, then mediumImage, then smallImage; if all
		// three are empty, whatever smallImage gave is kept.
		String imagePath = JsonStrings.getString(mediaJson, "largeImage");
		if(StringUtils.isEmpty(imagePath))
		{
			imagePath = JsonStrings.getString(mediaJson, "mediumImage");
		}
		if(StringUtils.isEmpty(imagePath))
		{
			imagePath = JsonStrings.getString(mediaJson, "smallImage");
		}
		this.imagePath = imagePath;

		electronic = mediaJson.optBoolean("isElectronicGiftCard");
		plastic = mediaJson.optBoolean("isPlasticGiftCard");
		promo = mediaJson.optBoolean("isPromoGiftCard");
	}

	/*
	 * Getters
	 */
	public String getMediaCode()
	{
		return mediaCode;
	}

	public String getImageUrl(String baseUrl)
	{
		if(StringUtils.isNotEmpty(baseUrl) && StringUtils.isNotEmpty(imagePath) )
		{
			return "http://" + baseUrl + imagePath;
		}
		return null;
	}
	
	public boolean isElectronic()
	{
		return electronic;
	}

	public boolean isPlastic()
	{
		return plastic;
	}

	/*
	 * equals/hashCode/Parcel stuff
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
		result = prime * result + (electronic ? 1231 : 1237);
		result = prime * result + ((imagePath == null) ? 0 : imagePath.hashCode());
		result = prime * result + ((mediaCode == null) ? 0 : mediaCode.hashCode());
		result = prime * result + (plastic ? 1231 : 1237);
		result = prime * result + (promo ? 1231 : 1237);
		return result;
	}

	/**
	 * Equality checks every field except mediaDescription, the same fields hashed above, so two
	 * media that differ only in description are equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GiftCardMedia other = (GiftCardMedia) obj;
		if (electronic != other.electronic)
			return false;
		if (imagePath == null)
		{
			if (other.imagePath != null)
				return false;
		}
		else if (!imagePath.equals(other.imagePath))
		{
			return false;
		}
		if (mediaCode == null)
		{
			if (other.mediaCode != null)
				return false;
		}
		else if (!mediaCode.equals(other.mediaCode))
		{
			return false;
		}
		if (plastic != other.plastic)
			return false;
		if (promo != other.promo)
			return false;
		return true;
	}

	/*
	 * Required methods for Parcelable
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1)
	{
		parcel.writeString(mediaCode);
		parcel.writeString(mediaDescription);
		parcel.writeString(imagePath);
		// The three flags go out as one boolean array, and its order (electronic, plastic, promo)
		// must match the indexes read back in the Parcel constructor.
		parcel.writeBooleanArray(new boolean[]
		{
		        electronic, plastic, promo
		});
	}

	@SuppressWarnings(
	{ "rawtypes", "unchecked" })
	public static final Creator CREATOR = new GiftCardMediaCreator();

	private GiftCardMedia(Parcel parcel)
	{
		this.mediaCode = parcel.readString();
		this.mediaDescription = parcel.readString();
		this.imagePath = parcel.readString();

		boolean[] bools = parcel.createBooleanArray();
		this.electronic = bools[0];
		this.plastic = bools[1];
		this.promo = bools[2];
	}

}
