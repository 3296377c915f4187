/*
 * Holds one campaign attached to a product: its type and an optional start and end date, read from
 * JSON or restored from a Parcel. Dates are parsed with one shared formatter under a lock. A
 * missing or unparsable date becomes null rather than failing construction. isActiveOn hands the
 * date window to DateUtils, and containsActiveMop scans a collection for a member campaign that is
 * active on a given date. equals and hashCode compare the type and both dates, so two parses of
 * the same data give equal campaigns.
 */
package com.lanvenix.rei.data.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.crittercism.app.Crittercism;
import com.lanvenix.rei.util.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.JsonStrings;
import unnamed.StringUtils;

public class ProductCampaign implements Parcelable {

	/**
	 * SimpleDateFormat keeps mutable parse state, so every parse below synchronizes on this single
	 * shared instance.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

	public static final Creator CREATOR = new Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			return new ProductCampaign(in);
		}

		@Override
		public Object[] newArray(int size) {
			return new ProductCampaign[size];
		}
	};

	private final ProductCampaign$Type type;
	private final Date startDate;
	private final Date endDate;

	/**
	 * A missing type key falls back to UNKNOWN's name, and parseString maps any unrecognised value
	 * to UNKNOWN, so type is never null after this constructor.
	 */
	public ProductCampaign(JSONObject jsonObject) {
		//type
		type = ProductCampaign$Type.parseString(jsonObject.optString("type", ProductCampaign$Type.UNKNOWN.name()));

		//start date
		String startDateString = JsonStrings.optString(jsonObject, "startDate");
		// An empty or absent string leaves the date null; a value that fails to parse is reported
		// and also leaves it null.
		if (StringUtils.isNotEmpty(startDateString)) {
			Date startDate = null;
			try {
				synchronized (dateFormat) { startDate = dateFormat.parse(startDateString); }
			} catch (ParseException e) {
				Crittercism.logHandledException(e);
			}
			// The local variable lets the final field be assigned exactly once, after the try and
			// catch have both finished.
			this.startDate = startDate;
		} else {
			startDate = null;
		}

		//end date
		String endDateString = JsonStrings.optString(jsonObject, "endDate");
		if (StringUtils.isNotEmpty(endDateString)) {
			Date endDate = null;
			try {
				synchronized (dateFormat) { endDate = dateFormat.parse(endDateString); }
			} catch (ParseException e) {
				Crittercism.logHandledException(e);
			}
			this.endDate = endDate;
		} else {
			endDate = null;
		}
	}

	public ProductCampaign$Type getType() {
		return type;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * How a null start or end date is treated is decided entirely by DateUtils.isDateInRange.
	 */
	public boolean isActiveOn(Date date) {
		return DateUtils.isDateInRange(date, startDate, endDate);
	}

	/**
	 * Returns true at the first campaign that has a member type and is active on date; a null or
	 * empty collection gives false.
	 */
	public static boolean containsActiveMop(Collection<ProductCampaign> campaigns, Date date) {
		if (campaigns != null && !campaigns.isEmpty()) {
			for (ProductCampaign campaign : campaigns) {
				if (campaign.getType() != null && campaign.getType().isMop()) {
					if (campaign.isActiveOn(date)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((endDate == null) ? 0 : endDate.hashCode());
		result = prime * result + ((startDate == null) ? 0 : startDate.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ProductCampaign other = (ProductCampaign) obj;
		if (endDate == null) {
			if (other.endDate != null) {
				return false;
			}
		} else if (!endDate.equals(other.endDate)) {
			return false;
		}
		if (startDate == null) {
			if (other.startDate != null) {
				return false;
			}
		} else if (!startDate.equals(other.startDate)) {
			return false;
		}
		// Enum constants are singletons, so a reference comparison is enough and also covers null.
		if (type != other.type) {
			return false;
		}
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields go out as type, start, end, and the Parcel constructor must read them back in
		// that order; -1 and Long.MIN_VALUE mark a null type or date.
		dest.writeInt(this.type != null ? this.type.ordinal() : -1);
		dest.writeLong(this.startDate != null ? this.startDate.getTime() : Long.MIN_VALUE);
		dest.writeLong(this.endDate != null ? this.endDate.getTime() : Long.MIN_VALUE);
	}

	private ProductCampaign(Parcel in) {
		int typeOrdinal = in.readInt();
		// The ordinal is decoded through values(), so both sides need the same enum declaration
		// order.
		this.type = typeOrdinal >= 0 ? ProductCampaign$Type.values()[typeOrdinal] : null;
		long startDateTime = in.readLong();
		this.startDate = startDateTime != Long.MIN_VALUE ? new Date(startDateTime) : null;
		long endDateTime = in.readLong();
		this.endDate = endDateTime != Long.MIN_VALUE ? new Date(endDateTime) : null;
	}
}
