/*
 * Reports finished charges to the billing server through interface "0007", and keeps in a local
 * SQLite table the charges whose report failed. SynSSID builds a signed request with ReqData and
 * ReqData_head, DES-encrypts it and sends it. If the report fails and issave is true, SynSSID
 * stores the record through SaveSSID. QuerySSID replays every stored row through SynSSID with
 * issave false, deletes each row the server accepts by its sdkOrderId, and waits one second
 * between rows.
 */
package brasaria.android.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

public class Brasaria_SSID_Info
{
	public final static String SSID_DB_Name = "SSID_Info_v1.db";
	public final static String SSID_DB_Table_Name = "SSID_Info_Table";
	public final static int SSID_DB_Version = 1;
	/**
	 * SSID_DB_Info refers to these columns by index, so the order must stay in step with it; index
	 * 0 is the autoincrement key DK_ID.
	 */
	public final static String[] SSID_DB_Field =
		{
		"DK_ID",
		"chargeCash",
		"currencyType",
		"propId",
		"propName",
		"userId",
		"virtualCoinUnit",
		"virtualCoin",
		"orderId",
		"sdkOrderId",
		"chargeTime",
		"chargeUnitId"
		};
	/**
	 * One {table name, column definitions} pair passed to each OpenWriteDB call; the definitions
	 * are comma-joined, and the last has no trailing comma.
	 */
	public final static String[][] SSID_DB_Info = {{SSID_DB_Table_Name, SSID_DB_Field[0] + " integer primary key autoincrement,"
																	+ SSID_DB_Field[1] + " text,"
																	+ SSID_DB_Field[2] + " text,"
																	+ SSID_DB_Field[3] + " text,"
																	+ SSID_DB_Field[4] + " text,"
																	+ SSID_DB_Field[5] + " text,"
																	+ SSID_DB_Field[6] + " text,"
																	+ SSID_DB_Field[7] + " text,"
																	+ SSID_DB_Field[8] + " text,"
																	+ SSID_DB_Field[9] + " text,"
																	+ SSID_DB_Field[10] + " text,"
																	+ SSID_DB_Field[11] + " text"
																}};
	
	
	
	/**
	 * Blocks the calling thread for at least one second per stored row plus network time; five
	 * rows take five seconds or more.
	 */
	public void QuerySSID(Context mContext)
	{
		DK_UseSqlLite sqllite = new DK_UseSqlLite(mContext);
		
		try
		{
			sqllite.OpenWriteDB(SSID_DB_Name, SSID_DB_Version, SSID_DB_Info);
			// No selection, so this reads all columns of all rows.
			Cursor c = sqllite.QueryDB(SSID_DB_Table_Name, null, null, null, null, null, null, null);
			if (c != null)
			{
				int count = c.getCount();
				c.moveToFirst();
				for (int i = 0; i < count; i++)
				{
					HashMap<String, String> map = new HashMap<String, String>();
					for (int j = 0; j < SSID_DB_Field.length; j++)
					{
						String value = c.getString(c.getColumnIndex(SSID_DB_Field[j]));
						map.put(SSID_DB_Field[j], value);
					}

					// The retry sends the current user's ID, not the stored userId column. issave
					// is false, so a failed retry adds no new row and the original row stays for
					// the next call.
					if (SynSSID(map.get("chargeCash"), map.get("currencyType")
							, map.get("propId"), map.get("propName")
							, Brasaria_Entry_Model.getInstance().userInfo.getUserID()
							, map.get("virtualCoinUnit"), map.get("virtualCoin")
							, map.get("orderId"), map.get("sdkOrderId")
							, map.get("chargeTime"), map.get("chargeUnitId")
							, false))
					{
						boolean isok;
						// A row is removed only after the server accepted it.
						isok = sqllite.DeleteDataFromDB(SSID_DB_Table_Name, "sdkOrderId", map.get("sdkOrderId"));
						Logs.i("info", "QuerySSID, delete data, isok = " + isok);
					}
					Thread.sleep(1000);
					c.moveToNext();
				}
				c.close();
			}
			sqllite.CloseDB();
		}
		catch (Exception e)
		{
			// An exception ends the loop; rows not yet reached stay for a later call.
			e.printStackTrace();
			sqllite.CloseDB();
		}
	}
	
	
	
