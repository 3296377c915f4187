/*
 * Parses a search response into lists of crumbs, categories, products, sort options, historical
 * categories, refinements and applied refinements. All of them are filled once in the constructor,
 * and the getters return those same lists. The constructor walks wrapper.searchData and finds
 * dataset entries by their type field through typeWithName. Applied refinements are rebuilt from
 * the url-safe search string, not from the refinement data.
 */
package com.lanvenix.rei.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult
{
	/**
	 * The parameters that produced this result, stored as given and returned unchanged by
	 * getSearchParams.
	 */
	final HashMap<String, Object> searchParams;
	ArrayList<SearchResultCrumb> myRefinementCrumbs = new ArrayList<SearchResultCrumb>();
	ArrayList<SearchResultCategory> myCategories = new ArrayList<SearchResultCategory>();
	ArrayList<SearchResultSortOrder> mySortOptions = new ArrayList<SearchResultSortOrder>();
	ArrayList<SearchResultProduct> myProducts = new ArrayList<SearchResultProduct>();
	ArrayList<SearchResultHistoricalCategory> myHistoricalCategories = new ArrayList<SearchResultHistoricalCategory>();
	ArrayList<SearchRefinement> myRefinements = new ArrayList<SearchRefinement>();
	ArrayList<AppliedRefinement> myAppliedRefinements = new ArrayList<SearchResult.AppliedRefinement>();
	String myHistoryFragment;
	/**
	 * Server-reported total from foundCount; the refinement filter below compares against it, not
	 * against the size of the product list.
	 */
	int myTotalProductsFound;
	
	public SearchResult( HashMap<String, Object> searchParams, JSONObject jSearchRoot ) throws Exception
	{
		this.searchParams = searchParams;
		JSONObject wrapper = jSearchRoot.getJSONObject("wrapper");
		JSONObject searchData = wrapper.getJSONObject("searchData");
		
		JSONArray breadCrumbs = searchData.getJSONObject("breadcrumbs").getJSONArray("crumb");
		for(int i=0; i < breadCrumbs.length(); i++)
		{
			myRefinementCrumbs.add( new SearchResultCrumb( breadCrumbs.getJSONObject(i) ) );
		}
		
		JSONObject searchParamsObj = searchData.getJSONObject("searchParams");
		// The same urlSafe string is read again below to derive the applied refinements.
		myHistoryFragment = searchParamsObj.getString("urlSafe");
		
		JSONArray dataset = searchData.getJSONArray("searchDataSet");
		
		// The nested category entry and its Category array are optional; when either is missing,
		// the category list stays empty.
		JSONObject categoryObj = typeWithName("refine_options_nested", dataset);
		if(categoryObj != null)
		{
			JSONArray catArray = categoryObj.optJSONArray("Category");
			if(catArray != null)
			{
				for(int i=0; i < catArray.length(); i++)
				{
					myCategories.add(  new SearchResultCategory( catArray.getJSONObject(i) ) );
				}
			}
		}
		
		JSONObject productsObj = typeWithName("products", dataset);
		// The products and sort_options entries are expected to be present; only
		// ProductInformation and refineOptions are read with optJSONArray and may be absent.
		myTotalProductsFound = productsObj.getInt("foundCount");
		JSONArray prodArray = productsObj.optJSONArray("ProductInformation");
		if(prodArray != null)
		{
			for( int i=0; i < prodArray.length(); i++)
			{
				myProducts.add(new SearchResultProduct(prodArray.getJSONObject(i)));				
			}
		}
		
		JSONObject sortOptionObj = typeWithName("sort_options", dataset);
		JSONArray options = sortOptionObj.getJSONArray("option");
		for(int i=0; i < options.length(); i++)
		{
			mySortOptions.add(new SearchResultSortOrder(options.getJSONObject(i)));
		}
		
		// categoryName may be a single object or an array of objects; either way the entries go
		// into the list, which is then sorted by ascending level.
		Object historicalCategoryObj = searchData.getJSONObject("searchInformation").get("categoryName");
		JSONArray hCat;
		
		if( historicalCategoryObj instanceof JSONArray ) {
			hCat = (JSONArray) historicalCategoryObj;
			for(int i=0; i < hCat.length(); i++ ) {
				myHistoricalCategories.add(new SearchResultHistoricalCategory(hCat.getJSONObject(i)));
			}
		} else {
			myHistoricalCategories.add(new SearchResultHistoricalCategory((JSONObject) historicalCategoryObj));
		}
		
		Collections.sort(myHistoricalCategories, new Comparator<SearchResultHistoricalCategory>() {
			@Override
			public int compare(SearchResultHistoricalCategory object1, SearchResultHistoricalCategory object2) {
				return object1.getLevel() < object2.getLevel() ? -1 : (object1.getLevel() > object2.getLevel() ? 1 : 0);
			}
		});
		
		JSONObject refinements = typeWithName("refine_options", dataset);
		JSONArray refines = refinements.optJSONArray("refineOptions");
		if(refines != null)
		{
			for(int i=0; i < refines.length(); i++ )
			{
				SearchRefinement ref = new SearchRefinement(refines.getJSONObject(i));
				// A refinement is dropped when it has at most one option and its count covers
				// every found product, since choosing it would not narrow the results; for
				// example, one option with count 40 when 40 were found is skipped.
				if(ref.getOptions().size() > 1 || ref.getCount() < myTotalProductsFound)
				{
					myRefinements.add(ref);
				}
			}
		}
		
		// collect the applied refinements from the "jx" parameters of the url-safe search string
		try {
	        String urlSafe = searchParamsObj.optString("urlSafe");
	        if (urlSafe != null) {
	            // %26, %3D and %7E are the encoded '&', '=' and '~', so this splits the string
	            // into its encoded parameters.
	            String[] params = urlSafe.split("%26");

	            for(String param : params) {
	            	// Only parameters with the jx prefix are refinements; the prefix is cut off,
	            	// leaving the group name.
	            	if(param.startsWith("jx")) {
	                    param = param.substring(2);
	                    String[] parts = param.split("%3D");
	        			
	                    // A parameter with no encoded '=' or with nothing after it is skipped.
	                    if(parts.length > 1) {
	                    	String name = parts[0];
	                    	String value = parts[1];

	                        // A '|' in the value becomes %7E, the same separator used when repeats
	                        // are joined below.
	                        value = value.replace("|", "%7E");
	                        
	                        // if we have more of the same params, we have to OR them like:
	                        // jxCX=green%7Cred&jxCY=49.00%5E65.99
	                        if (myAppliedRefinements.isEmpty() == false) {
	                        	AppliedRefinement lastApplied = myAppliedRefinements.get(myAppliedRefinements.size()-1);

	                        	// Only adjacent parameters with the same group are merged:
	                        	// "jxCX%3Dgreen%26jxCX%3Dred" gives one CX entry with value
	                        	// "green%7Ered", but the same group split by another group gives
	                        	// two entries.
	                        	if(lastApplied.group.equals(name)) {
	                        		value = lastApplied.value + "%7E" + value;
	                        		myAppliedRefinements.remove(myAppliedRefinements.size()-1);
	                        	}
	                        }

	                        myAppliedRefinements.add(new AppliedRefinement(name, value));
	                    }
	            	}
                	}
	           }
		} catch (Exception e) {
			// A failure here is only printed, so the object is still built with the applied
			// refinements collected before it.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first dataset entry whose type equals name, or null when none does; each entry
	 * checked must have a type string, or this throws.
	 */
	private JSONObject typeWithName(String name, JSONArray dataset) throws JSONException
	{
		JSONObject obj;
		for(int i=0; i < dataset.length(); i++)
		{
			obj = dataset.getJSONObject(i);
			if(obj.getString("type").equals(name))
			{
				return obj;
			}
		}
		return null;
	}
	
	
	public List<SearchResultProduct> getProducts()
	{
		return myProducts;
	}
	
	public int getTotalProductsCount()
	{
		return myTotalProductsFound;
	}
	
	public List<SearchResultCategory> getCategories()
	{
		return myCategories;
	}
	
	public List<SearchResultHistoricalCategory> getHistoricalCategories()
	{
		return myHistoricalCategories;
	}
	
	public HashMap<String, Object> getSearchParams()
	{
		return searchParams;
	}

	public ArrayList<SearchResultSortOrder> getSortOrderOptions() {
		return mySortOptions;
	}
	
	public ArrayList<SearchRefinement> getRefinementOptions() {
		return myRefinements;
	}
	
	public ArrayList<AppliedRefinement> getAppliedRefinements() {
		return myAppliedRefinements;
	}
	
	/**
	 * One applied filter: group is the parameter name after the jx prefix, and value holds its
	 * encoded values joined by %7E.
	 */
	public static class AppliedRefinement {
		public final String group;
		public final String value;
		
		private AppliedRefinement(String group, String value) {
			this.group = group;
			this.value = value;
		}
	}
}
