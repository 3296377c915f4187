// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.urbanairship.actions.ActionValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A received push, read from its bundle: alert text (g), send id (y), interactive type (o) and
 * actions payload (n), actions (f, a JSON object under "actions").
 */
public class PushMessage implements Parcelable {
    public static final String KEY_ALERT = "alert";
    public static final String KEY_SEND_ID = "send_id";
    public static final String KEY_INTERACTIVE_TYPE = "interactive_type";
    public static final String KEY_INTERACTIVE_ACTIONS = "interactive_actions";
    public static final String KEY_ACTIONS = "actions";

    private final Bundle bundle;

    public PushMessage(Bundle bundle) {
        this.bundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    /** The actions the push carries, by name; empty when it carries none. */
    public Map<String, ActionValue> f() {
        Map<String, ActionValue> result = new HashMap<>();
        String json = bundle.getString(KEY_ACTIONS);
        if (json == null) {
            return result;
        }
        try {
            JSONObject actions = new JSONObject(json);
            Iterator<String> names = actions.keys();
            while (names.hasNext()) {
                String name = names.next();
                result.put(name, new ActionValue(actions.opt(name)));
            }
        } catch (JSONException e) {
            // not JSON: no actions
        }
        return result;
    }

    public String g() {
        return bundle.getString(KEY_ALERT);
    }

    public String n() {
        return bundle.getString(KEY_INTERACTIVE_ACTIONS);
    }

    public String o() {
        return bundle.getString(KEY_INTERACTIVE_TYPE);
    }

    /** The whole push bundle. */
    public Bundle v() {
        return bundle;
    }

    public String y() {
        return bundle.getString(KEY_SEND_ID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in.readBundle(PushMessage.class.getClassLoader()));
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
