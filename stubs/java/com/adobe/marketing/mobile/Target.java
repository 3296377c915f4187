// Stand-in for the Adobe Experience Platform Target SDK, which no registry here serves: only the members the app calls.
// No Target server is reachable, so every location gets the default content its request names.
package com.adobe.marketing.mobile;

import java.util.List;

public final class Target {
    private Target() {
    }

    /** Nothing to prefetch from: the callback hears at once that the prefetch ended without an error. */
    public static void prefetchContent(List<TargetPrefetch> prefetches, TargetParameters parameters, AdobeCallback<String> callback) {
        if (callback != null) {
            callback.call(null);
        }
    }

    /** Each request is answered with its own default content. */
    public static void loadRequests(List<TargetRequest> requests, TargetParameters parameters) {
        for (TargetRequest request : requests) {
            if (request.callback != null) {
                request.callback.call(request.defaultContent);
            }
        }
    }

    public static void locationsDisplayed(List<String> names, TargetParameters parameters) {
    }
}
