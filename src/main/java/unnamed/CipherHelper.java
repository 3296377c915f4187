package unnamed;

import android.util.Base64;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts text with a secret key: the result is Base64 of a random IV followed by the cipher
 * text. Decryption reverses it. Failures (no key, wrong key, damaged text) give null; CBC checks
 * no integrity, so damage that still decrypts to text (as in the IV) reads back altered.
 */
public class CipherHelper {
    private static final String TAG = "CipherHelper";

    private final CipherAlgorithm algorithm;

    public CipherHelper(CipherAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    private Cipher cipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        try {
            return Cipher.getInstance(algorithm.transformation);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // Providers without the PKCS7Padding name (a JVM host) do the same padding as PKCS5Padding.
            return Cipher.getInstance(algorithm.transformation.replace("PKCS7Padding", "PKCS5Padding"));
        }
    }

    public String encrypt(String data, SecretKey key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[algorithm.ivLength];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = cipher();
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            Log.w(TAG, "Could not encrypt", e);
            return null;
        }
    }

    public String decrypt(String data, SecretKey key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            if (in.length <= algorithm.ivLength) {
                return null;
            }
            Cipher cipher = cipher();
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, algorithm.ivLength));
            byte[] plain = cipher.doFinal(in, algorithm.ivLength, in.length - algorithm.ivLength);
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(plain)).toString();
        } catch (GeneralSecurityException | CharacterCodingException | RuntimeException e) {
            Log.w(TAG, "Could not decrypt", e);
            return null;
        }
    }
}
