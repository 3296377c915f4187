/*
 * Declares one handler method that takes a string and a detected activity, returns nothing and
 * uses neither argument.
 */
package unnamed;

import com.google.android.gms.location.DetectedActivity;

public class ActivityRecognitionHandler {

    // Always throws a NullPointerException.
    public void handleDetectedActivity(final String enter_motion_coprocessor, final DetectedActivity detectedActivity) {
        throw null;
    }


}
