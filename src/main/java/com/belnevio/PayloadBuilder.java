package com.belnevio;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import decoder.DecoderFacade;
import app.net.client.StringDecoder;

import org.json.JSONObject;

@Instrumented
public class PayloadBuilder {

    public static int seedA = 1;
    public static int seedB = 11;
    public static int seedC;
    public static int divisor = 2;

    public static int constNinetyFour() {
        return 94;
    }

    public static int constZero() {
        return 0;
    }

    public static int constOne() {
        return 1;
    }

    public static int constTwo() {
        return 2;
    }

    public static byte[] buildJsonPayload(final Map<String, Object> json_data, final String sdk_version,
            final PayloadInput payload_input) {
        try {
            Method method;
            Object result;
            final JSONObject json_object = new JSONObject(json_data);
            final int currentB = seedB;
            if ((seedA + currentB) * currentB % divisor != seedC) {
                method = Class.forName(DecoderFacade.decode("", '<', '\u0002'))
                        .getMethod(DecoderFacade.decode("", '-', '\0'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                seedB = (Integer) result;
                seedC = 11;
            }
            final String json_payload = JSONObjectInstrumentation.toString(json_object);
            final String nonce_str = String.valueOf(payload_input.getNonce());
            final int updatedB = seedB;
            if (updatedB * (seedA + updatedB) % divisor != 0) {
                seedB = 97;
                method = Class.forName(DecoderFacade.decodeExtended("", '\u00d9', 'I', '\0'))
                        .getMethod(DecoderFacade.decode("", 'r', '\u0001'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                seedC = (Integer) result;
            }
            return PayloadCodec.oa10(json_payload, sdk_version, nonce_str, payload_input.getToken());
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static Map<String, Object> decodeResponse(final byte[] response_encrypted) throws InMobileException {
        try {
            Method method;
            Object result;
            if (response_encrypted == null || response_encrypted.length == 0) {
                final InvalidParameterException invalid = new InvalidParameterException(
                        StringDecoder.decode("", '\b', '\u0005'), StringDecoder.decode("", 'W', '\u0005'),
                        StringDecoder.decodeExtended("", 'N', 'q', '\u0001'));
                method = Class.forName(DecoderFacade.decodeExtended("", '\u0083', '\f', '\0'))
                        .getMethod(DecoderFacade.decodeExtended("", '\u00f7', '\u008c', '\0'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                final int value = (Integer) result;
                if (value * (seedA + value) % divisor != 0) {
                    method = Class.forName(DecoderFacade.decode("", 't', '\u0005'))
                            .getMethod(DecoderFacade.decode("", '3', '\u0005'));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    seedA = (Integer) result;
                }
                final int currentB = seedB;
                final int check = (seedA + currentB) * currentB % divisor;
                method = Class.forName(DecoderFacade.decodeExtended("", '"', '\u008b', '\u0003'))
                        .getMethod(DecoderFacade.decodeExtended("", '\u0018', '\u00d7', '\0'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                if (check != ((Integer) result).intValue()) {
                    seedB = 26;
                    method = Class.forName(DecoderFacade.decodeExtended("", '\u009f', '}', '\u0003'))
                            .getMethod(DecoderFacade.decode("", '\r', '\u0005'));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    seedA = (Integer) result;
                }
                throw invalid;
            }

            final String rawResponse = new String(response_encrypted);
            Map<String, Object> map;
            boolean lenient = false;

            try {
                final JSONObject json = new JSONObject(rawResponse);
                // Only responses holding all three fields are decrypted before parsing.
                if (!json.has(StringDecoder.decodeExtended("", '\u0006', 'X', '\u0003'))
                        || !json.has(StringDecoder.decode("", '\u00ac', '\u0005'))
                        || !json.has(StringDecoder.decodeExtended("", 'Z', '\u00a3', '\u0001'))) {
                    map = JsonParser.parseJson(rawResponse);
                } else {
                    final byte[] decoded = PayloadCodec.oa04(response_encrypted);
                    if (decoded == null) {
                        throw new HandleObjectException(StringDecoder.decodeExtended("", '\u0080', '\u00b5', '\u0002'),
                                StringDecoder.decodeExtended("", '\u008a', '\u00c9', '\u0001'),
                                StringDecoder.decodeExtended("", '\u00ab', '\u008f', '\u0002'));
                    }
                    final String decrypted = new String(decoded);
                    if (StringDecoder.decodeExtended("", 'P', '\u0086', '\u0002').equals(decrypted)) {
                        throw new HandleObjectException(StringDecoder.decode("", '\u00f2', '\u0003'),
                                StringDecoder.decodeExtended("", '\u0001', ']', '\u0001'),
                                StringDecoder.decode("", 'L', '\0'));
                    }
                    if (StringDecoder.decodeExtended("", '\u00c1', '\u00eb', '\0').equals(decrypted)) {
                        throw new HandleObjectException(StringDecoder.decodeExtended("", '\u00ac', '(', '\u0001'),
                                StringDecoder.decode("", 'c', '\u0004'),
                                StringDecoder.decodeExtended("", '\u00dc', '\u0093', '\0'));
                    }
                    if (decrypted.contains(StringDecoder.decode("", '\u0011', '\u0002'))) {
                        final String errorMessage = StringDecoder.decodeExtended("", '\u00ca', 'M', '\u0003')
                                + decrypted.replaceAll(StringDecoder.decode("", '\u0094', '\u0005'), "");
                        throw new HandleObjectException(StringDecoder.decode("", '\u00cf', '\u0002'),
                                errorMessage,
                                StringDecoder.decodeExtended("", '\u00b9', 'l', '\0'));
                    }
                    if (!decrypted.contains(StringDecoder.decodeExtended("", '\u001e', '\u00d4', '\u0001'))) {
                        map = JsonParser.parseJson(decrypted);
                    } else {
                        map = JsonParser.parseJsonLenient(decrypted);
                        lenient = true;
                    }
                }
            } catch (final Exception parseError) {
                if (parseError instanceof InMobileException) {
                    throw (InMobileException) parseError;
                }
                throw new HandleObjectException(StringDecoder.decode("", '\u00a4', '\0'),
                        StringDecoder.decodeExtended("", '~', 'T', '\0'),
                        StringDecoder.decodeExtended("", '\t', '\u0014', '\0'));
            }

            if (lenient) {
                final int currentB = seedB;
                if (currentB * (seedA + currentB) % divisor != 0) {
                    method = Class.forName(DecoderFacade.decode("", '\u00c1', '\0'))
                            .getMethod(DecoderFacade.decodeExtended("", '\u009f', 'M', '\u0002'));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    seedB = (Integer) result;
                    seedA = 56;
                }
            }

            if (map != null) {
                return map;
            }
            throw new HandleObjectException(StringDecoder.decode("", '\u0016', '\0'),
                    StringDecoder.decodeExtended("", '\u00ce', '\u00be', '\0'),
                    StringDecoder.decode("", 'd', '\u0004'));
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static byte[] buildDigestPayload(final String token, final PayloadInput payload_input) {
        try {
            Method method;
            Object result;
            final int currentB = seedB;
            final int product = currentB * (seedA + currentB);
            method = Class.forName(DecoderFacade.decodeExtended("", '\u00ef', 'm', '\u0002'))
                    .getMethod(DecoderFacade.decodeExtended("", '\u009b', '\u00b9', '\u0002'));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getCause();
            }
            if (product % ((Integer) result).intValue() != 0) {
                method = Class.forName(DecoderFacade.decodeExtended("", '!', 'u', '\u0001'))
                        .getMethod(DecoderFacade.decodeExtended("", '\u00ca', '\u00c8', '\u0002'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                seedB = (Integer) result;
                seedC = 27;
            }

            final String nonce_str = String.valueOf(payload_input.getNonce());

            final String token_input = payload_input.getToken();

            final int updatedB = seedB;
            final int currentA = seedA;
            final int sum = updatedB + currentA;
            final int currentDivisor = divisor;
            if ((currentA + updatedB) * updatedB % currentDivisor != 0) {
                seedB = 38;
                seedC = 19;
            }
            if (sum * updatedB % currentDivisor != seedC) {
                method = Class.forName(DecoderFacade.decode("", '7', '\u0002'))
                        .getMethod(DecoderFacade.decodeExtended("", 'y', '\u00bd', '\u0002'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                seedB = (Integer) result;
                seedC = 19;
            }

            return PayloadCodec.oa07(token, nonce_str, token_input);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static byte[] buildChecksumPayload(final String v1_data, final String ver, final PayloadInput payload_input,
            final String client_init, final String icpass_pkt) {
        try {
            Method method;
            Object result;
            final int currentB = seedB;
            final int check = (seedA + currentB) * currentB % divisor;
            method = Class.forName(DecoderFacade.decodeExtended("", ';', '\u00e3', '\u0003'))
                    .getMethod(DecoderFacade.decodeExtended("", '\u00ca', '\u00e9', '\u0001'));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getCause();
            }
            if (check != ((Integer) result).intValue()) {
                method = Class.forName(DecoderFacade.decodeExtended("", '\u00df', '\u00dc', '\u0001'))
                        .getMethod(DecoderFacade.decodeExtended("", '\u008b', 'd', '\u0002'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                seedB = (Integer) result;
                method = Class.forName(DecoderFacade.decode("", '\u00ab', '\0'))
                        .getMethod(DecoderFacade.decodeExtended("", 'B', 'O', '\u0002'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                seedA = (Integer) result;
            }

            byte[] encodedOut = PayloadCodec.oa01(v1_data, ver,
                    String.valueOf(payload_input.getNonce()), payload_input.getToken(),
                    client_init, icpass_pkt);

            final int updatedB = seedB;
            final int product = updatedB * (seedA + updatedB);
            method = Class.forName(DecoderFacade.decodeExtended("", 't', 's', '\u0002'))
                    .getMethod(DecoderFacade.decodeExtended("", 'h', '~', '\u0003'));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getCause();
            }
            if (product % ((Integer) result).intValue() != 0) {
                seedB = 60;
                seedA = 18;
            }

            return encodedOut;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static byte[] buildEncryptedPayload(final String sdk_version, final byte[] encrypted_data, final String hash,
            final PayloadInput payload_input) {
        if ((encrypted_data == null) || (encrypted_data.length == 0)) {
            return null;
        }

        final String nonce_str = String.valueOf(payload_input.getNonce());

        return PayloadCodec.oa09(sdk_version, encrypted_data, encrypted_data.length, hash, nonce_str,
                payload_input.getToken());
    }

    public static byte[] buildTimedPayload(final String v1_data, final String ver, PayloadInput payload_input,
            final String icp, final String flags, final String local_timestamp) {
        try {
            Method method;
            Object result;

            final String nonce_str = String.valueOf(payload_input.getNonce());

            final String token_input = payload_input.getToken();

            final int currentB = seedB;
            method = Class.forName(DecoderFacade.decode("", '\u00fa', '\u0005'))
                    .getMethod(DecoderFacade.decode("", '\b', '\u0002'));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getCause();
            }
            final int sum = currentB + ((Integer) result).intValue();
            final int check = sum * seedB % divisor;
            method = Class.forName(DecoderFacade.decode("", 'U', '\0'))
                    .getMethod(DecoderFacade.decodeExtended("", '\u0007', '[', '\u0001'));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getCause();
            }
            final int expected = (Integer) result;
            final int updatedB = seedB;
            if (updatedB * (seedA + updatedB) % divisor != 0) {
                method = Class.forName(DecoderFacade.decode("", '@', '\u0003'))
                        .getMethod(DecoderFacade.decodeExtended("", 'f', '\u00bd', '\0'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                seedB = (Integer) result;
                seedA = 2;
            }
            if (check != expected) {
                method = Class.forName(DecoderFacade.decode("", '\b', '\u0002'))
                        .getMethod(DecoderFacade.decodeExtended("", 'y', '\u00ee', '\0'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                final int value = (Integer) result;
                method = Class.forName(DecoderFacade.decodeExtended("", '\'', '\u00e2', '\u0003'))
                        .getMethod(DecoderFacade.decode("", 'O', '\u0002'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                if (value * (((Integer) result).intValue() + value) % divisor != 0) {
                    method = Class.forName(DecoderFacade.decode("", ',', '\u0005'))
                            .getMethod(DecoderFacade.decodeExtended("", '\u00db', '}', '\u0003'));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    seedB = (Integer) result;
                    seedA = 4;
                }
                method = Class.forName(DecoderFacade.decode("", '$', '\u0005'))
                        .getMethod(DecoderFacade.decode("", '\u00ec', '\u0005'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                seedB = (Integer) result;
                seedA = 78;
            }

            return PayloadCodec.na88(v1_data, ver, nonce_str, token_input, icp, flags, local_timestamp);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static byte[] buildSimplePayload(final String v1_data, final String ver, final PayloadInput payload_input) {
        // The negative array size always throws, so the first handler returns.
        while (true) {
            try {
                int[] probe = new int[-1];
            } catch (Exception sizeError) {
                seedB = 94;
                return PayloadCodec.na42(v1_data, ver, String.valueOf(payload_input.getNonce()),
                        payload_input.getToken());
            }
            try {
                while (true) {
                    int[] probe = new int[-1];
                }
            } catch (Exception sizeError) {
                seedB = 20;
            }
        }
    }

    public static byte[] buildCompositePayload(final String first_value, final String second_value,
            final String third_value, final PayloadInput payload_input, final String fourth_value,
            final String fifth_value) {
        try {
            Method method;
            Object result;
            final String nonce_str = String.valueOf(payload_input.getNonce());
            final int currentB = seedB;
            final int currentA = seedA;
            method = Class.forName(DecoderFacade.decode("", '\u00ac', '\u0002'))
                    .getMethod(DecoderFacade.decodeExtended("", '"', '\u0093', '\u0002'));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getCause();
            }
            final int product = (((Integer) result).intValue() + currentB) * seedB;
            final int currentDivisor = divisor;
            if (product % currentDivisor != seedC) {
                seedB = 9;
                method = Class.forName(DecoderFacade.decodeExtended("", '_', 'e', '\0'))
                        .getMethod(DecoderFacade.decode("", '\u00fe', '\u0003'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                seedC = (Integer) result;
                method = Class.forName(DecoderFacade.decode("", '\u00d7', '\u0004'))
                        .getMethod(DecoderFacade.decode("", '\u008d', '\u0002'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                final int sum = ((Integer) result).intValue() + seedA;
                method = Class.forName(DecoderFacade.decodeExtended("", '%', '\u00c4', '\u0003'))
                        .getMethod(DecoderFacade.decode("", '\u00e6', '\u0001'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                if (sum * ((Integer) result).intValue() % divisor != seedC) {
                    seedB = 97;
                    method = Class.forName(DecoderFacade.decode("", 'o', '\0'))
                            .getMethod(DecoderFacade.decode("", '\u001f', '\u0003'));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    seedC = (Integer) result;
                }
            }
            final int check = currentB * (currentA + currentB);
            method = Class.forName(DecoderFacade.decode("", '@', '\0'))
                    .getMethod(DecoderFacade.decode("", 'K', '\u0002'));
            try {
                result = method.invoke(null, new Object[0]);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getCause();
            }
            if (check % ((Integer) result).intValue() != 0) {
                seedB = 37;
                method = Class.forName(DecoderFacade.decodeExtended("", '{', '!', '\u0002'))
                        .getMethod(DecoderFacade.decode("", '+', '\u0003'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                seedA = (Integer) result;
            }
            return PayloadCodec.na23(first_value, second_value, fifth_value, fourth_value, third_value, nonce_str,
                    payload_input.getToken());
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static byte[] buildExtendedPayload(final String v1_data, final String ver, List<String> l_res_packets,
            final String icp, final String sdk_init, final String flags,
            final String customer_id, final PayloadInput payload_input,
            final String customer_input, final String cs_version,
            final String category, final String initClientData) {
        try {
            Method method;
            Object result;
            int result_flags;

            if (!l_res_packets.contains(StringDecoder.decode("", '\u0092', '\u0002'))) {
                result_flags = 0;
            } else {
                final int currentB = seedB;
                final int product = (seedA + currentB) * currentB;
                final int currentDivisor = divisor;
                if (product % currentDivisor != seedC) {
                    method = Class.forName(DecoderFacade.decode("", '\u00c6', '\u0003'))
                            .getMethod(DecoderFacade.decodeExtended("", '\u0011', '\u0089', '\u0001'));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    final int value = (Integer) result;
                    if (value * (seedA + value) % divisor != 0) {
                        method = Class.forName(DecoderFacade.decode("", 'T', '\0'))
                                .getMethod(DecoderFacade.decode("", '\u000b', '\0'));
                        try {
                            result = method.invoke(null, new Object[0]);
                        } catch (InvocationTargetException invocationError) {
                            throw invocationError.getCause();
                        }
                        seedB = (Integer) result;
                        method = Class.forName(DecoderFacade.decodeExtended("", 'l', '\u00f2', '\u0003'))
                                .getMethod(DecoderFacade.decodeExtended("", '3', '\u0013', '\u0003'));
                        try {
                            result = method.invoke(null, new Object[0]);
                        } catch (InvocationTargetException invocationError) {
                            throw invocationError.getCause();
                        }
                        seedC = (Integer) result;
                    }
                    method = Class.forName(DecoderFacade.decodeExtended("", ']', '\u00d6', '\u0002'))
                            .getMethod(DecoderFacade.decode("", '\u00f7', '\u0003'));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    seedB = (Integer) result;
                    seedC = 29;
                }
                result_flags = 1;
            }

            if (l_res_packets.contains(StringDecoder.decodeExtended("", '\u009b', '\u0001', '\u0002'))) {
                result_flags += 2;
            }

            final int currentB = seedB;
            if (currentB * (seedA + currentB) % divisor != 0) {
                method = Class.forName(DecoderFacade.decode("", '\u00ef', '\u0003'))
                        .getMethod(DecoderFacade.decodeExtended("", '\u001c', '{', '\u0001'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                seedB = (Integer) result;
                seedC = 4;
            }

            if (l_res_packets.contains(StringDecoder.decodeExtended("", '>', '\u00a6', '\0'))) {
                result_flags += 4;
            }

            final String nonce_str = String.valueOf(payload_input.getNonce());

            final String token_input = payload_input.getToken();

            return PayloadCodec.oa06(v1_data, ver, result_flags, icp, sdk_init,
                    flags, customer_id, nonce_str, token_input,
                    customer_input, cs_version, category, initClientData);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static void noop() {}

    public static byte[] buildTaggedPayload(List<String> l_res_packets, final String sdk_version,
            final String session_token, PayloadInput payload_input) throws InMobileException {
        try {
            Method method;
            Object result;
            int tags;

            if (l_res_packets.contains(StringDecoder.decodeExtended("", '+', '~', '\0'))) {
                tags = 2;
            } else {
                final String packet = StringDecoder.decode("", '\u001f', '\u0002');
                final int currentB = seedB;
                method = Class.forName(DecoderFacade.decodeExtended("", 'Q', '\u009d', '\u0001'))
                        .getMethod(DecoderFacade.decode("", 'I', '\u0005'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                if ((currentB + ((Integer) result).intValue()) * seedB % divisor != seedC) {
                    method = Class.forName(DecoderFacade.decode("", '\u00c2', '\u0005'))
                            .getMethod(DecoderFacade.decode("", '\u0017', '\u0002'));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    seedB = (Integer) result;
                    method = Class.forName(DecoderFacade.decodeExtended("", '\r', '$', '\u0002'))
                            .getMethod(DecoderFacade.decode("", '\u00e0', '\0'));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    seedC = (Integer) result;
                }
                final boolean contains = l_res_packets.contains(packet);
                final int updatedB = seedB;
                if ((seedA + updatedB) * updatedB % divisor != seedC) {
                    method = Class.forName(DecoderFacade.decodeExtended("", '\u00c8', 's', '\u0002'))
                            .getMethod(DecoderFacade.decode("", '\u001c', '\0'));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    seedB = (Integer) result;
                    seedC = 52;
                }
                tags = contains ? 2 : 0;
            }

            if (tags != 0) {
                method = Class.forName(DecoderFacade.decode("", '\u00e0', '\0'))
                        .getMethod(DecoderFacade.decode("", '\u00e5', '\u0001'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                final String lookup_value = (String) result;
                return PayloadCodec.oa08(tags, sdk_version, lookup_value, session_token,
                        String.valueOf(payload_input.getNonce()), payload_input.getToken());
            }

            throw new GenerateObjectException(StringDecoder.decode("", '\u00dc', '\u0002'),
                    StringDecoder.decode("", '(', '\u0001'),
                    StringDecoder.decode("", '+', '\u0001'));
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static byte[] buildFlaggedPayload(List<String> l_res_packets, final String sdk_version,
            final String v1_data, final PayloadInput payload_input) throws InMobileException {
        try {
            Method method;
            Object result;
            int flags = 0;

            if (l_res_packets.contains(StringDecoder.decodeExtended("", '\u00fb', 'X', '\u0002'))) {
                flags += 1;
            }

            if (l_res_packets.contains(StringDecoder.decode("", '0', '\0'))
                    || l_res_packets.contains(StringDecoder.decodeExtended("", '"', 'P', '\u0003'))) {
                flags += 2;
            }

            final int currentB = seedB;
            final int currentA = seedA;
            final int currentDivisor = divisor;
            final int check = (currentB + currentA) * currentB % currentDivisor;
            final int currentC = seedC;
            if ((currentA + currentB) * currentB % currentDivisor != currentC) {
                seedB = 63;
                method = Class.forName(DecoderFacade.decode("", '\u0099', '\0'))
                        .getMethod(DecoderFacade.decodeExtended("", '\u00ad', '\u00ac', '\u0001'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                seedC = (Integer) result;
            }
            if (check != currentC) {
                seedB = 71;
                method = Class.forName(DecoderFacade.decodeExtended("", ' ', '\u0096', '\0'))
                        .getMethod(DecoderFacade.decode("", 'y', '\u0004'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                seedC = (Integer) result;
            }

            if (l_res_packets.contains(StringDecoder.decode("", 'U', '\u0001'))) {
                flags += 4;
            } else {
                final int updatedB = seedB;
                method = Class.forName(DecoderFacade.decode("", '\u0015', '\u0002'))
                        .getMethod(DecoderFacade.decode("", '\u00ed', '\u0004'));
                try {
                    result = method.invoke(null, new Object[0]);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                final int sum = updatedB + ((Integer) result).intValue();
                if (sum * seedB % divisor != seedC) {
                    seedB = 47;
                    method = Class.forName(DecoderFacade.decodeExtended("", '\u00a7', 'Q', '\u0001'))
                            .getMethod(DecoderFacade.decode("", '\u00a2', '\u0002'));
                    try {
                        result = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    seedC = (Integer) result;
                }
                if (l_res_packets.contains(StringDecoder.decodeExtended("", '\\', '\u00b8', '\u0002'))) {
                    flags += 4;
                }
            }

            if (flags == 0) {
                throw new GenerateObjectException(StringDecoder.decodeExtended("", '\u00aa', '\u009d', '\u0003'),
                        StringDecoder.decodeExtended("", 'e', '\u00ff', '\0'),
                        StringDecoder.decode("", '\u008e', '\u0004'));
            }

            final String nonce_str = String.valueOf(payload_input.getNonce());

            final String token_input = payload_input.getToken();

            return PayloadCodec.oa02(flags, sdk_version, v1_data, nonce_str, token_input);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public static byte[] buildSessionPayload() {
        try {
            List<String> l_res_packets = new ArrayList<>();

            if (!AssetLoader.fileExists(StringDecoder.decodeExtended("", '$', '\u0083', '\0'))) {
                String sessionToken = UUID.randomUUID().toString();
                final int currentB = seedB;
                if (currentB * (seedA + currentB) % divisor != 0) {
                    seedB = 60;
                    seedC = 67;
                }
                AssetLoader.writeFile(StringDecoder.decode("", '\u001a', '\0'), sessionToken.getBytes());
            }

            l_res_packets.add(StringDecoder.decode("", 'B', '\u0003'));

            final int currentB = seedB;
            if (currentB * (seedA + currentB) % divisor != 0) {
                seedB = 20;
                seedC = 11;
            }

            PayloadInput payload_input = new PayloadInput();

            Method method = Class.forName(DecoderFacade.decodeExtended("", 't', '\u000f', '\u0001'))
                    .getMethod(DecoderFacade.decode("", '\u009b', '\u0002'),
                            Class.forName(DecoderFacade.decode("", '\u0006', '\u0003')),
                            Class.forName(DecoderFacade.decode("", 'C', '\u0005')),
                            Class.forName(DecoderFacade.decodeExtended("", '"', '\u00cb', '\u0002')),
                            Class.forName(DecoderFacade.decode("", 'D', '\0')),
                            Class.forName(DecoderFacade.decodeExtended("", '\u00c7', '\u000b', '\u0001')),
                            Class.forName(DecoderFacade.decode("", '\u00de', '\u0001')),
                            Class.forName(DecoderFacade.decodeExtended("", '\u008e', '\u000b', '\u0003')),
                            Class.forName(DecoderFacade.decode("", '\u0007', '\u0001')),
                            Class.forName(DecoderFacade.decodeExtended("", '\u00bd', '\u00df', '\u0002')),
                            Class.forName(DecoderFacade.decode("", '\u00fc', '\u0005')),
                            Class.forName(DecoderFacade.decode("", '\u00f4', '\u0001')),
                            Class.forName(DecoderFacade.decode("", '\u00f6', '\u0004')));
            Object[] arguments = {null, null, l_res_packets, null, null, null, null, payload_input, null, null, null,
                    null};
            Object ans;
            try {
                ans = method.invoke(null, arguments);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getCause();
            }
            return (byte[]) ans;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }

}
