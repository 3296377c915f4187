// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.actions;

/** The value an action runs with (a string, or a value taken from a push payload). */
public class ActionValue {
    private final Object value;

    public ActionValue(Object value) {
        this.value = value;
    }

    /** The value as a string, or null when it is not one. */
    public String e() {
        return value instanceof String ? (String) value : null;
    }
}
