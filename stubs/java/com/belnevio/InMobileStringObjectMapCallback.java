// Stand-in for the device-risk SDK's callback (the SDK is not served by any registry here).
package com.belnevio;

import java.util.Map;

public interface InMobileStringObjectMapCallback {
    void onComplete(Map<String, Object> responseStringObjectMap, InMobileException exception);
}
