/*
 * Holds one retail store read from JSON, with Gson annotations mapping keys onto fields, and
 * carries it between Android components as a Parcelable. Besides plain accessors it derives
 * display values: a one- or multi-line address, degree-and-minute coordinates, and a primary phone
 * number that is never null. It picks hours events by type from hoursEvents, returning the first
 * curbside or normal one. It also asks each special event for its upcoming entries, so only events
 * with something in the coming week are listed. The inventory status is set by the caller and is
 * not part of the parcel.
 */
package com.valrivio.mobile.model.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrivio.mobile.model.inventory.InventoryAvailabilityStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

public class RetailStore implements Parcelable {

  public static final Creator<RetailStore> CREATOR = new Creator<RetailStore>() {
    @Override
    public RetailStore createFromParcel(Parcel in) {
      return new RetailStore(in);
    }

    @Override
    public RetailStore[] newArray(int size) {
      return new RetailStore[size];
    }
  };
  @SerializedName("storeNumber")
  private int storeNumber;
  @SerializedName("storeDisplayName")
  private String displayName;
  @SerializedName("address1")
  private String address1;
  @SerializedName("address2")
  private String address2;
  @SerializedName("address3")
  private String address3;
  @SerializedName("city")
  private String city;
  @SerializedName("state")
  private String state;
  @SerializedName("country")
  private String country;
  @SerializedName("zip")
  private String postalCode;
  @SerializedName("phone")
  private String phoneNumber;
  @SerializedName("phone2")
  private String phoneNumber2;
  @SerializedName(value = "specialMessages")
  private List<SpecialMessage> specialMessages = new ArrayList<>();
  @SerializedName("departments")
  private List<Department> departments = new ArrayList<>();
  @SerializedName("retailStoreHoursEvents")
  private List<HoursEvent> hoursEvents = new ArrayList<>();
  @SerializedName("services")
  private List<Service> services = new ArrayList<>();
  @SerializedName("rentals")
  private List<Rental> rentals = new ArrayList<>();
  @SerializedName("longitude")
  private Double longitude;
  @SerializedName("latitude")
  private Double latitude;
  @SerializedName("recentlyOpened")
  private boolean recentlyOpened;
  @SerializedName("storeOpeningSoon")
  private boolean openingSoon;
  @SerializedName("open")
  private boolean open;
  @SerializedName("hasBikeShop")
  private boolean bikeShopAvailable;
  @SerializedName("hasRentals")
  private boolean rentalsAvailable;
  @SerializedName("hasSkiShop")
  private boolean skiShopAvailable;
  @SerializedName("enabledForBOPUS")
  private boolean availableForBOPUS; // Buy online pick up in store
  @SerializedName("enabledForCurbside")
  private boolean enabledForCurbside; // Curbside
  @SerializedName("enabledForInStore")
  private boolean enabledForInStore;
  @SerializedName("enabledForRSPU")
  private boolean enabledForRSPU; // Reserve store pick up
  @SerializedName("temporarilyClosed")
  private boolean temporarilyClosed;
  @SerializedName("iso8601DateOpened")
  private String openingDate;
  @SerializedName("storePageUrl")
  private String urlPath;
  @SerializedName("thumbnailUrl")
  private String thumbnailUrl;
  /**
   * Has no SerializedName and is neither written to nor read from the parcel. It is filled through
   * its setter and is null on a store rebuilt from a parcel.
   */
  private InventoryAvailabilityStatus inventoryAvailabilityStatus;

  public RetailStore() {
  }

