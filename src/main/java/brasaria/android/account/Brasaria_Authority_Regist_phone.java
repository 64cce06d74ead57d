/*
 * Holds only the callback interface that reports a finished phone registration with token, user
 * info, remember flag and password.
 */
package brasaria.android.account;

import org.json.JSONObject;

/**
 * 手机号注册页面（当前账号对话框只使用其注册完成回调）
 */
public class Brasaria_Authority_Regist_phone {
	/**
	 * 手机号注册完成
	 */
	public interface Regist_Phone_callback {
		void Regist_Success(String token, JSONObject userinfo, boolean isRemember, String pwd);
	}
}
