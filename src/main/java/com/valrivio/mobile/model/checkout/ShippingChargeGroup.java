/*
 * Holds one shipping group's shipping and oversized charges, with their discounts and adjusted
 * values, plus its ship method, group category and group id. The amounts and the id are boxed, so
 * absent JSON values stay null. The two enum fields are parcelled as ordinals, with -1 for null.
 * Order keeps a list of these and rebuilds it through the CREATOR below.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.checkout.CheckoutShipMethod.ShipMethodType;

import com.google.gson.annotations.SerializedName;

public class ShippingChargeGroup implements Parcelable
{
	@SerializedName(value = "oversizedCharge")
	private Double mOversizedCharge;

	@SerializedName(value = "oversizedChargeAdjusted")
	private Double mOversizedChargeAdjusted;

	@SerializedName(value = "oversizedDiscount")
	private Double mOversizedDiscount;

	/**
	 * Holds a ShipMethodType constant, not a number.
	 */
	@SerializedName(value = "shipMethodId")
	private ShipMethodType mShipMethodId;

	@SerializedName(value = "shippingCharge")
	private Double mShippingCharge;

	@SerializedName(value = "shippingChargeAdjusted")
	private Double mShippingChargeAdjusted;

	@SerializedName(value = "shippingDiscount")
	private Double mShippingDiscount;

	/**
	 * Decoded into the ShippingCategory enum declared in this class.
	 */
	@SerializedName(value = "shippingGroupCategory")
	private ShippingCategory mShippingGroupCategory;

	/**
	 * Boxed Long; null when absent, and parcelled with writeValue so the null survives.
	 */
	@SerializedName(value = "shippingGroupId")
	private Long mShippingGroupId;

	public ShippingChargeGroup()
	{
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

	public ShipMethodType getShipMethodId()
	{
		return mShipMethodId;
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

	public ShippingCategory getShippingGroupCategory()
	{
		return mShippingGroupCategory;
	}

	public Long getShippingGroupId()
	{
		return mShippingGroupId;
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

	public void setShipMethodId(ShipMethodType shipMethodId)
	{
		mShipMethodId = shipMethodId;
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

	public void setShippingGroupCategory(ShippingCategory shippingGroupCategory)
	{
		mShippingGroupCategory = shippingGroupCategory;
	}

	public void setShippingGroupId(Long shippingGroupId)
	{
		mShippingGroupId = shippingGroupId;
	}

	/**
	 * Parcelled by ordinal, so the constant order is part of the parcel format: GIFT_CARD is 0,
	 * MERCHANDISE 2 and STORE_PICKUP 4.
	 */
	public enum ShippingCategory
	{
		GIFT_CARD,
		ELECTRONIC_CARD,
		MERCHANDISE,
		MEMBERSHIP,
		STORE_PICKUP
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(this.mOversizedCharge);
		dest.writeValue(this.mOversizedChargeAdjusted);
		dest.writeValue(this.mOversizedDiscount);
		// Written as the enum's ordinal, -1 for null; reading it back depends on ShipMethodType
		// having the same constant order on both sides.
		dest.writeInt(this.mShipMethodId == null ? -1 : this.mShipMethodId.ordinal());
		dest.writeValue(this.mShippingCharge);
		dest.writeValue(this.mShippingChargeAdjusted);
		dest.writeValue(this.mShippingDiscount);
		// Uses the same ordinal scheme; for example, MERCHANDISE is written as 2.
		dest.writeInt(this.mShippingGroupCategory == null ? -1 : this.mShippingGroupCategory.ordinal());
		dest.writeValue(this.mShippingGroupId);
	}

	protected ShippingChargeGroup(Parcel in)
	{
		this.mOversizedCharge = (Double) in.readValue(Double.class.getClassLoader());
		this.mOversizedChargeAdjusted = (Double) in.readValue(Double.class.getClassLoader());
		this.mOversizedDiscount = (Double) in.readValue(Double.class.getClassLoader());
		// -1 maps back to null, and any other value indexes ShipMethodType.values(), which throws
		// if it is out of range.
		int tmpMShipMethodId = in.readInt();
		this.mShipMethodId = tmpMShipMethodId == -1 ? null : ShipMethodType.values()[tmpMShipMethodId];
		this.mShippingCharge = (Double) in.readValue(Double.class.getClassLoader());
		this.mShippingChargeAdjusted = (Double) in.readValue(Double.class.getClassLoader());
		this.mShippingDiscount = (Double) in.readValue(Double.class.getClassLoader());
		int tmpMShippingGroupCategory = in.readInt();
		// For example, 4 decodes to STORE_PICKUP; 5 or more throws ArrayIndexOutOfBoundsException.
		this.mShippingGroupCategory = tmpMShippingGroupCategory == -1 ? null : ShippingCategory.values()[tmpMShippingGroupCategory];
		// The last read, matching the final writeValue of mShippingGroupId.
		this.mShippingGroupId = (Long) in.readValue(Long.class.getClassLoader());
	}

	/**
	 * Order's Parcel constructor passes this CREATOR to createTypedArrayList to rebuild its
	 * shipping charge groups.
	 */
	public static final Creator<ShippingChargeGroup> CREATOR = new Creator<ShippingChargeGroup>()
	{
		@Override
		public ShippingChargeGroup createFromParcel(Parcel source)
		{
			return new ShippingChargeGroup(source);
		}

		@Override
		public ShippingChargeGroup[] newArray(int size)
		{
			return new ShippingChargeGroup[size];
		}
	};
}
