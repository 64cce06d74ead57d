/*
 * Sends friend and ranking requests to the user-centre server and reports each reply to a
 * Listener. Each public method stores the caller's listener in a static field, builds a JSON
 * payload with its own interfaceId, and starts an ActivityTask. That task copies the listener when
 * it is created, encrypts the payload and posts it in the background. It then decrypts and parses
 * the reply on the main thread and calls ishave or isnothave. getInstance must be called before
 * each request because it refreshes the context and the request URL that the task reads.
 */
package brasaria.android.friends;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Friends_Util
{
	private final static Brasaria_Friends_Util INSTANCE = new Brasaria_Friends_Util();
	/**
	 * Holds the listener for the request being started; ActivityTask reads it when constructed.
	 * Because the request methods are synchronized, the assignment and the task's copy of it
	 * happen without another request running between them.
	 */
	private static Listener mListener; 
	private static Context mContext;
	/**
	 * Rebuilt on every getInstance call from the user URL in netInitData plus Account_url, so it
	 * changes whenever that init data changes.
	 */
	private static String userCentreUrl;
	private Brasaria_Friends_Util()
	{

	}

	/**
	 * 获取实例并更新请求地址
	 * 
	 * @param context
	 * @return Brasaria_Friends_Util
	 */
	public static Brasaria_Friends_Util getInstance(Context context)
	{
		mContext = context;
		userCentreUrl = Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + Brasaria_Statics.Account_url;
		return INSTANCE;
	}
	
	/**
	 * 朋友排行榜数据获取
	 * @param listener
	 * @param strType
	 * @param strPalmId
	 */
	public synchronized void getFriendsRankListData(Listener listener, String strType,String strPalmId)
	{
		// A null listener leaves the previous listener in place, so this request's result would go
		// to whichever caller ran before.
		if (listener != null)
		{
			mListener = listener;
		}
		// With no URL, nothing is sent and no listener is called, so the caller waits without any
		// result.
		if (TextUtils.isEmpty(userCentreUrl))
		{
			Logs.i("info", " initGscUrl is null !!!");
		} else
		{
			Logs.i("info", " initGscUrl==" + userCentreUrl);
			try
			{
				// As an example, a weekly friends rank request produces
				// {"interfaceId":"3007","palmId":<id>,"sortType":"WEEK"}.
				JSONObject jStr = new JSONObject();
				jStr.put("interfaceId", "3007");
				jStr.put("palmId", strPalmId);
				jStr.put("sortType", strType);
				ActivityTask rTask = new ActivityTask();
				rTask.execute(new String[] { userCentreUrl, jStr.toString() });
			} catch (JSONException e)
			{
				e.printStackTrace();
				// A failure while building the payload is reported at once on the calling thread,
				// before any network work starts.
				mListener.isnothave(null);
			}

		}
	}
	
	/**
	 * 所有玩家排行榜数据获取
	 * @param listener
	 * @param strType
	 * @param strPalmId
	 */
	public synchronized void getALLRankListData(Listener listener, String strType,String strPalmId)
	{
		if (listener != null)
		{
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCentreUrl))
		{
			Logs.i("info", " initGscUrl is null !!!");
		}
		else
		{
			Logs.i("info", " initGscUrl==" + userCentreUrl);
			try
			{
				JSONObject jStr = new JSONObject();
				jStr.put("interfaceId", "3008");
				jStr.put("sortType", strType);
				jStr.put("palmId", strPalmId);
				ActivityTask rTask = new ActivityTask();
				rTask.execute(new String[] { userCentreUrl, jStr.toString() });
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				mListener.isnothave(null);
			}
		}
	}
	
	
	/**
	 * 查询好友
	 * 
	 * @param listener
	 * @param strPalmId
	 * @param strSearchPalmId
	 */
	public synchronized void getFriendData(Listener listener, String strPalmId, String strSearchPalmId)
	{
		if (listener != null)
		{
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCentreUrl))
		{
			Logs.i("info", " initGscUrl is null !!!");
		}
		else
		{
			Logs.i("info", " initGscUrl==" + userCentreUrl);
			try
			{
				JSONObject jStr = new JSONObject();
				jStr.put("interfaceId", "3001");
				jStr.put("palmId", strPalmId);
				jStr.put("searchPalmId", strSearchPalmId);
				ActivityTask rTask = new ActivityTask();
				rTask.execute(new String[] { userCentreUrl, jStr.toString() });
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				mListener.isnothave(null);
			}
		}
	}

	/**
	 * 加好友
	 * 
	 * @param listener
	 * @param strPalmId
	 * @param strFriendPalmId
	 */
	public synchronized void getaddFriend(Listener listener, String strPalmId, String strFriendPalmId)
	{
		if (listener != null)
		{
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCentreUrl))
		{
			Logs.i("info", " initGscUrl is null !!!");
		}
		else
		{
			Logs.i("info", " initGscUrl==" + userCentreUrl);
			try
			{
				JSONObject jStr = new JSONObject();
				jStr.put("interfaceId", "3003");
				jStr.put("palmId", strPalmId);
				jStr.put("friendPalmId", strFriendPalmId);
				ActivityTask rTask = new ActivityTask();
				rTask.execute(new String[] { userCentreUrl, jStr.toString() });
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				mListener.isnothave(null);
			}
		}

	}

	/**
	 * 获取加好友请求信息
	 * 
	 * @param listener
	 * @param strPalmId
	 */
	public synchronized void getAddFriendinfo(Listener listener, String strPalmId)
	{
		if (listener != null)
		{
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCentreUrl))
		{
			Logs.i("info", " initGscUrl is null !!!");
		} else
		{
			Logs.i("info", " initGscUrl==" + userCentreUrl);
			try
			{
				JSONObject jStr = new JSONObject();
				jStr.put("interfaceId", "3004");
				jStr.put("palmId", strPalmId);
				ActivityTask rTask = new ActivityTask();
				rTask.execute(new String[] { userCentreUrl, jStr.toString() });
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				mListener.isnothave(null);
			}
		}

	}

	/**
	 * 回复添加好友请求
	 * 
	 * @param listener
	 * @param strPalmId
	 * @param strMessageId
	 * @param flag
	 */
	public synchronized void getReplyAddFriend(Listener listener, String strPalmId, String strMessageId,boolean flag)
	{
		if (listener != null)
		{
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCentreUrl))
		{
			Logs.i("info", " initGscUrl is null !!!");
		}
		else
		{
			Logs.i("info", " initGscUrl==" + userCentreUrl);
			try
			{
				JSONObject jStr = new JSONObject();
				jStr.put("interfaceId", "3005");
				jStr.put("palmId", strPalmId);
				jStr.put("messageId", strMessageId);
				// The boolean is sent as the string "1" for true and "0" for false.
				if (flag) {
					jStr.put("result", "1");
				} else {
					jStr.put("result", "0");
				}
				
				ActivityTask rTask = new ActivityTask();
				rTask.execute(new String[] { userCentreUrl, jStr.toString() });
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				mListener.isnothave(null);
			}
		}
	}

	/**
	 * 获取回复添加好友请求结果
	 * 
	 * @param listener
	 * @param strPalmId
	 */
	public synchronized void getReplyResult(Listener listener, String strPalmId)
	{
		if (listener != null)
		{
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCentreUrl))
		{
			Logs.i("info", " initGscUrl is null !!!");
		} else
		{
			Logs.i("info", " initGscUrl==" + userCentreUrl);
			try
			{
				JSONObject jStr = new JSONObject();
				jStr.put("interfaceId", "3006");
				jStr.put("palmId", strPalmId);
				ActivityTask rTask = new ActivityTask();
				rTask.execute(new String[] { userCentreUrl, jStr.toString() });
			} catch (JSONException e)
			{
				e.printStackTrace();
				mListener.isnothave(null);
			}
		}
	}

	/**
	 * 获取推荐好友
	 * 
	 * @param listener
	 * @param strPalmId
	 */
	public synchronized void friendRecommended(Listener listener, String strPalmId)
	{
		if (listener != null)
		{
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCentreUrl))
		{
			Logs.i("info", " initGscUrl is null !!!");
		} else
		{
			Logs.i("info", " initGscUrl==" + userCentreUrl);
			try
			{
				JSONObject jStr = new JSONObject();
				jStr.put("interfaceId", "3009");
				jStr.put("palmId", strPalmId);
				ActivityTask rTask = new ActivityTask();
				rTask.execute(new String[] { userCentreUrl, jStr.toString() });
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				mListener.isnothave(null);
			}
		}
	}

	/**
	 * 上传成绩
	 * 
	 * @param listener
	 * @param strPalmId
	 * @param strScore
	 */
	public synchronized void uploadscore(Listener listener, String strPalmId, String strScore)
	{
		if (listener != null)
		{
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCentreUrl))
		{
			Logs.i("info", " initGscUrl is null !!!");
		}
		else
		{
			Logs.i("info", " initGscUrl==" + userCentreUrl);
			try
			{
				JSONObject jStr = new JSONObject();
				jStr.put("interfaceId", "3002");
				jStr.put("palmId", strPalmId);
				jStr.put("score", strScore);
				ActivityTask rTask = new ActivityTask();
				rTask.execute(new String[] { userCentreUrl, jStr.toString() });
			} catch (JSONException e)
			{
				e.printStackTrace();
				mListener.isnothave(null);
			}

		}
	}

	/**
	 * 内部类 发送加密请求并处理postExecute
	 * 
	 */
	private static class ActivityTask extends AsyncTask<String, Void, String>
	{
		// 每个请求的结果交给发起它的监听
		private final Listener mListener = Brasaria_Friends_Util.mListener;

		/**
		 * Runs off the main thread. data[0] is the URL and data[1] is the plain JSON payload,
		 * which is DES-encrypted with SecretKey and sent as "jsonStr=<cipher>&dk=<SecretDK>". Any
		 * exception leaves the empty-string result.
		 */
		@Override
		protected String doInBackground(String... data)
		{
			String result = "";
			try
			{
				Brasaria_Go_Http rHttp = new Brasaria_Go_Http(mContext);
				Logs.i("info", "res=" + data[1]);
				String jsonStr = DK_CreateSecret.EncryptByDESFromStringKey(data[1], Brasaria_Statics.SecretKey);
				result = rHttp.Get_HttpString(data[0], "jsonStr=" + jsonStr + "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String res)
		{
			try
			{
				// The reply is decrypted and parsed here, so a failure at any step, including
				// decrypting an empty result, lands in the catch below.
				Logs.i("info", "result=" + res);
				if (res != null)
				{
					String strResult = DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey);
					Logs.i("info", "res=" + strResult);
					JSONObject jStr = new JSONObject(strResult);
					// Success requires both status and reset to equal the strings "0" and "1000",
					// because equals compares the stored objects. For example, status "0" with
					// reset "1001" goes to isnothave. get throws for a missing key, which the
					// catch turns into isnothave(null).
					if (jStr.get("status") != null && jStr.get("status").equals("0") && jStr.get("reset").equals("1000"))
					{
						mListener.ishave(jStr);
					}
					else if (jStr.get("status") != null && jStr.get("status").equals("1"))
					{
						// A status of "1" and every other unmatched reply both report failure with
						// the parsed reply attached.
						mListener.isnothave(jStr);
					}
					else
					{
						mListener.isnothave(jStr);
					}
				}
				else
				{
					// A null reply means there was nothing to decrypt, so the failure carries no
					// JSON.
					mListener.isnothave(null);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any exception during decryption, parsing or dispatch reports a failure with
				// null.
				mListener.isnothave(null);
			}
		}
	}

	/**
	 * 线程回调
	 * 
	 * 
	 */
	public interface Listener
	{
		/**
		 * Called only with a parsed reply whose status is "0" and whose reset is "1000", so the
		 * argument is never null.
		 */
		public void ishave(JSONObject jStr);

		/**
		 * Gets the parsed reply when the server answered with another status. It gets null when
		 * the payload could not be built or the reply could not be decrypted or parsed.
		 */
		public void isnothave(JSONObject jStr);
	}
	
}
