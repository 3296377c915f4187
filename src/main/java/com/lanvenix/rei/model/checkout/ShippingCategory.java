/*
 * Shipping categories, each optionally tied to a string resource used as its title.
 */
package com.lanvenix.rei.model.checkout;

import com.lanvenix.rei.R;

public enum ShippingCategory {
  MERCHANDISE(R.string.merchandiseShipping),
  MEMBERSHIP,
  GIFT_CARD(R.string.giftCardShipping),
  ELECTRONIC_CARD,
  UNKNOWN;

  /**
   * Exact, case-sensitive name match; null or unmatched text yields UNKNOWN instead of throwing.
   */
  public static ShippingCategory parseName(String shippingCategoryName) {
    for (ShippingCategory category : values()) {
      if (category.name().equals(shippingCategoryName)) {
        return category;
      }
    }
    return UNKNOWN;
  }

  private ShippingCategory() {
    // Categories declared without a title report resource id 0.
    this(0);
  }

  private ShippingCategory(int titleResourceId) {
    this.titleResourceId = titleResourceId;
  }

  public int getTitleResourceId() {
    return titleResourceId;
  }

  private int titleResourceId;
}
