/*
 * Builds, encrypts and posts the two ranking requests, activity info (interfaceId "1000") and
 * score submission (interfaceId "1003"), to the configured "initGscUrl". Each public method stores
 * the caller's callback in a static field and then creates an AsyncTask, which copies that field
 * into its own final field when it is constructed. Each task fetches the reply off the main
 * thread, decrypts and parses it in onPostExecute, and calls GetSuccess or GetFail. The score path
 * also clears the shared Brasaria_RankListCode.isScore flag set by the caller, either on early
 * failure or when its task finishes.
 */
package brasaria.android.ranklist;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_RankList_Util {
	/**
	 * Static, so each constructor overwrites it for every instance, and the tasks read it for
	 * their HTTP client.
	 */
	private static Context mContext;
	/**
	 * Handoff slot only: each task copies it at construction, so it must be assigned before the
	 * task is created.
	 */
	private static Brasaria_RankList_PrivateCallBack mBrasaria_PrivateCallBack; 
	
	public Brasaria_RankList_Util(Context context) {
		mContext = context;	
	}
	
	
	/**
	 * 获取活动信息接口
	 * 异步线程
	 * 
	 */
	public void getData(Brasaria_RankList_PrivateCallBack brasaria_privateCallBack)
	{
		// A null callback ends the call with no request and no report.
		if(brasaria_privateCallBack != null)
		{
			mBrasaria_PrivateCallBack = brasaria_privateCallBack;
		}else
		{
			return ;
		}
		
		String gscUrl = Brasaria_Statics.get_cfg_value("initGscUrl");
		if (TextUtils.isEmpty(gscUrl)) 
		{
			Logs.i("info", " initGscUrl is null !!!");
			// With no URL configured, the failure is reported at once with a null response.
			brasaria_privateCallBack.GetFail(null);
			return;
		} else
		{
			Logs.i("info", " initGscUrl==" + gscUrl);
			try 
			{
				JSONObject jStr = new JSONObject();
				jStr.put("interfaceId", "1000");
				jStr.put("tokenId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
				jStr.put("serviceId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
				jStr.put("channelId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
				jStr.put("localeId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
				jStr.put("platformId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
				jStr.put("deviceMac",Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC)));
				// deviceUniqueId is always sent empty.
				jStr.put("deviceUniqueId", "");
												
				// The whole JSON request is encrypted with the configured SecretKey and sent as
				// the single form field "jsonStr".
				String data = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.EncryptToDESFromKey(jStr.toString(), Brasaria_Statics.SecretKey);

				// Created after the callback was stored, so this task keeps this call's callback
				// even if another request replaces the static field.
				RankTask rTask = new RankTask();
				rTask.execute(gscUrl,"jsonStr=" + data);
			} catch (JSONException e) {
				e.printStackTrace();
				brasaria_privateCallBack.GetFail(null);
			}
		}

	}
	/**
	 * 获取活动信息接口
	 * 异步线程
	 * 
	 */
	private static class RankTask extends AsyncTask<String, Void, String> {
		// 每个请求的结果交给发起它的回调
		private final Brasaria_RankList_PrivateCallBack mBrasaria_PrivateCallBack = Brasaria_RankList_Util.mBrasaria_PrivateCallBack;

		/**
		 * Runs off the main thread; any exception leaves the result as "", not null.
		 */
		@Override
		protected String doInBackground(String... params) {
			String res = "";
			try {
				Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
				res = http.Get_HttpString(params[0], params[1], false, true, null, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				Logs.i("info", "result=" + result);
				// An empty result from a failed fetch passes this test, so it still goes through
				// decryption and parsing, and any exception there ends as GetFail(null).
				if (result != null) {
					String res = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.DecryptByDESFromKey(result);
					Logs.i("info", "res=" + res);
					final JSONObject jStr = new JSONObject(res);
					// Success needs both values as strings, status "0" and actFlag "1"; a missing
					// key makes get throw, which is caught below.
					if (jStr.get("status") != null&&jStr.get("status").equals("0")&&jStr.get("actFlag").equals("1"))
					{
						mBrasaria_PrivateCallBack.GetSuccess(jStr);
					} else if(jStr.get("status") != null&&jStr.get("status").equals("1"))
					{
						// Status "1" and every other reply both report failure with the parsed
						// reply, so callers see the same GetFail.
						Logs.i("info", "RankTask  else ="+jStr.toString());
						mBrasaria_PrivateCallBack.GetFail(jStr);
					}else 
					{
						Logs.i("info", "RankTask else ="+jStr.toString());
						mBrasaria_PrivateCallBack.GetFail(jStr);
					}

				} else {
					mBrasaria_PrivateCallBack.GetFail(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mBrasaria_PrivateCallBack.GetFail(null);
			}
		}

	}
	
	/**
	 * 活动积分接口
	 * 异步线程
	 * 
	 */
	public void jifencaozuo(int score, String type, Brasaria_RankList_PrivateCallBack brasaria_privateCallBack)
	{
		// The caller set isScore before calling, so every early exit here clears it, or all later
		// score calls would be blocked.
		if(brasaria_privateCallBack == null)
		{
			Brasaria_RankListCode.isScore = false;
		    return;
		}else
		{
			mBrasaria_PrivateCallBack = brasaria_privateCallBack;
		}
		
		String gscUrl = Brasaria_Statics.get_cfg_value("initGscUrl");
		
		if (TextUtils.isEmpty(gscUrl)) {
			Logs.i("info", " initGscUrl is null !!!");
			Brasaria_RankListCode.isScore = false;
			mBrasaria_PrivateCallBack.GetFail(null);
			return;
		}
		
		Logs.i("info", " initGscUrl==" + gscUrl);

		try {
			JSONObject jStr = new JSONObject();
			jStr.put("interfaceId", "1003");
			jStr.put("tokenId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			jStr.put("serviceId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			jStr.put("channelId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			jStr.put("localeId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			jStr.put("platformId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			jStr.put("deviceMac",Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC)));
			jStr.put("deviceUniqueId", "");
			// Type and score are sent as strings, for example score 150 becomes "150".
			jStr.put("type",type);
			jStr.put("score", String.valueOf(score));
			// A fresh random key per request; it is also the first input to the signature below.
			UUID uuid = UUID.randomUUID();
			Logs.i("info", "uuid="+uuid);
			jStr.put("reqkey", uuid);
				
			// The signature inputs follow the request fields, with "" in the place of
			// deviceUniqueId, so changing a field value means changing the matching argument too.
			String reqsign = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni
					.CreateToMD5ToScore(Brasaria_Statics.getNotNull(uuid.toString()),
							Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId),
							Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.channelId),
							Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.localeId),
							Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId),
							Brasaria_Statics.getNotNull(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC)),
							"",
							Brasaria_Statics.getNotNull(String.valueOf(score)),
							Brasaria_Statics.getNotNull(type),
							Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			jStr.put("reqsign",
					reqsign);
			Logs.i("info", "reqsign"+reqsign);
			String data = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni
					.EncryptToDESFromKey(jStr.toString(), Brasaria_Statics.SecretKey);
			
			ScoreTask sTask = new ScoreTask();
			sTask.execute(gscUrl,"jsonStr=" + data);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error releases the flag and reports failure, as with a missing URL.
			Brasaria_RankListCode.isScore = false;
			mBrasaria_PrivateCallBack.GetFail(null);
		}
	}
	
	/**
	 * Does the same fetch and decrypt as RankTask, but success needs only status "0", and it
	 * clears the score-in-flight flag.
	 */
	private static class ScoreTask extends AsyncTask<String, Void, String> {
		// 每个请求的结果交给发起它的回调
		private final Brasaria_RankList_PrivateCallBack mBrasaria_PrivateCallBack = Brasaria_RankList_Util.mBrasaria_PrivateCallBack;

		@Override
		protected String doInBackground(String... params) {
			String res = "";
			try {
				Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
				res = http.Get_HttpString(params[0], params[1], false, true, null, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {

			// The flag is cleared first, before any parsing, so success, failure, a null result
			// and a thrown exception all allow the next score call.
			Brasaria_RankListCode.isScore = false;
			
			try
			{
				Logs.i("info", "result=" + result);
			    if (result != null) 
			    {
				   String res = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.DecryptByDESFromKey(result);
				   Logs.i("info", "res=" + res);
				   JSONObject jStr = new JSONObject(res);
				   // Any other status value counts as failure and is passed on with the parsed
				   // reply.
				   if (jStr.get("status") != null&&jStr.get("status").equals("0"))
				   {
					  mBrasaria_PrivateCallBack.GetSuccess(jStr);
				   } else 
				   {
				      Logs.i("info", "积分操作失败="+jStr.toString());
				      mBrasaria_PrivateCallBack.GetFail(jStr);
				   }		
			    } 
			    else 
			    {
		         mBrasaria_PrivateCallBack.GetFail(null);
			    }
			} catch (Exception e) 
			{
			   // Unlike RankTask's handler, this one does not print the exception; it only reports
			   // GetFail(null).
			   mBrasaria_PrivateCallBack.GetFail(null);
			}

		}

	}
}
