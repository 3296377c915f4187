/*
 * Builds a price refinement option from a two-element value array holding the low bound and then
 * the high bound. The "$" fields form the label, so 10 and 50 give "$10 to $50", and the urlSafe
 * parts are joined by %5E, an encoded '^'.
 */
package com.lanvenix.rei.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRefinementPriceOption extends SearchResultRefinementOption
{
	private static final long serialVersionUID = 1L;
	
	public SearchRefinementPriceOption( JSONObject theOption ) throws JSONException
	{
		super( theOption );
	}

	@Override
	protected void init( JSONObject theOption ) throws JSONException
	{
		JSONArray range = theOption.getJSONArray("value");
		JSONObject low = range.getJSONObject(0);
		JSONObject hi = range.getJSONObject(1);
		label  = "$" + low.getString("$") + " to $" + hi.getString("$");
		safeURLFragment = low.getString("urlSafe") + "%5E" + hi.getString("urlSafe");
	}	
}
