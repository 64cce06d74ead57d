/*
 * Success, or failure with a code, for account operations.
 */
package brasaria.android.callback;

/**
 * 账号接口（改密、绑定、验证码等）结果回调
 */
public interface Brasaria_AuthorityCallBack {
	public void Brasaria_Success();

	public void Brasaria_Fail(int code);
}
