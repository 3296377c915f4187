// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.actions;

import android.os.Bundle;

import com.urbanairship.UAirship;

/** A request to run the action registered under a name: set situation (k), value (m), metadata (j), then run (f). */
public class f {
    private final String name;
    private int situation;
    private ActionValue value = new ActionValue(null);
    private Bundle metadata;

    private f(String name) {
        this.name = name;
    }

    /** A request for the action registered under this name. */
    public static f c(String name) {
        return new f(name);
    }

    public f k(int situation) {
        this.situation = situation;
        return this;
    }

    public f m(Object value) {
        this.value = new ActionValue(value);
        return this;
    }

    public f j(Bundle metadata) {
        this.metadata = metadata;
        return this;
    }

    /** Runs the registered action at once when it accepts the arguments; does nothing when no action has the name. */
    public void f() {
        a action = UAirship.H().e().find(name);
        if (action == null) {
            return;
        }
        b arguments = new b(situation, value, metadata);
        if (action.a(arguments)) {
            action.d(arguments);
        }
    }
}
