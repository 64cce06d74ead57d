/*
 * Reports the current user and game role to the account server on a new background thread, with no
 * callback to the caller. The request JSON is DES-encrypted with a shared key and sent together
 * with the dk value; the reply is decrypted and parsed. A reply with "status" "0" and "reset"
 * "1000" is left unhandled. An empty reply, any other code or a parse error shows the same
 * bind-error toast.
 */
package brasaria.android.account;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Bind_Game {
	private Context mContext;

	/**
	 * The context is used only for toasts; the HTTP client below is built from
	 * Brasaria_Entry_Model.mActivity instead.
	 */
	public Brasaria_Bind_Game(Context con) {
		mContext = con;
	}

	public void bindGame() {
		// The blocking HTTP call runs off the caller's thread, and nothing is returned, so
		// failures surface only as toasts.
		new Thread(new Runnable() {
			public void run() {
				JSONObject jsonstr = new JSONObject();
				try {
					// Values are read from the Brasaria_Entry_Model singleton when the thread
					// runs, so they reflect the model's state at that moment.
					jsonstr.put("interfaceId", "0020");// 绑定游戏接口标示
					jsonstr.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());// 用户唯一标识
					jsonstr.put("roleId", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId());// 游戏角色ID
					jsonstr.put("roleName", Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName());// 角色名
					jsonstr.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
					jsonstr.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
					jsonstr.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
					jsonstr.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
					Logs.i("info", "Brasaria_Bind_Game, jsonstr == "+ jsonstr.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					// A JSON error here ends the thread quietly, with no request and no toast.
					return;
				}
				String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + Brasaria_Statics.Account_url;
				String data = DK_CreateSecret.EncryptByDESFromStringKey(jsonstr.toString(), Brasaria_Statics.SecretKey);
				Brasaria_Go_Http go = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity);
				// The encrypted payload goes in the jsonStr form field, next to dk.
				String res = go.Get_HttpString(url, "jsonStr=" + data + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
				res = DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey);
				Logs.i("info", "Brasaria_Bind_Game, res == " + res);
				// An empty decrypted reply counts as a failure.
				if (Brasaria_Statics.IsNull(res)) {
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString( mContext, "brasaria_net_bindgameinfo_error"), Toast.LENGTH_SHORT);
				} else {
					try {
						JSONObject j = new JSONObject(res);
						// A status other than "0", or a missing status or reset key
						// (JSONException), gives the same toast as a reset other than "1000".
						if ("0".equals(j.getString("status"))) {
							String reset = j.getString("reset");
							if ("1000".equals(reset)) {// 成功
								// 不处理
							} else {
								Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
										mContext,"brasaria_net_bindgameinfo_error"),
										Toast.LENGTH_SHORT);
							}
						} else {
							Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
									mContext,"brasaria_net_bindgameinfo_error"),
									Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(
								mContext,"brasaria_net_bindgameinfo_error"),
								Toast.LENGTH_SHORT);
					}
				}
			}
		}).start();
	}

}
