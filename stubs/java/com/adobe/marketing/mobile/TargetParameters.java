// Stand-in for the Adobe Experience Platform Target SDK, which no registry here serves: only the members the app calls.
// No Target server is reachable, so every location gets the default content its request names.
package com.adobe.marketing.mobile;

public class TargetParameters {
    public static class Builder {
        public TargetParameters build() {
            return new TargetParameters();
        }
    }
}
