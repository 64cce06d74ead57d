/*
 * Checks the DES helpers of DK_CreateSecret and the native library's matching calls. Ciphertext
 * must come back to the same text under the right key, and must use only form-safe characters.
 * Null or undecryptable input gives null. The native MD5 sign is checked against one computed in
 * Java.
 */
package brasaria.tools.android.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import brasaria.android.sdkjni.brasaria_android_SdkJni;

@RunWith(RobolectricTestRunner.class)
public class SecretTest {
	/**
	 * The sample mixes non-ASCII text with &, =, + and /, all of which would break a URL form if
	 * they leaked into the ciphertext.
	 */
	private static final String JSON = "{\"interfaceId\":\"0015\",\"name\":\"玩家 & co=1+2/3\"}";

	@Test
	public void desTextIsFormSafeAndComesBack() {
		String sealed = DK_CreateSecret.EncryptByDESFromStringKey(JSON, "k3y$2015");
		// Removing everything except letters, digits, '_' and '-' changes nothing, so the sealed
		// text uses only those.
		assertEquals(sealed, sealed.replaceAll("[^A-Za-z0-9_-]", ""));
		assertEquals(JSON, DK_CreateSecret.DecryptByDESFromStringKey(sealed, "k3y$2015"));
		assertNotEquals(JSON, DK_CreateSecret.DecryptByDESFromStringKey(sealed, "otherkey"));
	}

	@Test
	public void nullAndUndecryptableGiveNull() {
		assertNull(DK_CreateSecret.EncryptByDESFromStringKey(null, "k3y$2015"));
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey(null, "k3y$2015"));
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey("not&des text", "k3y$2015"));
		// Input that is well formed but is not a valid ciphertext also gives null rather than
		// throwing.
		assertNull(DK_CreateSecret.DecryptByDESFromStringKey("QUJD", "k3y$2015"));
	}

	@Test
	public void nativeLibraryWorksUnderTheSdkKey() throws Exception {
		System.loadLibrary("brasaria_sdk_a"); // as Brasaria_Entry loads it
		brasaria_android_SdkJni jni = new brasaria_android_SdkJni();
		String key = jni.getPublicKey();
		// The native public key is exactly 8 characters long, the key size DES uses.
		assertEquals(8, key.length());

		String sealed = jni.EncryptToDESFromKey(JSON, "session1");
		assertEquals(JSON, jni.DecryptByDESFromKey(sealed));
		// Text sealed natively decrypts with the Java helper under the public key, so the
		// "session1" argument does not change the key.
		assertEquals(JSON, DK_CreateSecret.DecryptByDESFromStringKey(sealed, key));

		// The native sign is the MD5 of its six arguments concatenated with the key. Here it is
		// written as lowercase hex, zero-padded to 32 digits by %032x.
		byte[] sum = MessageDigest.getInstance("MD5").digest(("3.1.4" + "ssid" + "cu" + "uid" + "-1" + "order" + key).getBytes("UTF-8"));
		assertEquals(String.format("%032x", new BigInteger(1, sum)), jni.CreateToMD5To3C("3.1.4", "ssid", "cu", "uid", "-1", "order"));
	}
}
