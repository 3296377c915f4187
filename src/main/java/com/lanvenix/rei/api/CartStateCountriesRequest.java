/*
 * Fetches the cartStateCountries endpoint, converts the body into a list of Country objects and
 * delivers it to the given callback.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.checkout.Country;
import com.lanvenix.rei.model.converter.CountryListConverter;

import java.util.ArrayList;

import unnamed.UrlBuilder;

public class CartStateCountriesRequest extends CancellableCallbackTask<Void, ArrayList<Country>> {

    public CartStateCountriesRequest(RequestCallback<ArrayList<Country>> listener) {
        super(UrlBuilder.getUrl("cartStateCountries"), new CountryListConverter(), listener, "cartStateCountries");
    }
}
