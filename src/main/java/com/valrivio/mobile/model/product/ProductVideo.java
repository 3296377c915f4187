/*
 * Holds one product video's metadata, filled by Gson from the JSON keys named in the annotations
 * and passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order. The nested VideoSource is written and read as its own
 * Parcelable.
 */
package com.valrivio.mobile.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductVideo implements Parcelable {
	@SerializedName("description")
	private String mDescription;
	@SerializedName("embedCode")
	private String mEmbedCode;
	@SerializedName("heroImageUrl")
	private String mHeroImageUrl;
	@SerializedName("id")
	private int mId;
	@SerializedName("thumbnailUrl")
	private String mThumbnailUrl;
	@SerializedName("title")
	private String mTitle;
	@SerializedName("url")
	private String mUrl;
	@SerializedName("videoSource")
	private VideoSource mVideoSource;

	/**
	 * Gson can use this public no-argument constructor to create the object before it sets the
	 * fields by reflection.
	 */
	public ProductVideo() {
	}

	public String getDescription() {
		return mDescription;
	}

	public String getEmbedCode() {
		return mEmbedCode;
	}

	public String getHeroImageUrl() {
		return mHeroImageUrl;
	}

	public int getId() {
		return mId;
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}

	public VideoSource getVideoSource() {
		return mVideoSource;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setEmbedCode(String embedCode) {
		mEmbedCode = embedCode;
	}

	public void setHeroImageUrl(String heroImageUrl) {
		mHeroImageUrl = heroImageUrl;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		mThumbnailUrl = thumbnailUrl;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setVideoSource(VideoSource videoSource) {
		mVideoSource = videoSource;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the parcel format. The constructor below reads the same eight
		// values in this sequence, so swapping any two would put strings in the wrong fields or
		// misread the int.
		dest.writeString(this.mDescription);
		dest.writeString(this.mEmbedCode);
		dest.writeString(this.mHeroImageUrl);
		dest.writeInt(this.mId);
		dest.writeString(this.mThumbnailUrl);
		dest.writeString(this.mTitle);
		dest.writeString(this.mUrl);
		// A null video source is allowed: writeParcelable records a null marker, and
		// readParcelable turns it back into null.
		dest.writeParcelable(this.mVideoSource, flags);
	}

	protected ProductVideo(Parcel in) {
		this.mDescription = in.readString();
		this.mEmbedCode = in.readString();
		this.mHeroImageUrl = in.readString();
		this.mId = in.readInt();
		this.mThumbnailUrl = in.readString();
		this.mTitle = in.readString();
		this.mUrl = in.readString();
		// The VideoSource class loader is passed so the framework can find the nested type's
		// CREATOR when it rebuilds the object.
		this.mVideoSource = in.readParcelable(VideoSource.class.getClassLoader());
	}

	public static final Parcelable.Creator<ProductVideo> CREATOR = new Parcelable.Creator<ProductVideo>() {
		@Override
		public ProductVideo createFromParcel(Parcel source) {
			return new ProductVideo(source);
		}

		@Override
		public ProductVideo[] newArray(int size) {
			return new ProductVideo[size];
		}
	};
}
