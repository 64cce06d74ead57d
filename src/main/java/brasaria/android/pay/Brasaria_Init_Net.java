/*
 * Runs the network init request, one run at a time. start checks that initUrl is configured, sets
 * bStart and launches a task. The task builds the INIT body via the model, tries each init URL in
 * turn, decrypts the first reply and passes it to parseNetInitData. The callback gets InitSuccess
 * or InitFail with the current flag, and bStart clears only after that.
 */
package brasaria.android.pay;

import android.os.AsyncTask;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Init_Net {

	/**
	 * Values echoed back to the callback; this class does not branch on them.
	 */
	public static int INIT_NET_INIT = 0;
	public static int INIT_NET_LOGIN = 1;
	public static int INIT_NET_LOGIN_USERINFO = 2;
	public static int INIT_NET_PAY = 3;
	
	private ExecuteTask mTask;
	private int mFlag = INIT_NET_INIT;
	private Init_Net_callback mCallback;
	/**是否启动*/
	public boolean bStart = false;
	
	public Brasaria_Init_Net(Init_Net_callback callback) 
	{
		mCallback = callback;
	}

	/**
	 * While bStart is true the call is dropped with no callback. A null initUrl fails
	 * synchronously.
	 */
	public void start(int flag)
	{
		if(!bStart)
		{
			if(Brasaria_Entry_Model.getInstance().localInitData.initUrl == null)
			{
				mCallback.InitFail(flag);
				return;
			}
			bStart = true;
			mFlag = flag;
			mTask = new ExecuteTask();
			mTask.execute("");
		}
	}
	
	/**
	 * Changes the flag reported when a running task finishes.
	 */
	public void setflag(int flag)
	{
		mFlag = flag;
	}
	
	public boolean getStart_Stype()
	{
		return this.bStart;
	}
	
	private class ExecuteTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params) 
		{
			String req = Brasaria_Entry_Model.getInstance().getRequestParams(Brasaria_Entry_Model.METHODS.INIT, null);
			// Decryption and parseNetInitData also run here, on the background thread.
			return Response(GetData(req,""));
		}

		@Override
		protected void onCancelled() 
		{
		}

		@Override
		protected void onPostExecute(String result) {
			if (isCancelled())
			{
				//失败
				mCallback.InitFail(mFlag);
			}
			// Only the "success" string from Response counts as success.
			if("success".equals(result))
			{
				mCallback.InitSuccess(mFlag);
			}
			else
			{
				mCallback.InitFail(mFlag);
			}
			
			// Cleared after the callbacks, so a start call made from inside a callback is ignored.
			bStart = false;
		}
	}
	
	/**
	 * Stops at the first non-null reply, sleeping 300 ms after each failed URL. With three URLs
	 * where the first two fail, about 600 ms of waiting is added.
	 */
	private String GetData(String req,String Url)
	{
		String res = null;
		String curUrl = null;
		int len = Brasaria_Entry_Model.getInstance().localInitData.initUrl.length;
		for(int i = 0;i < len;i++)
		{
			curUrl = Brasaria_Entry_Model.getInstance().localInitData.initUrl[i];
			res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(curUrl, req, false,
					                               true, Brasaria_Statics.getHeader(), 0);
			if(res != null)
				break;
			else
			{
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}
	
	/**
	 * An empty reply or a false parseNetInitData result both give "fail".
	 */
	private String Response(String result)
	{
		String res = null;
		
		if(result == null || result.length()<=0)
		{
		}
		else
		{
			String restem = null;
			restem = DK_CreateSecret.DecryptByDESFromStringKey(result, Brasaria_Statics.SecretKey);
			
			if(Brasaria_Entry_Model.getInstance().parseNetInitData(restem))
			{
				res = "success";
			}
		}
		if(res == null)
			res = "fail";
		return res;
	}
	
	public interface Init_Net_callback
	{
		public void InitSuccess(int flag);
		public void InitFail(int flag);
	}
}
