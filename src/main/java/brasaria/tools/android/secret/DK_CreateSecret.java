/*
 * Encrypts and decrypts strings with DES under a string key. Text is UTF-8 and the ciphertext is
 * Base64. Both directions return null on null input or any failure, and log the error.
 */
package brasaria.tools.android.secret;

import android.util.Base64;

import brasaria.tools.android.logs.Logs;
import mqq.crypto.DesCipher;

/**
 * DES 加解密：8 位字符串作为密钥，密文为可直接放入表单的 URL 安全 Base64 文本
 */
public class DK_CreateSecret {
	/**
	 * The URL-safe alphabet is used, with no line breaks and no '=' padding. Encoding and decoding
	 * must use these same flags.
	 */
	private static final int TEXT_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	/**
	 * 加密
	 * @return null 或 密文
	 */
	public static String EncryptByDESFromStringKey(String data, String key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			DesCipher des = new DesCipher();
			des.setKey(key);
			return Base64.encodeToString(des.encrypt(data.getBytes("UTF-8")), TEXT_FLAGS);
		} catch (Exception e) {
			Logs.e("info", "EncryptByDESFromStringKey is error, e == " + e);
		}
		return null;
	}

	/**
	 * 解密
	 * @return null 或 明文（密文无法解开时为 null）
	 */
	public static String DecryptByDESFromStringKey(String data, String key) {
		if (data == null || key == null) {
			return null;
		}
		try {
			DesCipher des = new DesCipher();
			des.setKey(key);
			// trim drops whitespace around the reply, such as a trailing newline, before the
			// Base64 decode.
			return new String(des.decrypt(Base64.decode(data.trim(), TEXT_FLAGS)), "UTF-8");
		} catch (Exception e) {
			Logs.e("info", "DecryptByDESFromStringKey is error, e == " + e);
		}
		return null;
	}
}
