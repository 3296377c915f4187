/*
 * Runs REIWebServices.setAvailability in the background for a variation and its store results, and
 * returns its Boolean result. Subclasses can read the protected fields and override onPostExecute
 * to use the result.
 */
package com.lanvenix.rei.web;

import android.os.AsyncTask;

import com.lanvenix.rei.data.StoreSearchResult;
import com.lanvenix.rei.data.product.ProductVariation;

import java.util.List;

public class ProductAvailabilityTask extends AsyncTask<Void, Void, Boolean> {

	protected final List<StoreSearchResult> storeResults;
	protected final ProductVariation variation;
	
	public ProductAvailabilityTask(List<StoreSearchResult> storeResults, ProductVariation variation)
	{
		this.storeResults = storeResults;
		this.variation = variation;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try
		{
			Boolean result = REIWebServices.setAvailability(storeResults, variation);
			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The exception is printed and reported as false, so callers cannot tell a failure
			// from a false result.
			return false;
		}
	}

}
