/*
 * Carries one set of price figures from JSON: unit, original and total amounts, shipping,
 * oversized and giftbox charges with their discounts and adjusted values, and a type string. Every
 * amount is a boxed Double, so a figure the JSON omits stays null rather than 0.0. Callers must
 * check for null before unboxing. Nothing here derives one figure from another; the two parcel
 * methods only copy the sixteen fields in a shared order.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Price implements Parcelable
{
	@SerializedName(value = "giftboxCharge")
	private Double mGiftboxCharge;

	@SerializedName(value = "giftboxDiscount")
	private Double mGiftboxDiscount;

	/**
	 * Maps the key original, which is separate from the totalOriginal key below.
	 */
	@SerializedName(value = "original")
	private Double mOriginal;

	@SerializedName(value = "oversizedCharge")
	private Double mOversizedCharge;

	@SerializedName(value = "oversizedChargeAdjusted")
	private Double mOversizedChargeAdjusted;

	@SerializedName(value = "oversizedDiscount")
	private Double mOversizedDiscount;

	@SerializedName(value = "shippingCharge")
	private Double mShippingCharge;

	@SerializedName(value = "shippingChargeAdjusted")
	private Double mShippingChargeAdjusted;

	@SerializedName(value = "shippingDiscount")
	private Double mShippingDiscount;

	@SerializedName(value = "totalAdjusted")
	private Double mTotalAdjusted;

	@SerializedName(value = "totalDiscount")
	private Double mTotalDiscount;

	@SerializedName(value = "totalSavings")
	private Double mTotalSavings;

	@SerializedName(value = "totalOriginal")
	private Double mTotalOriginal;

	/**
	 * The only non-numeric field, written with writeString rather than writeValue.
	 */
	@SerializedName(value = "type")
	private String mType;

	@SerializedName(value = "unit")
	private Double mUnit;

	@SerializedName(value = "unitAdjusted")
	private Double mUnitAdjusted;

	/**
	 * No-argument constructor; all amounts start as null until set or filled by Gson.
	 */
	public Price()
	{
	}

	/**
	 * Returns null when the JSON lacked this key; unboxing that null into a double throws
	 * NullPointerException.
	 */
	public Double getGiftboxCharge()
	{
		return mGiftboxCharge;
	}

	public Double getGiftboxDiscount()
	{
		return mGiftboxDiscount;
	}

	public Double getOriginal()
	{
		return mOriginal;
	}

	public Double getOversizedCharge()
	{
		return mOversizedCharge;
	}

	public Double getOversizedChargeAdjusted()
	{
		return mOversizedChargeAdjusted;
	}

	public Double getOversizedDiscount()
	{
		return mOversizedDiscount;
	}

	public Double getShippingCharge()
	{
		return mShippingCharge;
	}

	public Double getShippingChargeAdjusted()
	{
		return mShippingChargeAdjusted;
	}

	public Double getShippingDiscount()
	{
		return mShippingDiscount;
	}

	public Double getTotalAdjusted()
	{
		return mTotalAdjusted;
	}

	public Double getTotalDiscount()
	{
		return mTotalDiscount;
	}

	public Double getTotalOriginal()
	{
		return mTotalOriginal;
	}

	/**
	 * Like the other amount getters, may return null.
	 */
	public Double getTotalSavings()
	{
		return mTotalSavings;
	}

	public String getType()
	{
		return mType;
	}

	public Double getUnit()
	{
		return mUnit;
	}

	public Double getUnitAdjusted()
	{
		return mUnitAdjusted;
	}

	public void setGiftboxCharge(Double giftboxCharge)
	{
		mGiftboxCharge = giftboxCharge;
	}

	public void setGiftboxDiscount(Double giftboxDiscount)
	{
		mGiftboxDiscount = giftboxDiscount;
	}

	public void setOriginal(Double original)
	{
		mOriginal = original;
	}

	public void setOversizedCharge(Double oversizedCharge)
	{
		mOversizedCharge = oversizedCharge;
	}

	public void setOversizedChargeAdjusted(Double oversizedChargeAdjusted)
	{
		mOversizedChargeAdjusted = oversizedChargeAdjusted;
	}

	public void setOversizedDiscount(Double oversizedDiscount)
	{
		mOversizedDiscount = oversizedDiscount;
	}

	public void setShippingCharge(Double shippingCharge)
	{
		mShippingCharge = shippingCharge;
	}

	public void setShippingChargeAdjusted(Double shippingChargeAdjusted)
	{
		mShippingChargeAdjusted = shippingChargeAdjusted;
	}

	public void setShippingDiscount(Double shippingDiscount)
	{
		mShippingDiscount = shippingDiscount;
	}

	public void setTotalAdjusted(Double totalAdjusted)
	{
		mTotalAdjusted = totalAdjusted;
	}

	public void setTotalDiscount(Double totalDiscount)
	{
		mTotalDiscount = totalDiscount;
	}

	public void setTotalOriginal(Double totalOriginal)
	{
		mTotalOriginal = totalOriginal;
	}

	public void setTotalSavings(Double totalSavings)
	{
		mTotalSavings = totalSavings;
	}

	public void setType(String type)
	{
		mType = type;
	}

	public void setUnit(Double unit)
	{
		mUnit = unit;
	}

	public void setUnitAdjusted(Double unitAdjusted)
	{
		mUnitAdjusted = unitAdjusted;
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because every field is a Double or a String.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// writeValue writes a type tag before each Double, or a null tag for null, so each amount
		// comes back as null or as its value.
		dest.writeValue(this.mGiftboxCharge);
		dest.writeValue(this.mGiftboxDiscount);
		dest.writeValue(this.mOriginal);
		dest.writeValue(this.mOversizedCharge);
		dest.writeValue(this.mOversizedChargeAdjusted);
		dest.writeValue(this.mOversizedDiscount);
		dest.writeValue(this.mShippingCharge);
		dest.writeValue(this.mShippingChargeAdjusted);
		dest.writeValue(this.mShippingDiscount);
		dest.writeValue(this.mTotalAdjusted);
		dest.writeValue(this.mTotalDiscount);
		// mTotalSavings is written before mTotalOriginal, the reverse of the getter order, and the
		// constructor reads them in this same order.
		dest.writeValue(this.mTotalSavings);
		dest.writeValue(this.mTotalOriginal);
		// mType sits between mTotalOriginal and mUnit, and the constructor reads it at the same
		// position.
		dest.writeString(this.mType);
		dest.writeValue(this.mUnit);
		dest.writeValue(this.mUnitAdjusted);
	}

	protected Price(Parcel in)
	{
		// Each readValue result is cast to Double, so a read at the wrong position could throw
		// ClassCastException or put a figure into the wrong field.
		this.mGiftboxCharge = (Double) in.readValue(Double.class.getClassLoader());
		this.mGiftboxDiscount = (Double) in.readValue(Double.class.getClassLoader());
		this.mOriginal = (Double) in.readValue(Double.class.getClassLoader());
		this.mOversizedCharge = (Double) in.readValue(Double.class.getClassLoader());
		this.mOversizedChargeAdjusted = (Double) in.readValue(Double.class.getClassLoader());
		this.mOversizedDiscount = (Double) in.readValue(Double.class.getClassLoader());
		this.mShippingCharge = (Double) in.readValue(Double.class.getClassLoader());
		this.mShippingChargeAdjusted = (Double) in.readValue(Double.class.getClassLoader());
		this.mShippingDiscount = (Double) in.readValue(Double.class.getClassLoader());
		this.mTotalAdjusted = (Double) in.readValue(Double.class.getClassLoader());
		this.mTotalDiscount = (Double) in.readValue(Double.class.getClassLoader());
		this.mTotalSavings = (Double) in.readValue(Double.class.getClassLoader());
		this.mTotalOriginal = (Double) in.readValue(Double.class.getClassLoader());
		// Matches the writeString used for mType.
		this.mType = in.readString();
		this.mUnit = (Double) in.readValue(Double.class.getClassLoader());
		this.mUnitAdjusted = (Double) in.readValue(Double.class.getClassLoader());
	}

	/**
	 * Used by Parcel whenever a Price is unparceled.
	 */
	public static final Creator<Price> CREATOR = new Creator<Price>()
	{
		@Override
		public Price createFromParcel(Parcel source)
		{
			return new Price(source);
		}

		@Override
		public Price[] newArray(int size)
		{
			return new Price[size];
		}
	};
}
