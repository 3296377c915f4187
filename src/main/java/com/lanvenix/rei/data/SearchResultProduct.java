/*
 * Parses one product search hit from JSON into a SKU, rating, review count, plain-text short
 * description, price range and a map of image URLs by type. Everything is read once in the
 * constructor, and the getters only return the stored values.
 */
package com.lanvenix.rei.data;

import android.text.Html;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultProduct {

	private static String REISearchResultProductSKUKey = "Value";
	private static String REISearchResultProductRatingKey = "Rating";
	private static String REISearchResultProductNumberOfReviewsKey = "NumOfReviews";
	private static String REISearchResultProductShortDescriptionKey = "ShortDescription";
	private static String REISearchResultProductPriceKey = "Price";

	double myRating = 0;
	int mySku;
	String myShortDescription;
	int myNumberOfReviews = 0;
	HashMap<String, String> myImages = new HashMap<String, String>();
	PriceRange myPrice;

	public SearchResultProduct(JSONObject json) throws Exception {
		JSONObject style = json.getJSONObject("Style");
		mySku = style.getInt(REISearchResultProductSKUKey);
		// Rating and review count are optional: when the key is absent or JSON null, they keep
		// their field default of 0.
		if (!style.isNull(REISearchResultProductRatingKey)) {
			myRating = style.getDouble(REISearchResultProductRatingKey);
		}

		if (!style.isNull(REISearchResultProductNumberOfReviewsKey)) {
			myNumberOfReviews = style.getInt(REISearchResultProductNumberOfReviewsKey);
		}

		JSONObject description = json.getJSONObject("Description");
		// The description may hold HTML markup and entities; Html.fromHtml renders it and toString
		// keeps only the text, so "Tent &amp; Fly" is stored as "Tent & Fly".
		myShortDescription = Html.fromHtml(description.getJSONObject(REISearchResultProductShortDescriptionKey).getString("$")).toString();
		myPrice = new PriceRange(json.getJSONObject(REISearchResultProductPriceKey));

        JSONArray jsonImages = json.getJSONObject("ProductMedia").getJSONObject("Media").getJSONArray("SiteUsageFile");
        for (int i = 0; i < jsonImages.length(); i++) {
            JSONObject jsonImage = jsonImages.getJSONObject(i);
            String type = jsonImage.getString("type");
            String url = jsonImage.getString("$");
            // Keyed by the file's type, so when two entries share a type the later URL replaces
            // the earlier one.
            myImages.put(type, url);
        }

	}

	public int getSKU() {
		return mySku;
	}

	public String getShortDescription() {
		return myShortDescription;
	}
	
	public int getNumberOfReviews() {
		return myNumberOfReviews;	
	}
	
	public double getRating() {
		return myRating;
	}

	/**
	 * Returns null when the response had no image of that type.
	 */
	public String getImageURL(String type) {
		return myImages.get(type);
	}

	public PriceRange getPriceRange() {
		return myPrice;
	}

}
