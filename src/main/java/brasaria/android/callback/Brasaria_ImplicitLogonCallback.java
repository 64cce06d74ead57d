/*
 * Implicit login result: the JSON response, or a failure code.
 */
package brasaria.android.callback;

import org.json.JSONObject;

/**
 * 隐式登录（单机游戏）结果回调
 */
public interface Brasaria_ImplicitLogonCallback {
	public void Brasaria_Success(JSONObject res);

	public void Brasaria_Fail(int code);
}
