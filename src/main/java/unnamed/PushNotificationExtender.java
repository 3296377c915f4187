package unnamed;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

/**
 * Adds notification actions to a push notification as it is built. The action source is looked up
 * through the UAirship singleton from a value taken from the push message. Its actions are created
 * for this context, message and notification id.
 */
public class PushNotificationExtender implements NotificationCompat.Extender {

    private Context context;
    private PushMessage pushMessage;
    private int notificationId;

    public PushNotificationExtender(Context context, PushMessage pushMessage, int notificationId) {
        // Keeps the application context rather than the passed one, so a short-lived context is
        // not retained.
        this.context = context.getApplicationContext();
        this.pushMessage = pushMessage;
        this.notificationId = notificationId;
    }

    @Override
    public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
        NotificationActionSource actionSource = UAirship.H().z().z(pushMessage.o());
        if (actionSource == null) {
            // When no action source is found, the builder is returned unchanged.
            return builder;
        }
        for (NotificationCompat.Action action : actionSource.createActions(
                context,
                pushMessage,
                notificationId,
                pushMessage.n()
        )) {
            // Actions are added in the order createActions returns them.
            builder.addAction(action);
        }
        return builder;
    }
}
