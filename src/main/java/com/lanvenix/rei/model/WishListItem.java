/*
 * Represents one product entry of a wish list, with SKU, description, size, color, quantity and
 * unit price, built from JSON, from product data or from plain values. It implements the cart list
 * item interface so wish list entries can be shown through the same list adapter as cart items.
 * Most of those interface methods return fixed values, because these entries have no cart id,
 * savings, gift certificates or promo cards. Totals come from unit price times quantity, and the
 * subtitle joins color and size while skipping blanks and the "NONE" placeholder. Parcel writing
 * and reading share one fixed field order.
 */
package com.lanvenix.rei.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenix.rei.R;
import com.lanvenix.rei.model.checkout.PromoCardDetails;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.ui.cart.adapter.CartListAdapter;
import com.lanvenix.rei.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonFields;

public class WishListItem implements Parcelable, CartListAdapter.CartListItem {

  private interface Json {

    String ID = "id";
    String SKU = "sku";
    String DESCRIPTION = "description";
    String SIZE = "size";
    String COLOR = "color";
    String QUANTITY = "quantity";
    String PRICE = "price";
  }

  /**
   * Placeholder value for size or color that is treated as absent, compared ignoring case.
   */
  private static final String EMPTY_SIZE_COLOR_VALUE = "NONE";
  /**
   * The SKU that marks an entry as a membership; see isMembership.
   */
  public static final String MEMBERSHIP_SKU = "6485920018";

  private final String mId;
  private final String mSku;
  private final String mDescription;
  private final String mSize;
  private final String mColor;
  private final int mQuantity;
  private double mPrice;

