/*
 * Game-side listener for SDK results: init, login, logout, account switch and exit, with each
 * failure carrying an integer code.
 */
package brasaria.android.callback;

/**
 * SDK 结果通知回调，由游戏实现
 */
public interface Brasaria_CallBackListener {
	public void Brasaria_InitSuccess();

	public void Brasaria_InitFail(int code);

	public void Brasaria_LoginSuccess(String tokenId, String userInfo);

	public void Brasaria_LoginFail(int code);

	public void Brasaria_LogoutSuccess();

	public void Brasaria_LogoutFail(int code);

	public void Brasaria_SwitchingAccount(boolean success, String tokenId, String userInfo);

	public void Brasaria_ExitGame();
}
