/*
 * Adds a SKU to a wish list by POSTing sku, catentryId and quantity as form parameters to a URL
 * that carries the encoded wish list id. When the reply converts to a result, the request also
 * updates the caller's WishList in memory and records a push tag before the callback runs. The
 * constructors chain: the object form takes the id and SKU from the wish list and variation, and
 * the id-and-SKU form defaults quantity to 1.
 */
package com.lanvenix.rei.api;

import android.net.Uri;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.NameValuePair;
import com.lanvenix.rei.model.AddWishListItemResult;
import com.lanvenix.rei.model.WishList;
import com.lanvenix.rei.model.WishListItem;
import com.lanvenix.rei.model.converter.AddWishListItemConverter;
import com.lanvenix.rei.model.product.ProductDetails;
import com.lanvenix.rei.model.product.ProductVariation;
import com.lanvenix.rei.push.PushTagManager;
import com.lanvenix.rei.push.REIPushTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PostRequest;
import unnamed.UrlBuilder;

public class WishListAddItemRequest extends ReiRequestTask<Void, AddWishListItemResult>
{
	private final String sku;
	private final int quantity;
	/**
	 * Null unless the object constructor was used; in that case onPostExecute skips the in-memory
	 * update.
	 */
	private WishList wishList;
	private ProductDetails product;
	private ProductVariation variation;

	public WishListAddItemRequest(RequestCallback<AddWishListItemResult> callback,
		WishList wishList, ProductDetails product, ProductVariation variation)
	{
		// wishList and variation are dereferenced here, so both must be non-null.
		this(callback, wishList.getId(), variation.getSku());
		this.wishList = wishList;
		this.product = product;
		this.variation = variation;
	}

	public WishListAddItemRequest(RequestCallback<AddWishListItemResult> callback,
		String wishListId, String sku)
	{
	   this(callback, wishListId, sku, 1);
	}

	public WishListAddItemRequest(RequestCallback<AddWishListItemResult> callback,
			String wishListId, String sku, int quantity)
	{
		super("wishlistAddItem", wishListAddUrl(wishListId), new AddWishListItemConverter(), callback);
		this.sku = sku;
		this.quantity = quantity;
	}

	private static String wishListAddUrl(String wishListId)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("wishlistId", wishListId);
		return UrlBuilder.getUrlWithParams("wishlistAddItem", "wishlistId", Uri.encode(wishListId));
	}

	@Override
	protected void onPostExecute(AddWishListItemResult result)
	{
		if (result != null)
		{
			if (wishList != null)
			{
				//add the new item to the existing wishList.
				WishListItem item;

				// With both product and variation, the item is built from them. Otherwise a sparse
				// item is built from the SKU and quantity alone.
				if (product != null && variation != null)
				{
					item = new WishListItem(result.getAddedWishListItemId(), product, variation, quantity);
				}
				else
				{
					item = new WishListItem(result.getAddedWishListItemId(), null, null, sku, 0d, null, quantity);
				}

				// Inserted at index 0 so the new item comes first. setWishList hands the updated
				// list to the callback through the result.
				wishList.getItems().add(0, item);
				result.setWishList(wishList);
			}

			PushTagManager.addTag(REIPushTag.ADDED_ITEM_TO_WISHLIST);
		}

		// Called last so the callback sees the already updated wish list and tag.
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		final PostRequest task = (PostRequest) getRequest();
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sku", sku));
		params.add(new BasicNameValuePair("catentryId", "1"));
		params.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));
		task.setParams(params);
		// 400 is accepted alongside 200 and 201, so such a reply also reaches
		// AddWishListItemConverter.
		task.setAcceptedStatusCodes(new int[]{200, 201, 400});
	}
}
