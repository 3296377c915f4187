/*
 * Loads the gift card media list from the giftCardMedia endpoint, using the shared
 * GiftCardMediaConverter instance to convert the response.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.model.GiftCardMedia;
import com.lanvenix.rei.model.converter.GiftCardMediaConverter;

import java.util.List;

import unnamed.UrlBuilder;

public class GiftCardMediaRequest extends CancellableCallbackTask<Void, List<GiftCardMedia>> {

    public GiftCardMediaRequest(RequestCallback<List<GiftCardMedia>> listener) {
        super(UrlBuilder.getUrl("giftCardMedia"), GiftCardMediaConverter.instance, listener, "giftCardMedia");
    }

}
