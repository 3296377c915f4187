/*
 * Deletes a saved account address, with its id carried as the addressId URL parameter. The reply
 * body is never read: AlwaysTrueConverter turns any accepted response into true, and onPreExecute
 * accepts 204 alongside 200.
 */
package com.lanvenix.rei.api;

import unnamed.BodyConverter;
import unnamed.Payload;
import unnamed.UrlBuilder;

public class AddressDeleteRequest extends ResultCallbackTask<Void, Boolean>
{
	public AddressDeleteRequest(RequestCallback<Boolean> callback, long addressId)
	{
		super("reiAccountAddressDelete", buildUrl(addressId), new AlwaysTrueConverter(), callback);
	}

	private static String buildUrl(long addressId)
	{
		return UrlBuilder.getUrlWithParams("reiAccountAddressDelete", "addressId", Long.toString(addressId));
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// With 204 accepted, an empty no-content reply still reaches the converter and counts as
		// success.
		getRequest().setAcceptedStatusCodes(new int[]{200, 204});
	}

	/**
	 * Ignores the payload entirely, so the callback's result is always true.
	 */
	private static class AlwaysTrueConverter implements BodyConverter<Boolean>
	{
		@Override
		public Boolean convert(Payload input) throws Exception
		{
			return true;
		}
	}

}
