/*
 * Sends an edited name and public flag for a wish list to the wishlistEdit endpoint as a JSON
 * body, with the list ID URI-encoded into the URL. The body is assembled in onPreExecute, after
 * the base preparation has run. It is then written onto the underlying request, which must be a
 * BodyRequest for the cast to succeed. The reply is converted with WishListResultConverter.
 */
package com.lanvenix.rei.api;

import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.lanvenix.rei.model.WishList;
import com.lanvenix.rei.model.converter.WishListResultConverter;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BodyRequest;
import unnamed.UrlBuilder;

@Instrumented
public class EditWishListRequest extends ReiSimpleRequestTask<Void, Void> {

    private final WishList wishList;
    protected final boolean isPublic;
    protected final String name;

    public EditWishListRequest(RequestCallback<Void> callback, WishList wishList, String name, boolean isPublic) {
        super("wishlistEdit", buildWishListUrl(wishList), new WishListResultConverter(), callback);
        this.wishList = wishList;
        this.isPublic = isPublic;
        this.name = name;
    }

    private static String buildWishListUrl(WishList wishList) {
        return UrlBuilder.getUrl("wishlistEdit", "wishlistId", Uri.encode(wishList.getId()));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        JSONObject body = new JSONObject();
        try {
            body.put("id", wishList.getId());
            body.put("externalId", wishList.getExternalId());
            body.put("public", isPublic);
            body.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((BodyRequest) getCallback()).setBody(JSONObjectInstrumentation.toString(body));
    }
}
