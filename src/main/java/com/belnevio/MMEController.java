package com.belnevio;

import android.app.Application;
import android.util.Pair;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.client.HttpClient;

/**
 * The device-risk SDK's controller. Each call builds its message into a payload (PayloadBuilder), posts it to the
 * risk server's message URL (app.net.client.HttpClient), and hands the server's decoded answer, or what went
 * wrong, to its callback, on the caller's thread. initiate registers the app; the other calls come after it.
 */
public final class MMEController {
    private static final MMEController INSTANCE = new MMEController();

    private volatile boolean registered;

    private MMEController() {
    }

    public static MMEController getInstance() {
        return INSTANCE;
    }

    /** Whether initiate has registered the app with the risk server. */
    public boolean isRegistered() {
        return registered;
    }

    /**
     * Registers the app (its key and the server keys message shipped in its assets) with the risk server. The
     * secret key seals messages in the SDK's native codec, which is not in the source.
     */
    public void initiate(Application application, String appKey, String serverKeysMessage, String secretKey,
                         String messageUrl, InMobileStringObjectMapCallback callback) {
        AssetLoader.setDirectory(application.getFilesDir());
        Map<String, Object> message = new HashMap<>();
        message.put("application_key", appKey);
        message.put("server_keys_message", serverKeysMessage);
        message.put("package_name", application.getPackageName());
        Map<String, Object> answer;
        try {
            answer = exchange(message, messageUrl);
        } catch (InMobileException e) {
            callback.onComplete(null, e);
            return;
        }
        registered = true;
        callback.onComplete(answer, null);
    }

    /** Asks the risk server for the named lists newer than version (null: any version). */
    public void requestListUpdate(List<String> listNames, String version, String messageUrl,
                                  InMobileStringObjectMapCallback callback) {
        Map<String, Object> message = new HashMap<>();
        message.put("list_names", new JSONArray(listNames));
        message.put("list_version", version);
        send(message, messageUrl, callback);
    }

    /** Sends the risk server a log message. */
    public void sendLogs(String logMessage, String messageUrl, InMobileStringObjectMapCallback callback) {
        Map<String, Object> message = new HashMap<>();
        message.put("log_message", logMessage);
        send(message, messageUrl, callback);
    }

    private void send(Map<String, Object> message, String messageUrl, InMobileStringObjectMapCallback callback) {
        Map<String, Object> answer;
        try {
            if (!registered) {
                throw new SdkNotRegisteredException(null, "the SDK is not registered: initiate first", null);
            }
            answer = exchange(message, messageUrl);
        } catch (InMobileException e) {
            callback.onComplete(null, e);
            return;
        }
        callback.onComplete(answer, null);
    }

    /** Posts the message to the risk server and decodes its answer. */
    private static Map<String, Object> exchange(Map<String, Object> message, String messageUrl)
            throws InMobileException {
        try {
            // The SDK's version number is not in the source: none is given to the codec.
            byte[] payload = PayloadBuilder.buildJsonPayload(message, null, new PayloadInput());
            Pair<Integer, byte[]> answer = HttpClient.getInstance().postForResult(payload, messageUrl);
            if (answer.first != 200) {
                throw new InMobileException("the risk server answered " + answer.first);
            }
            return PayloadBuilder.decodeResponse(answer.second);
        } catch (InMobileException e) {
            throw e;
        } catch (Exception e) {
            // PayloadBuilder and HttpClient throw what they meet undeclared (a class not found by a hidden name...)
            throw new InMobileException(String.valueOf(e));
        }
    }
}
