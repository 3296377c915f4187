// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.push;

import com.urbanairship.push.notifications.NotificationActionButtonGroup;

/** Push state: no channel is ever registered here, and push is off. */
public class PushManager {

    /** The channel id: null, as no channel is registered. */
    public String u() {
        return null;
    }

    /** Whether user notifications are enabled. */
    public boolean J() {
        return false;
    }

    /** Whether background push is allowed. */
    public boolean K() {
        return false;
    }

    /** The interactive-notification button group for a type: none is defined here. */
    public NotificationActionButtonGroup z(String type) {
        return null;
    }
}
