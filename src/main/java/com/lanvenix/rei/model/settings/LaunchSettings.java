/*
 * Holds launch-time feature flags and messages that Gson fills from dotted JSON keys through
 * SerializedName, all kept as raw strings. Getters turn those strings into usable values: flags go
 * through Boolean.parseBoolean, password limits through Integer.parseInt, and several messages
 * fall back to app string resources or an empty string when the field is null. Defaults differ per
 * flag, with most off when missing but retail stores and ready-by messaging on. The Parcel
 * constructor and writeToParcel move all 33 fields in one fixed order, which must stay identical
 * on both sides.
 */
package com.lanvenix.rei.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ReiApplication;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;
import org.apache.commons.lang3.StringUtils;

public class LaunchSettings implements Parcelable {

	/**
	 * Every setting is kept as the raw JSON string; the getters below decide how a missing or
	 * malformed value is read.
	 */
	@SerializedName("forceLogoffAfterCheckout") private String mLogoutOnOrderSubmission;
	@SerializedName("paypal.mark.enabled") private String mPayPalMarkEnabled;
	@SerializedName("paypal.payment.enabled") private String mPayPalLegacyEnabled;
	/**
	 * The only field with an initial value; a value from the JSON replaces it.
	 */
	@SerializedName("paypal.payment.host") private String mPayPalHost = "www.paypal.com";
	@SerializedName("mbc.message") private String mBonusCardMessage;
	@SerializedName("privacyPolicy.isUpdated") private String mPrivacyPolicyUpdated;
	@SerializedName("augmentedReality.enabled") private String mAugmentedRealityEnabled;
	@SerializedName("retailStores.enabled") private String mRetailStoresEnabled;
	@SerializedName("fulfillment.readyByMessaging.enabled") private String mFulfillmentReadyByMessagingEnabled;
	@SerializedName("standardShipping.cart.message") private String mCartShipToAddressMessage;
	@SerializedName("standardShipping.pdp.message") private String mPDPShipToAddressMessage;
	@SerializedName("rental.enabled") private String mRentalEnabled;
	@SerializedName("rental.membership.message") private String mRentalMembershipMessage;
	@SerializedName("rental.non_member.message") private String mRentalNonMemberMessage;
	@SerializedName("curbside.enabled") private String mCurbsideEnabled;
	@SerializedName("curbside.message") private String mCurbsideMessage;
	@SerializedName("curbside.message.url") private String mCurbsideMessageUrl;
	@SerializedName("importantInfo.classes.enabled") private String mImportantInfoClassesEnabled;
	@SerializedName("importantInfo.classes.title") private String mImportantInfoClassesTitle;
	@SerializedName("importantInfo.classes.description") private String mImportantInfoClassesDescription;
	@SerializedName("importantInfo.store.enabled") private String mImportantInfoStoreEnabled;
	@SerializedName("importantInfo.store.title") private String mImportantInfoStoreTitle;
	@SerializedName("importantInfo.store.description") private String mImportantInfoStoreDescription;
	@SerializedName("home.banner.message.enabled") private String mHomeBannerMessageEnabled;
	@SerializedName("home.banner.message") private String mHomeBannerMessage;
	@SerializedName("password.min.length") private String mPasswordMinLength;
	@SerializedName("password.max.length") private String mPasswordMaxLength;
	@SerializedName("home.holidayMenu.enabled") private String mHolidayMenuEnabled;
	@SerializedName("account.consolidatedRewards.labelText") private String mRewardTitle;
	@SerializedName("account.membership.faq.enabled") private String mAccountMembershipFAQEnabled;
	@SerializedName("account.membership.faq.text") private String mAccountMembershipFAQText;
	@SerializedName("account.membership.faq.url") private String  mAccountMembershipFAQURL;
	@SerializedName("account.orderHistory.returns") private String mReturnsEnabled;

	/**
	 * Rebuilds instances through the protected Parcel constructor.
	 */
	public static final Creator<LaunchSettings> CREATOR = new Creator<LaunchSettings>() {
		@Override
		public LaunchSettings createFromParcel(Parcel in) {
			return new LaunchSettings(in);
		}

		@Override
		public LaunchSettings[] newArray(int size) {
			return new LaunchSettings[size];
		}
	};

