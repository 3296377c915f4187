/*
 * Creates, finds and deletes symmetric secret keys by alias. Keys live either in the platform
 * AndroidKeyStore or in a password-protected key-store file in the app's files directory.
 * AndroidVersion.fileStoreOnly() and preferFileStore() pick the store. When preferFileStore()
 * holds, create and get use the file store, while remove and contains look in the Android store
 * first and then in the file. The file store is loaded once and kept in a field, and every change
 * rewrites the whole file. Caught checked exceptions go to handleError and end as a null key or a
 * false result.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@SuppressWarnings("unused")
public class KeyStoreManager extends KeyManagerBase {

    /**
     * Serves as the file store's password, and as the entry password whenever a caller passes
     * none.
     */
    private static final char[] DEFAULT_PASSWORD = "com.yakivmospan.scytale".toCharArray();

    private final File keyStoreFile;
    private KeyStore fileKeyStore;
    private KeyStore androidKeyStore;
    /**
     * Only the constructor reads this, so the file's location is fixed once an instance exists.
     */
    private String fileName = "keystore";
    private char[] password = DEFAULT_PASSWORD;
    private final Context context;

    public KeyStoreManager(Context context) {
        this.context = context;
        this.keyStoreFile = new File(context.getFilesDir(), fileName);
    }

    private KeyStore getAndroidKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        if (androidKeyStore == null) {
            androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
        }
        // The instance is created once, but load(null) runs on every call, because the
        // AndroidKeyStore must be loaded before its entries can be read or deleted.
        androidKeyStore.load(null);
        return androidKeyStore;
    }

    private KeyStore getFileKeyStore() throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        // The store is loaded only on the first call and the file is not reread after that. If
        // loading throws, the field stays null and the next call tries again.
        if (fileKeyStore == null) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // With no file yet, load(null) starts an empty store, and the first save writes it
            // out.
            if (!keyStoreFile.exists()) {
                keyStore.load(null);
            } else {
                FileInputStream in = new FileInputStream(keyStoreFile);
                // The stream is closed in finally, so a wrong password or a corrupt file does not
                // leave it open.
                try {
                    keyStore.load(in, password);
                } finally {
                    in.close();
                }
            }
            fileKeyStore = keyStore;
        }
        return fileKeyStore;
    }

    private SecretKey generateSoftwareKey(KeyParams secretKeyParams) throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(secretKeyParams.algorithm);
        keyGenerator.init(secretKeyParams.keySize);
        return keyGenerator.generateKey();
    }

    /**
     * Deletes without saving. It is only called for the Android store, which needs no store()
     * call.
     */
    private void deleteKey(String keyAlias, KeyStore keyStore) throws KeyStoreException {
        if (keyStore != null) {
            keyStore.deleteEntry(keyAlias);
        }
    }

    /**
     * Deletes the alias in memory, then overwrites the whole file with the store's current
     * contents under the store password. A null store does nothing.
     */
    private void deleteKeyAndSave(String keyAlias, KeyStore keyStore) throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException {
        if (keyStore != null) {
            keyStore.deleteEntry(keyAlias);
            FileOutputStream out = new FileOutputStream(keyStoreFile);
            try {
                keyStore.store(out, password);
            } finally {
                out.close();
            }
        }
    }

    /**
     * Generates the key inside the AndroidKeyStore provider, which keeps it under the alias given
     * in the spec. params.password plays no part here. On a caught error the method returns null.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private SecretKey createAndroidKey(KeyParams params) {
        SecretKey key = null;
        try {
            KeyGenerator
                    keyGenerator
                    = KeyGenerator.getInstance(params.algorithm, "AndroidKeyStore");
            keyGenerator.init(buildKeySpec(params));
            key = keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException e) {
            handleError(e);
        }
        return key;
    }

    /**
     * Makes the key in software and adds it to the file store under params.alias, using the entry
     * password or the default. It then saves the whole store with the store password field. Any
     * caught failure returns null.
     */
    private SecretKey createAndStoreKey(KeyParams params) {
        SecretKey key;
        try {
            key = generateSoftwareKey(params);
            KeyStore.SecretKeyEntry keyStoreEntry = new KeyStore.SecretKeyEntry(key);
            KeyStore keyStore = getFileKeyStore();
            keyStore.setEntry
                    (params.alias,
                            keyStoreEntry,
                            new KeyStore.PasswordProtection(params.password != null ? params.password : password));
            FileOutputStream out = new FileOutputStream(keyStoreFile);
            try {
                keyStore.store(out, password);
            } finally {
                out.close();
            }
        } catch (NoSuchAlgorithmException | CertificateException | KeyStoreException | IOException e) {
            handleError(e);
            return null;
        }
        return key;
    }

    /**
     * Android keys are read with no password. A missing alias makes getKey return null, and caught
     * errors also give null.
     */
    private SecretKey getAndroidKey(String keyAlias) {
        SecretKey secretKey = null;
        try {
            secretKey = (SecretKey) getAndroidKeyStore().getKey(keyAlias, null);
        } catch (KeyStoreException |
                CertificateException |
                IOException |
                NoSuchAlgorithmException |
                UnrecoverableEntryException e) {
            handleError(e);
        }
        return secretKey;
    }

    /**
     * The password must match the one used when the entry was stored, and null falls back to the
     * default, as in createAndStoreKey. A mismatch throws UnrecoverableEntryException, which ends
     * as null.
     */
    private SecretKey getFileKey(String keyAlias, char[] keyPassword) {
        SecretKey secretKey = null;
        try {
            secretKey = (SecretKey) getFileKeyStore().getKey(keyAlias, keyPassword != null ? keyPassword : password);
        } catch (KeyStoreException |
                CertificateException |
                IOException |
                NoSuchAlgorithmException |
                UnrecoverableEntryException e) {
            handleError(e);
        }
        return secretKey;
    }

    /**
     * Returns false for a null store, a missing alias, or an alias that holds only a certificate.
     */
    private boolean hasKeyEntry(String keyAlias, KeyStore keyStore) throws KeyStoreException {
        if (keyStore != null) {
            return keyStore.isKeyEntry(keyAlias);
        }
        return false;
    }

    /**
     * Keys from this spec may only encrypt and decrypt, with the block mode and padding taken from
     * params. For example, createAesKey asks for AES-256 with CBC and PKCS7Padding.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private KeyGenParameterSpec buildKeySpec(KeyParams keyParams) throws NoSuchAlgorithmException {
        return new KeyGenParameterSpec.Builder(
                keyParams.alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(keyParams.keySize).setBlockModes(keyParams.blockMode)
                .setEncryptionPaddings(keyParams.padding)
                .build();
    }

    public void removeKey(String keyAlias) {
        try {
            // Three policies apply. With fileStoreOnly, the key is deleted from the file. With
            // preferFileStore, the Android store is tried first, and the file is changed only if
            // the alias is not there. Otherwise only the Android store is used.
            if (AndroidVersion.fileStoreOnly()) {
                deleteKeyAndSave(keyAlias, getFileKeyStore());
            } else if (AndroidVersion.preferFileStore()) {

                KeyStore androidKeyStore = getAndroidKeyStore();

                if (hasKeyEntry(keyAlias, androidKeyStore)) {

                    deleteKey(keyAlias, androidKeyStore);

                } else {

                    KeyStore fileKeyStore = getFileKeyStore();

                    if (hasKeyEntry(keyAlias, fileKeyStore))
                        deleteKeyAndSave(keyAlias, fileKeyStore);

                }
            } else {

                KeyStore AndroidKeyStore = getAndroidKeyStore();

                deleteKey(keyAlias, AndroidKeyStore);

            }
        } catch (KeyStoreException |
                CertificateException |
                IOException |
                NoSuchAlgorithmException e) {
            handleError(e);
        }
    }

    /**
     * Creation follows preferFileStore() alone. True means a software key saved in the file, and
     * false means a key generated in the AndroidKeyStore.
     */
    public SecretKey generateKey(KeyParams params) {
        return AndroidVersion.preferFileStore() ?
                createAndStoreKey(params) :
                createAndroidKey(params);
    }

    /**
     * Builds parameters for a 256-bit AES key used with CBC and PKCS7Padding. The password reaches
     * only the file-store path.
     */
    public SecretKey createAesKey(String keyAlias, char[] password) {
        KeyParams.KeyParamsBuilder builder = new KeyParams.KeyParamsBuilder();
        builder.setAlias(keyAlias);
        builder.setPassword(password);
        builder.setKeySize(256);
        builder.setAlgorithm("AES");
        builder.setBlockMode("CBC");
        builder.setPadding("PKCS7Padding");
        KeyParams params = builder.build();

        return generateKey(params);
    }

    /**
     * Looks in one store only, chosen the same way as in generateKey. The password is ignored on
     * the Android path.
     */
    public SecretKey getKey(String keyAlias, char[] password) {
        SecretKey secretKey = AndroidVersion.preferFileStore() ?
                getFileKey(keyAlias, password) :
                getAndroidKey(keyAlias);

        return secretKey;
    }

    /**
     * Uses the same store order as removeKey, so in the preferFileStore case the Android store is
     * checked before the file. A caught exception leaves the result false.
     */
    public boolean containsKey(String keyAlias) {

        boolean result = false;

        try {
            if (AndroidVersion.fileStoreOnly()) {
                result = hasKeyEntry(keyAlias, getFileKeyStore());
            } else if (AndroidVersion.preferFileStore()) {
                result = hasKeyEntry(keyAlias, getAndroidKeyStore());
                if (!result) {
                    result = hasKeyEntry(keyAlias, getFileKeyStore());
                }
            } else {
                result = hasKeyEntry(keyAlias, getAndroidKeyStore());
            }
        } catch (KeyStoreException |
                CertificateException |
                IOException |
                NoSuchAlgorithmException e) {
            handleError(e);
        }
        return result;
    }
}
