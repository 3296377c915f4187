package com.belnevio;

import java.util.Map;

/** How the device-risk SDK hands back a call's result: the risk server's decoded answer, or the error. */
public interface InMobileStringObjectMapCallback {
    void onComplete(Map<String, Object> responseStringObjectMap, InMobileException exception);
}
