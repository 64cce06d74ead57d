package brasaria.org.apache.commons.codec.binary;

public class Base64 {
	/**
	 * 标准 Base64 编码（不分行），交给平台的 android.util.Base64 完成
	 */
	public static byte[] encodeBase64(byte[] binaryData) {
		return android.util.Base64.encode(binaryData, android.util.Base64.NO_WRAP);
	}
}
