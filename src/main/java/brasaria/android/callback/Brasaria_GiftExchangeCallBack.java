/*
 * Gift exchange result: package id and extra params, or a failure code.
 */
package brasaria.android.callback;

/**
 * 礼包兑换结果回调
 */
public interface Brasaria_GiftExchangeCallBack {
	public void Brasaria_Success(String packageId, String extendParams);

	public void Brasaria_Fail(int code);
}