	/**
	 * Gson creates instances through this public no-argument constructor, so field initializers
	 * such as the PayPal host default run before JSON values are applied.
	 */
	public LaunchSettings() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; a new setting has to be
	 * added at the same position in both.
	 */
	protected LaunchSettings(Parcel in) {
		mLogoutOnOrderSubmission = in.readString();
		mPayPalMarkEnabled = in.readString();
		mPayPalLegacyEnabled = in.readString();
		mPayPalHost = in.readString();
		mBonusCardMessage = in.readString();
		mPrivacyPolicyUpdated = in.readString();
		mAugmentedRealityEnabled = in.readString();
		mRetailStoresEnabled = in.readString();
		mFulfillmentReadyByMessagingEnabled = in.readString();
		mCartShipToAddressMessage = in.readString();
		mPDPShipToAddressMessage = in.readString();
		mRentalEnabled = in.readString();
		mRentalMembershipMessage = in.readString();
		mRentalNonMemberMessage = in.readString();
		mCurbsideEnabled = in.readString();
		mCurbsideMessage = in.readString();
		mCurbsideMessageUrl = in.readString();
		mImportantInfoClassesEnabled = in.readString();
		mImportantInfoClassesTitle = in.readString();
		mImportantInfoClassesDescription = in.readString();
		mImportantInfoStoreEnabled = in.readString();
		mImportantInfoStoreTitle = in.readString();
		mImportantInfoStoreDescription = in.readString();
		mHomeBannerMessageEnabled = in.readString();
		mHomeBannerMessage = in.readString();
		mPasswordMinLength = in.readString();
		mPasswordMaxLength = in.readString();
		mHolidayMenuEnabled = in.readString();
		mRewardTitle = in.readString();
		mAccountMembershipFAQEnabled = in.readString();
		mAccountMembershipFAQText = in.readString();
		mAccountMembershipFAQURL = in.readString();
		mReturnsEnabled = in.readString();
	}

	/**
	 * Returns the map of default values to use for filter colors.
	 *
	 * @return Map of filter colors and hex codes. Never null.
	 */
	public Map<String, String> defaultFilterColor() {
		// Builds a new map on each call, so a caller may change the result without affecting later
		// calls. Keys are lowercase color names and values are hex codes; the multi-colored entry
		// is the only value holding several codes, four joined by commas.
		Map<String, String> hmap = new HashMap<>();

		hmap.put("beige", "#DFD4C6");
		hmap.put("black", "#000000");
		hmap.put("blue", "#0033E8");
		hmap.put("brown", "#8A4A0A");
		hmap.put("green", "#228100");
		hmap.put("gray", "#808080");
		hmap.put("khaki", "#AAA28D");
		hmap.put("multi-colored", "#F56060,#F1F529,#55E252,#2A7BF4");
		hmap.put("orange", "#F16414");
		hmap.put("pink", "#FFB1C1");
		hmap.put("purple", "#7D009D");
		hmap.put("red", "#F10000");
		hmap.put("white", "#FFFFFF");
		hmap.put("yellow", "#FFF845");

		return hmap;
	}

	public boolean getAccountMembershipFAQEnabled() {
		boolean enabled = false;
		try {
			// isNotBlank turns null, empty and whitespace into false; parseBoolean then accepts
			// only "true" in any letter case, so "yes" or "1" also read as false. The curbside,
			// home banner and important info flags use the same pattern.
			enabled = StringUtils.isNotBlank(mAccountMembershipFAQEnabled)
					&& Boolean.parseBoolean(mAccountMembershipFAQEnabled);
		}
		catch (Exception ignored) {
		}

		return enabled;
	}

	public String getAccountMembershipFAQText() {
		return mAccountMembershipFAQText;
	}

	public String getAccountMembershipFAQURL() {
		return mAccountMembershipFAQURL;
	}

	public String getBonusCardMessage() {
		return mBonusCardMessage;
	}

	public String getCartShipToAddressMessage() {
		// A null field falls back to the bundled cart shipping message; an empty string from the
		// JSON is returned as is, since only null is tested.
		return mCartShipToAddressMessage == null ? ReiApplication.getInstance().getString(R.string.cart_ship_message) : mCartShipToAddressMessage;
	}

	public String getCurbsideMessage() {
		// Same null-only fallback as the cart message, using the curbside resource string; the URL
		// getter below does likewise with its own resource.
		return mCurbsideMessage == null ? ReiApplication.getInstance().getString(R.string.curbside_pickup_available) : mCurbsideMessage;
	}

