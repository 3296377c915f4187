/*
 * Stores a saved reference to a wish list: its id, its name, the owner's first and last name, and
 * a location. It maps this reference to and from database rows and Parcels. The Cursor constructor
 * and getContentValues use the same five column names, so a bookmark written with getContentValues
 * can be read back with getWishlistBookmarks. Equality compares all five fields, while the hash
 * uses only the id, which keeps equal bookmarks hashing alike.
 */
package com.lanvenix.rei.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.CursorUtils;

public class WishlistBookmark implements Parcelable {
  private final String wishlistId;
  private final String wishlistName;
  private final String userFirstName;
  private final String userLastName;
  private final String location;
  
  
  public WishlistBookmark(String mWishlistId, String mWishlistName,
                          String mUserFirstName, String mUserLastName, String mLocation) {
    super();
    this.wishlistId = mWishlistId;
    this.wishlistName = mWishlistName;
    this.userFirstName = mUserFirstName;
    this.userLastName = mUserLastName;
    this.location = mLocation;
  }
  
  /**
   * Reads the row the cursor currently points at, so the caller positions the cursor first.
   */
  public WishlistBookmark(Cursor cursor) {
    wishlistId = CursorUtils.getColumnString( "wishlist_id", cursor );
    wishlistName = CursorUtils.getColumnString( "wishlist_name", cursor );
    userFirstName = CursorUtils.getColumnString( "first_name", cursor );
    userLastName = CursorUtils.getColumnString( "last_name", cursor );
    location = CursorUtils.getColumnString( "location", cursor );
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int arg1) {
    out.writeString(wishlistId);
    out.writeString(wishlistName);
    out.writeString(userFirstName);
    out.writeString(userLastName);
    out.writeString(location);
  }

  public static Parcelable.Creator<WishlistBookmark> CREATOR = new Parcelable.Creator<WishlistBookmark>() {

    public WishlistBookmark createFromParcel(Parcel in) {
        // Java evaluates arguments left to right, so the five reads follow the write order of id,
        // name, first name, last name and location.
        return new WishlistBookmark(in.readString(),
              in.readString(), in.readString(),
              in.readString(), in.readString());
    }

    public WishlistBookmark[] newArray(int size) {
      return new WishlistBookmark[size];
    }
  };
  
  public ContentValues getContentValues() {
    ContentValues newBookmark = new ContentValues();
    // getWishlistExternalId returns the same id that the Cursor constructor reads from the
    // wishlist_id column, so the value round-trips through that column.
    newBookmark.put("wishlist_id", getWishlistExternalId());
    newBookmark.put("wishlist_name", getWishlistName());
    newBookmark.put("first_name", getFirstName());
    newBookmark.put("last_name", getLastName());
    newBookmark.put("location", getLocation());
    return newBookmark;
  }

  public String getWishlistExternalId() {
    return wishlistId;
  }

  public String getWishlistName() {
    return wishlistName;
  }

  public String getFirstName() {
    return userFirstName;
  }

  public String getLastName() {
    return userLastName;
  }

  public String getLocation() {
    return location;
  }
  
  @Override
  public int hashCode() {
    // Only the id is hashed; bookmarks that are equal share an id, so they get the same hash.
    return getWishlistExternalId().hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof WishlistBookmark) {
      WishlistBookmark wb = (WishlistBookmark)o;
      
      return getWishlistExternalId().equals(wb.getWishlistExternalId()) &&
             getWishlistName().equals(wb.getWishlistName()) &&
             getFirstName().equals(wb.getFirstName()) &&
             getLastName().equals(wb.getLastName()) &&
             getLocation().equals(wb.getLocation());
    }
    
    return false;
  }
  
  public static List<WishlistBookmark> getWishlistBookmarks(Cursor cursor) {
    List<WishlistBookmark > wishlistBookmarks = new ArrayList<WishlistBookmark>();
    // A null or empty cursor gives an empty list.
    if (cursor != null && cursor.getCount() > 0) {
      // Walks every row from the first and leaves the cursor past the last row; the cursor is not
      // closed here.
      cursor.moveToFirst();
      while (cursor.isAfterLast() == false) {
        wishlistBookmarks.add(new WishlistBookmark(cursor));
        cursor.moveToNext();
      }
    }
    return wishlistBookmarks;
  }
}
