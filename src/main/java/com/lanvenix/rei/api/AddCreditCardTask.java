/*
 * Sends a cartCreditCardAdd request for a user through ResultCallbackTask, passing the response
 * body through unconverted.
 */
package com.lanvenix.rei.api;

import java.util.HashMap;
import java.util.Map;

import unnamed.UrlBuilder;
import unnamed.Callback2;
import unnamed.Payload;
import unnamed.BodyConverter;

public class AddCreditCardTask extends ResultCallbackTask<Void, Payload> {

    public AddCreditCardTask(int sequenceId, long userId, RequestCallback<Payload> callback) {
        super("cartCreditCardAdd", buildEndpoint(sequenceId, userId), BodyConverter.PASSTHROUGH,
                callback);
    }

    /**
     * userId and sequenceId go to UrlBuilder as string parameters; for example, user 42 and
     * sequence 3 become "42" and "3".
     */
    private static String buildEndpoint(int sequenceId, long userId) {
        Map<String, String> props = new HashMap<>();
        props.put("userId", String.valueOf(userId));
        props.put("sequenceId", String.valueOf(sequenceId));
        return UrlBuilder.buildUrlWithParams("cartCreditCardAdd", props);
    }

    @Override
    protected void configureRequest(Callback2<Payload> request) {
        super.configureRequest(request);
        // 200, 201 and 204 all count as success.
        request.setExpectedStatusCodes(new int[]{200, 201, 204});
    }
}
