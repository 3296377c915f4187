/*
 * Creates a wish list by sending its name and share flag as form parameters, then parses the
 * response into a WishList with Gson.
 */
package com.lanvenix.rei.api;

import com.valrivio.mobile.model.wishlist.WishList;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.NameValuePair;
import com.lanvenix.rei.model.converter.GsonConverter;

import java.util.ArrayList;
import java.util.List;

import unnamed.UrlBuilder;
import unnamed.Callback2;
import unnamed.FormRequest;

public class CreateWishListTask extends ReiRequestTask<Void, WishList> {

    protected final boolean share;
    protected final String name;

    public CreateWishListTask(RequestCallback<WishList> callback, boolean share, String wishListName) {
        super("wishlistCreate", UrlBuilder.buildUrl("wishlistCreate"),
                new GsonConverter<>(WishList.class), callback);
        this.share = share;
        this.name = wishListName;
    }

    @Override
    protected void onPreExecute() {
        // getRequest() must return a FormRequest here, or the cast throws ClassCastException.
        Callback2 req = (FormRequest) getRequest();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("name", name));
        // The boolean goes out as the literal text true or false; 200 and 201 count as success.
        params.add(new BasicNameValuePair("share", share ? "true" : "false"));

        req.setParams(params);
        req.setExpectedStatusCodes(new int[]{200, 201});
    }
}
