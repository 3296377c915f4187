// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.richpush;

/** The inbox user: none is registered here, so it has no id. */
public class RichPushUser {

    /** The user id: null, as no user is registered. */
    public String d() {
        return null;
    }
}
