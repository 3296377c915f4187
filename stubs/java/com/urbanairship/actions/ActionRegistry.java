// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.actions;

import java.util.HashMap;
import java.util.Map;

/** Actions by name. */
public class ActionRegistry {
    private final Map<String, a> actions = new HashMap<>();

    /** Registers the action under each of the names. */
    public synchronized void b(a action, String... names) {
        for (String name : names) {
            actions.put(name, action);
        }
    }

    synchronized a find(String name) {
        return actions.get(name);
    }
}
