/*
 * Loads the offline billing tiers into mMap, a three-level map of price, then payShortName, then
 * prop key, whose leaves are chargeUnit objects. When ManageOffline is called with update true, it
 * first asks the billing server for the current fee file id (interface "0009"). If that id is
 * newer than the stored one, it downloads the file (interface "0010") and saves the id and the
 * file to phone storage. It then reads the stored file, or the bundled asset if none is stored,
 * decrypts it through the JNI DES routine and parses it. offlineFeeId carries the id from the
 * check to the download, so checkUpdateOfflineFee must run before updateOffLineFee.
 */
package brasaria.android.pay;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_OfflineManager 
{
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static Brasaria_OfflineManager mBrasaria_OfflineManager = null;
	/**
	 * Set only when checkUpdateOfflineFee returns true; updateOffLineFee saves it as the id of the
	 * file it stores.
	 */
	private int offlineFeeId;
	/**
	 * Filled by Analysis_Default as price -> (payShortName -> (prop key -> chargeUnit)); it is
	 * never cleared, so a later parse overwrites matching prices but keeps prices missing from the
	 * newer file.
	 */
	public HashMap<String, Object> mMap=new HashMap<String, Object>();
	
	
	public static Brasaria_OfflineManager getInstance()
	{
		if(mBrasaria_OfflineManager == null)
		{
			mBrasaria_OfflineManager = new Brasaria_OfflineManager();
		}
		
		return mBrasaria_OfflineManager;
	}
	
	
	//解析离线计费档位配置文件
	public void ManageOffline(boolean update){
		// The server check comes before reading storage so that a file downloaded here is the one
		// parsed in this same call.
		if(update){
			//判断离线计费文件服务器是否有更新
			if(checkUpdateOfflineFee()){
				updateOffLineFee();
			}
		}
		
		
		String tmp = null;
		// A copy saved by updateOffLineFee takes precedence over the bundled asset.
		byte[] data = Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, "offlinefeeFile");//手机内部数据
		if(data != null){
			Logs.i("info", "use offlinedata from phone");
			tmp = new String(data);
		}else{
			Logs.i("info", "use offlinedata from assets");
			if (Brasaria_Statics.FileIsExist_Assets("offline_fee.cfg")) {// 判断计费文件是否存在
				tmp = Brasaria_Statics.getFile_Assets("offline_fee.cfg");//assets里数据
			}
		}
		
		// With neither a stored copy nor the asset, tmp stays null and mMap is left as it was.
		if(tmp!=null){
			String d=Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni.DecryptByDESFromKey(tmp);
			Logs.i("info", "offline_payment_cfg, data == " + d);
			try
			{
				// The decrypted text is a top-level JSON array; wrapping it under "data" gives
				// Analysis_Default the object shape it reads.
				JSONObject json = new JSONObject();
				JSONArray array=new JSONArray(d);
				json.put("data", array);
				Analysis_Default(json);
				Logs.i("info", "Analysis_Default is ok");
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	//解析离线计费数据
	private void Analysis_Default(JSONObject data)
	{
		// Walks four nested levels: prices, their operators, each operator's chargeUnits, and each
		// unit's name/value params. A missing key throws and ends the parse here, but prices
		// already put into mMap stay there.
		try
		{
			JSONArray array1 = data.getJSONArray("data");
			for(int i=0;i<array1.length();i++)
			{
				JSONObject json1 = array1.getJSONObject(i);
				String price = json1.getString("price");
				JSONArray array2 = json1.getJSONArray("operators");
				HashMap<String, Object> map_payShortNames = new HashMap<String, Object>();
				for(int j=0;j<array2.length();j++)
				{
					JSONObject json2 = array2.getJSONObject(j);
					String payShortName = json2.getString("payShortName");
					JSONArray array3 = json2.getJSONArray("chargeUnits");
					HashMap<String, Object> map_chargeUnits = new HashMap<String, Object>();
					for(int k=0;k<array3.length();k++)
					{
						JSONObject json3 = array3.getJSONObject(k);
						String gamepropId = json3.getString("gamepropId");
						JSONArray array4 = json3.getJSONArray("params");
						chargeUnit mchargeUnit = new chargeUnit();
						mchargeUnit.chargeunitId = json3.getString("chargeunitId");
						for(int l=0;l<array4.length();l++)
						{
							JSONObject json4 = array4.getJSONObject(l);
							String name = json4.getString("name");
							String value = json4.getString("value");
							mchargeUnit.mMap_params.put(name, value);
						}
						// An operator with exactly one charge unit stores it under the literal key
						// "gamepropId", not its own id, and lookups must use that key. With two or
						// more units, each is keyed by its gamepropId, and a repeated id keeps the
						// last one.
						if(array3.length() == 1){
							map_chargeUnits.put("gamepropId", mchargeUnit);
						}else{
							map_chargeUnits.put(gamepropId, mchargeUnit);
						}
					}
					map_payShortNames.put(payShortName, map_chargeUnits);
				}
				mMap.put(price, map_payShortNames);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Logs.e("info", "Analysis_Default is error, e == " + e);
		}
	}
	
	
	
	//判断离线计费文件服务器是否有更新
	private boolean checkUpdateOfflineFee(){
		int id;
		try{
			// The request carries only the common header and an empty options object; the decision
			// rests on options.feeFileId in the reply.
			String url=Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+Brasaria_Statics.bUrl;
			JSONObject obj = new JSONObject();
			JSONObject o = new JSONObject();
			String reqdata=obj.put("common", ReqData_head("0009")).put("options", o).toString();
			Logs.i("info", "checkUpdateOfflineFee, reqdata == " + reqdata);
			String desreqdata=DK_CreateSecret.EncryptByDESFromStringKey(reqdata, Brasaria_Statics.SecretKey);
			String str=new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, "jsonStr=" + desreqdata +"&dk=" + Brasaria_Statics.SecretDK , false, true, Brasaria_Statics.getHeader(), 0);
			if(str!=null)
			{
				String result=DK_CreateSecret.DecryptByDESFromStringKey(str, Brasaria_Statics.SecretKey);
				Logs.i("info", "checkUpdateOfflineFee des result == " + result);
				JSONObject response = new JSONObject(result);
				JSONObject common = response.getJSONObject("common");
				int status = common.getInt("status");
				int reset = common.getInt("reset");
				// A reply counts only with status 0 and reset 21000; any other reply, a null
				// response, or any exception such as a non-numeric id gives false.
				if (status == 0 && reset == 21000) {
					JSONObject options = response.getJSONObject("options");
					id=Integer.parseInt(options.getString("feeFileId"));
					if(id==0){
						return false;
					}
					// Example: server id 5 with stored "3" sets offlineFeeId to 5 and returns
					// true. A stored "5", a server id of 0 or a negative id returns false.
					if(id>0){
						byte[] b=Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, "offlinefeeId");
						if(b==null){
							offlineFeeId=id;
							return true;
						}else{
							int tmpid=Integer.parseInt(new String(b));
							if(id>tmpid){
								offlineFeeId=id;
								return true;
							}
						}
					}
				}
			}
		}catch(Exception e){
			Logs.e("info", "checkUpdateOfflineFee is error, e == " + e);
		}
		return false;
	}
	
	
	//更新离线计费档位配置文件
	private void updateOffLineFee(){
		// Uses the offlineFeeId left by the preceding checkUpdateOfflineFee. feeStr is stored as
		// received, and ManageOffline decrypts it when it reads it back. Any failure leaves the
		// stored id and file unchanged.
		try{
			String url=Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+Brasaria_Statics.bUrl;
			JSONObject obj = new JSONObject();
			JSONObject o = new JSONObject();

			

			String reqdata=obj.put("common", ReqData_head("0010")).put("options", o).toString();
			Logs.i("info", "updateOffLineFee, reqdata == " + reqdata);
			String desreqdata=DK_CreateSecret.EncryptByDESFromStringKey(reqdata, Brasaria_Statics.SecretKey);
			String str=new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, "jsonStr=" + desreqdata +"&dk=" + Brasaria_Statics.SecretDK , false, true, Brasaria_Statics.getHeader(), 0);
			if(str!=null)
			{
				String result=DK_CreateSecret.DecryptByDESFromStringKey(str, Brasaria_Statics.SecretKey);
				Logs.i("info", "updateOffLineFee des result == " + result);
				JSONObject response = new JSONObject(result);
				JSONObject common = response.getJSONObject("common");
				int status = common.getInt("status");
				int reset = common.getInt("reset");
				if (status == 0 && reset == 21000) {
					JSONObject options = response.getJSONObject("options");
					String data=options.getString("feeStr");
					if(data!=null){
						// The id is written before the file, under the keys that
						// checkUpdateOfflineFee and ManageOffline read.
						Brasaria_Statics.SaveDataToPhone("offlinefeeId", String.valueOf(offlineFeeId));
						Brasaria_Statics.SaveDataToPhone("offlinefeeFile", data);
					}
				}
			}
		}catch(Exception e){
			Logs.e("info", "updateOffLineFee is error, e == " + e);
		}
	}
	
	//计费信息
	public class chargeUnit
	{
		/**
		 * Charge unit id taken from the config entry.
		 */
		public String chargeunitId;
		/**
		 * The unit's params entries as name -> value; a repeated name keeps the last value.
		 */
		public HashMap<String, String> mMap_params=new HashMap<String, String>();
	}
	
	/**
	 * Builds the shared request header; id selects the server operation, "0009" for the check and
	 * "0010" for the download. Null values become empty strings, and idfa and deviceUniqueId are
	 * always empty. On a JSONException the partly filled header is still returned.
	 */
	private JSONObject ReqData_head(String id){
		JSONObject commonObject = new JSONObject();
		try {
			JSONObject deviceObject = new JSONObject();
			commonObject.put("interfaceId",id);
			commonObject.put("serviceId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			commonObject.put("channelId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			commonObject.put("deviceGroupId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			commonObject.put("localeId", isStringNull(Brasaria_Entry_Model.getInstance().localInitData.localeId));
			commonObject.put("tokenId", isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			deviceObject.put("mac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC)));
			deviceObject.put("idfa", "");
			deviceObject.put("deviceUniqueId", "");
			deviceObject.put("phoneNum", isStringNull(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_PhoneNumber)));
			commonObject.put("device", deviceObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commonObject;
	}
	
	private String isStringNull(String value) {
		return value == null ? "" : value;
	}
	
}
