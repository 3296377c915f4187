// Stand-in for the Qualtrics Digital SDK, which no registry here serves: only the members the app calls.
// No survey service is reachable: initialization and targeting never pass, so no survey is ever shown.
package com.qualtrics.digital;

public class TargetingResult {
    public boolean passed() {
        return false;
    }

    public TargetingResultStatus getTargetingResultStatus() {
        return TargetingResultStatus.ERROR;
    }

    public String getSurveyUrl() {
        return null;
    }

    public void recordImpression() {
    }

    public void recordClick() {
    }
}
