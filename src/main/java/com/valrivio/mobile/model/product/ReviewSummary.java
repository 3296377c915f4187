/*
 * Holds a product's review statistics, parsed by Gson and carried across Android components as a
 * Parcelable. The parcel stores total, average and max in that fixed order.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReviewSummary implements Parcelable {

	@SerializedName("total")	private int total;
	/**
	 * The JSON key "overall" fills the average and "maxRange" fills max, so these field names do
	 * not match the JSON keys.
	 */
	@SerializedName("overall")	private double average;
	@SerializedName("maxRange")	private int max;

	public ReviewSummary() {
	}

	public double getAverage() {
		return average;
	}

	public int getMax() {
		return max;
	}

	public int getTotal() {
		return total;
	}

	public void setAverage(double average) {
		this.average = average;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.total);
		dest.writeDouble(this.average);
		dest.writeInt(this.max);
	}

	protected ReviewSummary(Parcel in) {
		this.total = in.readInt();
		// This is read as a double to match writeDouble above; reading it as an int would shift
		// every later value.
		this.average = in.readDouble();
		this.max = in.readInt();
	}

	public static final Parcelable.Creator<ReviewSummary> CREATOR = new Parcelable.Creator<ReviewSummary>() {
		@Override
		public ReviewSummary createFromParcel(Parcel source) {
			return new ReviewSummary(source);
		}

		@Override
		public ReviewSummary[] newArray(int size) {
			return new ReviewSummary[size];
		}
	};
}
