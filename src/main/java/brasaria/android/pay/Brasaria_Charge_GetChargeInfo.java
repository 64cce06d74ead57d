/*
 * Builds billing requests (charge order, prop list, gift-code exchange), sends them to the billing
 * URL on a background task and reports the parsed reply to a listener. Each request is a JSON
 * object with a shared "common" header and a per-call "options" block. Each public start_ method
 * stores its inputs and the listener in instance fields, calls listener.start(), and then does one
 * of two things. If no billing URL is configured it fails at once; otherwise it sets flag and runs
 * a new ExecuteTask. flag must be set before the body is built, because ReqData_head reads it to
 * pick the interfaceId. GetData encrypts the body and decrypts the reply off the main thread, and
 * Response forwards the reply's status, reset and options to GetChargeInfo_Res.
 */
package brasaria.android.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.GameInfo;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.PropInfo;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Charge_GetChargeInfo 
{
	private static final String Log_Tag = "Brasaria_Charge_GetChargeInfo ==>";
	/**
	 * Locally detected failures report GetChargeInfo_Fail as the status. Otherwise the status is
	 * the server's common.status, passed through unchanged.
	 */
	public static final int GetChargeInfo_Fail = -1;
	public static final int GetChargeInfo_Success = 1000;
	private Context mContext;
	private PropInfo mPropInfo;
	private GetChargeInfo_Listener mListener;
	private Brasaria_UserInfo mUserInfo;
	private GameInfo mGameInfo;
	/**
	 * Null when the init data had no billing URL; every start_ method checks this before building
	 * a request.
	 */
	private String GetBilling_Url;
	private ExecuteTask mTask;//异步任务对象
	
	/**
	 * Which request is being built, set by each start_ method; ReqData_head maps it to interfaceId
	 * 0002, 0001 or 0008.
	 */
	private int flag;
	private static final int net_flag_getcharge = 0;
	private static final int net_flag_getproplist = 1;
	private static final int net_flag_GiftExchange = 2;
	
	//请求参数
	private String ExtendParams;
	/**
	 * ExtendParams and Gameurl are sent as extendParams and deliverUrl in the charge options. A
	 * later start_ call overwrites them.
	 */
	private String Gameurl;
	
	/**
	 * Reads the singleton model once: the billing URL is netInitData's URL plus
	 * Brasaria_Statics.bUrl, or null if blank, so netInitData must be set before construction.
	 */
	public Brasaria_Charge_GetChargeInfo(Context context)
	{
		mContext = context;
		GetBilling_Url = Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()) ? null
				: Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+Brasaria_Statics.bUrl;
		mUserInfo = Brasaria_Entry_Model.getInstance().userInfo;
		mGameInfo = Brasaria_Entry_Model.getInstance().mGameInfo;
	}
	
	/**
	 * Looks the prop up in the model's propsMap, filled by praseProps. If the id is unknown,
	 * ReqData_getChargeInfo returns null and GetData skips the network, so the listener gets
	 * (GetChargeInfo_Fail, -1, null).
	 */
	public void start_getChargeInfo(String propid,String Params,String gameurl,GetChargeInfo_Listener listener)
	{
		mPropInfo = Brasaria_Entry_Model.getInstance().getPropInfo(propid);
		ExtendParams = Params;
		Gameurl = gameurl;
		mListener = listener;
		if(mListener != null)
		{
			mListener.start();
		}
		
		if(Brasaria_Statics.IsNull(GetBilling_Url))
		{
			String tips = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_tip_payurlerror","string"));
			Brasaria_Toast.makeText(mContext, tips, Toast.LENGTH_SHORT);
			// reset -2 marks a missing billing URL, unlike the -1 that Response reports for an
			// empty or missing reply.
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2, null);
			return;
		}
		else
		{
			// Set before ReqData_getChargeInfo runs, since the header it builds depends on flag.
			flag = net_flag_getcharge;
			mTask = new ExecuteTask();
			mTask.execute(ReqData_getChargeInfo());
		}
	}
	/**
	 * Unlike start_getChargeInfo, the body is built from the arguments, so a prop id absent from
	 * propsMap still produces a request.
	 */
	public void start_getChargeInfo_new(
			String propid,
			String propname,
			String propcount,
			String chargeCash,
			String currencyType,
			String Params,
			String gameurl,
			String virtualCoinUnit,
			String virtualCoin,
			GetChargeInfo_Listener listener)
	{
		mPropInfo = Brasaria_Entry_Model.getInstance().getPropInfo(propid);
		ExtendParams = Params;
		Gameurl = gameurl;
		mListener = listener;
		if(mListener != null)
		{
			mListener.start();
		}
		
		if(Brasaria_Statics.IsNull(GetBilling_Url))
		{
			String tips = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_tip_payurlerror","string"));
			Brasaria_Toast.makeText(mContext, tips, Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2, null);
			return;
		}
		else
		{
			flag = net_flag_getcharge;
			mTask = new ExecuteTask();
			mTask.execute(ReqData_getChargeInfo_new( propid, propname, propcount, chargeCash, currencyType,virtualCoinUnit,virtualCoin));
		}
	}
	
	/**
	 * Blank virtual-coin fields become "-1" via isStringNull_2, null text fields become "" via
	 * isStringNull, and chargeCash and currencyType are put as given.
	 */
	private String ReqData_getChargeInfo_new(
			String propid,
			String propname,
			String propcount,
			String chargeCash,
			String currencyType,
			String virtualCoinUnit,
			String virtualCoin)
	{
		JSONObject jObject = new JSONObject();
		JSONObject options = new JSONObject();
		try {
			options.put("chargeCash", chargeCash);
			options.put("currencyType", currencyType);
			options.put("propId", isStringNull(propid));
			options.put("virtualCoinUnit",isStringNull_2(virtualCoinUnit));
			options.put("virtualCoin", isStringNull_2(virtualCoin));
			String propName_temp;
			// Count "5" with name "Gem" gives "5Gem"; count "1" gives just "Gem".
			if("1".equals(propcount))
			{
				propName_temp = propname;
			}
			else
			{
				propName_temp = propcount + propname;
			}
			options.put("propName", isStringNull(propName_temp));
			options.put("propCount", isStringNull(propcount));
			options.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			options.put("userId", isStringNull(mUserInfo.getUserID()));
			options.put("roleId", isStringNull(mGameInfo.getRoleId()));
			options.put("roleName", isStringNull(mGameInfo.getRoleName()));
			options.put("gameType", isStringNull(GameInfo.GameType));
			options.put("gameServerId", isStringNull(mGameInfo.getGameServerId()));
			options.put("gameClientVersion", isStringNull(mGameInfo.getGameVersion()));
			options.put("extendParams", isStringNull(ExtendParams));
			options.put("deliverUrl", isStringNull(Gameurl));
			
			jObject.put("common", ReqData_head());
			jObject.put("options", options);
		} 
		catch (JSONException e) 
		{
			// On a JSON error the keys already put are still sent.
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag +"ReqData_getChargeInfo()  = " + jObject.toString());
		return jObject.toString();
	}
	//获取道具列表
	public void start_getPropList(GetChargeInfo_Listener listener)
	{
		mListener = listener;
		if(mListener != null)
		{
			mListener.start();
		}
		
		if(Brasaria_Statics.IsNull(GetBilling_Url))
		{
			String tips = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_tip_payurlerror","string"));
			Brasaria_Toast.makeText(mContext, tips, Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2, null);
			return;
		}
		else
		{
			flag = net_flag_getproplist;
			mTask = new ExecuteTask();
			mTask.execute(ReqData_getPropList());
		}
	}
	
	/**
	 * Shared header: interfaceId by flag, omitted for any other value, plus token, ids from
	 * localInitData, and a device block with MAC and phone number from
	 * Brasaria_Statics.mMapPhoneInfo; idfa and deviceUniqueId are sent empty.
	 */
	private JSONObject ReqData_head()
	{
		JSONObject common = new JSONObject();
		try 
		{
			JSONObject device = new JSONObject();
			switch (flag) 
			{
			case net_flag_getcharge:
				common.put("interfaceId", "0002");
				break;
			case net_flag_getproplist:
				common.put("interfaceId", "0001");
				break;
			case net_flag_GiftExchange:
				common.put("interfaceId", "0008");
				break;
			default:
				break;
			}
			common.put("tokenId", isStringNull(mUserInfo.getUserToken()));
			common.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			common.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			common.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			common.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			device.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC)));
			device.put("idfa", "");
			device.put("deviceUniqueId","");
			device.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_PhoneNumber)));
			common.put("device", device);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return common;
	}
	
	/**
	 * Uses the packId and propId of the PropInfo chosen in start_getChargeInfo; null here makes
	 * GetData return null without a request.
	 */
	private String ReqData_getChargeInfo()
	{
		if(mPropInfo == null)
			return null;
		
		JSONObject jObject = new JSONObject();
		JSONObject options = new JSONObject();
		try {
			options.put("packId", isStringNull(mPropInfo.packId));
			options.put("propId", isStringNull(mPropInfo.propId));
			options.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			options.put("userId", isStringNull(mUserInfo.getUserID()));
			options.put("roleId", isStringNull(mGameInfo.getRoleId()));
			options.put("roleName", isStringNull(mGameInfo.getRoleName()));
			options.put("gameType", isStringNull(GameInfo.GameType));
			options.put("gameServerId", isStringNull(mGameInfo.getGameServerId()));
			options.put("gameClientVersion", isStringNull(mGameInfo.getGameVersion()));
			options.put("extendParams", isStringNull(ExtendParams));
			options.put("deliverUrl", isStringNull(Gameurl));
			
			jObject.put("common", ReqData_head());
			jObject.put("options", options);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag +"ReqData_getChargeInfo()  = " + jObject.toString());
		return jObject.toString();
	}
	private String ReqData_getPropList()
	{
		JSONObject jObject = new JSONObject();
		JSONObject options = new JSONObject();
		try {
			jObject.put("common", ReqData_head());
			jObject.put("options", options);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag +"ReqData_getPropList()  = " + jObject.toString());
		return jObject.toString();
	}
	
	/**
	 * 兑换礼包
	 * @param listener			回调
	 * @param GiftCode			礼包码
	 * @param url				回调
	 * @param extendParams		透传参数
	 */
	public void start_GiftExchange(GetChargeInfo_Listener listener,String GiftCode,String url,String extendParams)
	{
		mListener = listener;
		if(mListener != null)
		{
			mListener.start();
		}
		
		if(Brasaria_Statics.IsNull(GetBilling_Url))
		{
			String tips = mContext.getString(Brasaria_GetResId.GetId(mContext,"brasaria_tip_payurlerror","string"));
			Brasaria_Toast.makeText(mContext, tips, Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2, null);
			return;
		}
		else
		{
			flag = net_flag_GiftExchange;
			mTask = new ExecuteTask();
			mTask.execute(ReqData_GiftExchange(GiftCode,url,extendParams));
		}
	}
	/**
	 * gamecode is put without isStringNull; org.json drops a key whose value is null, so a null
	 * code omits it.
	 */
	private String ReqData_GiftExchange(String GiftCode,String URL,String extendParams)
	{
		JSONObject jObject = new JSONObject();
		JSONObject options = new JSONObject();
		try {
			options.put("gamecode", GiftCode);
			options.put("userId", isStringNull(mUserInfo.getUserID()));
			options.put("roleId", isStringNull(mGameInfo.getRoleId()));
			options.put("roleName", isStringNull(mGameInfo.getRoleName()));
			options.put("gameServerId", isStringNull(mGameInfo.getGameServerId()));
			options.put("deliverUrl", isStringNull(URL));
			options.put("extendParams", isStringNull(extendParams));
			
			jObject.put("common", ReqData_head());
			jObject.put("options", options);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag +"ReqData_GiftExchange()  = " + jObject.toString());
		return jObject.toString();
	}

	/**
	 * doInBackground runs the HTTP call off the main thread; onPostExecute then delivers the
	 * result on the main thread.
	 */
	private class ExecuteTask extends AsyncTask<String, Void, String> 
	{
		@Override
		protected String doInBackground(String... params) 
		{
			return GetData(params[0]);
		}

		@Override
		protected void onCancelled()
		{
		}

		@Override
		protected void onPostExecute(String result) 
		{
			if (isCancelled()) 
			{
				// A cancelled task is reported like an empty reply: (GetChargeInfo_Fail, -1,
				// null).
				result = null;
			}
			Response(result);
		}
	}
	/**
	 * Sends "jsonStr=<encrypted body>&dk=<SecretDK>" via Brasaria_Go_Http and decrypts a non-null
	 * reply with the same SecretKey; a null reply gives null.
	 */
	private String GetData(String reqData) 
	{
		if(reqData == null || reqData == "") return null;
		
		String res = new Brasaria_Go_Http(mContext).Get_HttpString(
		GetBilling_Url, "jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(reqData, Brasaria_Statics.SecretKey) +"&dk=" +
		Brasaria_Statics.SecretDK ,false, true,Brasaria_Statics.getHeader(), 0);
		
		if(res != null)
		{
			String resData = DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey);
			Logs.i("info", Log_Tag +"des result == " + resData);
			return resData;
		}
		return null;
	}
	
	/**
	 * options is read before status and reset, so a reply without "options" reaches the listener
	 * as (0, 0, null). A reply missing only "reset" gives (status, 0, options).
	 */
	private void Response(String res)
	{
		JSONObject op = null;
		if(res==null || res == "")
		{
			if(mListener != null)
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -1, null);
		}
		else
		{
			int status = 0;
			int reset = 0;
			try 
			{
				JSONObject jo = new JSONObject(res);
				JSONObject common = jo.getJSONObject("common");
				op = jo.getJSONObject("options");
				
				status = common.getInt("status");
				reset = common.getInt("reset");
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			if(mListener != null)
			{
				mListener.GetChargeInfo_Res(status, reset, op);
			}
		}
	}
	
	/**
	 * Keeps every key present in the body by turning null into "".
	 */
	private String isStringNull(String arg)
	{
		if(arg == null)
		{
			return "";
		}
		return arg;
	}
	/**
	 * Uses Brasaria_Statics.IsNull, so a value it counts as blank is sent as "-1" rather than "".
	 */
	private String isStringNull_2(String arg)
	{
		if(Brasaria_Statics.IsNull(arg))
		{
			return "-1";
		}
		return arg;
	}
	
	/**
	 * start() is called synchronously before any request. GetChargeInfo_Res comes either
	 * synchronously on a missing URL or later from onPostExecute on the main thread.
	 */
	public interface GetChargeInfo_Listener
	{
		public void start();
		public void GetChargeInfo_Res(int status,int reset,JSONObject info);
	}
}
