/*
 * Creates a new WishlistsRequest on each call and keeps no state of its own.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.WishlistResult;

public class WishlistRequestFactory implements TaskFactory<WishlistResult>
{
	@Override
	public WishlistsRequest createTask(RequestCallback<WishlistResult> callback)
	{
		return new WishlistsRequest(callback);
	}
}
