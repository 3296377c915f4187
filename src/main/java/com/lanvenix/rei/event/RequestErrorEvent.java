/*
 * Event class constructed from an HttpError; it declares no fields or getters.
 */
package com.lanvenix.rei.event;

import com.lanvenix.http.HttpError;

public class RequestErrorEvent {

    public RequestErrorEvent(HttpError httpError) {
    }
}
