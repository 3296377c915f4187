// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

/** Base for the app's notification builders: icons and accent colour, and a builder filled from a push. */
public abstract class NotificationFactory {
    /** The notification channel the builders post to. */
    public static final String CHANNEL_ID = "com.urbanairship.default";

    private final Context context;
    private int smallIconId;
    private int largeIcon;
    private int defaultAccentColor;

    public NotificationFactory(Context context) {
        this.context = context.getApplicationContext();
        this.smallIconId = context.getApplicationInfo().icon;
    }

    public void setSmallIconId(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setDefaultAccentColor(int defaultAccentColor) {
        this.defaultAccentColor = defaultAccentColor;
    }

    /** The notification for a push, or null for none. */
    public abstract Notification createNotification(PushMessage message, int notificationId);

    /** A builder with the push's alert as its text, the icons, the accent colour and the style. */
    public NotificationCompat.Builder createNotificationBuilder(PushMessage message, int notificationId,
                                                                NotificationCompat.Style style) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message.g())
                .setSmallIcon(smallIconId)
                .setColor(defaultAccentColor)
                .setAutoCancel(true);
        if (largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        }
        if (style != null) {
            builder.setStyle(style);
        }
        return builder;
    }
}
