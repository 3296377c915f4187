/*
 * Holds one wish list, parsed from a JSON object or built from values, together with its items and
 * the owner's name and location. It also moves the list between Android components as a
 * Parcelable. The JSON constructor reads the list fields and turns each object in the entries
 * array into a WishListItem; the owner name and location come from the four-argument constructor
 * or the setters, not from the JSON. writeToParcel and the Parcel constructor share one fixed
 * field order, and CREATOR rebuilds instances through that constructor. getItems and
 * getTotalItemQuantity both work on the same item list.
 */
package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonFields;

/**
 * Wish list model class.
 */
public class WishList implements Parcelable {

  private interface JSON {
    String ID = "id";
    String DESCRIPTION = "description";
    String USER = "user";
    String NAME = "name";
    String PUBLIC = "public";
    String ENTRIES = "entries";
    String EXTERNAL_ID = "externalId";
  }

  public static final String INTENT_KEY = "WISH_LIST";
  
  private String mName;
  private final String mId;
  private boolean mPublic;
  private String mFirstName;
  private String mLastName;
  private final String mDescription;
  private final String mExternalId;
  private final String mUserId;
  private String mLocation;
  private List<WishListItem> mItems;

  /**
   * Returns the full name for a user as first and last names separated by a space
   *
   * @param firstName The first name
   * @param lastName The last name
   * @return The full name
   */
  public static String getFullName(String firstName, String lastName) {
    // A null first name counts as empty, so the result is never null: ("Ann", "Lee") gives "Ann
    // Lee", (null, "Lee") gives "Lee", ("Ann", null) gives "Ann" and (null, null) gives "".
    String fullName = firstName == null ? "" : firstName;
    if (lastName != null && lastName.length() > 0) {
      // The space is added only when a first name is already present, so a last name alone gets no
      // leading space.
      fullName += fullName.length() > 0 ? (" " + lastName) : lastName;
    }
    return fullName;
  }

  public WishList(JSONObject object, String firstName, String lastName, String location) {
    // Parses the JSON first, then fills the owner fields that the JSON constructor leaves null.
    this(object);
    mFirstName = firstName;
    mLastName = lastName;
    mLocation = location;
  }
  
  public WishList(JSONObject object) {
    mId = JsonFields.optString(object, JSON.ID);
    mDescription = JsonFields.optString(object, JSON.DESCRIPTION);
    // org.json optBoolean yields false when the key is absent or not a boolean, so a list without
    // the flag is treated as not public.
    mPublic = object.optBoolean(JSON.PUBLIC);
    mName = JsonFields.optString(object, JSON.NAME);
    // The user id gets "" as its fallback, while the other string fields are read with
    // JsonFields.optString and no fallback.
    mUserId = JsonFields.optStringWithDefault(object, JSON.USER, "");
    mExternalId = JsonFields.optString(object, JSON.EXTERNAL_ID);
    mItems = new ArrayList<WishListItem>();
    JSONArray entries = object.optJSONArray(JSON.ENTRIES);
    // Without an entries array the item list stays empty rather than null; array slots that are
    // not JSON objects are skipped.
    if (entries != null) {
      for (int i = 0; i < entries.length(); i++) {
        JSONObject entryJSON = entries.optJSONObject(i);
        if (entryJSON != null) {
          mItems.add(new WishListItem(entryJSON));
        }
      }
    }
  }
  
  public WishList(String name, String id, boolean isPublic, String description, 
      String externalId, List<WishListItem> items) {
    // Fills user id, first name, last name and location with "" instead of leaving them null.
    this(name, id, isPublic, description, externalId, items, "", "", "", "");
  }
  
  public WishList(String name, String id, boolean isPublic, String description, 
      String externalId, List<WishListItem> items, 
      String userId, String firstName, String lastName, String location) {
    this.mName = name;
    this.mId = id;
    this.mPublic = isPublic;
    this.mDescription = description;
    this.mExternalId = externalId;
    // The caller's list is stored as given and may be null; getItems replaces a null list with an
    // empty one.
    this.mItems = items;
    this.mUserId = userId;
    this.mFirstName = firstName;
    this.mLastName = lastName;
    this.mLocation = location;
  }

  public String getName() {
    return mName;
  }

  public boolean isPublic() {
    return mPublic;
  }

  public void setPublic(boolean isPublic) {
    mPublic = isPublic;
  }

  public String getUserId() {
    return mUserId;
  }

  public String getFirstName() {
    return mFirstName;
  }

  public void setFirstName(String firstName) {
    mFirstName = firstName;
  }

  public String getLastName() {
    return mLastName;
  }

  public void setLastName(String lastName) {
    mLastName = lastName;
  }

  public String getLocation() {
    return mLocation;
  }

  public void setLocation(String location) {
    mLocation = location;
  }

  public String getId() {
    return mId;
  }

  public String getDescription() {
    return mDescription;
  }

  public String getExternalId() {
    return mExternalId;
  }

  public List<WishListItem> getItems() {
    // Creates the list on first access so callers can add to it; the returned list is the live
    // internal one, so changes to it change this wish list.
    if (mItems == null) {
      mItems = new ArrayList<WishListItem>();
    }
    return mItems;
  }

  public String getFullName() {
    return getFullName(mFirstName, mLastName);
  }

  public void setName(String name) {
    mName = name;
  }
  
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(mName);
    out.writeString(mId);
    out.writeString(mDescription);
    out.writeString(mExternalId);
    out.writeString(mUserId);
    out.writeString(mFirstName);
    out.writeString(mLastName);
    out.writeString(mLocation);
    // The boolean is written as a byte, 1 for public and 0 otherwise, and the Parcel constructor
    // reads it back by comparing with 1.
    out.writeByte((byte) (mPublic ? 1 : 0));
    // Items go last, matching the Parcel constructor, which reads them with WishListItem.CREATOR.
    out.writeTypedList( mItems );
  }
  
  public int getTotalItemQuantity() {
    int quantity = 0;
    
    // A null or empty list gives 0; otherwise quantities are summed, so items with quantities 2
    // and 3 give 5.
    if ( mItems != null && !mItems.isEmpty() ) {
      for ( WishListItem wishListItem : mItems ) {
        quantity += wishListItem.getQuantity();
      }
    }
    return quantity;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; changing one side without the
   * other shifts every later value into the wrong field.
   */
  protected WishList(Parcel in) {
    this.mName = in.readString();
    this.mId = in.readString();
    this.mDescription = in.readString();
    this.mExternalId = in.readString();
    this.mUserId = in.readString();
    this.mFirstName = in.readString();
    this.mLastName = in.readString();
    this.mLocation = in.readString();
    this.mPublic = in.readByte() == 1;
    // readTypedList fills an existing list, so the list is created before the call.
    this.mItems = new ArrayList<WishListItem>();
    in.readTypedList( mItems, WishListItem.CREATOR );
  }

  public static final Creator<WishList> CREATOR
      = new Creator<WishList>() {
    @Override
    public WishList createFromParcel(Parcel source) {
      return new WishList( source );
    }

    @Override
    public WishList[] newArray(int size) {
      return new WishList[size];
    }
  };
}
