// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship;

import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushInbox;

/** The SDK's single entry point: hands out the inbox, the action registry, the named user and the push manager. */
public class UAirship {

    private static UAirship instance;

    private final RichPushInbox inbox = new RichPushInbox();
    private final ActionRegistry actionRegistry = new ActionRegistry();
    private final NamedUser namedUser = new NamedUser();
    private final PushManager pushManager = new PushManager();

    private UAirship() {
    }

    /** The shared instance (made on first use: nothing needs to take off here). */
    public static synchronized UAirship H() {
        if (instance == null) {
            instance = new UAirship();
        }
        return instance;
    }

    /** Same as {@link #H()}. */
    public static UAirship shared() {
        return H();
    }

    /** The message-center inbox. */
    public RichPushInbox q() {
        return inbox;
    }

    /** The registry that named actions are run from. */
    public ActionRegistry e() {
        return actionRegistry;
    }

    /** The named user (the app's account id). */
    public NamedUser u() {
        return namedUser;
    }

    /** The push manager. */
    public PushManager z() {
        return pushManager;
    }
}
