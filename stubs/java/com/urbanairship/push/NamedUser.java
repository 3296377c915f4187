// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.push;

/** The named user: keeps the id it is given. */
public class NamedUser {
    private volatile String id;

    /** Sets the named user's id. */
    public void u(String id) {
        this.id = id;
    }
}
