// Stand-in for the device-risk SDK's payload codec, a native library (JNI) that is not in the source and that no
// registry serves. The native code packs and encrypts each message with the SDK's keys; here nothing is
// encrypted: oa10 hands back the JSON message's own bytes, oa04 (opening an encrypted answer) its input, and the
// other packers, whose formats are known only to the native code, refuse.
package com.belnevio;

import java.nio.charset.StandardCharsets;

final class PayloadCodec {
    private PayloadCodec() {
    }

    /** A JSON message: its text, unencrypted. */
    static byte[] oa10(String jsonPayload, String sdkVersion, String nonce, String token) {
        return jsonPayload.getBytes(StandardCharsets.UTF_8);
    }

    /** An encrypted answer, opened: nothing is encrypted here, so the answer itself. */
    static byte[] oa04(byte[] response) {
        return response;
    }

    static byte[] oa01(String v1Data, String ver, String nonce, String token, String clientInit, String icpassPkt) {
        throw unavailable();
    }

    static byte[] oa02(int flags, String sdkVersion, String v1Data, String nonce, String token) {
        throw unavailable();
    }

    static byte[] oa06(String v1Data, String ver, int resultFlags, String icp, String sdkInit, String flags,
                       String customerId, String nonce, String token, String customerInput, String csVersion,
                       String category, String initClientData) {
        throw unavailable();
    }

    static byte[] oa07(String token, String nonce, String tokenInput) {
        throw unavailable();
    }

    static byte[] oa08(int tags, String sdkVersion, String lookupValue, String sessionToken, String nonce, String token) {
        throw unavailable();
    }

    static byte[] oa09(String sdkVersion, byte[] encryptedData, int length, String hash, String nonce, String token) {
        throw unavailable();
    }

    static byte[] na23(String first, String second, String fifth, String fourth, String third, String nonce, String token) {
        throw unavailable();
    }

    static byte[] na42(String v1Data, String ver, String nonce, String token) {
        throw unavailable();
    }

    static byte[] na88(String v1Data, String ver, String nonce, String token, String icp, String flags, String timestamp) {
        throw unavailable();
    }

    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("the SDK's native payload codec is not available");
    }
}
