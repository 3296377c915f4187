package unnamed;

import android.content.Context;

import javax.crypto.SecretKey;

/**
 * Encrypts values with an app key kept by {@link KeyStoreManager} (AndroidKeyStore, or the app's
 * key store file where that is not available), made on first use.
 */
public class SecureStorage {
    static final String KEY_ALIAS = "rei_secure_storage";

    private final KeyStoreManager keyStoreManager;
    private final CipherHelper cipher = new CipherHelper(CipherAlgorithm.DEFAULT);

    SecureStorage(Context context) {
        this.keyStoreManager = new KeyStoreManager(context.getApplicationContext());
    }

    private SecretKey key() {
        if (keyStoreManager.containsKey(KEY_ALIAS)) {
            SecretKey key = keyStoreManager.getKey(KEY_ALIAS, null);
            if (key != null) {
                return key;
            }
        }
        return keyStoreManager.createAesKey(KEY_ALIAS, null);
    }

    /** The value encrypted, or null when it cannot be. */
    public String store(String value) {
        return cipher.encrypt(value, key());
    }

    /** The value a {@link #store} result stands for, or null when it cannot be read. */
    public String load(String stored) {
        return cipher.decrypt(stored, key());
    }
}
