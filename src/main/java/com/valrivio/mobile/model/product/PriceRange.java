/*
 * Holds a product's lowest, highest and compare-at prices from JSON and derives savings
 * percentages and sale-type flags from them. Each flag depends on the last digits of the formatted
 * highest price. It is computed once, then cached in a transient field that Gson skips and the
 * parcel keeps; null means not yet computed.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

import com.google.gson.annotations.SerializedName;

public class PriceRange implements Parcelable {
	private static final double INVALID_PRICE = -1;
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
	/**
	 * Two decimals after a dollar sign, so 19.99 becomes "$19.99", which ends in 9 and so counts
	 * as sale.
	 */
	private static final DecimalFormat FORMATTER = new DecimalFormat("$0.00");
	@SerializedName("min")
	private double min;
	@SerializedName("max")
	private double max;
	@SerializedName("compareAt")
	private double comparison;
	transient private Boolean markedDown;
	transient private Boolean superClearance;
	transient private Boolean clearance;
	transient private Boolean sale;

	public PriceRange(double max) {
		this(max, max, max);
	}

	public PriceRange(double price, double comparison) {
		this(price, price, comparison);
	}

	public PriceRange(double min, double max, double comparison) {
		this.min = min;
		this.max = max;
		this.comparison = comparison;
	}

	/**
	 * Whole percent, rounded down: bottom 15 and top 20 give floor(500 / 20) = 25; a top of zero
	 * or less returns 0 instead of dividing.
	 */
	private double getPercentSavings(double bottom, double top) {
		return top > 0 ? Math.floor(((top - bottom) * 100) / top) : 0;
	}

	public double getComparison() {
		return comparison;
	}

	public double getMax() {
		return max;
	}

	/**
	 * Uses min, the lowest price, so min 10 against compareAt 20 gives 50.
	 */
	public double getMaximumSavingsPercentage() {
		return getPercentSavings(min, comparison);
	}

	public double getMin() {
		return min;
	}

	public double getMinimumSavingsPercentage() {
		return getPercentSavings(max, comparison);
	}

	public boolean isClearance() {
		if (clearance == null) {
			clearance = FORMATTER.format(max).endsWith("3");
		}
		return clearance;
	}

	public boolean isInvalid() {
		return min == INVALID_PRICE || max == INVALID_PRICE || comparison == INVALID_PRICE;
	}

	public boolean isMarkedDown() {
		if (markedDown == null) {
			// When max is not below comparison, && stops early and the sale and clearance caches
			// stay unfilled.
			markedDown = max < comparison && (isSale() || isClearance());
		}
		return markedDown;
	}

	public boolean isRange() {
		// The tolerance absorbs double rounding, so 10.0 and 10.0004 count as one price.
		return Math.abs(max - min) >= 0.001;
	}

	public boolean isSale() {
		if (sale == null) {
			sale = FORMATTER.format(max).endsWith("9");
		}
		return sale;
	}

	public boolean isSuperClearance() {
		if (superClearance == null) {
			// 4.83 formats as "$4.83", which also ends in 3, so any super-clearance price is also
			// clearance.
			superClearance = FORMATTER.format(max).endsWith("83");
		}
		return superClearance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads in this same order; writeValue lets null flags pass
		// through.
		dest.writeDouble(min);
		dest.writeDouble(max);
		dest.writeDouble(comparison);
		dest.writeValue(markedDown);
		dest.writeValue(superClearance);
		dest.writeValue(clearance);
		dest.writeValue(sale);
	}

	protected PriceRange(Parcel in) {
		min = in.readDouble();
		max = in.readDouble();
		comparison = in.readDouble();
		markedDown = (Boolean) in.readValue(Boolean.class.getClassLoader());
		superClearance = (Boolean) in.readValue(Boolean.class.getClassLoader());
		clearance = (Boolean) in.readValue(Boolean.class.getClassLoader());
		sale = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}
}
