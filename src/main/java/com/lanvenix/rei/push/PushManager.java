package com.lanvenix.rei.push;

import androidx.core.app.NotificationManagerCompat;

import com.lanvenix.rei.ReiApplication;

import java.util.Collection;

/**
 * Clears the status-bar notifications of rich push messages once they were read or deleted in the
 * message center. A message's notification is posted under its message id as tag.
 */
public final class PushManager {

    /** The notification id used with the message id tag. */
    public static final int RICH_PUSH_NOTIFICATION_ID = 1;

    private PushManager() {
    }

    public static void clearNotification(String messageId) {
        NotificationManagerCompat.from(ReiApplication.getInstance()).cancel(messageId, RICH_PUSH_NOTIFICATION_ID);
    }

    public static void clearNotifications(Collection<String> messageIds) {
        for (String messageId : messageIds) {
            clearNotification(messageId);
        }
    }
}
