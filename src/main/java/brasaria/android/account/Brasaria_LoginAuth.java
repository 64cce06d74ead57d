/*
 * Checks a platform login against the account server and reports the result to an
 * OnCompleteListener. start() checks the URL and builds the request JSON on the caller's thread.
 * An AsyncTask then encrypts, sends and decrypts in the background, and the reply is parsed back
 * on the main thread. On success the user fields of Brasaria_Entry_Model are filled, a statistic
 * is sent according to the login type, and the heartbeat starts. Each failure in start() and every
 * reply handled by LoginCheckResult set Brasaria_Statics.IsExecute back to false.
 */
package brasaria.android.account;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 网络登陆校验
 */
public class Brasaria_LoginAuth {
	/**
	 * Context, platform id and listener are static, so building a second instance replaces them
	 * for any attempt still running.
	 */
	private static Context mContext;
	private static String userPlatformId;
	private ExecuteTask mTask;
	private static OnCompleteListener mOnCompleteListener;
	public Brasaria_LoginAuth(Context con,String platformId,OnCompleteListener Listener){
		mContext = con;
		userPlatformId = platformId;
		mOnCompleteListener = Listener;
	}
	/**执行**/
	public void start(){
		String url = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + Brasaria_Statics.Account_url;
		if (Brasaria_Statics.IsNull(url)) {
			String tiperror = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_accounturlerror", "string"));
			Brasaria_Toast.makeText(mContext, tiperror, Toast.LENGTH_SHORT);
			// Code -2 means the account URL is missing; the toast and the listener get the same
			// text.
			mOnCompleteListener.onComplete_Fail(-2, tiperror);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		String req = LoginCheck();
		if (Brasaria_Statics.IsNull(req)) {
			String tiperror = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_paramserror", "string"));
			Brasaria_Toast.makeText(mContext, tiperror, Toast.LENGTH_SHORT);
			// LoginCheck returns null only when building the JSON throws; that case is reported as
			// code 14.
			mOnCompleteListener.onComplete_Fail(14, tiperror);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		mTask = new ExecuteTask();
		// url and req arrive as params[0] and params[1] in doInBackground.
		mTask.execute(url,req);
	}
	
	/**登陆:校验帐号是否可用**/
	private String LoginCheck(){
		String result = null;
		try {
			JSONObject cjson_params = new JSONObject();
			JSONObject cjson_sdkparams = new JSONObject();
			cjson_params.put("interfaceId", "0002");
			// gameKey, IDFA, deviceUniqueID and tokenId are sent empty. isStringNull turns null
			// model values into "" because JSONObject.put with null would drop the key.
			cjson_params.put("gameKey", "");
			cjson_params.put("deviceMac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC)));
			/**IOS参数**/
			cjson_params.put("IDFA", "");
			cjson_params.put("deviceUniqueID", "");
			cjson_params.put("userPlatformId", isStringNull(userPlatformId));
			cjson_params.put("tokenId", "");
			cjson_params.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			cjson_params.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			cjson_params.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			cjson_params.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));

			// Every entry of mHashMap_Login is copied unchanged into a nested sdkParams object.
			Iterator<String> iter = Brasaria_Statics.mHashMap_Login.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String val = Brasaria_Statics.mHashMap_Login.get(key);
				cjson_sdkparams.put(key, val);
			}
			cjson_params.put("sdkParams", cjson_sdkparams);
			Logs.i("info", "LoginCheck  cjson_params.toString() = "+ cjson_params.toString());
			result = cjson_params.toString();
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void LoginCheckResult(String data){
		Logs.i("info", "LoginCheckResult  data== "+data);
		// Starts as the localized default, so failures before desc is read, such as an empty reply
		// or a missing key, still carry a message.
		String message = mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_logincheck_fail", "string"));//默认数据
		if (Brasaria_Statics.IsNull(data)){
			Brasaria_Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
			// -1 means no usable reply, including a cancelled task whose result was set to null.
			mOnCompleteListener.onComplete_Fail(-1, message);
			Brasaria_Statics.IsExecute = false;
			return;
		}
		try {
			JSONObject json = new JSONObject(data);
			String status = json.getString("status");
			String reset = json.getString("reset");
			message = json.getString("desc");// 返回msg
			// Only status "0" with reset "1000" counts as success. Otherwise reset becomes the
			// error code, so reset "2003" gives onComplete_Fail(2003, desc).
			if ("0".equals(status)) {
				if ("1000".equals(reset)) {// 成功
					String brasaria_token = json.getString("tokenId");
					String userinfo = json.getString("userInfo");
					String logintype = json.getString("loginType");
					// userInfo arrives as a JSON string and is parsed a second time to get id and
					// userName.
					JSONObject js = new JSONObject(userinfo);
					String uid = js.getString("id");
					String uname = js.getString("userName");
					Brasaria_Entry_Model.getInstance().userInfo.setUserID(uid);// 用户唯一标识
					Brasaria_Entry_Model.getInstance().userInfo.setUserName(uname);// 用户名称
					Brasaria_Entry_Model.getInstance().userInfo.setUserToken(brasaria_token);// 用户token
					Brasaria_Entry_Model.getInstance().userInfo.setUserloginType(logintype);// 登录类型
					if (js.has("returnJson")) {
						Brasaria_Entry_Model.getInstance().userInfo.setUserReturnJson(js.getJSONObject("returnJson"));
					}
					Logs.i("info", "loginType == " + logintype);
					// loginType "0" is sent as a registration and "9" as a login; other values
					// send no statistic.
					if ("0".equals(logintype)) {
						//发送注册消息到统计中心
						Brasaria_Statistics_Entry.getInstance().sendAccountRegister() ;
					} else if ("9".equals(logintype)) {
						//发送登录消息到统计中心
						Brasaria_Statistics_Entry.getInstance().sendAccountLogin(); 
					}
					Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.startHeartbeat();
					// The name is blanked in the JSON given to the listener, after it has been
					// stored in the model.
					js.put("userName", "");
					mOnCompleteListener.onComplete_Success(brasaria_token, js.toString());
				} else {
					mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
				}
			} else {
				mOnCompleteListener.onComplete_Fail(Integer.parseInt(reset), message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logs.i("info", "LoginCheckResult, e == " + e);
			// Any exception, including a non-numeric reset that parseInt rejects, is reported as
			// code 13, with desc if it was read and the default text otherwise.
			mOnCompleteListener.onComplete_Fail(13, message);
		}
		Brasaria_Statics.IsExecute = false;
	}
	
	private String GetData(String url,String data){
		String res = null;
		try{
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);
			// The JSON is DES-encrypted with the shared key and sent as jsonStr with dk. A null
			// reply stays null rather than being decrypted, and any exception also yields null.
			data = DK_CreateSecret.EncryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
			String res_tem = go_http.Get_HttpString(url,"jsonStr="+data+"&dk="+Brasaria_Statics.SecretDK,false,true,
					Brasaria_Statics.getHeader(),0);
			if (res_tem != null)res =  DK_CreateSecret.DecryptByDESFromStringKey(res_tem, Brasaria_Statics.SecretKey);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	private class ExecuteTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return GetData(params[0],params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// A cancelled task is handled as an empty reply.
			if (isCancelled()) {
				result = null;
			}
			LoginCheckResult(result);
		}

		@Override
		protected void onCancelled() {
		}

	}
	
	// 回调接口
	public interface OnCompleteListener {
		// 登陆成功
		void onComplete_Success(String token, String mUserInfo);
		// 登陆失败
		void onComplete_Fail(int code, String message);
	}
	private String isStringNull(String arg){
		return arg == null ? "" : arg;
	}
}
