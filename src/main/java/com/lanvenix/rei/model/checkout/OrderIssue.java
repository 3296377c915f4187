/*
 * Wraps one server-reported order issue, an issue code with optional comments, read from JSON or a
 * Parcel. The predicate methods test the code against fixed strings, and the Parcel form stores
 * the code and then the comments.
 */
package com.lanvenix.rei.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.JsonFields;

/**
 * Model object representing an issue on an order, identified by an issue code with optional comments.
 */
public class OrderIssue implements Parcelable, Serializable
{
    private static final String MULTIPLE_MEMBERSHIP_ITEMS_REMOVED_MEMBER = "MULTIPLE_MEMBERSHIP_ITEMS_REMOVED_MEMBER";
    private static final String MULTIPLE_MEMBERSHIP_ITEMS_REMOVED_NON_MEMBER = "MULTIPLE_MEMBERSHIP_ITEMS_REMOVED_NON_MEMBER";
    private static final long serialVersionUID = 1L;
    public static final Creator<OrderIssue> CREATOR = new Parcelable.Creator<OrderIssue>()
    {
        @Override
        public OrderIssue createFromParcel(Parcel in)
        {
            // Arguments are evaluated left to right, so the first string read is the issue code
            // and the second is the comments, matching writeToParcel.
            return new OrderIssue(in.readString(), in.readString());
        }

        @Override
        public OrderIssue[] newArray(int size)
        {
            return new OrderIssue[size];
        }
    };
    private String issueCode;
    private String comments;

    public OrderIssue(JSONObject jsonObject)
    {
        this.issueCode = JsonFields.getString(jsonObject, "issueCode");
        this.comments = JsonFields.getString(jsonObject, "comments");
    }

    public String getComments()
    {
        return comments;
    }

    public String getIssueCode()
    {
        return issueCode;
    }

    public boolean isInvalidMember()
    {
        // The literal is the receiver of equals, so a null issue code gives false; the match is
        // exact and case-sensitive.
        return "InvalidMember".equals(issueCode) || "RemoveMemberNumberPrimaryFound".equals(issueCode);
    }

    public boolean isMultipleMembershipRemovedMember()
    {
        return MULTIPLE_MEMBERSHIP_ITEMS_REMOVED_MEMBER.equals(issueCode);
    }

    public boolean isMultipleMembershipRemovedNonMember()
    {
        return MULTIPLE_MEMBERSHIP_ITEMS_REMOVED_NON_MEMBER.equals(issueCode);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(issueCode);
        dest.writeString(comments);
    }

    public OrderIssue(String issueCode, String comments)
    {
        this.issueCode = issueCode;
        this.comments = comments;
    }
}
