/*
 * Groups a list of Hours entries under an event whose case-insensitive hoursType string marks it
 * as normal, special or curbside. Gson reads it from JSON, and it is passed between components as
 * a Parcelable. getUpcomingHours returns the full list for normal events. For other types it keeps
 * only dated entries that fall in the coming week, which RetailStore uses to decide which special
 * events to list.
 */
package com.valrivio.mobile.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class HoursEvent implements Parcelable {
  public static final Creator<HoursEvent> CREATOR = new Creator<HoursEvent>() {
    @Override
    public HoursEvent createFromParcel(Parcel in) {
      return new HoursEvent(in);
    }

    @Override
    public HoursEvent[] newArray(int size) {
      return new HoursEvent[size];
    }
  };
  private static final String SPECIAL_HOURS_TYPE = "SpecialHours";
  private static final String NORMAL_HOURS_TYPE = "NormalHours";
  private static final String CURBSIDE_HOURS_TYPE = "CurbsideHours";
  @SerializedName("eventName")
  private String eventName;
  @SerializedName("id")
  private int id;
  @SerializedName("hoursType")
  private String hoursType;
  @SerializedName("retailStoreHours")
  private List<Hours> hours = new ArrayList<>();

  public HoursEvent() {
  }

  /**
   * Reads id, type, name and list in the same order writeToParcel writes them, so a change on one
   * side needs the same change on the other.
   */
  protected HoursEvent(Parcel in) {
    id = in.readInt();
    hoursType = in.readString();
    eventName = in.readString();
    hours = in.createTypedArrayList(Hours.CREATOR);
  }

  public String getEventName() {
    return eventName;
  }

  public List<Hours> getHours() {
    return hours;
  }

  public String getHoursType() {
    return hoursType;
  }

  public int getId() {
    return id;
  }

  /**
   * Returns only upcoming hours for a special event. This filters those dates that are more than 7
   * days and dates that are before today.
   */
  public List<Hours> getUpcomingHours() {
    // Normal hours get back the stored list itself, not a filtered copy, and any undated entries
    // in it are kept.
    if (isNormalHoursEvent()) {
      return hours;
    }

    // Figure out the bookends for upcoming events.
    Calendar calendar = Calendar.getInstance();
    // Truncating to midnight makes the window start at the beginning of today in the device's
    // default time zone.
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    Date startOfToday = calendar.getTime();
    calendar.add(Calendar.DATE, 7);
    Date oneWeekFromNow = calendar.getTime();

    List<Hours> upcomingHours = new ArrayList<>();

    for (Hours hours : this.hours) {
      if (hours.getEffectiveDate() == null) {
        continue;
      }

      // The window is inclusive at both ends. With today's midnight as T, an entry dated exactly T
      // or exactly T plus seven days is kept, while one a millisecond before T or after T plus
      // seven days is dropped.
      Date month = new Date(hours.getEffectiveDate());
      if (startOfToday.equals(month) || oneWeekFromNow.equals(month) || (month.after(startOfToday)
          && month.before(oneWeekFromNow))) {
        upcomingHours.add(hours);
      }
    }

    return upcomingHours;
  }

  public boolean isCurbsideHoursEvent() {
    // equalsIgnoreCase returns false for a null argument, so an event with no hoursType matches
    // none of the three type checks.
    return CURBSIDE_HOURS_TYPE.equalsIgnoreCase(hoursType);
  }

  public boolean isNormalHoursEvent() {
    return NORMAL_HOURS_TYPE.equalsIgnoreCase(hoursType);
  }

  public boolean isSpecialHoursEvent() {
    return SPECIAL_HOURS_TYPE.equalsIgnoreCase(hoursType);
  }

  public void setEventName(final String eventName) {
    this.eventName = eventName;
  }

  public void setHours(final List<Hours> hours) {
    this.hours = hours;
  }

  public void setHoursType(final String hoursType) {
    this.hoursType = hoursType;
  }

  public void setId(final int id) {
    this.id = id;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(hoursType);
    dest.writeString(eventName);
    dest.writeTypedList(hours);
  }
}
