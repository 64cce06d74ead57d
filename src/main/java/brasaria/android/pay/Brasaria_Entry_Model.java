/*
 * Holds SDK state in one process-wide instance: local config from the asset brasaria.cfg, network
 * init data, user and game info, and the prop catalogue keyed by propId. mActivity must be set
 * before parseLocalData, and parseLocalData must run before Brasaria_Init_Net.start, which reads
 * initUrl. getRequestParams builds the encrypted init and update bodies from localInitData.
 * praseProps replaces the catalogue that getPropInfo serves to charge requests.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.NetInitData;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.PropInfo;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Entry_Model {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static Brasaria_Entry_Model mBrasaria_Entry_Model;
	/**
	 * Replaced wholesale by praseProps; keyed by propId.
	 */
	private HashMap<String, PropInfo> propsMap = new HashMap<String, PropInfo>();
	/**
	 * Static so the asset reader and Brasaria_Init_Net can reach it; it must be set before
	 * parseLocalData runs.
	 */
	public static Activity mActivity;
	public GameInfo mGameInfo;
	public NetInitData netInitData;
	public LocalInitData localInitData = new LocalInitData();
	public Brasaria_UserInfo userInfo;
	public ChargeInfo mChargeInfo;
	public Brasaria_Account_HeartBeat mBrasaria_Account_HeartBeat;
	
	/**
	 * Selectors for getRequestParams: INIT builds interface 0015, UPDATE builds 0018.
	 */
	public interface METHODS
	{
		public int INIT 		= 0;
		public int UPDATE 		= 1;
	}
	private Brasaria_Entry_Model(){}
	
	public static Brasaria_Entry_Model getInstance()
	{
		if( mBrasaria_Entry_Model == null )
		{
			mBrasaria_Entry_Model = new Brasaria_Entry_Model();
		}
		
		return mBrasaria_Entry_Model;
	}
	
	/**
	 * Properties.load reads ISO-8859-1, so re-encoding to those bytes and decoding UTF-8 recovers
	 * UTF-8 text: "é" loads as "Ã©" and comes back as "é". For a missing key the conversion
	 * throws, the exception is caught, and null is returned.
	 */
	public static String getPropertyString(Properties p,String key)
	{
		String value = p.getProperty(key);
		try 
		{
			value = new String(value.getBytes("ISO-8859-1"),"UTF-8");
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * Filled by parseLocalData and read by the request builders and Brasaria_Init_Net.
	 */
	public class LocalInitData
	{
		public String[] initUrl;									//初始化url,可以配置多个
		public String serviceId;									//当前游戏提供给渠道的标识ID
		public String channelId;									//渠道号
		public String deviceGroupId;								//设备分组Id
		public String localeId;										//语言
		@Override
		public String toString() 
		{
			String ss = "";
			
			ss += "serviceId = " + serviceId;
			ss += ";channelId = " + channelId;
			ss += ";deviceGroupId = " + deviceGroupId;
			ss += ";localeId = " + localeId;
			ss += ";initUrl len = " + initUrl.length;
			return ss;
		}
	}
	
	/**
	 * 解析本地数据
	 */
	public void parseLocalData()
	{
		Properties props = new Properties();  
		try 
		{ 
			InputStream in = new BufferedInputStream(mActivity.getAssets().open("brasaria.cfg")); 
            props.load(in);
            in.close();
            
			//init url
			String initurl = getPropertyString(props,"initUrl");
			// A blank initUrl leaves initUrl null, which makes Brasaria_Init_Net.start report
			// InitFail without any request.
			if(Brasaria_Statics.IsNull(initurl))
			{
			}
			else
			{
				// Splits on a literal '|': "a|b" gives ["a","b"], tried in that order by
				// Brasaria_Init_Net.GetData.
				localInitData.initUrl = initurl.split("\\|");
			}
			//serviceId
			localInitData.serviceId = getPropertyString(props,"serviceId");
			//channelId
			localInitData.channelId = Brasaria_Statics.getChannel(mActivity);
			// The channel from Brasaria_Statics.getChannel wins; the cfg channelId is used only
			// when that is blank.
			if(Brasaria_Statics.IsNull(localInitData.channelId))
			{
				localInitData.channelId = getPropertyString(props,"channelId");
			}
			//deviceGroupId
			localInitData.deviceGroupId = getPropertyString(props,"deviceGroupId");
			//localeId
			localInitData.localeId = getPropertyString(props,"localeId");
			
		} 
		catch (Exception e) 
		{
			// Fields assigned before the failure keep their new values, the rest keep their old
			// ones; the user sees a toast.
			e.printStackTrace();
			Logs.e("info", "parseLocalData, e == " + e);
		 	Brasaria_Toast.makeText(mActivity, Brasaria_GetResId.GetString(mActivity, "brasaria_tip_cfgerror"),Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 解析网络初始化
	 */
	public boolean parseNetInitData(String Res)
	{
		// Delegates to netInitData, which must already exist; its result decides
		// Brasaria_Init_Net's success.
		Logs.i("info","start parseNetInitData response = " + Res);
		return netInitData.praseToBaseInfo(Res);
	}
	
	/**
	 * Any method other than INIT or UPDATE returns null.
	 */
	public String getRequestParams(int method,Bundle bundle)
	{
		switch (method) 
		{
			case METHODS.INIT:
				return initParams();
			case METHODS.UPDATE:
				return checkupdateParams();
			default:
				break;
		}
		return null;
	}
	/**
	 * Returns a form string "jsonStr=<encrypted JSON>&dk=<SecretDK>" ready to send as the request
	 * body.
	 */
	private String initParams()
	{
		JSONObject jObject = new JSONObject();
		try
		{
			jObject.put("interfaceId", "0015");
			jObject.put("serviceId", localInitData.serviceId);
			jObject.put("channelId", localInitData.channelId);
			jObject.put("localeId", localInitData.localeId);
			jObject.put("deviceGroupId", localInitData.deviceGroupId);
			Logs.i("info", "netinit params:"+ jObject.toString());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return "jsonStr="+DK_CreateSecret.EncryptByDESFromStringKey(jObject.toString(), Brasaria_Statics.SecretKey)
					  +"&dk=" + Brasaria_Statics.SecretDK;
	}
	
	/**
	 * Same form as initParams, with interface 0018 and the game version from mGameInfo added.
	 */
	private String checkupdateParams()
	{
		JSONObject jObject = new JSONObject();
		try
		{
			jObject.put("interfaceId", "0018");
			jObject.put("serviceId", localInitData.serviceId);
			jObject.put("channelId", localInitData.channelId);
			jObject.put("localeId", localInitData.localeId);
			jObject.put("deviceGroupId", localInitData.deviceGroupId);
			jObject.put("version", mGameInfo.getGameVersion());
			Logs.i("info", "check update params:"+ jObject.toString());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return "jsonStr="+DK_CreateSecret.EncryptByDESFromStringKey(jObject.toString(), Brasaria_Statics.SecretKey)
				  			 +"&dk=" + Brasaria_Statics.SecretDK;
	}
	
	/**
	 * 解析道具列表
	 * @param response
	 */
	public void praseProps(JSONObject response)
	{
		// Cleared first, so a reply without "props" leaves an empty catalogue. Entries that parse
		// to null are skipped, and a repeated propId keeps the last one.
		propsMap.clear();
		PropInfo info = null;
		try 
		{
			JSONArray props = response.getJSONArray("props");
			int len = props.length();
			if(len>0)
			{
				for(int i=0;i<len;i++)
				{
					info = PropInfo.praseToPropInfo(props.getJSONObject(i));
					if(info != null)
					{
						propsMap.put(info.propId, info);
					}
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for an id not loaded by praseProps.
	 */
	public PropInfo getPropInfo(String id)
	{
		Logs.i("info","propsMap, Size == " + propsMap.size() + ", propId = " + id);
		return propsMap.get(id);
	}
	
	/**
	 * 是否已经登录
	 * @return userid是否为null
	 */
	public boolean isLogin()
	{
		// True only when userInfo holds a non-null, non-empty user id; userInfo must be set.
		return userInfo.getUserID() != null&&!"".equals(userInfo.getUserID());
	}
}
