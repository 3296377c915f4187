// Stand-in for the device-risk SDK's controller (the SDK and its risk server are not available here):
// every call answers its callback at once with an error, as the SDK does when its server can't be reached.
package com.belnevio;

import android.app.Application;

import java.util.List;

public final class MMEController {
    private static final MMEController INSTANCE = new MMEController();

    private MMEController() {
    }

    public static MMEController getInstance() {
        return INSTANCE;
    }

    public void initiate(Application application, String appKey, String serverKeysMessage, String secretKey,
                         String messageUrl, InMobileStringObjectMapCallback callback) {
        callback.onComplete(null, new InMobileException("risk server not available"));
    }

    public void requestListUpdate(List<String> listNames, String version, String messageUrl,
                                  InMobileStringObjectMapCallback callback) {
        callback.onComplete(null, new InMobileException("risk server not available"));
    }

    public void sendLogs(String logMessage, String messageUrl, InMobileStringObjectMapCallback callback) {
        callback.onComplete(null, new InMobileException("risk server not available"));
    }
}
