/*
 * Keeps the statistics settings that a server sends back and turns stored log rows into JSON
 * upload packets. saveServerLogInfo parses the server reply into static fields such as page size,
 * period, type, URL, version, allowed log IDs and per-log periodicity, so every instance shares
 * them. getStatisticsLogsInfo loads rows from the local statistics database into mDataInfo and
 * sets mSendingLogNumber. Each createStatisticsRequestPacket call then refreshes account and role
 * data and adds one page of those rows, with count choosing the page. DetermineLegalLog and
 * DetermineSpecialLogs check log IDs against the parsed settings.
 */
package brasaria.android.statistics;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Statistics_Data {
	/**
	 * Default settings stay in force until saveServerLogInfo replaces them; being static, they are
	 * shared by all instances.
	 */
	private static String mVersion = "1.0";
	private static int mPeriod = 300;
	private static int mType = 0;
	private static int mPageSize = 20;
	private static String mStatisticsUrl;
	private static String mSpecialAttr = "";
	/**
	 * Rows still waiting to be sent: set by getStatisticsLogsInfo and reduced by one page on each
	 * getLogsInfo call.
	 */
	private int mSendingLogNumber;
	/**
	 * Null until a reply contains validLogs; DetermineLegalLog rejects every ID while null and
	 * accepts every ID when the array is empty.
	 */
	private static String validLogs[];
	private static LogConfigsInfo logConfigsInfo[];
	private LogAccountInfo mAccountInfo;
	private LogRoleInfo mRoleInfo;
	/**
	 * Rows queued for upload, rebuilt on each getStatisticsLogsInfo call that finds data or is
	 * asked for a heartbeat.
	 */
	private LogDataInfo mDataInfo[];
	private static Context mContext;

	class LogAccountInfo {
		String accountName = "";
		String ucenter = "";
		String uid = "";
	}

	class LogRoleInfo {
		String logicDeployNodeCode = "";
		String roleId = "";
		String roleName = "";
	}

	class LogDataInfo {
		String logId = "";
		String logKey = "";
		String logVal = "";
	}

	class LogConfigsInfo {
		String logId = "";
		String logKey = "";
		String periodicity = "";
	}

	/**
	 * mContext is static, so building any new instance replaces the context used by every instance
	 * for database queries.
	 */
	Brasaria_Statistics_Data(Context context) {
		mAccountInfo = new LogAccountInfo();
		mRoleInfo = new LogRoleInfo();
		mDataInfo = null;

		mContext = context;
	}

	public static String getServerVersion() {
		return mVersion;
	}

	public static void setServerVersion(String mVersion) {
		Brasaria_Statistics_Data.mVersion = mVersion;
	}

	public static int getLogPeriod() {
		return mPeriod;
	}

	public static void setLogPeriod(int mPeriod) {
		Brasaria_Statistics_Data.mPeriod = mPeriod;
	}

	public static int getLogType() {
		return mType;
	}

	public static void setLogType(int mType) {
		Brasaria_Statistics_Data.mType = mType;
	}

	public static Integer getPageSize() {
		return mPageSize;
	}

	public static void setPageSize(int mPageSize) {
		Brasaria_Statistics_Data.mPageSize = mPageSize;
	}

	public static String getStatisticsUrl() {
		return mStatisticsUrl;
	}

	public static void setStatisticsUrl(String mStatisticsUrl) {
		// An empty string is ignored and the previous URL is kept.
		if (mStatisticsUrl.length() > 0) {
			Brasaria_Statistics_Data.mStatisticsUrl = mStatisticsUrl;
		}
	}

	public static String getSpecialAttr() {
		return mSpecialAttr;
	}

	public static void setSpecialAttr(String mSpecialAttr) {
		Brasaria_Statistics_Data.mSpecialAttr = mSpecialAttr;
	}

	public static void cleanSpecialAttr() {
		Brasaria_Statistics_Data.mSpecialAttr = "";
	}

	/**
	 * Fields are only filled while logged in; otherwise they keep their earlier values, which
	 * start as empty strings.
	 */
	public void setAccountInfo() {
		if (Brasaria_Entry_Model.getInstance().isLogin()) {
			mAccountInfo.accountName = getPublicValue(Brasaria_Entry_Model
					.getInstance().userInfo.getUserName());
			mAccountInfo.ucenter = getPublicValue(Brasaria_Entry_Model
					.getInstance().netInitData.getUser_url()
					+ Brasaria_Statics.Account_url);
			mAccountInfo.uid = getPublicValue(Brasaria_Entry_Model.getInstance().userInfo
					.getUserID());
		}
	}

	public void setRoleInfo() {
		mRoleInfo.logicDeployNodeCode = getPublicValue(Brasaria_Entry_Model
				.getInstance().mGameInfo.getGameServerId());
		mRoleInfo.roleId = getPublicValue(Brasaria_Entry_Model.getInstance().mGameInfo
				.getRoleId());
		mRoleInfo.roleName = getPublicValue(Brasaria_Entry_Model.getInstance().mGameInfo
				.getRoleName());
	}

	public int getSendingLogNumber() {
		return mSendingLogNumber;
	}

	/**
	 * Returns false on any missing required key or non-numeric period or type. Setters that ran
	 * before the failure keep their new values, so a reply without "url" still updates page size,
	 * period and type. If validLogs or logConfigs is absent, the earlier arrays are kept.
	 */
	public boolean saveServerLogInfo(String resInfo) {
		try {
			JSONObject jObject = new JSONObject(resInfo);

			setPageSize(jObject.getInt("pagesize"));
			// period and type arrive as strings and are parsed, while pagesize is read as a JSON
			// int.
			setLogPeriod(Integer.valueOf(jObject.getString("period")));
			setLogType(Integer.valueOf(jObject.getString("type")));
			setStatisticsUrl(jObject.getString("url"));
			setServerVersion(jObject.getString("version"));

			JSONArray jValidLogs = jObject.optJSONArray("validLogs");
			if (jValidLogs != null) {
				int validLogLen = jValidLogs.length();
				validLogs = new String[validLogLen];

				for (int i = 0; i < validLogLen; i++) {
					validLogs[i] = jValidLogs.getString(i);
				}
			}

			JSONArray jLogConfigs = jObject.optJSONArray("logConfigs");
			if (jLogConfigs != null) {
				int logConfigsLen = jLogConfigs.length();
				logConfigsInfo = new LogConfigsInfo[logConfigsLen];

				for (int i = 0; i < logConfigsLen; i++) {
					// A non-object entry gives null here, so the next getString throws and the
					// whole call returns false.
					JSONObject jLogConfigsObject = jLogConfigs.optJSONObject(i);
					logConfigsInfo[i] = new LogConfigsInfo();

					logConfigsInfo[i].logId = jLogConfigsObject
							.getString("logId");
					logConfigsInfo[i].logKey = jLogConfigsObject
							.getString("logKey");
					logConfigsInfo[i].periodicity = jLogConfigsObject
							.getString("periodicity");
				}
			}
			return true;
		} catch (Exception e) {
			Logs.e("info", "Exception e = " + e);
		}

		return false;
	}

	/**
	 * count is the zero-based page index passed to getLogsInfo. On a JSONException, the partly
	 * filled object is still returned.
	 */
	public String createStatisticsRequestPacket(int count) {
		setAccountInfo();
		setRoleInfo();
		JSONObject jStatisticsData = new JSONObject();

		try {
			JSONObject jAccountObject = new JSONObject();
			JSONObject jRoleObject = new JSONObject();

			jStatisticsData.put("device", getDeviceObject());

			jAccountObject.put("accountName", mAccountInfo.accountName);

			JSONObject jUcenter = new JSONObject();

			jUcenter.put("url", mAccountInfo.ucenter);
			jAccountObject.put("ucenter", jUcenter);
			jAccountObject.put("uid", mAccountInfo.uid);
			jStatisticsData.put("account", jAccountObject);

			jRoleObject.put("logicDeployNodeCode",
					mRoleInfo.logicDeployNodeCode);
			jRoleObject.put("roleId", mRoleInfo.roleId);
			jRoleObject.put("roleName", mRoleInfo.roleName);
			jStatisticsData.put("role", jRoleObject);
			jStatisticsData.put("specAttr", getSpecialAttr());
			jStatisticsData.put("logs", getLogsInfo(count));
			jStatisticsData.put("pagesize", getPageSize());
			// period and type are sent back as strings and pagesize as a number, matching the
			// formats read in saveServerLogInfo.
			jStatisticsData.put("period", String.valueOf(getLogPeriod()));
			jStatisticsData.put("time", Brasaria_Statics.getTimeDate());
			jStatisticsData.put("type", String.valueOf(getLogType()));
			jStatisticsData.put("version", getServerVersion());
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e("info", "JSONException e = " + e);
		}

		return jStatisticsData.toString();
	}

	/**
	 * Returns column 0 of each stored row, or null when there are none. Columns 1 to 3 give logId,
	 * key and value. With logId 0, the last stored row moves to the front: rows A,B,C become
	 * C,A,B. With logId 1, a heartbeat entry goes first: heartbeat,A,B,C with dataNum 4. Any other
	 * value keeps the stored order. With no rows and logId not 1, nothing is changed.
	 */
	public String[] getStatisticsLogsInfo(int logId, String infoFlag) {
		String[] retInfo = null;
		String[][] statisticsInfo = Brasaria_StatisticsDb_Option
				.queryStatisticsInfo(mContext, infoFlag);
		int dataNum = 0;
		Logs.i("info", "getStatisticsLogsInfo logId = " + logId);
		if ((statisticsInfo != null) || (logId == 1)) {
			if (statisticsInfo != null) {
				dataNum = statisticsInfo.length;
				if (dataNum > 0) {
					retInfo = new String[dataNum];

					for (int i = 0; i < dataNum; i++) {
						retInfo[i] = statisticsInfo[i][0];
					}
				}
			}
			// The extra slot is for the heartbeat, so the loop below, running dataNum-1 times,
			// still copies every stored row.
			if (logId == 1)
				dataNum++;

			int j = 0;
			mDataInfo = new LogDataInfo[dataNum];
			if ((logId == 0) || (logId == 1)) {
				mDataInfo[j] = new LogDataInfo();
				if (logId == 0) {
					mDataInfo[j].logId = statisticsInfo[dataNum - 1][1];
					mDataInfo[j].logKey = statisticsInfo[dataNum - 1][2];
					mDataInfo[j].logVal = statisticsInfo[dataNum - 1][3];
				} else {
					mDataInfo[j].logId = "1";
					mDataInfo[j].logKey = "heartbeat";
					mDataInfo[j].logVal = "";
				}
				j++;
				for (int i = 0; i < dataNum - 1; i++)
				{
					mDataInfo[j] = new LogDataInfo();
					mDataInfo[j].logId = statisticsInfo[i][1];
					mDataInfo[j].logKey = statisticsInfo[i][2];
					mDataInfo[j].logVal = statisticsInfo[i][3];
					j++;
				}
			} else {
				for (int i = 0; i < dataNum; i++) {
					mDataInfo[i] = new LogDataInfo();
					mDataInfo[i].logId = statisticsInfo[i][1];
					mDataInfo[i].logKey = statisticsInfo[i][2];
					mDataInfo[i].logVal = statisticsInfo[i][3];
				}
			}
			// This count includes the heartbeat entry when one was added.
			mSendingLogNumber = dataNum;
		}
		return retInfo;
	}

	public boolean DetermineLegalLog(String logId) {
		boolean logFlag = false;
		String[] tmpInfo = validLogs;
		if (tmpInfo != null) {
			int logLen = tmpInfo.length;
			if (logLen == 0) {
				logFlag = true;
			} else {
				for (int i = 0; i < logLen; i++) {
					if (logId.equals(tmpInfo[i])) {
						logFlag = true;
						break;
					}
				}
			}
		}
		return logFlag;
	}

	/**
	 * Returns 2 when no settings were received or the ID has no entry; otherwise returns the
	 * parsed periodicity. A non-numeric periodicity throws NumberFormatException to the caller.
	 */
	public int DetermineSpecialLogs(String logId) {
		int logLen = logConfigsInfo == null ? 0 : logConfigsInfo.length;
		int logType = 2;
		for (int i = 0; i < logLen; i++) {
			if (logId.equals(logConfigsInfo[i].logId)) {
				logType = Integer.valueOf(logConfigsInfo[i].periodicity);
				break;
			}
		}
		return logType;
	}

	/**
	 * deviceUniqueId, idfa and openuuid are always empty. If the phone-info map has no IMEI or
	 * MAC, or the URL is still null, org.json's put with a null value leaves that key out.
	 */
	private JSONObject getDeviceObject() {
		JSONObject jDeviceObject = new JSONObject();

		try {
			JSONObject jSdkInfo = new JSONObject();

			jDeviceObject.put("deviceUniqueId", "");
			jDeviceObject.put("idfa", "");

			jDeviceObject.put("imei",
					Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_IMEI));
			JSONObject jlauchserver = new JSONObject();
			jlauchserver.put("url", mStatisticsUrl);
			jDeviceObject.put("lauchServer", jlauchserver);
			jDeviceObject.put("mac",
					Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC));
			jDeviceObject.put("openuuid", "");

			jSdkInfo.put("platform",
					Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			jSdkInfo.put("locale",
					Brasaria_Entry_Model.getInstance().localInitData.localeId);
			jDeviceObject.put("sdkInfo", jSdkInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e("info", "JSONException e = " + e);
		}

		return jDeviceObject;
	}

	/**
	 * The start index comes from count, and the page length comes from the remaining number. With
	 * 45 rows and a page size of 20, count 0 sends 0-19 and leaves 25; count 1 sends 20-39 and
	 * leaves 5; count 2 sends 40-44 and leaves 0. Exactly 20 rows take the else branch and also
	 * leave 0.
	 */
	private JSONArray getLogsInfo(int count) {
		JSONArray jLogsArray = new JSONArray();

		if ((mDataInfo != null) && (mDataInfo.length > 0)) {
			int dataNum = mSendingLogNumber;
			int pageSize = getPageSize();
			if (dataNum < pageSize) {
				mSendingLogNumber = 0;
			} else {
				dataNum = pageSize;
				mSendingLogNumber -= pageSize;
			}

			for (int i = count * pageSize; i < count * pageSize + dataNum; i++) {
				JSONObject newDataJson = createSubUpdateData(mDataInfo[i].logId,
						mDataInfo[i].logKey, mDataInfo[i].logVal);
				jLogsArray.put(newDataJson);
			}
		}
		return jLogsArray;
	}

	private JSONObject createSubUpdateData(String infoID, String infoKey,
			String infoVal) {
		JSONObject newDataJson = new JSONObject();
		try {
			newDataJson.put("id", infoID);
			newDataJson.put("key", infoKey);
			newDataJson.put("val", infoVal);
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e("info", "JSONException e = " + e);
		}
		return newDataJson;
	}

	/**
	 * Turns null or empty into "" so the packet fields are never null.
	 */
	private String getPublicValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		} else {
			return value;
		}
	}
}