	public String getCurbsideMessageUrl() {
		return mCurbsideMessageUrl == null ? ReiApplication.getInstance().getString(R.string.curbside_message_url) : mCurbsideMessageUrl;
	}

	public String getHomeBannerMessage() {
		return mHomeBannerMessage;
	}

	public String getImportantInfoClassesDescription() {
		return mImportantInfoClassesDescription;
	}

	public String getImportantInfoClassesTitle() {
		return mImportantInfoClassesTitle;
	}

	public String getImportantInfoStoreDescription() {
		return mImportantInfoStoreDescription;
	}

	public String getImportantInfoStoreTitle() {
		return mImportantInfoStoreTitle;
	}

	public String getPDPShipToAddressMessage() {
		// Unlike the cart message, a missing product page message becomes an empty string rather
		// than a resource default.
		return mPDPShipToAddressMessage == null ? "" : mPDPShipToAddressMessage;
	}

	/**
	 * Returns the configured maximum length for passwords. The default
	 * is 256 if it is missing or not a number.
	 *
	 * @return Maximum password length
	 */
	public int getPasswordMaxLength() {
		try {
			// parseInt throws NumberFormatException on null, blank or non-numeric text such as "
			// 12", which the catch turns into 256; a parsed value gets no bounds check, so "0" or
			// "-5" come back unchanged.
			return Integer.parseInt(mPasswordMaxLength);
		}
		catch (Exception ex) {
			// Default password max length
			return 256;
		}
	}

	public int getPasswordMinLength() {
		try {
			// Same parsing as the maximum with 8 as the fallback; the two limits are not compared,
			// so a configured minimum above the maximum is returned as given.
			return Integer.parseInt(mPasswordMinLength);
		}
		catch (Exception ex) {
			// Default password min length
			return 8;
		}
	}

	public String getPayPalHost() {
		return mPayPalHost;
	}

	public String getRentalMembershipMessage() {
		// Null-only fallback to the bundled rental footer text; the non-member message and the
		// reward title below follow the same pattern.
		return mRentalMembershipMessage == null ? ReiApplication.getInstance().getString(R.string.rental_footer_membership) : mRentalMembershipMessage;
	}

	public String getRentalNonMemberMessage() {
		return mRentalNonMemberMessage == null ? ReiApplication.getInstance().getString(R.string.rental_footer_non_member) : mRentalNonMemberMessage;
	}

	public String getRewardTitle() {
		return mRewardTitle == null ? ReiApplication.getInstance().getString(R.string.total_rei_rewards) : mRewardTitle;
	}

	public boolean isAugmentedRealityEnabled() {
		try {
			// parseBoolean returns false for null, so a missing key leaves the feature off without
			// a separate null check.
			return Boolean.parseBoolean(mAugmentedRealityEnabled);
		}
		catch (Exception ignored) {
		}

		return false;
	}

	public boolean isCurbsideEnabled() {
		boolean enabled = false;
		try {
			enabled = StringUtils.isNotBlank(mCurbsideEnabled)
					&& Boolean.parseBoolean(mCurbsideEnabled);
		}
		catch (Exception ignored) {
		}

		return enabled;
	}

	public boolean isFulfillmentReadyByMessagingEnabled() {
		boolean b = false;
		try {
			// Defaults to on: a null field short-circuits to true, while any present value other
			// than "true", an empty string included, turns it off.
			b = mFulfillmentReadyByMessagingEnabled == null
					|| Boolean.parseBoolean(mFulfillmentReadyByMessagingEnabled);
		}
		catch (Exception ignored) {
		}

		return b;
	}

	public boolean isHolidayMenuEnabled() {
		boolean enabled = false;
		try {
			// Only null is screened here, but an empty or blank value still reads false through
			// parseBoolean, so the result matches the isNotBlank flags.
			enabled = mHolidayMenuEnabled != null
					&& Boolean.parseBoolean(mHolidayMenuEnabled);
		}
		catch (Exception ignored) {
		}

		return enabled;
	}

	public boolean isHomeBannerMessageEnabled() {
		boolean enabled = false;
		try {
			enabled = StringUtils.isNotBlank(mHomeBannerMessageEnabled)
					&& Boolean.parseBoolean(mHomeBannerMessageEnabled);
		}
		catch (Exception ignored) {
		}

		return enabled;
	}

