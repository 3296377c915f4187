// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.actions;

import android.os.Bundle;

/** The arguments an action runs with: the situation (b), the metadata (a) and the value (c). */
public class b {
    private final int situation;
    private final ActionValue value;
    private final Bundle metadata;

    b(int situation, ActionValue value, Bundle metadata) {
        this.situation = situation;
        this.value = value;
        this.metadata = metadata != null ? metadata : new Bundle();
    }

    public Bundle a() {
        return metadata;
    }

    public int b() {
        return situation;
    }

    public ActionValue c() {
        return value;
    }
}
