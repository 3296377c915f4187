/*
 * Models a size chart as Gson parses it: identifying numbers, a title and notes, a list of size
 * labels, and rows of SizeChartRow objects. It travels as a Parcelable. writeToParcel and the
 * Parcel constructor walk the ten fields in the same order, and each row goes through
 * SizeChartRow's own parcel methods.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SizeChart implements Parcelable {

	/**
	 * The JSON key is spelled "sizechartId" with a lower-case c, which differs from the field
	 * name.
	 */
	@SerializedName("sizechartId")	private long sizeChartId;
	@SerializedName("title")		private String title;
	@SerializedName("notes")		private String notes;
	@SerializedName("sizes")		private List<String> sizes;
	@SerializedName("rows")			private List<SizeChartRow> rows;
	@SerializedName("brandId")		private long brandId;
	@SerializedName("brand")		private String brand;
	@SerializedName("groupId")		private long groupId;
	@SerializedName("group")		private String group;
	/**
	 * Kept as the raw long exactly as received; nothing here converts it to a date type.
	 */
	@SerializedName("creationDate")	private long creationDate;

	public SizeChart() {
	}

	public String getBrand() {
		return brand;
	}

	public long getBrandId() {
		return brandId;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public String getGroup() {
		return group;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Returns the stored list rather than a copy, so a caller that changes it changes this chart.
	 */
	public List<SizeChartRow> getRows() {
		return rows;
	}

	public long getSizeChartId() {
		return sizeChartId;
	}

	public List<String> getSizes() {
		return sizes;
	}

	public String getTitle() {
		return title;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setRows(List<SizeChartRow> rows) {
		this.rows = rows;
	}

	public void setSizeChartId(long sizeChartId) {
		this.sizeChartId = sizeChartId;
	}

	public void setSizes(List<String> sizes) {
		this.sizes = sizes;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.sizeChartId);
		dest.writeString(this.title);
		dest.writeString(this.notes);
		// Null lists survive the round trip: writeStringList and writeTypedList store a length of
		// -1, which createStringArrayList and createTypedArrayList read back as null.
		dest.writeStringList(this.sizes);
		dest.writeTypedList(this.rows);
		dest.writeLong(this.brandId);
		dest.writeString(this.brand);
		dest.writeLong(this.groupId);
		dest.writeString(this.group);
		dest.writeLong(this.creationDate);
	}

	protected SizeChart(Parcel in) {
		this.sizeChartId = in.readLong();
		this.title = in.readString();
		this.notes = in.readString();
		this.sizes = in.createStringArrayList();
		// SizeChartRow.CREATOR rebuilds each row, so a change to the row's parcel layout is picked
		// up here without edits.
		this.rows = in.createTypedArrayList(SizeChartRow.CREATOR);
		this.brandId = in.readLong();
		this.brand = in.readString();
		this.groupId = in.readLong();
		this.group = in.readString();
		this.creationDate = in.readLong();
	}

	public static final Parcelable.Creator<SizeChart> CREATOR = new Parcelable.Creator<SizeChart>() {
		@Override
		public SizeChart createFromParcel(Parcel source) {
			return new SizeChart(source);
		}

		@Override
		public SizeChart[] newArray(int size) {
			return new SizeChart[size];
		}
	};
}
