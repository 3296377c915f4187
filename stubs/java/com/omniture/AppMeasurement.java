// Stand-in for the Omniture (Adobe) AppMeasurement library, which no registry here serves: only the members the app calls.
package com.omniture;

import android.app.Application;

/**
 * One tracking call: the app fills in the variables, then calls {@link #track()}. Nothing is sent
 * anywhere here.
 */
public class AppMeasurement {
    public String account;
    public String trackingServer;
    public boolean debugTracking;

    public String pageName;
    public String channel;
    public String events;
    public String products;
    public String hier1;
    public String hier2;

    public String prop1;
    public String prop2;
    public String prop3;
    public String prop6;
    public String prop7;
    public String prop9;
    public String prop23;
    public String prop32;
    public String prop33;
    public String prop34;
    public String prop35;
    public String prop40;

    public String eVar13;
    public String eVar19;
    public String eVar21;
    public String eVar22;
    public String eVar25;
    public String eVar26;
    public String eVar27;
    public String eVar30;
    public String eVar42;
    public String eVar44;
    public String eVar47;
    public String eVar58;
    public String eVar59;

    public AppMeasurement(Application application) {
    }

    /** Sends the call: does nothing here. */
    public void track() {
    }
}
