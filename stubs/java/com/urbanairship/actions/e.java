// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.actions;

/** The result of running an action. */
public class e {
    private e() {
    }

    /** A result that carries nothing. */
    public static e d() {
        return new e();
    }
}
