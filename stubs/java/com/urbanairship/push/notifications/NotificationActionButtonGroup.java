// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.push.notifications;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

import java.util.ArrayList;
import java.util.List;

/** A group of notification buttons; this one has none. */
public class NotificationActionButtonGroup {

    public List<NotificationCompat.Action> createActions(Context context, PushMessage message,
                                                         int notificationId, String actionsPayload) {
        return new ArrayList<>();
    }
}
