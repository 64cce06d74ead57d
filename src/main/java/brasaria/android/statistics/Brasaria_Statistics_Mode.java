/*
 * Records analytics events in a local store and uploads them to a statistics endpoint. Each public
 * send method builds a JSON payload, creates a fresh Brasaria_Statistics_Data and passes the event
 * to sendStrategyLog. That method uses the log ID and the server-supplied log type to store the
 * event, upload it, or stop the heartbeat. An upload marks pending rows as sending, then a
 * background thread posts packets and either reverts those rows or deletes them. The context and
 * heartbeat are static and shared by every instance, including those the heartbeat thread creates,
 * so initStatisticsLog must run first.
 */
package brasaria.android.statistics;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Statistics_Mode
{
	/**
	 * Status values stored with each row: "0" means pending and "1" means part of an upload in
	 * progress; GetHttpData moves rows between them.
	 */
	private static final String DATA_ADD = "0";
	private static final String DATA_SENDING = "1";
	/**
	 * Set only by initStatisticsLog; instances created later, such as those built by the heartbeat
	 * thread, read this shared value.
	 */
	private static Context mContext;
	/**
	 * The single shared heartbeat, replaced after the first response to a launch upload; volatile
	 * because it is read and written from worker threads.
	 */
	private static volatile Brasaria_Statistics_heartBeat mHeartBeat = null;
	private Brasaria_Statistics_Data mStatisticsData;
	/**
	 * IDs of the rows the last sendStatisticsRequest flipped to sending; GetHttpData later reverts
	 * or deletes exactly these rows.
	 */
	private String[] mSendingLogIds = null;
	
	/**
	 * Snapshot of the current event, written by sendStrategyLog and read by the worker thread, so
	 * a second send on the same instance overwrites it.
	 */
	private String mLogKey;
	private String mLogVal;
	private int mLogID;
	
	/**
	 * 初始化启动日志
	 * @param context
	 */
	public void initStatisticsLog(Context context)
	{
		mContext = context;
		JSONObject jVal = new JSONObject();
		try {
			jVal.put("time", Brasaria_Statics.getTimeDate());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only stores the launch event as pending under ID "0"; no request is made until
		// SendInitStatistics runs.
		Brasaria_StatisticsDb_Option.addStatisticsInfo("0", "lauch", jVal.toString(), DATA_ADD, mContext);
	}
	
	/**
	 * 初始化日志系统
	 * @param statisticsUrl
	 */
	public void SendInitStatistics(String statisticsUrl)
	{
		mStatisticsData = new Brasaria_Statistics_Data(mContext);
		// With a null or empty URL, only the data object is created and nothing is sent.
		if (statisticsUrl != null && statisticsUrl.length() > 0)
		{
			Brasaria_Statistics_Data.setStatisticsUrl(statisticsUrl);
			// The value is empty because ID 0 skips local storage in sendStrategyLog and goes
			// straight to sendStatisticsRequest.
			sendStrategyLog("0", "lauch", "");
		}
	}
	
	/**
	 * 日志系统心跳规则
	 */
	public void sendHeartBeatLog()
	{
		Logs.d("info", "sendHeartBeatLog start");
		mStatisticsData = new Brasaria_Statistics_Data(mContext);
		// ID 1, like ID 0, always triggers an upload whatever the log type is.
		sendStrategyLog("1", "heartbeat", "");
	}
	
	/**
	 * 日志系统账号注册
	 */
	public void sendAccountRegister()
	{
		JSONObject jregisterVal = new JSONObject();
		try {
			jregisterVal.put("time", Brasaria_Statics.getTimeDate());
			jregisterVal.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			jregisterVal.put("loginType", Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data(mContext);
		sendStrategyLog("2", "account-register", jregisterVal.toString());
	}
	
	/**
	 * 日志系统账号登录
	 */
	public void sendAccountLogin()
	{
		JSONObject jloginVal = new JSONObject();
		try {
			jloginVal.put("time", Brasaria_Statics.getTimeDate());
			jloginVal.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			jloginVal.put("loginType", Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data(mContext);
		sendStrategyLog("3", "account-login", jloginVal.toString());
	}
	
	/**
	 * 日志系统账号注销
	 */
	public void sendAccountLogout()
	{
		JSONObject jlogoutVal = new JSONObject();
		try {
			jlogoutVal.put("time", Brasaria_Statics.getTimeDate());
			jlogoutVal.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data(mContext);
		sendStrategyLog("4", "account-logout", jlogoutVal.toString());
	}
	
	/**
	 * 保存游戏信息日志
	 */
	public void saveGameInfoLog(String logID, String logKey, HashMap<String, Object> LogValue)
	{
		try
		{
			// An empty map stores nothing; a null map throws inside the try, and the outer catch
			// silently ends the call.
			if (!LogValue.isEmpty())
			{
				JSONObject jLogValue = new JSONObject();
				for (Iterator<String> iter = LogValue.keySet().iterator(); iter.hasNext();)
				{
					String key = iter.next();
					Object val = LogValue.get(key);
					try {
						jLogValue.put(key, val);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				String logVal = jLogValue.toString();
				// Stored as pending only; this method makes no request.
				Brasaria_StatisticsDb_Option.addStatisticsInfo(logID, logKey, logVal, DATA_ADD, mContext);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 发送游戏信息日志
	 */
	public void sendGameInfoLog(String logID, String logKey, HashMap<String, Object> LogValue)
	{
		try
		{
			if (!LogValue.isEmpty())
			{
				JSONObject jLogValue = new JSONObject();
				for (Iterator<String> iter = LogValue.keySet().iterator(); iter.hasNext();)
				{
					String key = iter.next();
					Object val = LogValue.get(key);
					try {
						jLogValue.put(key, val);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// These are added after the caller's entries, so a caller key named "time" or
				// "uid" is overwritten.
				jLogValue.put("time", Brasaria_Statics.getTimeDate());
				jLogValue.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
				// Role fields are added only when set; for example, with no role ID the payload
				// has no "roleId" key.
				if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo
						.getRoleId())) {
					
					jLogValue.put(
							"roleId",
							Brasaria_Entry_Model.getInstance().mGameInfo
									.getRoleId());
				}
				if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo
						.getGameServerId())) {
					
					jLogValue.put(
							"logicDeployNodeCode",
							Brasaria_Entry_Model.getInstance().mGameInfo
									.getGameServerId());
				}
				if (!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo
						.getRoleName())) {
					
					jLogValue.put(
							"roleName",
							Brasaria_Entry_Model.getInstance().mGameInfo
									.getRoleName());
				}
				
				
				String logVal = jLogValue.toString();
				mStatisticsData = new Brasaria_Statistics_Data(mContext);
				sendStrategyLog(logID, logKey, logVal);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 玩家个性化设置属性
	 */
	public void setSpecialAttributes(HashMap<String, String> specialAttr)
	{
		// An empty map still reaches setSpecialAttr as "", replacing any earlier attributes.
		String resString = "";
		if (!specialAttr.isEmpty())
		{
			JSONObject jSpecAttr = new JSONObject();
			for (Iterator<String> iter = specialAttr.keySet().iterator(); iter.hasNext();)
			{
				String key = iter.next();
				String val = specialAttr.get(key);
				try {
					jSpecAttr.put(key, val);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			resString = jSpecAttr.toString();
		}
		Brasaria_Statistics_Data.setSpecialAttr(resString);
	}
	
	/**
	 * 清除个性化设置信息
	 */
	public void cleanSpecialAttributes()
	{
		Brasaria_Statistics_Data.cleanSpecialAttr();
	}
	
	/**
	 * 停止心跳信息发送
	 */
	public void stopHeartBeatLog()
	{
		if (mHeartBeat != null)
			mHeartBeat.DestroyStatisticsHeartBeat();
	}
	
	/**
	 * 发送策略发生变化
	 * @param logID
	 * @param logKey
	 * @param logVal
	 */
	private void sendStrategyLog(String logID, String logKey, String logVal)
	{
		int type = Brasaria_Statistics_Data.getLogType();
		// A non-numeric ID throws NumberFormatException here; from sendGameInfoLog the outer catch
		// swallows it.
		int logId = Integer.valueOf(logID);
		mLogKey = logKey;
		mLogVal = logVal;
		mLogID = logId;
		
		// IDs 0 and 1 skip the log-type and legality checks and are never stored before the
		// upload.
		if (logId == 0 || logId == 1)
			sendStatisticsRequest(logId);
		else if (type == 9)
		{
			// Type 9 stops the heartbeat and drops the event without storing it.
			stopHeartBeatLog();
		}
		else if (mStatisticsData.DetermineLegalLog(logID) == true)
		{
			// Result 0 stores and uploads, 1 stores only, and 2 stores and uploads only when type
			// is 0; any other result, or an event failing DetermineLegalLog, is dropped.
			switch (mStatisticsData.DetermineSpecialLogs(logID))
			{
				case 0: //正常
				{
					Brasaria_StatisticsDb_Option.addStatisticsInfo(logID, mLogKey, mLogVal, DATA_ADD, mContext);
					sendStatisticsRequest(logId);
					break;
				}
				case 1: //仅存储到本地
				{
					Brasaria_StatisticsDb_Option.addStatisticsInfo(logID, mLogKey, mLogVal, DATA_ADD, mContext);
					break;
				}
				case 2: //立即发送
				{
					Brasaria_StatisticsDb_Option.addStatisticsInfo(logID, mLogKey, mLogVal, DATA_ADD, mContext);
					if (type == 0)
						sendStatisticsRequest(logId);
					break;
				}
			}
		}
	}
	
	/**
	 * 组装数据并创建线程发送HTTP请求
	 * @param logId
	 */
	private void sendStatisticsRequest(int logId)
	{	
		// Reads the mLogID field rather than the parameter; both hold the same value because
		// sendStrategyLog sets the field just before.
		mSendingLogIds = mStatisticsData.getStatisticsLogsInfo(mLogID, DATA_ADD);
		if (mSendingLogIds != null)
			Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(mContext, mSendingLogIds, DATA_SENDING);
		
		// Every call starts its own thread.
		new Thread(Action_run).start();
	}
	
	/**
	 * Packet body built by the worker loop and read by sendHttpRequest.
	 */
	private String mReq;
	private Runnable Action_run = new Runnable(){
		@Override
		public void run() {
			GetHttpData(mLogID);		
		}		
	};
	
	/**
	 * 发送HTTP请求
	 * @param logId
	 */
	private void GetHttpData(int logId)
	{
		// Packet index passed to createStatisticsRequestPacket; it advances only after a response
		// is saved.
		int count = 0;
		while (mStatisticsData.getSendingLogNumber() > 0)
		{
			mReq = mStatisticsData.createStatisticsRequestPacket(count);
			String res = sendHttpRequest();
			
			// Only the first response of a launch upload starts a heartbeat, and the old one is
			// stopped first so the shared slot holds one running thread.
			if (logId == 0 && count == 0 && !Brasaria_Statics.IsNull(res))
			{
				stopHeartBeatLog();
				mHeartBeat = new Brasaria_Statistics_heartBeat();
				mHeartBeat.CreateStatisticsHeartBeat();
			}
			
			// A failed save reverts the marked rows to pending and returns without deleting them.
			boolean saveFlag = mStatisticsData.saveServerLogInfo(res);
			if (saveFlag == true)
				count++;
			else
			{
				if (mSendingLogIds != null)
					Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(mContext, mSendingLogIds, DATA_ADD);
				return ;
			}
		}
		// Reached when the loop ends, including when it never ran, and deletes the rows marked as
		// sending.
		if (mSendingLogIds != null)
			Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(mContext, mSendingLogIds);
	}
	
	/**
	 * 发送http包
	 */
	private String sendHttpRequest()
	{
		String url = Brasaria_Statistics_Data.getStatisticsUrl();
		String res = null;
		try
		{
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);
			// Any exception is printed and null is returned; the null then goes to
			// saveServerLogInfo.
			res = go_http.Get_HttpString(url, mReq, false, false, Brasaria_Statics.getHeader(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
