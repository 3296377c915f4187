/*
 * Holds one problem the server reported on an order: a category, a severity level, a numeric code
 * and a message. It is parcelled inside Order's issue list.
 */
package com.valrivio.mobile.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderIssue implements Parcelable
{
	@SerializedName(value = "category")
	private OrderIssueCategory mCategory;

	@SerializedName(value = "level")
	private OrderIssueLevel mLevel;

	/**
	 * Primitive long, so a missing code reads as 0.
	 */
	@SerializedName(value = "code")
	private long mErrorCode;

	@SerializedName(value = "message")
	private String mMessage;

	public OrderIssue()
	{
	}

	/**
	 * The parcel stores these values by ordinal, so reordering or inserting constants changes what
	 * a stored number decodes to.
	 */
	public enum OrderIssueCategory
	{
		UNKNOWN,
		TENDER,
		MEMBER,
		BILLING_ADDRESS,
		SHIPPING_ADDRESS,
		LINE_ITEM,
		COUPON,
		TAX,
		AUDIT,
		SHIPPING_CHARGE
	}

	public enum OrderIssueLevel
	{
		INFO,
		WARN,
		ERROR,
		FATAL
	}

	public OrderIssueCategory getCategory()
	{
		return mCategory;
	}

	public long getErrorCode()
	{
		return mErrorCode;
	}

	public OrderIssueLevel getLevel()
	{
		return mLevel;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public void setCategory(OrderIssueCategory category)
	{
		mCategory = category;
	}

	public void setErrorCode(long errorCode)
	{
		mErrorCode = errorCode;
	}

	public void setLevel(OrderIssueLevel level)
	{
		mLevel = level;
	}

	public void setMessage(String message)
	{
		mMessage = message;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Enums are written as ordinals, -1 for null
		dest.writeInt(this.mCategory == null ? -1 : this.mCategory.ordinal());
		dest.writeInt(this.mLevel == null ? -1 : this.mLevel.ordinal());
		dest.writeLong(this.mErrorCode);
		dest.writeString(this.mMessage);
	}

	protected OrderIssue(Parcel in)
	{
		int tmpMCategory = in.readInt();
		// Decodes by indexing values(); for example, 5 gives LINE_ITEM. A number outside 0 to 9
		// throws ArrayIndexOutOfBoundsException.
		this.mCategory = tmpMCategory == -1 ? null : OrderIssueCategory.values()[tmpMCategory];
		int tmpMLevel = in.readInt();
		// Uses the same scheme for the level; for example, 2 gives ERROR, and anything outside 0
		// to 3 throws.
		this.mLevel = tmpMLevel == -1 ? null : OrderIssueLevel.values()[tmpMLevel];
		// Code and message follow in the order writeToParcel wrote them.
		this.mErrorCode = in.readLong();
		this.mMessage = in.readString();
	}

	public static final Creator<OrderIssue> CREATOR = new Creator<OrderIssue>()
	{
		@Override
		public OrderIssue createFromParcel(Parcel source)
		{
			return new OrderIssue(source);
		}

		@Override
		public OrderIssue[] newArray(int size)
		{
			return new OrderIssue[size];
		}
	};
}
