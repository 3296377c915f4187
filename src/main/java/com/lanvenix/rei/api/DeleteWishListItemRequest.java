/*
 * Deletes one item from a wish list through the wishlistDeleteItem endpoint, using the list and
 * item IDs. The reply is converted with WishListResultConverter, and the outcome is reported to
 * the callback.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.WishList;
import com.lanvenix.rei.model.WishListItem;
import com.lanvenix.rei.model.converter.WishListResultConverter;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import unnamed.HttpRequest;
import unnamed.UrlBuilder;

public class DeleteWishListItemRequest extends ResultCallbackTask<Void, Void> {

    public DeleteWishListItemRequest(RequestCallback<Void> listener, WishList wishList, WishListItem wishListItem) {
        // Extracts the IDs, so both objects must be non-null.
        this(listener, wishList.getId(), wishListItem.getId());
    }

    public DeleteWishListItemRequest(RequestCallback<Void> listener, String wishListId, String wishListItemId) {
        super("wishlistDeleteItem", buildDeleteItemUrl(wishListId, wishListItemId), new WishListResultConverter(), listener);
    }

    @Override
    protected void configureCallback(HttpRequest<Void> request) {
        super.configureCallback(request);
        // Status 204 is accepted alongside 200 and 201, so an empty delete reply still counts as
        // success.
        request.setSuccessCodes(new int[] {HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED, HttpURLConnection.HTTP_NO_CONTENT});
    }

    /**
     * Both IDs go to UrlBuilder as given, without URI encoding.
     */
    private static String buildDeleteItemUrl(String wishListId, String wishListItemId) {
        Map<String, String> params = new HashMap<>();
        params.put("wishlistId", wishListId);
        params.put("itemId", wishListItemId);
        return UrlBuilder.getUrl("wishlistDeleteItem", params);
    }
}