	/**
	 * Returns true only when the reply has status 0 and reset 21000; a null reply or unparsable
	 * JSON gives false.
	 */
	public boolean SynSSID(String chargecash, String currencytype, String propid
									   , String propname, String userid
									   , String virtualcoinunit, String virtualcoin
									   , String orderid, String ssid, String chargetime
									   , String chargeUnitId, boolean issave)
	{
		boolean isok=false;
		String url=Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url()+Brasaria_Statics.bUrl;
		String reqdata=ReqData(chargecash, currencytype, propid, propname, userid
				, virtualcoinunit, virtualcoin
				, orderid, ssid, chargetime, chargeUnitId);
		String desreqdata=DK_CreateSecret.EncryptByDESFromStringKey(reqdata, Brasaria_Statics.SecretKey);
		String str=new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(url, "jsonStr=" + desreqdata +"&dk=" + Brasaria_Statics.SecretDK , false, true, Brasaria_Statics.getHeader(), 0);
		if(str!=null)
		{
			String result=DK_CreateSecret.DecryptByDESFromStringKey(str, Brasaria_Statics.SecretKey);
			Logs.i("info", "SynSSID des result == " + result);
			try
			{
				JSONObject response = new JSONObject(result);
				JSONObject common = response.getJSONObject("common");
				int status = common.getInt("status");
				int reset = common.getInt("reset");
				if(status==0&&reset==21000){
					isok = true;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		if (!isok) {
			// With issave true, each failed report inserts a new row, so repeated failures for one
			// order add one row each.
			if(issave){
				ContentValues values = new ContentValues();
				values.put("chargeCash", chargecash);
				values.put("currencyType", currencytype);
				values.put("propId", propid);
				values.put("propName", propname);
				values.put("userId", userid);
				values.put("virtualCoinUnit", virtualcoinunit);
				values.put("virtualCoin", virtualcoin);
				values.put("orderId", orderid);
				values.put("sdkOrderId", ssid);
				values.put("chargeTime", chargetime);
				values.put("chargeunitId", chargeUnitId);
				
				// Stored with Brasaria_Entry_Model.mActivity as context.
				SaveSSID(Brasaria_Entry_Model.mActivity, values);
			}
		}
		
		return isok;
	}

	/**
	 * Opens, inserts and closes. On an exception the database is closed and the record is only
	 * printed, so it is lost.
	 */
	private void SaveSSID(Context mContext, ContentValues values)
	{
		DK_UseSqlLite sqllite = new DK_UseSqlLite(mContext);
		
		try
		{
			sqllite.OpenWriteDB(SSID_DB_Name, SSID_DB_Version, SSID_DB_Info);
			sqllite.AddDatatoDB(values, SSID_DB_Table_Name);
			sqllite.CloseDB();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			sqllite.CloseDB();
		}
	}
	
	
	/**
	 * Same header layout as the offline fee requests, with interfaceId fixed to "0007".
	 */
	private JSONObject ReqData_head(){
		JSONObject commonObject = new JSONObject();
		try {
			JSONObject deviceObject = new JSONObject();
			commonObject.put("interfaceId","0007");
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
	
	/**
	 * Null strings become "", except virtualCoinUnit and virtualCoin, which become "-1" when
	 * Brasaria_Statics.IsNull holds. The JNI sign covers SDK version, ssid, chargeUnitId, userid,
	 * virtualcoinunit and orderid in that order, with the same substitutions, so the signed values
	 * match the ones sent.
	 */
	private String ReqData(String chargecash, String currencytype, String propid
										, String propname, String userid
										, String virtualcoinunit, String virtualcoin
										, String orderid, String ssid, String chargetime
										, String chargeUnitId) {
		
		JSONObject jObject = new JSONObject();
		JSONObject optionsObject = new JSONObject();
		try {
			optionsObject.put("chargeCash", isStringNull(chargecash));
			optionsObject.put("currencyType", isStringNull(currencytype));
			optionsObject.put("propId", isStringNull(propid));
			optionsObject.put("propName", isStringNull(propname));
			optionsObject.put("userId", isStringNull(userid));
			optionsObject.put("virtualCoinUnit", isStringNull_2(virtualcoinunit));
			optionsObject.put("virtualCoin", isStringNull_2(virtualcoin));
			optionsObject.put("orderId", isStringNull(orderid));
			optionsObject.put("sdkOrderId", isStringNull(ssid));
			optionsObject.put("chargeTime", isStringNull(chargetime));
			optionsObject.put("chargeUnitId", isStringNull(chargeUnitId));
			optionsObject.put("sdkVersion", isStringNull(Brasaria_Statics.SDKVER));
			optionsObject.put("gameClientVersion", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()));
			String sign=Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni
					.CreateToMD5To3C(isStringNull(Brasaria_Statics.SDKVER), isStringNull(ssid)
										   , isStringNull(chargeUnitId), isStringNull(userid)
										   , isStringNull_2(virtualcoinunit), isStringNull(orderid));
			optionsObject.put("sign", isStringNull(sign));
			jObject.put("common", ReqData_head());
			jObject.put("options", optionsObject);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", "ReqData == " + jObject.toString());
		return jObject.toString();
	}

	private String isStringNull(String value) {
		return value == null ? "" : value;
	}
	
	/**
	 * Example: a null virtualcoinunit is sent and signed as "-1".
	 */
	private String isStringNull_2(String value) {
		return Brasaria_Statics.IsNull(value) ? "-1" : value;
	}
	
}
