/*
 * Wraps a list of wish lists and finds one by external id, id or name, each lookup returning the
 * first match in list order or null when none matches.
 */
package com.lanvenix.rei.model;

import java.util.List;

public class WishlistResult {
  private final List<WishList> lists;

  public WishlistResult(List<WishList> lists) {
    // The given list is kept by reference and returned as is by getWishLists.
    this.lists = lists;
  }

  public WishList findWishListByExternalId(String externalId) {
    for (WishList list : lists) {
      if (list.getExternalId().equals(externalId)) {
        return list;
      }
    }
    return null;
  }

  public WishList findWishListById(String id) {
    for (WishList list : lists) {
      if (list.getId().equals(id)) {
        return list;
      }
    }
    return null;
  }

  public WishList getWishListByName(String name) {
    for (WishList list : lists) {
      if (list.getName().equals(name)) {
        return list;
      }
    }
    return null;
  }

  public List<WishList> getWishLists() {
    return lists;
  }
}
