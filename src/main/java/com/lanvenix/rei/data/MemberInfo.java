/*
 * Holds a member's number, dividend balance and capitalized first and last names, and can be
 * passed between components as a Parcelable. Static helpers keep an encrypted copy of the names
 * and number in private shared preferences and rebuild a MemberInfo from them. The balance is not
 * cached, so a restored copy reports it as unavailable.
 */
package com.lanvenix.rei.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.util.SimpleCrypto;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfo implements Parcelable
{	
	/**
	 * Name of the shared preferences file used by all three cache helpers.
	 */
	private static final String CACHE_AREA = "memberCache";
	
	private final String memberNumber;
	private final double dividendBalance;
	
	private final String firstName;
	private final String lastName;
	
	public static final String KEY = "MEMBER_INFO";


	public MemberInfo(JSONObject theData, String theFirstName, String theLastName) throws JSONException
	{
		memberNumber = theData.getString("memberNumber");
		dividendBalance = theData.getDouble("dividendBalance");
		
		// A name longer than one character gets an upper-case first letter and the rest lowered,
		// so "SMITH" becomes "Smith"; a one-letter or empty name is kept as given.
		firstName = theFirstName.length() > 1 ? Character.toUpperCase(theFirstName.charAt(0)) + theFirstName.substring(1).toLowerCase() : theFirstName;
		lastName = theLastName.length() > 1 ? Character.toUpperCase(theLastName.charAt(0)) + theLastName.substring(1).toLowerCase() : theLastName;
	}
	
	/**
	 * Used for cached data; the balance is set to -1, which marks it as unknown.
	 */
	public MemberInfo(String theFirstName, String theLastName, String memberNumber)
	{
		this.memberNumber = memberNumber;
		firstName = theFirstName.length() > 1 ? Character.toUpperCase(theFirstName.charAt(0)) + theFirstName.substring(1).toLowerCase() : theFirstName;
		lastName = theLastName.length() > 1 ? Character.toUpperCase(theLastName.charAt(0)) + theLastName.substring(1).toLowerCase() : theLastName;
		dividendBalance = -1;
	}

	public String getMemberNumber()
	{
		return memberNumber;
	}
	
	public double getDividendBalance()
	{
		return dividendBalance;
	}
	
	public String getDividendBalanceAsString() {
		// Any negative balance, such as the -1 set above, prints "Unavailable"; any other value is
		// shown in US dollars, so 12.5 gives "$12.50".
		return dividendBalance < 0 ? "Unavailable" : NumberFormat.getCurrencyInstance(Locale.US).format(dividendBalance);
	}
	
	public String getFirstName()
	{
		return firstName;
	}
	
	public String getLastName()
	{
		return lastName;
	}
	
	public static void cacheMemberInfo(Context context, MemberInfo memberInfo)
	{
		// Mode 0 keeps the preferences private to this app.
		SharedPreferences preferences = context.getSharedPreferences(CACHE_AREA, 0);
		SharedPreferences.Editor editor = preferences.edit();
		
		try
		{
			editor.putString("MEMBER_FIRST_NAME", SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER", memberInfo.getFirstName()));
			editor.putString("MEMBER_LAST_NAME", SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER", memberInfo.getLastName()));
			editor.putString("MEMBER_NUMBER",  SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER", memberInfo.getMemberNumber()));
			
			// Nothing is written unless all three values encrypt. On any failure this editor's
			// changes are dropped and the stored keys are removed, so no mix of old and new values
			// remains.
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			clearCachedMemberInfo(context);
		}
	}
	
	public static MemberInfo getCachedMemberInfo(Context context)
	{
		MemberInfo memberInfo = null;

		SharedPreferences preferences = context.getSharedPreferences(CACHE_AREA, 0);
		String firstName = preferences.getString("MEMBER_FIRST_NAME", null);
		String lastName = preferences.getString("MEMBER_LAST_NAME", null);
		String memberNumber = preferences.getString("MEMBER_NUMBER", null);

		// All three keys must be present; if one is missing the result is null, and the same
		// happens when any decrypt below fails.
		if (firstName != null && lastName != null && memberNumber != null)
		{
			try
			{
				firstName = SimpleCrypto.decrypt("CRYPTO_KEY_PLACEHOLDER", firstName);
				lastName = SimpleCrypto.decrypt("CRYPTO_KEY_PLACEHOLDER", lastName);
				memberNumber = SimpleCrypto.decrypt("CRYPTO_KEY_PLACEHOLDER", memberNumber);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			
			memberInfo = new MemberInfo(firstName, lastName, memberNumber);
		}
		return memberInfo;
	}

	public static void clearCachedMemberInfo(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(CACHE_AREA, 0);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.remove("MEMBER_FIRST_NAME");
		editor.remove("MEMBER_LAST_NAME");
		editor.remove("MEMBER_NUMBER");
		
		editor.commit();
	}
	

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order must match the read order in the Parcel constructor at the bottom, so
		// adding a field means changing both.
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(memberNumber);
		dest.writeDouble(dividendBalance);
	}
	
	public static final Parcelable.Creator<MemberInfo> CREATOR
		= new Parcelable.Creator<MemberInfo>()
	{	
		public MemberInfo createFromParcel(Parcel in)
		{
			return new MemberInfo( in );
		}

		public MemberInfo[] newArray(int size)
		{
			return new MemberInfo[size];
		}
	};
		
	private MemberInfo(Parcel in)
	{
		firstName = in.readString();
		lastName = in.readString();
		memberNumber = in.readString();
		dividendBalance = in.readDouble();
	}
}
