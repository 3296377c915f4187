/*
 * Posts an address to the address-scrub endpoint as JSON and parses the reply with
 * VerifyAddressConverter into an AddressScrubResult for the callback. The body comes from the
 * stored address when the task starts, in onPreExecute.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.checkout.AddressScrubResult;
import com.lanvenix.rei.model.checkout.OrderAddress;
import com.lanvenix.rei.model.converter.VerifyAddressConverter;

import org.json.JSONObject;

import unnamed.PostRequest;
import unnamed.UrlBuilder;

public class AddressScrubRequest extends TaggedNetworkTask<Void, AddressScrubResult>
{
	private final OrderAddress address;

	public AddressScrubRequest(RequestCallback<AddressScrubResult> callback, OrderAddress address)
	{
		super("addressScrub", 	UrlBuilder.getUrl("addressScrub"), new VerifyAddressConverter(), callback);
		this.address = address;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Assumes the base task built a PostRequest; any other request type makes this cast throw.
		final PostRequest task = (PostRequest) getRequest();
		JSONObject json = address.createJsonObject();
		task.setBody(json.toString());

	}
}