  /**
   * Order must mirror writeToParcel field for field: the leading strings, the typed lists, the two
   * coordinates, the flag bytes, then the trailing strings. A mismatch shifts every later read.
   */
  protected RetailStore(Parcel in) {
    storeNumber = in.readInt();
    displayName = in.readString();
    address1 = in.readString();
    address2 = in.readString();
    address3 = in.readString();
    city = in.readString();
    state = in.readString();
    country = in.readString();
    postalCode = in.readString();
    phoneNumber = in.readString();
    phoneNumber2 = in.readString();
    specialMessages = in.createTypedArrayList(SpecialMessage.CREATOR);
    departments = in.createTypedArrayList(Department.CREATOR);
    // Each typed list is rebuilt with its element type's CREATOR, so HoursEvent and its Hours
    // entries are recreated through their own parcel constructors.
    hoursEvents = in.createTypedArrayList(HoursEvent.CREATOR);
    services = in.createTypedArrayList(Service.CREATOR);
    rentals = in.createTypedArrayList(Rental.CREATOR);
    // readValue pairs with writeValue and restores a missing coordinate as null, which the
    // formatted-coordinate getters check for.
    longitude = (Double) in.readValue(Double.class.getClassLoader());
    latitude = (Double) in.readValue(Double.class.getClassLoader());
    recentlyOpened = in.readByte() != 0;
    openingSoon = in.readByte() != 0;
    open = in.readByte() != 0;
    bikeShopAvailable = in.readByte() != 0;
    rentalsAvailable = in.readByte() != 0;
    skiShopAvailable = in.readByte() != 0;
    availableForBOPUS = in.readByte() != 0;
    enabledForCurbside = in.readByte() != 0;
    enabledForInStore = in.readByte() != 0;
    enabledForRSPU = in.readByte() != 0;
    temporarilyClosed = in.readByte() != 0;
    openingDate = in.readString();
    urlPath = in.readString();
    thumbnailUrl = in.readString();
  }

  public String getAddress1() {
    return address1;
  }

  public String getAddress2() {
    return address2;
  }

  public String getAddress3() {
    return address3;
  }

  public String getCity() {
    return city;
  }

  public String getCountry() {
    return country;
  }

  /**
   * Get the curbside hours event for this store or null.
   */
  public HoursEvent getCurbsideHoursEvent() {
    // Returns the first event whose type is curbside, ignoring case. Any later curbside event in
    // the list is never returned.
    if (hoursEvents == null) {
      return null;
    }

    for (HoursEvent event : hoursEvents) {
      if (event.isCurbsideHoursEvent()) {
        return event;
      }
    }

    return null;
  }

