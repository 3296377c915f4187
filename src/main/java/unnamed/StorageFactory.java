package unnamed;

import android.content.Context;

import com.lanvenix.rei.ReiApplication;

import java.security.KeyStore;

/**
 * Makes the {@link SecureStorage} for the device: by API level CryptoUtils passes the
 * AndroidKeyStore, the context and key store, or only the context; all end in a storage whose
 * key KeyStoreManager keeps where the device allows.
 */
public final class StorageFactory {

    private StorageFactory() {
    }

    public static SecureStorage create(KeyStore keyStore) {
        return create(ReiApplication.getInstance());
    }

    public static SecureStorage create(Context context, KeyStore keyStore) {
        return create(context);
    }

    public static SecureStorage create(Context context) {
        return context != null ? new SecureStorage(context) : null;
    }
}
