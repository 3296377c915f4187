/*
 * Builds a rating refinement from a two-element value array and keeps its low bound for the star
 * image and for getRating. The label is "& Up" only when low is above 1.99 and below 5. The URL
 * range ends at 5.99 unless low is below 1.99, in which case the high bound's urlSafe is used; low
 * 3 gives low's urlSafe plus "%5E5.99".
 */
package com.lanvenix.rei.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRefinementRatingOption extends SearchResultRefinementOption
{
	private static final long serialVersionUID = 1L;
	private double low;


	public SearchRefinementRatingOption( JSONObject theOption ) throws JSONException
	{
		super( theOption );
	}

	@Override
	protected void init( JSONObject theOption ) throws JSONException
	{
		JSONArray range = theOption.getJSONArray("value");
		JSONObject lowObj = range.getJSONObject(0);
		JSONObject hiObj = range.getJSONObject(1);
		low = lowObj.getDouble("$");
		
		label = low > 1.99 && low < 5.00 ? "& Up" : "";
		safeURLFragment = lowObj.getString("urlSafe") + "%5E" + (low < 1.99 ? hiObj.getString("urlSafe") : "5.99");
	}
	
	public int getResourceID(Context context) {
		return Rating.getResourceIdForRating(context, low);
	}
	
	public double getRating() {
		return low;
	}
	
}
