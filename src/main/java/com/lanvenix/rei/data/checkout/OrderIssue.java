package com.lanvenix.rei.data.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.JsonStrings;

/**
 * Class to represent an order issue returned from the checkout pipeline
 *
 */
public class OrderIssue implements Parcelable, Serializable
{
	private static final long serialVersionUID = 1L;

	public static final Creator CREATOR = new OrderIssueCreator();
	
	private String issueCode;
	private String comments;

	public OrderIssue(final JSONObject json)
	{
		issueCode = JsonStrings.getString(json, "issueCode");
    	comments = JsonStrings.getString(json, "comments");
	}

	/**
	 * Allow creating issue on the fly (not from a response)
	 *
	 * @param code the issue code
	 * @param message the issue comments
	 */
	public OrderIssue(final String code, final String message)
	{
		issueCode = code;
		comments = message;
	}

	public String getIssueCode()
	{
		return issueCode;
	}

	public String getComments()
	{
		return comments;
	}

    public boolean isInvalidMember()
    {
    	// Either of these codes counts as an invalid member.
    	return "InvalidMember".equals(issueCode) || "RemoveMemberNumberPrimaryFound".equals(issueCode);
    }

	/**
	 * Boolean that returns true if the type is MULTIPLE_MEMBERSHIP_ITEMS_REMOVED_NON_MEMBER.
	 * 
	 * @return true if the type is MULTIPLE_MEMBERSHIP_ITEMS_REMOVED_NON_MEMBER.
	 */
	public boolean isMultipleMembershipRemovedNonMember()
	{
		// Exact, case-sensitive match on the code; a null code gives false.
		return "MULTIPLE_MEMBERSHIP_ITEMS_REMOVED_NON_MEMBER".equals(issueCode);
	}

	/**
	 * Boolean that returns true if the type is MULTIPLE_MEMBERSHIP_ITEMS_REMOVED_MEMBER.
	 * 
	 * @return true if the type is MULTIPLE_MEMBERSHIP_ITEMS_REMOVED_MEMBER.
	 */
	public boolean isMultipleMembershipRemovedMember()
	{
		// Exact, case-sensitive match, the same as the non-member check above.
		return "MULTIPLE_MEMBERSHIP_ITEMS_REMOVED_MEMBER".equals(issueCode);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The code is written before the comments, and reading must follow the same order.
		dest.writeString(issueCode);
		dest.writeString(comments);
	}
}