  public List<Department> getDepartments() {
    return departments;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getFormattedAddress(boolean multiLine) {
    StringBuilder formattedAddress = new StringBuilder();

    // Each address line ends with the delimiter, city with a comma and space, and state with a
    // space. Country is never included. With address1 "A", city "C", state "S" and postalCode "Z",
    // the single-line result is "A C, S Z", and the multi-line one puts "A" on its own line.
    // Missing parts are skipped, so a store with only a city yields "C, " with the trailing
    // separator.
    String delimiter = multiLine ? "\n" : " ";
    if (address1 != null) {
      formattedAddress.append(address1).append(delimiter);
    }

    if (address2 != null) {
      formattedAddress.append(address2).append(delimiter);
    }

    if (address3 != null) {
      formattedAddress.append(address3).append(delimiter);
    }

    if (city != null) {
      formattedAddress.append(city);
      formattedAddress.append(", ");
    }

    if (state != null) {
      formattedAddress.append(state);
      formattedAddress.append(" ");
    }

    if (postalCode != null) {
      formattedAddress.append(postalCode);
    }

    return formattedAddress.toString();
  }

  public String getFormattedLattitude() {
    if (latitude == null) {
      return null;
    }

    // Casting to int truncates toward zero, so the fractional part keeps the value's sign. For
    // 45.5 this gives 45 degrees and 30.0 minutes, formatted as "45° 30.00' N".
    int latitudeDegree = (int) latitude.doubleValue();
    double latitudeMinutes = (latitude - latitudeDegree) * 60;
    // Direction comes from the sign of the full value, not the degree part, so -0.25 still reports
    // S even though its whole degrees are 0. The abs calls then drop the sign from both numbers,
    // giving "0° 15.00' S".
    String latitudeDirection = latitude.doubleValue() < 0 ? "S" : "N";
    latitudeDegree = Math.abs(latitudeDegree);
    latitudeMinutes = Math.abs(latitudeMinutes);
    // Locale.US keeps the decimal separator a period whatever the device locale is.
    return String.format(Locale.US, "%d° %.2f' %s", latitudeDegree, latitudeMinutes,
        latitudeDirection);
  }

  public String getFormattedLongitude() {
    if (longitude == null) {
      return null;
    }

    // Uses the same truncate-then-scale steps as the latitude formatter. -122.75 gives -122
    // degrees and -45.0 minutes, printed after abs as "122° 45.00' W".
    int longitudeDegree = (int) longitude.doubleValue();
    double longitudeMinutes = (longitude - longitudeDegree) * 60;
    String longitudeDirection = longitude.doubleValue() < 0 ? "W" : "E";

    longitudeDegree = Math.abs(longitudeDegree);
    longitudeMinutes = Math.abs(longitudeMinutes);
    return String.format(Locale.US, "%d° %.2f' %s", longitudeDegree, longitudeMinutes,
        longitudeDirection);
  }

  public List<HoursEvent> getHoursEvents() {
    return hoursEvents;
  }

  public InventoryAvailabilityStatus getInventoryAvailabilityStatus() {
    return inventoryAvailabilityStatus;
  }

  public Double getLatitude() {
    return latitude;
  }

  public Double getLongitude() {
    return longitude;
  }

  /**
   * Get the normal hours event for this store or null.
   */
  public HoursEvent getNormalHoursEvent() {
    // Same first-match lookup as the curbside version, but for the normal type.
    if (hoursEvents == null) {
      return null;
    }

    for (HoursEvent event : hoursEvents) {
      if (event.isNormalHoursEvent()) {
        return event;
      }
    }

    return null;
  }

  public String getOpeningDate() {
    return openingDate;
  }

  public String getPhoneNumber() {
    // A missing primary number comes back as an empty string, unlike the second number, so callers
    // can use it without a null check.
    if (phoneNumber == null) {
      return "";
    }

    return phoneNumber;
  }

  public String getPhoneNumber2() {
    return phoneNumber2;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public List<Rental> getRentals() {
    return rentals;
  }

  public List<Service> getServices() {
    return services;
  }

  public List<SpecialMessage> getSpecialMessages() {
    return specialMessages;
  }

  public String getState() {
    return state;
  }

  public int getStoreNumber() {
    return storeNumber;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public List<HoursEvent> getUpcomingSpecialHoursEvents() {
    List<HoursEvent> events = new ArrayList<>();
    // Always returns a new list, empty when there are no events, so callers can change it without
    // touching hoursEvents.
    if (hoursEvents == null) {
      return events;
    }

    for (HoursEvent hoursEvent : hoursEvents) {
      if (hoursEvent.isSpecialHoursEvent()) {
        // An event is kept only if getUpcomingHours finds at least one entry dated from today's
        // midnight through seven days later. Normal and curbside events are never included.
        if (!hoursEvent.getUpcomingHours().isEmpty()) {
          events.add(hoursEvent);
        }
      }
    }

    return events;
  }

  public String getUrlPath() {
    return urlPath;
  }

  public boolean isAvailableForBOPUS() {
    return availableForBOPUS;
  }

  public boolean isBikeShopAvailable() {
    return bikeShopAvailable;
  }

  public boolean isEnabledForCurbsidePickup() {
    return enabledForCurbside;
  }

  public boolean isEnabledForInStore() {
    return enabledForInStore;
  }

  public boolean isEnabledForRSPU() {
    return enabledForRSPU;
  }

  /**
   * Returns true if this store is not enabled for any pickup mode.
   */
  public boolean isInvalidPickup() {
    // True only when all four pickup flags are false. Any one enabled mode makes the store a valid
    // pickup choice.
    return !enabledForInStore
        && !enabledForRSPU
        && !availableForBOPUS
        && !enabledForCurbside;
  }

  public boolean isOpen() {
    return open;
  }

  public boolean isOpeningSoon() {
    return openingSoon;
  }

  public boolean isRecentlyOpened() {
    return recentlyOpened;
  }

  public boolean isRentalsAvailable() {
    return rentalsAvailable;
  }

  public boolean isSkiShopAvailable() {
    return skiShopAvailable;
  }

  public boolean isTemporarilyClosed() {
    return temporarilyClosed;
  }

  public void setAddress1(String address1) {
    this.address1 = address1;
  }

  public void setAddress2(String address2) {
    this.address2 = address2;
  }

  public void setAddress3(String address3) {
    this.address3 = address3;
  }

  public void setAvailableForBOPUS(boolean availableForBOPUS) {
    this.availableForBOPUS = availableForBOPUS;
  }

  public void setBikeShopAvailable(boolean bikeShopAvailable) {
    this.bikeShopAvailable = bikeShopAvailable;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public void setDepartments(List<Department> departments) {
    this.departments = departments;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setEnabledForCurbsidePickup(boolean enabledForCurbsidePickup) {
    enabledForCurbside = enabledForCurbsidePickup;
  }

  public void setEnabledForInStore(boolean enabledForInStore) {
    this.enabledForInStore = enabledForInStore;
  }

  public void setEnabledForRSPU(boolean enabledForRSPU) {
    this.enabledForRSPU = enabledForRSPU;
  }

  public void setHoursEvents(List<HoursEvent> hoursEvents) {
    this.hoursEvents = hoursEvents;
  }

  public void setInventoryAvailabilityStatus(
      InventoryAvailabilityStatus inventoryAvailabilityStatus) {
    this.inventoryAvailabilityStatus = inventoryAvailabilityStatus;
  }

  public void setLatitude(Double latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(Double longitude) {
    this.longitude = longitude;
  }

  public void setOpen(boolean open) {
    this.open = open;
  }

  public void setOpeningDate(String openingDate) {
    this.openingDate = openingDate;
  }

  public void setOpeningSoon(boolean openingSoon) {
    this.openingSoon = openingSoon;
  }

  public void setPhoneNumber(String phoneNumber) {
    // Treats the literal text "null", in any case, as no number. Gson sets fields directly, so
    // values read from JSON do not pass through this check.
    if ("null".equalsIgnoreCase(phoneNumber)) {
      this.phoneNumber = null;
    } else {
      this.phoneNumber = phoneNumber;
    }
  }

  public void setPhoneNumber2(String phoneNumber2) {
    if ("null".equalsIgnoreCase(phoneNumber2)) {
      this.phoneNumber2 = null;
    } else {
      this.phoneNumber2 = phoneNumber2;
    }
  }

  public void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  public void setRecentlyOpened(boolean recentlyOpened) {
    this.recentlyOpened = recentlyOpened;
  }

  public void setRentals(List<Rental> rentals) {
    this.rentals = rentals;
  }

  public void setRentalsAvailable(boolean rentalsAvailable) {
    this.rentalsAvailable = rentalsAvailable;
  }

  public void setServices(List<Service> services) {
    this.services = services;
  }

  public void setSkiShopAvailable(boolean skiShopAvailable) {
    this.skiShopAvailable = skiShopAvailable;
  }

  public void setSpecialMessages(List<SpecialMessage> specialMessages) {
    this.specialMessages = specialMessages;
  }

  public void setState(String state) {
    this.state = state;
  }

  public void setStoreNumber(int storeNumber) {
    this.storeNumber = storeNumber;
  }

  public void setTemporarilyClosed(boolean temporarilyClosed) {
    this.temporarilyClosed = temporarilyClosed;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public void setUrlPath(String urlPath) {
    this.urlPath = urlPath;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(storeNumber);
    dest.writeString(displayName);
    dest.writeString(address1);
    dest.writeString(address2);
    dest.writeString(address3);
    dest.writeString(city);
    dest.writeString(state);
    dest.writeString(country);
    dest.writeString(postalCode);
    // The raw phoneNumber field is written, so a null stays null in the copy rather than becoming
    // the empty string the getter returns.
    dest.writeString(phoneNumber);
    dest.writeString(phoneNumber2);
    dest.writeTypedList(specialMessages);
    dest.writeTypedList(departments);
    dest.writeTypedList(hoursEvents);
    dest.writeTypedList(services);
    dest.writeTypedList(rentals);
    // writeValue lets a null coordinate survive the round trip and must stay paired with readValue
    // in the parcel constructor.
    dest.writeValue(longitude);
    dest.writeValue(latitude);
    // Each flag is written as a one-byte 1 or 0 and read back as true when nonzero, in the same
    // order the constructor reads them.
    dest.writeByte((byte) (recentlyOpened ? 1 : 0));
    dest.writeByte((byte) (openingSoon ? 1 : 0));
    dest.writeByte((byte) (open ? 1 : 0));
    dest.writeByte((byte) (bikeShopAvailable ? 1 : 0));
    dest.writeByte((byte) (rentalsAvailable ? 1 : 0));
    dest.writeByte((byte) (skiShopAvailable ? 1 : 0));
    dest.writeByte((byte) (availableForBOPUS ? 1 : 0));
    dest.writeByte((byte) (enabledForCurbside ? 1 : 0));
    dest.writeByte((byte) (enabledForInStore ? 1 : 0));
    dest.writeByte((byte) (enabledForRSPU ? 1 : 0));
    dest.writeByte((byte) (temporarilyClosed ? 1 : 0));
    dest.writeString(openingDate);
    dest.writeString(urlPath);
    dest.writeString(thumbnailUrl);
  }
}
