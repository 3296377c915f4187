/*
 * Holds the id and display text of one answer option for a tag review question, with getters and
 * setters, and flattens both strings into a Parcel so CREATOR can rebuild it.
 */
package com.lanvenix.rei.model.product.reviews;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * POJO for an answer option for a tag review question
 *
 */
public class TagReviewAnswer implements Parcelable {

	/**
	 * Also used by TagReviewQuestion to rebuild its whole answer list from a Parcel.
	 */
	public static final Creator<TagReviewAnswer> CREATOR = new Creator<TagReviewAnswer>() {
	    @Override
	    public TagReviewAnswer createFromParcel(Parcel in) {
	        return new TagReviewAnswer(in);
	    }

	    @Override
	    public TagReviewAnswer[] newArray(int size) {
	        return new TagReviewAnswer[size];
	    }
	};

	private String mId;
	private String mDisplayName;

	public TagReviewAnswer(final String aId, final String aDisplayName) {
		this.mId = aId;
		this.mDisplayName = aDisplayName;
	}
	
	public String getDisplayName() {
		return this.mDisplayName;
	}
	
	public String getId() {
		return this.mId;
	}

	public void setDisplayName(final String aDisplayName) {
		this.mDisplayName = aDisplayName;
	}
	
	public void setId(final String aId) {
		this.mId = aId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeString(this.mId);
		out.writeString(this.mDisplayName);
	}
	
	/**
	 * Field order must match writeToParcel: id first, then display name.
	 */
	protected TagReviewAnswer(final Parcel in) {
		this.mId = in.readString();
		this.mDisplayName = in.readString();
	}
    
}
