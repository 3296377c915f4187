/*
 * Encrypts and decrypts strings with a password. A key is derived from the password by PBKDF2, or
 * by another PBE algorithm on old SDK levels. AES in CBC mode with PKCS5 padding then runs over
 * the message bytes, and the ciphertext travels as an uppercase hex string. Both directions
 * re-derive the key with the same constant salt and use the same constant IV from iv(), so
 * decrypting needs the password and iteration count used to encrypt. It also hashes with SHA-256
 * to hex or Base64, and its store and load calls use a SecureStorage that StorageFactory picks by
 * Android SDK level.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static String encrypt(String password, String message) throws Exception{
        // Uses 10000 iterations, the same default as decrypt, so text from encrypt can be read
        // back by decrypt with the same password.
        return encryptWithIterations(password, message, 10000);
    }

    public static String encryptWithIterations(String password, String message, int iterationCount) throws Exception{
        byte[] key = deriveKey(password, iterationCount);

        // getBytes() with no charset uses the platform default encoding, and decryptWithIterations
        // rebuilds the string with that same default.
        byte[] cipher = encryptBytes(key, message.getBytes());
        return bytesToHex(cipher);

    }

    private static byte[] encryptBytes(byte[] key, byte[] message) throws Exception {

        SecretKey k = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the same on every call, so decryptBytes can rebuild it without it being stored
        // next to the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, k, CryptoUtils.iv());
        return cipher.doFinal(message);

    }

    private static byte[] deriveKey(String password, int iterationCount) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(getPBKDFAlgorithm());
        // A 256-bit length is requested, so with PBKDF2 the encoded secret is 32 bytes and gives
        // an AES-256 key; a fixed salt means the same password and count always yield the same
        // key.
        KeySpec spec = new PBEKeySpec(password.toCharArray(), "SALT_PLACEHOLDER".getBytes(), iterationCount, 256);

        SecretKey secretKey = factory.generateSecret(spec);
        return secretKey.getEncoded();
    }

    public static String decrypt(String password, String cipherStr) throws Exception {
        return decryptWithIterations(password, cipherStr, 10000);
    }

    public static String decryptWithIterations(String password, String cipherStr, int iterationCount) throws Exception {
        byte[] key = deriveKey(password, iterationCount);

        byte[] cipher = hexToBytes(cipherStr);
        byte[] message = decryptBytes(key, cipher);

        return new String(message);


    }

    private static byte[] decryptBytes(byte[] key, byte[] cipher) throws Exception {

        SecretKey k = new SecretKeySpec(key, "AES");
        Cipher cipher2 = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher2.init(Cipher.DECRYPT_MODE, k, CryptoUtils.iv());
        return cipher2.doFinal(cipher);
    }

    /*************************** Helper functions ***************************/


    private static AlgorithmParameterSpec iv() {
        String ivStr = "6ff112f2245c8c6605983a2a19d70f53";
        byte[] iv = hexToBytes(ivStr);
        return new IvParameterSpec(iv);
    }

    /**
     * Maps '0'-'9' to 0-9 and 'A'-'F' to 10-15; any other character is taken as an offset from
     * 'a', so 'c' gives 12.
     */
    private static byte hexCharToByte(char c) {
        if (c >= '0' && c <= '9')
            return (byte) (c - '0');
        else if (c >= 'A' && c <= 'F')
            return (byte) (c - 'A' + 10);
        else
            return (byte) (c - 'a' + 10);
    }

    private static byte[] hexToBytes(String hex) {
        // Two hex characters make one byte, so a trailing odd character is ignored; for "1F", 1
        // shifted left by 4 is 16, OR 15 gives 31.
        byte[] ba = new byte[hex.length() / 2];
        for (int i = 0; i < ba.length; i++) {
            ba[i] = (byte) (((hexCharToByte(hex.charAt(2 * i)) << 4)) | hexCharToByte(hex
                    .charAt((2 * i) + 1)));
        }
        return ba;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        final String hexDigits = "0123456789ABCDEF";
        StringBuffer sb = new StringBuffer(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift removes sign extension: byte -1 shifts to -1, masks to 15,
            // and both nibbles print as "F", giving "FF".
            sb.append(hexDigits.charAt((bytes[i] >> 4) & 0x0f)).append(
                    hexDigits.charAt(bytes[i] & 0x0f));
        }
        return sb.toString();
    }

    private static String getPBKDFAlgorithm() {
        // Only SDK levels above FROYO get PBKDF2WithHmacSHA1; older levels use the other PBE
        // algorithm name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            return "PBKDF2WithHmacSHA1";
        } else {
            return "PBEWITHSHA256AND128BITAES-CBC-BC";
        }
    }

    private static KeyStore keyStore() {
        KeyStore keyStore = null;
        try {
            // If getInstance throws, null is returned; if load throws, the unloaded instance is
            // returned. The stack trace is printed in both cases.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        return keyStore;
    }

    private static SecureStorage storage(Context context) {

        SecureStorage storage = null;

        int sdkInt = Build.VERSION.SDK_INT;
        // Picks the StorageFactory overload by SDK level. M and above pass only the keystore,
        // JELLY_BEAN_MR2 up to M passes the context and the keystore, and older levels pass only
        // the context.
        if(sdkInt >= Build.VERSION_CODES.M) {
            storage = StorageFactory.create(keyStore());
        } else if(sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            storage = StorageFactory.create(context, keyStore());
        } else {
            storage = StorageFactory.create(context);
        }

        return storage;

    }

    public static String sha256Hex(String message) throws NoSuchAlgorithmException {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        byte[] bytes = sha256.digest(message.getBytes(StandardCharsets.UTF_8));
        // Signum 1 reads the digest as a positive number, and toString(16) drops leading zeros, so
        // a digest that starts with a zero byte gives fewer than 64 lowercase hex characters.
        BigInteger number = new BigInteger(1, bytes);
        return number.toString(16);
    }

    public static String store(Context context, String key) {
        SecureStorage storage  = storage(context);
        return storage != null ? storage.store(key) : null;
    }

    public static String load(Context context, String cipherStr) {
        SecureStorage storage  = storage(context);
        return storage != null ? storage.load(cipherStr) : null;
    }

    public static String hashBase64(String intermediateSecret) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        String pepperStr = "SALT_PLACEHOLDER";
        byte[] pepper = pepperStr.getBytes();
        // The salt bytes enter the digest first, so the hash covers the constant prefix followed
        // by the UTF-8 bytes of intermediateSecret.
        byte[] salt = pepper;

        digest.reset();
        digest.update(salt);
        // NO_WRAP keeps the Base64 text on one line with no trailing newline.
        return Base64.encodeToString(digest.digest(intermediateSecret.getBytes("UTF-8")), Base64.NO_WRAP);
    }

}
