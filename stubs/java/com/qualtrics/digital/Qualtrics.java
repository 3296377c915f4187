// Stand-in for the Qualtrics Digital SDK, which no registry here serves: only the members the app calls.
// No survey service is reachable: initialization and targeting never pass, so no survey is ever shown.
package com.qualtrics.digital;

import android.content.Context;

public final class Qualtrics {
    private static final Qualtrics INSTANCE = new Qualtrics();
    private final Properties properties = new Properties();

    private Qualtrics() {
    }

    public static Qualtrics instance() {
        return INSTANCE;
    }

    public void initialize(String brandId, String projectId, String interceptId, Context context,
            IQualtricsInitializationCallback callback) {
        if (callback != null) {
            callback.run(new InitializationResult());
        }
    }

    public void evaluateTargetingLogic(IQualtricsCallback callback) {
        if (callback != null) {
            callback.run(new TargetingResult());
        }
    }

    public void display(Context context) {
    }

    public Properties getProperties() {
        return properties;
    }

    public void registerViewVisit(String viewName) {
    }
}
