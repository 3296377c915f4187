/*
 * Looks up public wish lists by the owner's first and last name and delivers the matching results
 * to the callback. Both names are URI-encoded into the firstName and lastName parameters of the
 * wishlistFindPublic URL.
 */
package com.lanvenix.rei.api;

import android.app.Activity;
import android.net.Uri;

import com.lanvenix.rei.model.FindWishListsResult;
import com.lanvenix.rei.model.converter.FindWishListsConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BodyConverter;
import unnamed.UrlBuilder;

public class FindWishListsRequest extends CancellableCallbackTask<Void, List<FindWishListsResult>> {

    public FindWishListsRequest(final Activity activity, RequestCallback<List<FindWishListsResult>> listener, String firstName, String lastName) {
        this(activity, listener, firstName, lastName, new FindWishListsConverter());
    }

    /**
     * Lets the caller supply the body converter; the shorter constructor passes a new
     * FindWishListsConverter.
     */
    public FindWishListsRequest(final Activity activity, RequestCallback<List<FindWishListsResult>> listener, String firstName, String lastName,
                                BodyConverter<List<FindWishListsResult>> converter) {
        super(buildFindWishListsUrl(firstName, lastName), converter, listener, "wishlistFindPublic");
    }

    private static String buildFindWishListsUrl(String firstName, String lastName) {
        Map<String, String> params = new HashMap<>();
        params.put("firstName", Uri.encode(firstName));
        params.put("lastName", Uri.encode(lastName));
        return UrlBuilder.getUrl("wishlistFindPublic", params);
    }
}
