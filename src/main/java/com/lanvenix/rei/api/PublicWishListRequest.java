/*
 * Fetches a public wish list by its external id and hands the parsed WishList to the callback. The
 * two-argument constructor uses GetPublicWishListConverter; the other accepts any converter.
 */
package com.lanvenix.rei.api;

import android.net.Uri;

import com.lanvenix.rei.model.WishList;
import com.lanvenix.rei.model.converter.GetPublicWishListConverter;

import unnamed.BodyConverter;
import unnamed.UrlBuilder;

public class PublicWishListRequest extends CancellableCallbackTask<Void, WishList>
{
	public PublicWishListRequest(RequestCallback<WishList> callback,
		String externalId)
	{
		this(callback, externalId, new GetPublicWishListConverter());
	}


	private static String buildUrl(String wishlistID){
		// The id is URI-encoded first, so characters such as spaces or slashes in it become %20
		// and %2F instead of breaking the query.
		String url = UrlBuilder.getUrlWithParams("wishlistGetPublic", "externalId",  Uri.encode(wishlistID));

		return url;
	}

	public PublicWishListRequest(RequestCallback<WishList> callback,
		String externalId, BodyConverter<WishList> parser)
	{
		super(buildUrl(externalId), parser , callback, "wishlistGetPublic");
	}
}
