/*
 * Payment results for the game, each carrying a code, order id and prop id: paid, order placed, or
 * failed.
 */
package brasaria.android.callback;

/**
 * 支付结果回调，由游戏实现
 */
public interface Brasaria_PaymentCallBack {
	public void Brasaria_PaymentSuccess(int code, String orderId, String propId);

	public void Brasaria_OrderSuccess(int code, String orderId, String propId);

	public void Brasaria_PaymentFail(int code, String orderId, String propId);
}
