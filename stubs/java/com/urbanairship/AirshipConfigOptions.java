// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship;

/** Config values the notification builder reads: small icon (z), large icon (A), accent colour (B). */
public class AirshipConfigOptions {
    public int z;
    public int A;
    public int B;
}
