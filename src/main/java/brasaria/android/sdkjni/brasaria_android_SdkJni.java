package brasaria.android.sdkjni;

import android.content.Context;

/**
 * libbrasaria_sdk_a 的 Java 接口（src/main/jni/brasaria_sdk_a.c），由 Brasaria_Entry 加载
 */
public class brasaria_android_SdkJni {
	/**
	 * These are native methods. The library must be loaded before any call, or the JVM throws
	 * UnsatisfiedLinkError. Arguments are passed straight through to the native side.
	 */
	public native void RunSign(Context context);

	/** SDK key（8 位），与服务端共享，用于加密 SecretKey */
	public native String getPublicKey();

	/** 用 SDK key 做 DES 加密（GSC 请求） */
	public native String EncryptToDESFromKey(String data, String key);

	/** 用 SDK key 做 DES 解密（GSC 返回、离线计费文件） */
	public native String DecryptByDESFromKey(String data);

	/** 参数依次拼接后再接 SDK key 的 MD5 十六进制签名 */
	public native String CreateToMD5ToScore(String reqkey, String serviceId, String channelId, String localeId,
			String platformId, String deviceMac, String deviceUniqueId, String score, String type, String tokenId);

	/** 参数依次拼接后再接 SDK key 的 MD5 十六进制签名 */
	public native String CreateToMD5To3C(String sdkVersion, String sdkOrderId, String chargeUnitId, String userId,
			String virtualCoinUnit, String orderId);
}
