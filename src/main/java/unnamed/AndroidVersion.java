package unnamed;

import android.os.Build;

import java.security.Security;

/**
 * Where keys can be kept on this device: the AndroidKeyStore holds symmetric keys from API 23;
 * before that (and wherever the platform offers no AndroidKeyStore, as on a JVM host) keys are
 * kept in the app's own key store file.
 */
public final class AndroidVersion {

    private AndroidVersion() {
    }

    private static boolean hasAndroidKeyStore() {
        return Security.getProvider("AndroidKeyStore") != null;
    }

    /** Only the file key store can be used. */
    public static boolean fileStoreOnly() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !hasAndroidKeyStore();
    }

    /** New symmetric keys go to the file key store. */
    public static boolean preferFileStore() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || fileStoreOnly();
    }
}
