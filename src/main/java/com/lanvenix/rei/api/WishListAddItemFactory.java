/*
 * Holds a product, its chosen variation and the target wish list, and creates a
 * WishListAddItemRequest from them on demand. Because the full objects are passed along, the
 * request can insert the new item into that WishList in memory once the add succeeds.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.AddWishListItemResult;
import com.lanvenix.rei.model.WishList;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;

public class WishListAddItemFactory implements TaskFactory<AddWishListItemResult>
{
	private final ProductDetails product;
	private final ProductVariation variation;
	private final WishList wishList;

	public WishListAddItemFactory(ProductDetails product, ProductVariation variation, WishList wishList)
	{
		this.product = product;
		this.variation = variation;
		this.wishList = wishList;
	}

	@Override
	public WishListAddItemRequest createTask(RequestCallback<AddWishListItemResult> callback)
	{
		return new WishListAddItemRequest(callback, wishList, product, variation);
	}
}
