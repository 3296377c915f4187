// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.actions;

/** An action that can be registered under names and run by an {@link f} request. */
public abstract class a {

    /** Whether the action accepts these arguments; only accepted arguments reach {@link #d}. */
    public boolean a(b arguments) {
        return true;
    }

    /** Runs the action. */
    public abstract e d(b arguments);
}
