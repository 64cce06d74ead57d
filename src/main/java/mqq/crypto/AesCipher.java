/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a key string
 * that setKey brings to exactly 16 characters. Each call builds a new Cipher, so the stored key is
 * the only state. Both methods return null until setKey has received a non-null key, and also when
 * data is null.
 */
package mqq.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher implements Cryptor {
    private String key = null;

    @Override
    public final void setKey(String key) {
        // A null key is ignored, and any earlier key stays in place.
        if (key != null) {
            // pad the key with '0' up to 16 characters, then cut it to 16
            for (int keyLen = key.length(); keyLen < 16; keyLen++) {
                key = new StringBuilder(String.valueOf(key)).append("0").toString();
            }
            // For example, "abc" becomes "abc" followed by thirteen '0' characters, and
            // "0123456789abcdefXY" keeps only its first 16 characters.
            this.key = key.substring(0, 16);
        }
    }

    @Override
    public final byte[] decrypt(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] result = null;
        if (!(this.key == null || data == null)) {
            // byte dumps are built but never used
            StringBuffer sub = new StringBuffer();
            for (byte b : data) {
                sub.append(new StringBuilder(String.valueOf(b)).append(" ").toString());
            }
            // key.getBytes() uses the default charset. The 16 characters give a 16-byte AES-128
            // key only when each one encodes to a single byte; any other byte length makes
            // cipher.init throw.
            SecretKeySpec skeySpec = new SecretKeySpec(this.key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(this.key.getBytes()));
            // Throws BadPaddingException when data was not produced by encrypt with the same key
            // string.
            result = cipher.doFinal(data);
            sub = new StringBuffer();
            for (byte b : result) {
                sub.append(new StringBuilder(String.valueOf(b)).append(" ").toString());
            }
        }
        return result;
    }

    @Override
    public final byte[] encrypt(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] result = null;
        if (!(this.key == null || data == null)) {
            // byte dumps are built but never used
            StringBuffer sub = new StringBuffer();
            for (byte b : data) {
                sub.append(new StringBuilder(String.valueOf(b)).append(" ").toString());
            }
            SecretKeySpec skeySpec = new SecretKeySpec(this.key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(this.key.getBytes()));
            // The output length is the input rounded up to the next multiple of 16, plus a full
            // block when the input is already aligned: 5 bytes give 16, and 16 bytes give 32.
            result = cipher.doFinal(data);
            sub = new StringBuffer();
            for (byte b : result) {
                sub.append(new StringBuilder(String.valueOf(b)).append(" ").toString());
            }
        }
        return result;
    }
}
