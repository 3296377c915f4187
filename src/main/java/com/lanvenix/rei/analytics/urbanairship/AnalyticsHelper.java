package com.lanvenix.rei.analytics.urbanairship;

import android.os.Bundle;

import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.urbanairship.UAirship;
import com.urbanairship.actions.ActionValue;
import com.urbanairship.actions.f;
import com.urbanairship.push.PushMessage;

import java.util.HashMap;
import java.util.Map;

import com.urbanairship.richpush.RichPushMessage;

/**
 * Contains the logic necessary to facilitate aggregating data from Urban Airship and dispatching them to Analytics.
 */
public abstract class AnalyticsHelper {
    /**
     * Dispatch an action to report to metrics that we have received a push notification containing an attribute describing the
     * marketing campaign that has caused the notification to be delivered.
     */
    public static void dispatchCampaignAction(PushMessage message) {
        // Only the payload check is guarded. Any exception there falls through to the ua_cid check
        // below, so the action may still run.
        try
        {
            Map<String, ActionValue> payload = message.f();
            // The push already carries the campaign action itself
            if (payload != null && payload.get("ua_cid") != null) {
                return;
            }
        }
        catch (Exception ignore) {}

        // The action runs only when the bundle holds a ua_cid string.
        String campaignName = message.v().getString("ua_cid");
        if (campaignName != null) {
            Bundle metadata = new Bundle();
            // This key matches the one OmnitureAction.d reads back with getParcelable.
            metadata.putParcelable("com.urbanairship.PUSH_MESSAGE", message);

            f runRequest = f.c("ua_cid");
            runRequest.k(2);
            runRequest.m(campaignName);
            runRequest.j(metadata);
            runRequest.f();
        }
    }

    /**
     * Register a custom action which is triggered from Urban Airship on a message being received.
     */
    public static void registerOmnitureAction() {
        // Registered under "ua_cid", the same name dispatchCampaignAction runs, so those runs
        // reach OmnitureAction.
        UAirship.H().e().b(new OmnitureAction(), "ua_cid");
    }

    /**
     * Aggregate some important device data to report to Analytics, such as the UserId or the Urban Airship ChannelID.
     */
    public static void reportDeviceMetadata() {
        // The ids are added only when non-null. The two permission flags are always added, so the
        // event never goes out empty.
        UAirship airship = UAirship.H();
        Map<String, String> params = new HashMap<String, String>();

        String userId = airship.q().A().d();
        if (userId != null) {
            params.put("uaUserId", userId);
        }
        String channelId = airship.z().u();
        if (channelId != null) {
            params.put("uaChannelId", channelId);
        }
        params.put("uaUserNotificationsAllowed", String.valueOf(airship.z().J()));
        params.put("uaBackgroundPushAllowed", String.valueOf(airship.z().K()));

        AnalyticsTracker.trackWithParams("rei.deviceMetadata", params);
    }

    /**
     * Send an analytics message indicating that a rich push message was clicked on a device.
     */
    public static void reportRichPageOpened(RichPushMessage richPushMessage) {
        // Tracks only when the extras carry ua_cid. Unlike buildRichPushParams, the title and
        // message id are put even when null.
        String cid = richPushMessage.getExtras().getString("ua_cid");

        if(cid != null) {
            // Send off a message for open rich push data:
            Map<String, String> params = new HashMap<String, String>();
            params.put("uaTitle", richPushMessage.getTitle());
            params.put("uaRichCampaignClick", cid);
            params.put("rei.ua_cid", cid);
            params.put("uaMessageId", richPushMessage.getMessageId());

            AnalyticsTracker.trackWithParams("rei.RichPageOpened", params);
        }
    }
}
