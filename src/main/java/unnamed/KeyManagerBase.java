package unnamed;

import android.util.Log;

/**
 * Base of the key store managers: a failing key store operation is logged and the operation
 * answers "no key" instead of throwing.
 */
public abstract class KeyManagerBase {

    protected void handleError(Exception e) {
        Log.w(getClass().getSimpleName(), "Key store operation failed", e);
    }
}
