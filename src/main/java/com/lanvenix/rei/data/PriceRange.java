/*
 * Holds a product's minimum, maximum and compare-at prices from JSON and flags whether any of them
 * is missing. From these it derives discount status, a formatted range and whole-number
 * percent-off figures.
 */
package com.lanvenix.rei.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PriceRange implements Parcelable
{
	/*
	 * Data members
	 */
	private final double min, max, compareAt;
	private final boolean missing;
	
	/*
	 * Constructors
	 */
	public PriceRange(JSONObject priceRangeJson) {
		min = priceRangeJson.optDouble("min", -1);
		max = priceRangeJson.optDouble("max", -1);
		compareAt = priceRangeJson.optDouble("compareAt", -1);
		// A missing key defaults to -1, so the absence of any one of the three prices, or a
		// literal -1 in the JSON, marks the range unavailable.
		missing = (min == -1 || max == -1 || compareAt == -1);
	}

	/*
	 * Methods
	 */
	public boolean isUnavailable()
	{
		return this.missing;
	}
	
	public boolean isDiscounted()
	{
		// Counts as discounted only when a positive compare-at price differs from the maximum, so
		// a missing (-1) or zero compare-at never counts.
		return compareAt > 0 && compareAt != max;
	}

	public boolean isRange()
	{
		return min != max;
	}
	
	public double getMax()
	{
		return max;
	}
	
	public double getCompareAt()
	{
		return compareAt;
	}
	
	public double getMin()
	{
		return min;
	}
	
	public String formatRange(DecimalFormat format)
	{
		StringBuilder sb = new StringBuilder(format.format(min));
		if( isRange() )
		{
			sb.append(" - " ).append(format.format(max));
		}
		return sb.toString();
	}

	public int getMinPercentOff()
	{
		return percentOff(min, compareAt);
	}
	
	public int getMaxPercentOff()
	{
		return percentOff(max, compareAt);
	}
	
	/**
	 * Floors the result, so sale 40 against msrp 50 gives 20, and sale 33.9 gives 32.2, floored to
	 * 32. An msrp of zero or less gives 0, and a sale above msrp gives a negative value.
	 */
	private static int percentOff(double sale, double msrp)
	{
		double percrentOff = 0;
		if (msrp > 0)
		{
			percrentOff = (100 * (msrp - sale)) / msrp;
		}
		return (int) Math.floor(percrentOff);
	}
	
	/*
	 * Required methods for Parcelable
	 */
	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel parcel, int arg1)
	{
		parcel.writeDouble(min);
		parcel.writeDouble(max);
		parcel.writeDouble(compareAt);
		parcel.writeByte((byte) (missing ? 1 : 0));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static final Creator CREATOR = new PriceRangeCreator();

	private PriceRange(Parcel parcel)
	{
		min = parcel.readDouble();
		max = parcel.readDouble();
		compareAt = parcel.readDouble();
		missing = parcel.readByte() == 1;
	}
}
