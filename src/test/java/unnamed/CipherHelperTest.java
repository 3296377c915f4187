/*
 * Checks that CipherHelper decrypts what it encrypts, and also a Base64 text built by hand as the
 * 16-byte IV followed by AES/CBC/PKCS5 ciphertext, which pins down the stored layout. A damaged
 * byte makes decrypt return null rather than throw.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved card's stored text (AndroidUtil's CC_KEY) as CipherHelper writes and reads it. */
@RunWith(RobolectricTestRunner.class)
public class CipherHelperTest {

    private static final String CARD = "{\"number\":\"4111111111111111\",\"month\":\"12\",\"year\":\"35\"}";

    @Test
    public void storedTextReadsBackAndDamagedTextGivesNull() throws Exception {
        CipherHelper helper = new CipherHelper(CipherAlgorithm.DEFAULT);
        // A 16-byte key, so AES with a 128-bit key.
        SecretKey key = new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES");
        assertEquals(CARD, helper.decrypt(helper.encrypt(CARD, key), key));

        // the same text stored with a known IV, then one byte of its first block damaged on disk
        byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(CARD.getBytes(StandardCharsets.UTF_8));
        // The IV first, then the ciphertext, are copied into one array and Base64-encoded without
        // line breaks.
        byte[] stored = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, stored, 0, iv.length);
        System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
        // The helper reads this hand-built text back, so it takes the IV from the first 16 bytes.
        assertEquals(CARD, helper.decrypt(Base64.encodeToString(stored, Base64.NO_WRAP), key));
        // iv.length is 16, so this flips the lowest bit of the first ciphertext byte, not of the
        // IV.
        stored[iv.length] ^= 1;
        assertNull(helper.decrypt(Base64.encodeToString(stored, Base64.NO_WRAP), key));
    }
}