  /**
   * A null array gives an empty list; array slots that are not JSON objects are skipped.
   */
  public static List<WishListItem> getItems(JSONArray jsonArray) {
    List<WishListItem> items = new ArrayList<WishListItem>();
    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject wishListItemJSON = jsonArray.optJSONObject(i);
        if (wishListItemJSON != null) {
          WishListItem item = new WishListItem(wishListItemJSON);
          items.add(item);
        }
      }
    }
    return items;
  }

  /**
   * Size, color, SKU and price come from the chosen variation; only the description comes from the
   * product.
   */
  public WishListItem(String id, ProductDetails product, ProductVariation sku, int quantity) {
    mId = id;
    mSize = sku.getSizeLabel();
    mDescription = product.getProductDescription();
    mSku = sku.getSku();
    mPrice = sku.getPrice();
    mColor = sku.getColorLabel();
    mQuantity = quantity;
  }

  public WishListItem(
      String id, String size, String description, String sku, double price, String color, int quantity) {
    mId = id;
    mSize = size;
    mDescription = description;
    mSku = sku;
    mPrice = price;
    mColor = color;
    mQuantity = quantity;
  }

  public WishListItem(JSONObject wishListItemJSON) {
    // Following org.json defaults, a missing quantity becomes 0 and a missing price becomes NaN.
    this(
        JsonFields.optString(wishListItemJSON, Json.ID),
        JsonFields.optString(wishListItemJSON, Json.SIZE),
        JsonFields.optString(wishListItemJSON, Json.DESCRIPTION),
        JsonFields.optString(wishListItemJSON, Json.SKU),
        wishListItemJSON.optDouble(Json.PRICE),
        JsonFields.optString(wishListItemJSON, Json.COLOR),
        wishListItemJSON.optInt(Json.QUANTITY)
    );
  }

  public String getId() {
    return mId;
  }

  public String getSize() {
    return mSize;
  }

  @Override
  public String getSku() {
    return mSku;
  }

  @Override
  public String getTitle() {
    // A null description shows the not-available resource string; isUnavailable checks the same
    // condition.
    return mDescription == null ? StringUtils.getString2(R.string.not_available) : mDescription;
  }

  @Override
  public String getSubtitle() {
    return getSizeColorDescription();
  }

  @Override
  public long getCartItemId() {
    // Wish list entries have no cart id, so 0 is returned.
    return 0;
  }

  @Override
  public boolean isDeleteable() {
    return true;
  }

  @Override
  public boolean isUpdateable() {
    // Membership entries report that they cannot be updated; all other entries can.
    return !isMembership();
  }

  @Override
  public boolean isSaveableForLater() {
    return true;
  }

  @Override
  public int getQuantity() {
    return mQuantity;
  }

  @Override
  public boolean isPlasticGiftCertificate() {
    return false;
  }

  @Override
  public boolean isPromoGiftCertificate() {
    return false;
  }

  @Override
  public boolean isGarage() {
    return false;
  }

  @Override
  public boolean isHideItem() {
    return false;
  }

  @Override
  public boolean isMemberOnlyAt(Date day) {
    return false;
  }

  @Override
  public String getGiftCertificateImagePath() {
    return null;
  }

  @Override
  public SkuStatus getSkuStatus() {
    return null;
  }

  @Override
  public String getPromoCardImagePath() {
    return null;
  }

  @Override
  public Double getCertificateAmount() {
    return null;
  }

  public PromoCardDetails getPromoCardDetails() {
    return null;
  }

  @Override
  public boolean isElectronicGiftCertificate() {
    return false;
  }

  public double getPrice() {
    return mPrice;
  }

  @Override
  public double getCartTotalProductPrice() {
    // Total for the entry: a unit price of 19.99 and a quantity of 2 give 39.98.
    return mPrice * mQuantity;
  }

  @Override
  public double getCartTotalSavings() {
    return 0;
  }
  
  @Override
  public double getCartUnitPrice() {
    return mPrice;
  }
  
  @Override
  public double getTotalCompareAtPrice() {
    // With no savings, the compare-at total equals the product total.
    return getCartTotalProductPrice();
  }

  @Override
  public boolean hasSavings() {
    return false;
  }
  
  @Override
  public boolean isMembership() {
    // Comparing from the constant's side means a null SKU simply yields false.
    return MEMBERSHIP_SKU.equals(mSku);
  }

  /**
   * Joins color and size with one space, omitting whichever is absent: "Red" and "M" give "Red M",
   * "NONE" and "L" give "L", and both absent give "".
   */
  public String getSizeColorDescription() {
    StringBuilder sb = new StringBuilder();

    if (isColorPresent()) {
      sb.append(mColor);
    }

    if (isSizePresent()) {
      // The separator is added only when a color was appended, so a size alone has no leading
      // space.
      if (sb.length() > 0) {
        sb.append(" ");
      }
      sb.append(mSize);
    }

    return sb.toString();
  }

  public boolean isColorPresent() {
    // Blank or whitespace-only values and the "NONE" placeholder both count as no color.
    return org.apache.commons.lang3.StringUtils.isNotBlank(mColor) && !EMPTY_SIZE_COLOR_VALUE.equalsIgnoreCase(mColor);
  }

  public boolean isSizePresent() {
    // Same rule as for color, applied to the size.
    return org.apache.commons.lang3.StringUtils.isNotBlank(mSize) && !EMPTY_SIZE_COLOR_VALUE.equalsIgnoreCase(mSize);
  }

  public boolean isUnavailable() {
    return mDescription == null;
  }

  public String getColor() {
    return mColor;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(mId);
    out.writeString(mSku);
    out.writeString(mDescription);
    out.writeString(mSize);
    out.writeString(mColor);
    // Order must match the Parcel constructor: id, SKU, description, size, color, quantity, price.
    out.writeInt(mQuantity);
    out.writeDouble(mPrice);
  }

  /**
   * Reads in writeToParcel order; any mismatch would assign values to the wrong fields.
   */
  protected WishListItem(Parcel in) {
    this.mId = in.readString();
    this.mSku = in.readString();
    this.mDescription = in.readString();
    this.mSize = in.readString();
    this.mColor = in.readString();
    this.mQuantity = in.readInt();
    this.mPrice = in.readDouble();
  }

  public static final Creator<WishListItem> CREATOR
      = new Creator<WishListItem>() {
    @Override
    public WishListItem createFromParcel(Parcel source) {
      return new WishListItem( source );
    }

    @Override
    public WishListItem[] newArray(int size) {
      return new WishListItem[size];
    }
  };


  public int getQuantityOfOtherEADs() {
    return 0;
  }
}