	public boolean isImportantInfoClassesEnabled() {
		boolean enabled = false;
		try {
			enabled = StringUtils.isNotBlank(mImportantInfoClassesEnabled)
					&& Boolean.parseBoolean(mImportantInfoClassesEnabled);
		}
		catch (Exception ignored) {
		}

		return enabled;
	}

	public boolean isImportantInfoStoreEnabled() {
		boolean enabled = false;
		try {
			enabled = StringUtils.isNotBlank(mImportantInfoStoreEnabled)
					&& Boolean.parseBoolean(mImportantInfoStoreEnabled);
		}
		catch (Exception ignored) {
		}

		return enabled;
	}

	public boolean isLogoutOnOrderSubmission() {
		try {
			return Boolean.parseBoolean(mLogoutOnOrderSubmission);
		}
		catch (Exception e) {
			return false;
		}
	}

	public boolean isPayPalMarkEnabled() {
		try {
			// The mark flag wins whenever it is non-empty, even when it says false; only a null or
			// empty mark flag defers to the legacy payment flag. Example: mark "false" with legacy
			// "true" gives false, while mark "" with legacy "true" gives true.
			return StringUtils.isNotEmpty(mPayPalMarkEnabled)
					? Boolean.parseBoolean(mPayPalMarkEnabled)
					: Boolean.parseBoolean(mPayPalLegacyEnabled);
		}
		catch (Exception e) {
			return false;
		}
	}

	public boolean isPrivacyPolicyUpdated() {
		try {
			return Boolean.parseBoolean(mPrivacyPolicyUpdated);
		}
		catch (Exception e) {
			return false;
		}
	}

	public boolean isRentalEnabled() {
		// The empty check gives the same false that parseBoolean would give for null or empty
		// text.
		if (StringUtils.isEmpty(mRentalEnabled)) {
			return false;
		}
		try {
			return Boolean.parseBoolean(mRentalEnabled);
		}
		catch (Exception ignored) {
		}
		return false;
	}

	public boolean isRetailStoresEnabled() {
		boolean b = true;
		try {
			// Like ready-by messaging, this defaults to on when the key is missing; "false" or any
			// other present text turns it off.
			b = mRetailStoresEnabled == null
					|| Boolean.parseBoolean(mRetailStoresEnabled);
		}
		catch (Exception ignored) {
		}

		return b;
	}

	/**
	 * Off unless the value is "true" in some letter case; the logout and privacy policy flags
	 * above read the same way.
	 */
	public boolean isReturnsEnabled() {
		try {
			return Boolean.parseBoolean(mReturnsEnabled);
		}
		catch (Exception ignored) {
			return false;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must mirror the Parcel constructor field for field; a mismatch would shift every
		// later string into the wrong setting.
		dest.writeString(mLogoutOnOrderSubmission);
		dest.writeString(mPayPalMarkEnabled);
		dest.writeString(mPayPalLegacyEnabled);
		dest.writeString(mPayPalHost);
		dest.writeString(mBonusCardMessage);
		dest.writeString(mPrivacyPolicyUpdated);
		dest.writeString(mAugmentedRealityEnabled);
		dest.writeString(mRetailStoresEnabled);
		dest.writeString(mFulfillmentReadyByMessagingEnabled);
		dest.writeString(mCartShipToAddressMessage);
		dest.writeString(mPDPShipToAddressMessage);
		dest.writeString(mRentalEnabled);
		dest.writeString(mRentalMembershipMessage);
		dest.writeString(mRentalNonMemberMessage);
		dest.writeString(mCurbsideEnabled);
		dest.writeString(mCurbsideMessage);
		dest.writeString(mCurbsideMessageUrl);
		dest.writeString(mImportantInfoClassesEnabled);
		dest.writeString(mImportantInfoClassesTitle);
		dest.writeString(mImportantInfoClassesDescription);
		dest.writeString(mImportantInfoStoreEnabled);
		dest.writeString(mImportantInfoStoreTitle);
		dest.writeString(mImportantInfoStoreDescription);
		dest.writeString(mHomeBannerMessageEnabled);
		dest.writeString(mHomeBannerMessage);
		dest.writeString(mPasswordMinLength);
		dest.writeString(mPasswordMaxLength);
		dest.writeString(mHolidayMenuEnabled);
		dest.writeString(mRewardTitle);
		dest.writeString(mAccountMembershipFAQEnabled);
		dest.writeString(mAccountMembershipFAQText);
		dest.writeString(mAccountMembershipFAQURL);
		dest.writeString(mReturnsEnabled);
	}
}
