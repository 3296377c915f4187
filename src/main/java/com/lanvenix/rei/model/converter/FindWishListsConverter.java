/*
 * Groups the wish lists in a JSON array by owner id and returns one result per owner, sorted by
 * name and then location. Each entry becomes a WishList. The first list seen for an id creates
 * that owner's result with its full name and location, and each list for the id is then added to
 * that result.
 */
package com.lanvenix.rei.model.converter;

import com.lanvenix.rei.model.FindWishListsResult;
import com.lanvenix.rei.model.WishList;
import com.lanvenix.rei.util.REIException;
import com.lanvenix.rei.util.ServiceErrorType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Converter;
import unnamed.JsonArrayConverter;
import unnamed.Payload;

public class FindWishListsConverter implements Converter<List<FindWishListsResult>> {

  /**
   * Orders results by the string "name location", so "Ann Denver" comes before "Ann Seattle",
   * which comes before "Bob Austin"; String.compareTo is case-sensitive, so uppercase letters sort
   * before lowercase.
   */
  class WishlistResultComparator implements Comparator<FindWishListsResult> {

    @Override
    public int compare(FindWishListsResult lhs, FindWishListsResult rhs) {

      String lhsSortKey = lhs.getName()+" "+lhs.getLocation();
      String rhsSortKey = rhs.getName()+" "+rhs.getLocation();

      return lhsSortKey.compareTo(rhsSortKey);
    }
  }

  @Override
  public List<FindWishListsResult> convert(Payload payload) throws Exception {
    return convert(JsonArrayConverter.JSON_ARRAY_CONVERTER.convert(payload));
  }

  private List<FindWishListsResult> convert(JSONArray wishListJsonArray) throws REIException {

    try {
      Map<String,FindWishListsResult> results = new HashMap<String,FindWishListsResult>();

      for (int i=0; i<wishListJsonArray.length(); i++) {
        JSONObject jsonWishList = wishListJsonArray.getJSONObject(i);

        WishList wishList = WishListConverter.convertWishList(jsonWishList);

        String id = wishList.getUserId();
        FindWishListsResult result = results.get(id);
        if(result==null) {
          result = new FindWishListsResult(wishList.getFullName(), wishList.getLocation());
          results.put(id,result);
        }

        result.addWishList(wishList);
      }

      List<FindWishListsResult> sortedResults = new ArrayList<FindWishListsResult>(results.values());
      Collections.sort(sortedResults,new WishlistResultComparator());
      return sortedResults;
    
    } catch(Exception e) {
      throw new REIException(ServiceErrorType.DEFAULT_ERROR, "Error reading results");
    }
  }
}
