/*
 * Reports Urban Airship action runs to analytics. a() accepts a run only when arguments.c().e() is
 * non-null and the code from arguments.b() is 2, 4 or 5, or is 3 with a rich push id in the
 * metadata bundle. d() then turns the push or rich message into a parameter map and sends it
 * through AnalyticsTracker. Codes 2, 4 and 5 all build the same rei.OpenedPush event from the
 * PushMessage parcelled under com.urbanairship.PUSH_MESSAGE, while code 3 sends
 * rei.RichContentClicked. d() always returns e.d().
 */
package com.lanvenix.rei.analytics.urbanairship;

import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.urbanairship.UAirship;
import com.urbanairship.actions.b;
import com.urbanairship.actions.e;
import com.urbanairship.push.PushMessage;

import java.util.HashMap;
import java.util.Map;

import com.urbanairship.richpush.RichPushMessage;

/**
 * Defines app-specific behavior for an action performed due to the receipt of an Urban Airship push message or opening
 * of a push notification.
 */
public class OmnitureAction extends com.urbanairship.actions.a {
    /**
     * The send id is added whenever message.y() is non-null, but the alert and campaign id are
     * added only when message.g() is non-null; if both are null the map stays empty and d() tracks
     * nothing.
     */
    private Map<String, String> buildOpenedPushParams(String cid, PushMessage message) {
        Map<String, String> params = new HashMap<String, String>();
        if(message.y() != null) {
            params.put("uaSendId", message.y());
        }
        if(message.g() != null) {
            params.put("uaAlert", message.g());
            params.put("uaPushCampaignOpen", cid);
            params.put("rei.ua_cid", cid);
        }
        return params;
    }

    /**
     * uaMessageId is always put, so this map is never empty and d() always tracks the rich event
     * once this returns; the title and campaign click are added only with a non-null title.
     */
    private Map<String, String> buildRichPushParams(String cid, RichPushMessage richPushMessage) {
        Map<String, String> params = new HashMap<String, String>();
        if(richPushMessage.getTitle() != null) {
            params.put("uaTitle", richPushMessage.getTitle());
            params.put("uaRichCampaignClick", cid);
        }
        params.put("uaMessageId", richPushMessage.getMessageId());

        return params;
    }

    @Override
    public boolean a(b arguments) {
        // Any other code, or a null arguments.c().e(), leaves the result false.
        boolean result = false;
        switch(arguments.b()) {
            case 2:
                result = (arguments.c().e() != null);
                break;

            case 3:
                // Code 3 needs the rich push id in the metadata because d() looks the rich message
                // up by that id.
                result = (arguments.a().containsKey("com.urbanairship.RICH_PUSH_ID_METADATA"))
                        && (arguments.c().e() != null);
                break;

            case 4:
            case 5:
                result = (arguments.c().e() != null);
                break;
        }

        return result;
    }

    @Override
    public e d(b arguments) {
        String name;
        Map<String, String> data;

        switch (arguments.b()) {
            case 2:
                name = "rei.OpenedPush";
                PushMessage message = arguments.a().getParcelable("com.urbanairship.PUSH_MESSAGE");
                data = buildOpenedPushParams(arguments.c().e(), message);
                break;
            case 4:
            case 5:
                name = "rei.OpenedPush";
                PushMessage messageReceived = arguments.a().getParcelable("com.urbanairship.PUSH_MESSAGE");
                data = buildOpenedPushParams(arguments.c().e(), messageReceived);
                break;
            case 3:
                name = "rei.RichContentClicked";
                String messageid = arguments.a().getString("com.urbanairship.RICH_PUSH_ID_METADATA");
                RichPushMessage msg = UAirship.H().q().w(messageid);
                data = buildRichPushParams(arguments.c().e(), msg);
                break;
            // Codes that a() rejects land here and return without tracking anything.
            default:
                String unexpected = "Unexpected situation " + arguments.b();
                return e.d();
        }

        // Skips empty maps, which only the opened-push builder can produce.
        if (data.size() > 0) {
            AnalyticsTracker.trackWithParams(name, data);
        }

        return e.d();
    }
}
