/*
 * Fetches the account's wish lists from a fixed URL with no parameters and parses them with
 * WishListsConverter into a WishlistResult for the callback.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.WishlistResult;
import com.lanvenix.rei.model.converter.WishListsConverter;

import unnamed.UrlBuilder;

public class WishlistsRequest extends CancellableCallbackTask<Void, WishlistResult>
{
	public WishlistsRequest(RequestCallback<WishlistResult> callback)
	{
		super(UrlBuilder.getUrl("wishlistForAccount"), new WishListsConverter(), callback, "wishlistForAccount");
	}
}
