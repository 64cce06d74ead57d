/*
 * Holds start-up settings sent by the server: billing, statistics and user-center URLs, heartbeat
 * interval and URL, email and mobile switches, and the initial login/registration mode.
 * praseToBaseInfo fills these from a JSON response string and reports whether it succeeded; other
 * code then reads them through the getters. Visit entries are stored only through setVisitVector,
 * never by parsing.
 */
package brasaria.android.info;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

public class NetInitData {

	private String Billing_Url;// 计费通道

	private String Statistics_url;

	private String User_url;// 用户信息

	/**
	 * Kept as the raw text from initUser.initHeartbeat; no numeric conversion happens here.
	 */
	private String Heartbeat_time;
	private String Heartbeat_url;
	private String EmailSwitch;
	private String MobileSwitch;
	private Vector<Visit> VisitVector;
	/**
	 * Stays 0 until a successful parse sets it from initLoginAndRegistType.type.
	 */
	private int initLoginAndRegistType = 0; // 初始化登陆注册方式

	public String getBilling_Url() {
		return Billing_Url;
	}

	public void setBilling_Url(String billing_Url) {
		Billing_Url = billing_Url;
	}

	public String getStatistics_url() {
		return Statistics_url;
	}

	public void setStatistics_url(String statistics_url) {
		Statistics_url = statistics_url;
	}

	public String getUser_url() {
		return User_url;
	}

	public void setUser_url(String user_url) {
		User_url = user_url;
	}

	public String getHeartbeat_time() {
		return Heartbeat_time;
	}

	public void setHeartbeat_time(String heartbeat_time) {
		Heartbeat_time = heartbeat_time;
	}

	public String getHeartbeat_url() {
		return Heartbeat_url;
	}

	public void setHeartbeat_url(String heartbeat_url) {
		Heartbeat_url = heartbeat_url;
	}

	public String getMobileSwitch() {
		return MobileSwitch;
	}

	public void setMobileSwitch(String mobileswitch) {
		this.MobileSwitch = mobileswitch;
	}

	public String getEmailSwitch() {
		return EmailSwitch;
	}

	public void setEmailSwitch(String emailswitch) {
		this.EmailSwitch = emailswitch;
	}

	public Vector<Visit> getVisitVector() {
		return VisitVector;
	}

	public void setVisitVector(Vector<Visit> visitVector) {
		VisitVector = visitVector;
	}

	public void setInitLoginAndRegistType(int type) {
		this.initLoginAndRegistType = type;
	}

	public int getInitLoginAndRegistType() {
		return this.initLoginAndRegistType;
	}

	/*
	 * 解析与用户无关的信息
	 */
	public boolean praseToBaseInfo(String response) {

		// Becomes true only when status is "0", reset is "1000" and every required key reads
		// without error. Fields are set in order, so a JSONException partway through leaves the
		// earlier ones updated while false is returned. A non-numeric type throws
		// NumberFormatException, which is not caught here.
		boolean status = false;
		try {
			JSONObject jObject = new JSONObject(response);

			String mstatus = jObject.getString("status"); // 解析这个域是否为0
			String mreset = jObject.getString("reset"); // 解析返回1000 说明成功

			// getString turns numeric JSON values into text, so a status sent as the number 0
			// still equals "0".
			if ("0".equals(mstatus) && "1000".equals(mreset)) {
				JSONObject billing = jObject.getJSONObject("initBilling");
				setBilling_Url(billing.getString("url"));

				JSONObject statistics = jObject.getJSONObject("initStatistics");
				setStatistics_url(statistics.getString("url"));

				JSONObject Ucenter = jObject.getJSONObject("initUser");
				setUser_url(Ucenter.getString("url"));
				setHeartbeat_time(Ucenter.getString("initHeartbeat"));
				setHeartbeat_url(Ucenter.getString("heartbeatUrl"));

				setEmailSwitch(Ucenter.getString("emailSwitch"));
				setMobileSwitch(Ucenter.getString("mobileSwitch"));

				int type = Integer.parseInt(jObject.getJSONObject(
						"initLoginAndRegistType").getString("type"));

				setInitLoginAndRegistType(type);

				status = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.i("info", "praseToBaseInfo is error, e == " + e);
		}

		return status;
	}
	

	/**
	 * A plain tag/URL pair held in VisitVector; as a non-static inner class, each instance needs
	 * an enclosing NetInitData.
	 */
	public class Visit {
		public String tag;
		public String url;
	}



}
