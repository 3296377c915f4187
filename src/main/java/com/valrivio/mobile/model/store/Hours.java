/*
 * Holds one opening-hours entry for a store, filled by Gson from the annotated JSON keys and
 * passed between Android components as a Parcelable. An entry is keyed either by an
 * epoch-millisecond effectiveDate or by an effectiveDay label, and compareTo orders entries by
 * whichever key both sides carry.
 */
package com.valrivio.mobile.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Hours implements Parcelable, Comparable<Hours> {
  public static final String EFFECTIVE_DAY_MON_FRI = "mon - fri";
  public static final String EFFECTIVE_DAY_SATURDAY = "sat";
  public static final String EFFECTIVE_DAY_SUNDAY = "sun";
  public static final Creator<Hours> CREATOR = new Creator<Hours>() {
    @Override
    public Hours createFromParcel(Parcel in) {
      return new Hours(in);
    }

    @Override
    public Hours[] newArray(int size) {
      return new Hours[size];
    }
  };
  /**
   * A label's position in this list is its sort rank, from mon as 0 to sun as 6. The list is
   * filled once in the static block and only read after that.
   */
  private static final List<String> ORDERED_DAYS = new ArrayList<>();

  static {
    Collections.addAll(ORDERED_DAYS, "mon", "tue", "wed", "thu", "fri", "sat", "sun");
  }

  @SerializedName("effectiveDay")
  private String effectiveDay;
  @SerializedName("closeAt")
  private String closeAt;
  @SerializedName("openAt")
  private String openAt;
  @SerializedName("storeClosed")
  private boolean storeClosed;
  @SerializedName("effectiveDate")
  private Long effectiveDate; // time since epoch

  public Hours() {
  }

  /**
   * Must read fields in exactly the order writeToParcel writes them. readValue restores a null
   * effectiveDate as null, which writeLong could not carry.
   */
  protected Hours(Parcel in) {
    effectiveDay = in.readString();
    openAt = in.readString();
    closeAt = in.readString();
    storeClosed = in.readByte() != 0;
    effectiveDate = (Long) in.readValue(Long.class.getClassLoader());
  }

  public String getCloseAt() {
    return closeAt;
  }

  public Long getEffectiveDate() {
    return effectiveDate;
  }

  public String getEffectiveDay() {
    return effectiveDay;
  }

  public String getOpenAt() {
    return openAt;
  }

  public boolean isStoreClosed() {
    if (storeClosed) {
      return true;
    }

    // Matching open and close strings, ignoring case, also count as closed, e.g. "12:00 AM" and
    // "12:00 am". A null openAt is never closed by this rule.
    return openAt != null && openAt.equalsIgnoreCase(closeAt);
  }

  public void setCloseAt(final String closeAt) {
    this.closeAt = closeAt;
  }

  public void setEffectiveDate(final Long effectiveDate) {
    this.effectiveDate = effectiveDate;
  }

  public void setEffectiveDay(final String effectiveDay) {
    this.effectiveDay = effectiveDay;
  }

  public void setOpenAt(final String openAt) {
    this.openAt = openAt;
  }

  public void setStoreClosed(final boolean storeClosed) {
    this.storeClosed = storeClosed;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(effectiveDay);
    dest.writeString(openAt);
    dest.writeString(closeAt);
    dest.writeByte((byte) (storeClosed ? 1 : 0));
    dest.writeValue(effectiveDate);
  }

  @Override
  public int compareTo(Hours other) {
    // Dated entries sort after undated ones and compare chronologically among themselves.
    if (effectiveDate != null && other.effectiveDate != null) {
      return effectiveDate.compareTo(other.effectiveDate);
    }

    if (effectiveDate != null) {
      return 1;
    } else if (other.effectiveDate != null) {
      return -1;
    }

    if (effectiveDay != null && other.effectiveDay != null) {
      // The "mon - fri" range sorts ahead of every single day, and two range entries compare
      // equal.
      boolean thisWeekday = EFFECTIVE_DAY_MON_FRI.equalsIgnoreCase(effectiveDay);
      boolean otherWeekday = EFFECTIVE_DAY_MON_FRI.equalsIgnoreCase(other.effectiveDay);
      if (thisWeekday && otherWeekday) {
        return 0;
      } else if (thisWeekday) {
        return -1;
      } else if (otherWeekday) {
        return 1;
      }

      // Lowercased labels are ranked by list position, so "Sat" against "tue" gives 5 - 1 = 4 and
      // sorts after it. A label not in the list has index -1 and sorts before "mon".
      return ORDERED_DAYS.indexOf(effectiveDay.toLowerCase()) - ORDERED_DAYS.indexOf(
          other.effectiveDay.toLowerCase());
    } else if (effectiveDay != null) {
      return 1;
    } else if (other.effectiveDay != null) {
      return -1;
    }

    return 0;
  }
}
