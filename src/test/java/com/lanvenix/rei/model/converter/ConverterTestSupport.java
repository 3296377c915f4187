package com.lanvenix.rei.model.converter;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import unnamed.Payload;

/** A response body as the request layer hands it to a converter. */
final class ConverterTestSupport {

    private ConverterTestSupport() {
    }

    static Payload response(int status, String json) {
        return new Payload(status, "http://127.0.0.1/rs/test", "application/json;charset=UTF-8",
            null, json.getBytes(StandardCharsets.UTF_8), Collections.emptyMap());
    }
}
