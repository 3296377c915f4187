// Stand-in for the Adobe Experience Platform Target SDK, which no registry here serves: only the members the app calls.
// No Target server is reachable, so every location gets the default content its request names.
package com.adobe.marketing.mobile;

public class TargetRequest {
    final String name;
    final String defaultContent;
    final AdobeCallback<String> callback;

    public TargetRequest(String name, TargetParameters parameters, String defaultContent, AdobeCallback<String> callback) {
        this.name = name;
        this.defaultContent = defaultContent;
        this.callback = callback;
    }
}
