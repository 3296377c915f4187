package unnamed;

import android.app.Activity;

/**
 * Checks on an Activity before it is used from a callback.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /** Whether the activity exists and is neither finishing nor destroyed. */
    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
