/*
 * Sends an encrypted notice query to the configured notice server and reports the decoded reply to
 * a Listener. getData builds a JSON request from the current user token, the init data and the
 * device MAC. It DES-encrypts the request through the SDK's native helper and starts an
 * ActivityTask that fetches it off the main thread. onPostExecute decrypts the reply and calls
 * ishave only for status "0" with reset "1000", and isnothave for every other outcome.
 */
package brasaria.android.activitynotice;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_ActivityNotice_Util {
	
	private static Context mContext;
	/**
	 * Shared by all callers. Each ActivityTask copies it when created, so a later getData call
	 * does not redirect an earlier request's answer.
	 */
	private static Listener mListener;
	private static final Brasaria_ActivityNotice_Util INSTANCE = new Brasaria_ActivityNotice_Util();
	
	private Brasaria_ActivityNotice_Util(){
		
	}
	public static Brasaria_ActivityNotice_Util getInstance(Context context){
		mContext=context;
		return INSTANCE;
	}

	public void getData(Listener listener) {
		// A null listener leaves the previous one in place.
		if (listener!=null) {
			mListener = listener;
		}
		// Without a configured server URL, no request is made and the listener gets
		// isnothave(null).
		String gscUrl = Brasaria_Statics.get_cfg_value("initGscUrl");
		if (TextUtils.isEmpty(gscUrl)) {
			Logs.i("info"," initGscUrl is null !!!");
			mListener.isnothave(null);
			return;
		}
		Logs.i("info", " initGscUrl=="+gscUrl);
		try {
			JSONObject jStr = new JSONObject();
			jStr.put("interfaceId", "1001");
			jStr.put("tokenId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));// tokenId
			jStr.put("serviceId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			jStr.put("channelId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			jStr.put("localeId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			jStr.put("deviceGroupId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			jStr.put("deviceMac", Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC)));
			jStr.put("deviceUniqueId", "");
			String data = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.EncryptToDESFromKey(jStr.toString(),Brasaria_Statics.SecretKey);
			ActivityTask rTask = new ActivityTask();
			// params[0] is the URL and params[1] is the query string that carries the encrypted
			// payload as jsonStr.
			rTask.execute(new String[]{gscUrl, "jsonStr="+data});
		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}
	}

	private static class ActivityTask extends AsyncTask<String, Void, String> {
		// 每个请求的结果交给发起它的监听
		private final Listener mListener = Brasaria_ActivityNotice_Util.mListener;

		@Override
		protected String doInBackground(String... params) {
			// Returned unchanged if the HTTP call throws.
			String sResult = "";
			try {
				Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
				sResult = http.Get_HttpString(params[0], params[1], false, true, null,
						0);
			} catch (Exception excption) {
				excption.printStackTrace();
			}
			return sResult;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Logs.i("info","result="+result);
				if (result!=null) {
					String res = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.DecryptByDESFromKey(result);
					Logs.i("info","res="+res);
					JSONObject jStr = new JSONObject(res);
					// A missing "status" or "reset" key makes get throw, and the outer catch turns
					// that into isnothave(null).
					if (null!=jStr.get("status")&&jStr.get("status").equals("0")&&jStr.get("reset").equals("1000")) {
						Logs.i("info","ActivityNotice  data ="+jStr.toString());
						// 公告栏返回成功
						mListener.ishave(jStr);
					}else if(null!=jStr.get("status")&&jStr.get("status").equals("1")){
						Logs.i("info","ActivityNotice data ="+jStr.toString());
						// 公告栏返回失败
						mListener.isnothave(jStr);
					}else {
						Logs.i("info","ActivityNotice data ="+jStr.toString());
						//未知失败
						mListener.isnothave(jStr);
					}
				}else {
					mListener.isnothave(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mListener.isnothave(null);
			}
		}
	}
	public interface Listener{
		public void ishave(JSONObject response);
		public void isnothave(JSONObject response);
	}
	
}
