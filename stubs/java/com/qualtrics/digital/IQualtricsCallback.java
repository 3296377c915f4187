// Stand-in for the Qualtrics Digital SDK, which no registry here serves: only the members the app calls.
// No survey service is reachable: initialization and targeting never pass, so no survey is ever shown.
package com.qualtrics.digital;

public interface IQualtricsCallback {
    void run(TargetingResult result);
}
