/*
 * Sends an address to the account address-add endpoint as a JSON POST body and hands the JSON
 * reply to the callback. The body is built in onPreExecute, so the address is serialized when the
 * task starts running, not when the request object is constructed.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.checkout.OrderAddress;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonBodyConverter;
import unnamed.PostRequest;
import unnamed.UrlBuilder;

public class AddressAddRequest extends TaggedNetworkTask<Void, JSONObject>
{
	private final OrderAddress address;

	public AddressAddRequest(RequestCallback<JSONObject> callback, OrderAddress address)
	{
		super("reiAccountAddressAdd", UrlBuilder.getUrl("reiAccountAddressAdd"), JsonBodyConverter.JSON_CONVERTER, callback);
		this.address = address;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// The request created by the base task must be a PostRequest, or this cast throws
		// ClassCastException.
		final PostRequest task = (PostRequest) getRequest();
		JSONObject json = address.createJsonObject();
		task.setBody(json.toString());

		try
		{
			json.toString(3);
		}
		catch (JSONException e)
		{
			// do nothing
		}
	}
}
