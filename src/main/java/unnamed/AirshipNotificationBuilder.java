package unnamed;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.push.PushMessage;

/**
 * Basic notification builder using airship config.
 */
public class AirshipNotificationBuilder extends BaseNotificationFactory {

    /**
     * Creates an AirshipNotificationBuilder using the Airship config to determine the default
     * icons and colors.
     *
     * @param context Application context.
     * @param configOptions The airship config options.
     * @return An AirshipNotificationBuilder.
     */
    public static AirshipNotificationBuilder createFromOptions(Context context,
                                                               AirshipConfigOptions configOptions) {
        AirshipNotificationBuilder builder = new AirshipNotificationBuilder(context);

        // A zero value is skipped, so the small icon set by the base factory stays in place. A and
        // B are always applied, even when zero or null.
        if (configOptions.z != 0) {
            builder.setSmallIconId(configOptions.z);
        }

        builder.setLargeIcon(configOptions.A);
        builder.setDefaultAccentColor(configOptions.B);

        return builder;
    }

    /**
     * Creates an AirshipNotificationBuilder.
     *
     * @param context The application context.
     */
    public AirshipNotificationBuilder(Context context) {
        super(context);
    }

    /**
     * Creates a notification using the push message and notification ID. The builder can
     * be further customized by overriding {@link #customizeBuilder}.
     *
     * @param message The push message.
     * @param notificationId The notification ID.
     * @return The notification, or null if the message has no alert.
     */
    @Override
    public final Notification createNotification(PushMessage message, int notificationId) {
        // Abort if the message doesn't have an alert
        if (com.urbanairship.util.q.d(message.g())) {
            return null;
        }

        // The big text style shows the same text that the check above requires to be present.
        androidx.core.app.g.c bigTextStyle = new androidx.core.app.g.c();
        bigTextStyle.g(message.g());

        androidx.core.app.g.e builder = this.createNotificationBuilder(message, notificationId, bigTextStyle);
        // Runs after the base builder is populated, so overrides can change anything set so far.
        // This method is final, so subclasses can only customize through customizeBuilder.
        customizeBuilder(builder, message, notificationId);

        return builder.c();
    }

    /**
     * Allows subclasses to further customize the notification builder. The builder will already
     * be populated with content from the {@link PushMessage}.
     *
     * @param notificationBuilder The builder.
     * @param message The push message.
     * @param notificationId The notification ID.
     * @return The notification builder.
     */
    public androidx.core.app.g.e customizeBuilder(androidx.core.app.g.e notificationBuilder,
                                                  PushMessage message,
                                                  int notificationId) {

        // The default changes nothing and returns the same builder it was given.
        return notificationBuilder;
    }
}
