/*
 * Runs a background loop that, while started, sleeps for the server-given heartbeat period and
 * then sends the logged-in user's token, user id, service id and channel id to the heartbeat URL.
 * startHeartbeat and stopHeartbeat guard the single mThread field under the object's lock. The
 * loop compares that field with its own thread, so clearing it ends the loop, and the interrupt
 * cuts the sleep short. The payload is DES-encrypted with the shared secret key, and the reply is
 * decrypted only to be logged.
 */
package brasaria.android.account;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * 账号心跳：登录后每隔 initHeartbeat 秒向心跳地址发送一次
 */
public class Brasaria_Account_HeartBeat implements Runnable {
	/**
	 * Fallback period in seconds, used when the server value is missing or not a whole number.
	 */
	private static final int DEFAULT_PERIOD = 60;
	/**
	 * Identity of the current worker; a thread whose reference no longer matches leaves its loop.
	 */
	private Thread mThread = null;

	@Override
	public void run() {
		// Comparing with the current thread lets a stopped worker end itself, and a worker left
		// over from before a stop-then-start sees the new thread and exits.
		while (mThread == Thread.currentThread()) {
			try {
				// The period is reread every cycle, so a changed server value takes effect from
				// the next sleep; for example "30" gives a 30000 ms wait.
				Thread.sleep(getPeriod() * 1000L);
			} catch (InterruptedException e) {
				Logs.i("info", "Brasaria_Account_HeartBeat is stopped");
				return;
			}
			// Checked again after waking, so a stop that lands during the sleep does not send one
			// extra heartbeat.
			if (mThread == Thread.currentThread()) {
				sendHeartbeat();
			}
		}
	}

	/**
	 * 开始心跳，已在进行时不重复开始
	 */
	public synchronized void startHeartbeat() {
		if (mThread == null) {
			mThread = new Thread(this);
			mThread.start();
			Logs.i("info", "Brasaria_Account_HeartBeat start");
		}
	}

	/**
	 * 停止心跳
	 */
	public synchronized void stopHeartbeat() {
		if (mThread != null) {
			Thread thread = mThread;
			mThread = null;
			thread.interrupt();
			Logs.i("info", "Brasaria_Account_HeartBeat stop");
		}
	}

	private int getPeriod() {
		try {
			// Any failure here, such as null init data, a null string or text like "60s", falls
			// back to 60 seconds.
			return Integer.parseInt(Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_time());
		} catch (Exception e) {
			return DEFAULT_PERIOD;
		}
	}

	private void sendHeartbeat() {
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("tokenId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserToken()));
			jObject.put("userId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
			jObject.put("serviceId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			jObject.put("channelId", Brasaria_Statics.getNotNull(Brasaria_Entry_Model.getInstance().localInitData.channelId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply string is returned directly, so this call runs on the worker thread and pushes
		// the next sleep back by however long the request takes.
		String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(
				Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_url(),
				"jsonStr=" + DK_CreateSecret.EncryptByDESFromStringKey(jObject.toString(), Brasaria_Statics.SecretKey)
						+ "&dk=" + Brasaria_Statics.SecretDK, false, true, Brasaria_Statics.getHeader(), 0);
		Logs.i("info", "Brasaria_Account_HeartBeat, res == " + DK_CreateSecret.DecryptByDESFromStringKey(res, Brasaria_Statics.SecretKey));
	}
}
