/*
 * Holds a from price, a to price and an original compare-at price, each -1 (NULL_PRICE) when
 * unknown, and derives sale, clearance and percent-savings figures from them. The sale and
 * clearance flags come from the last digits of the to price as formatted by DOLLAR_FORMAT; they
 * are computed once at construction and carried through the Parcel rather than recomputed.
 */
package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.util.StringUtils;

import org.json.JSONObject;

public class PriceRange implements Parcelable {
	public static final double NULL_PRICE = -1;
	public static final Creator<PriceRange> CREATOR = new Creator<PriceRange>() {
		@Override
		public PriceRange createFromParcel(Parcel in) {
			return new PriceRange(in);
		}

		@Override
		public PriceRange[] newArray(int size) {
			return new PriceRange[size];
		}
	};
	private double mFromPrice = NULL_PRICE, mToPrice = NULL_PRICE, mOriginalPrice = NULL_PRICE;
	private boolean mInvalid, mSalePrice, mClearancePrice, mSuperClearancePrice;

	public PriceRange(JSONObject json) {
		mFromPrice = json.optDouble(JSON.MIN, NULL_PRICE);
		mToPrice = json.optDouble(JSON.MAX, NULL_PRICE);
		mOriginalPrice = json.optDouble(JSON.COMPARE_AT, NULL_PRICE);
		// Any missing price marks the range invalid; only this constructor sets mInvalid, while
		// the three-value one leaves it false.
		mInvalid = mFromPrice == NULL_PRICE || mToPrice == NULL_PRICE || mOriginalPrice == NULL_PRICE;
		// Text ending in 9 marks a sale and text ending in 3 a clearance; text ending in 83 also
		// ends in 3, so super clearance always comes with clearance. With no to price, all three
		// flags stay false.
		if (mToPrice != NULL_PRICE) {
			String toPrice = StringUtils.DOLLAR_FORMAT.format(mToPrice);
			mSalePrice = toPrice.endsWith("9");
			mClearancePrice = toPrice.endsWith("3");
			mSuperClearancePrice = toPrice.endsWith("83");
		}
	}

	public PriceRange(double fromPrice, double toPrice, double originalPrice) {
		mFromPrice = fromPrice;
		mToPrice = toPrice;
		mOriginalPrice = originalPrice;
		if (mToPrice != NULL_PRICE) {
			String toPriceText = StringUtils.DOLLAR_FORMAT.format(mToPrice);
			mSalePrice = toPriceText.endsWith("9");
			mClearancePrice = toPriceText.endsWith("3");
			mSuperClearancePrice = toPriceText.endsWith("83");
		}
	}

	/**
	 * Floors the percent drop from originalPrice: 50 down to 37.5 gives 25, and 30 down to 20
	 * gives 33.33, so 33. An original of zero or below, NULL_PRICE included, yields 0 and avoids
	 * dividing by zero.
	 */
	private static int getPercentSavings(double toPrice, double originalPrice) {
		return originalPrice > 0
				? (int) Math.floor((originalPrice - toPrice) * 100 / originalPrice)
				: 0;
	}

	public double getFromPrice() {
		return mFromPrice;
	}

	public double getOriginalPrice() {
		return mOriginalPrice;
	}

	public int getPercentSavingsFrom() {
		return getPercentSavings(mFromPrice, mOriginalPrice);
	}

	public int getPercentSavingsTo() {
		return getPercentSavings(mToPrice, mOriginalPrice);
	}

	public double getToPrice() {
		return mToPrice;
	}

	/**
	 * Exact double comparison, so any difference at all counts as a range.
	 */
	public boolean hasRange() {
		return mFromPrice != mToPrice;
	}

	public boolean isClearancePrice() {
		return mClearancePrice;
	}

	public boolean isInvalid() {
		return mInvalid;
	}

	/**
	 * Needs both a lower price and a sale or clearance ending; a missing to price leaves both
	 * flags false, so the result is false.
	 */
	public boolean isMarkedDown() {
		return mToPrice < mOriginalPrice && (mSalePrice || mClearancePrice);
	}

	public boolean isSalePrice() {
		return mSalePrice;
	}

	public boolean isSuperClearancePrice() {
		return mSuperClearancePrice;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(mFromPrice);
		dest.writeDouble(mToPrice);
		dest.writeDouble(mOriginalPrice);
		dest.writeByte((byte) (mInvalid ? 1 : 0));
		dest.writeByte((byte) (mSalePrice ? 1 : 0));
		dest.writeByte((byte) (mClearancePrice ? 1 : 0));
		dest.writeByte((byte) (mSuperClearancePrice ? 1 : 0));
	}

	protected PriceRange(Parcel in) {
		mFromPrice = in.readDouble();
		mToPrice = in.readDouble();
		mOriginalPrice = in.readDouble();
		mInvalid = in.readByte() != 0;
		mSalePrice = in.readByte() != 0;
		mClearancePrice = in.readByte() != 0;
		mSuperClearancePrice = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	private interface JSON {
		String MIN = "min";
		String MAX = "max";
		String COMPARE_AT = "compareAt";
	}

}
