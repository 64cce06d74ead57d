/*
 * Encrypts and decrypts byte arrays with DES in CBC mode with PKCS5 padding, keyed by the UTF-8
 * bytes of a string that is stored as given. Each call builds its own Cipher. Both methods return
 * null while no key is set, and also when data is null.
 */
package mqq.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DesCipher implements Cryptor {
    private String key = null;

    @Override
    public final void setKey(String key) {
        // A null key is ignored and the earlier key is kept. Unlike AesCipher, the key is stored
        // without padding or trimming.
        if (key != null) {
            this.key = key;
        }
    }

    @Override
    public final byte[] decrypt(byte[] data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] result = null;
        if (!(this.key == null || data == null)) {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // DESKeySpec takes the first 8 key bytes and throws InvalidKeyException when the UTF-8
            // key is shorter than 8 bytes.
            DESKeySpec dks = new DESKeySpec(this.key.getBytes("UTF-8"));
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(dks), new IvParameterSpec(this.key.getBytes("UTF-8")));
            result = cipher.doFinal(data);
        }
        return result;
    }

    @Override
    public final byte[] encrypt(byte[] data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] result = null;
        if (!(this.key == null || data == null)) {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            DESKeySpec dks = new DESKeySpec(this.key.getBytes("UTF-8"));
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(dks), new IvParameterSpec(this.key.getBytes("UTF-8")));
            // The output is padded to a multiple of 8 bytes: 5 bytes give 8, and 8 bytes give 16.
            result = cipher.doFinal(data);
        }
        return result;
    }
}
