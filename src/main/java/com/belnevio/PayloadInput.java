package com.belnevio;

import java.security.SecureRandom;
import java.util.UUID;

/** The per-message values a payload is sealed with: a fresh random nonce and a token of its own. */
public class PayloadInput {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final long nonce = RANDOM.nextLong();
    private final String token = UUID.randomUUID().toString();

    public long getNonce() {
        return nonce;
    }

    public String getToken() {
        return token;
    }
}
