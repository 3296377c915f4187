/*
 * Describes one tag review question: its display text, group, field id, whether an answer is
 * required, and a list of answer options added one at a time through addAnswerOption.
 * getAnswerOptions hands out the list itself, so a caller that changes it changes the question.
 * Writing to a Parcel stores the three strings, the required flag and then the typed answer list,
 * and the Parcel constructor reads them back in that same order.
 */
package com.lanvenix.rei.model.product.reviews;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * POJO for a question in the "tag review"
 *
 */
public class TagReviewQuestion implements Parcelable {

	public static final Creator<TagReviewQuestion> CREATOR = new Creator<TagReviewQuestion>() {
	    @Override
	    public TagReviewQuestion createFromParcel(Parcel in) {
	        return new TagReviewQuestion(in);
	    }

	    @Override
	    public TagReviewQuestion[] newArray(int size) {
	        return new TagReviewQuestion[size];
	    }
	};

	private String mDisplayName;
	private String mGroupName;
	private String mFieldId;
	private boolean mIsRequired;

	/**
	 * Starts empty so addAnswerOption works right after the public constructor; the Parcel
	 * constructor replaces it with the list it reads.
	 */
	private ArrayList<TagReviewAnswer> mAnswerOptions = new ArrayList<TagReviewAnswer>();

	public TagReviewQuestion(final String aDisplayName, final String aGroupName, final String aFieldId, final boolean aIsRequired) {
		this.mDisplayName = aDisplayName;
		this.mGroupName = aGroupName;
		this.mFieldId = aFieldId;
		this.mIsRequired = aIsRequired;
	}
	
	/**
	 * Adds an answer option to this question
	 * @param aId Id of the answer
	 * @param aDisplayName Text to display as the answer option
	 */
	public void addAnswerOption(final String aId, final String aDisplayName) {
		this.mAnswerOptions.add(new TagReviewAnswer(aId, aDisplayName));
	}
	
	public ArrayList<TagReviewAnswer> getAnswerOptions() {
		return this.mAnswerOptions;
	}
	
	public String getDisplayName() {
		return this.mDisplayName;
	}
	
	public String getFieldId() {
		return this.mFieldId;
	}
	
	public String getGroupName() {
		return this.mGroupName;
	}
	
	public boolean isRequired() {
		return this.mIsRequired;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeString(this.mDisplayName);
		out.writeString(this.mGroupName);
		out.writeString(this.mFieldId);
		// Stored as one byte, 1 or 0; the reader treats any non-zero byte as true.
		out.writeByte((byte) (this.mIsRequired ? 1 : 0));
		out.writeTypedList(this.mAnswerOptions);
	}

    protected TagReviewQuestion(final Parcel in) {
    	this.mDisplayName = in.readString();
    	this.mGroupName = in.readString();
    	this.mFieldId = in.readString();
    	this.mIsRequired = in.readByte() != 0;
    	this.mAnswerOptions = in.createTypedArrayList(TagReviewAnswer.CREATOR);
    }

}
