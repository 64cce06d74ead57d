/*
 * Round-trips a fixed text through DesCipher and AesCipher behind the Cryptor interface. It checks
 * that the ciphertext differs from the text, how AES brings a key to 16 characters, and that a
 * cipher with no key returns null.
 */
package mqq.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class CipherTest {
    private static final byte[] TEXT = "brasaria payload".getBytes();

    /**
     * Encryptor and decryptor can be different instances, so getting the text back shows that
     * their two keys act as the same key.
     */
    private static byte[] roundTrip(Cryptor encryptor, Cryptor decryptor) throws Exception {
        byte[] sealed = encryptor.encrypt(TEXT);
        assertFalse(Arrays.equals(TEXT, sealed));
        return decryptor.decrypt(sealed);
    }

    @Test
    public void desRoundTripUnderItsKey() throws Exception {
        Cryptor des = new DesCipher();
        des.setKey("8charkey");
        assertArrayEquals(TEXT, roundTrip(des, des));
    }

    @Test
    public void aesPadsShortKeysWithZerosAndCutsLongOnesTo16() throws Exception {
        Cryptor shortKey = new AesCipher();
        // "abc" decrypts like "abc" followed by thirteen '0' characters, 3 + 13 = 16.
        shortKey.setKey("abc");
        Cryptor padded = new AesCipher();
        padded.setKey("abc0000000000000");
        assertArrayEquals(TEXT, roundTrip(shortKey, padded));

        Cryptor longKey = new AesCipher();
        // A 19-character key acts like its first 16 characters; the trailing "XYZ" is ignored.
        longKey.setKey("abcdefghijklmnopXYZ");
        Cryptor cut = new AesCipher();
        cut.setKey("abcdefghijklmnop");
        assertArrayEquals(TEXT, roundTrip(longKey, cut));
    }

    @Test
    public void noKeyMeansNoResult() throws Exception {
        // No setKey call means both encrypt and decrypt return null instead of throwing.
        assertNull(new AesCipher().encrypt(TEXT));
        assertNull(new DesCipher().decrypt(TEXT));
    }
}
