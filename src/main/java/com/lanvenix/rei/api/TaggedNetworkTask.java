/*
 * ReiRequestTask that also puts its first constructor argument into the request's Content-Type
 * header.
 */
package com.lanvenix.rei.api;

import com.lanvenix.rei.util.HttpUtils;

import unnamed.BodyConverter;

public class TaggedNetworkTask<Progress, Result> extends ReiRequestTask<Progress, Result> {

    public TaggedNetworkTask(String contentType, String endpoint, BodyConverter<Result> converter,
            RequestCallback<Result> callback) {
        super(contentType, endpoint, converter, callback);

        HttpUtils.addContentTypeHeader(getRequest(), contentType);
    }
}
