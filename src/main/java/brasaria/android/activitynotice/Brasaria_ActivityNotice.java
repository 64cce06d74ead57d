/*
 * Decides whether the server has a newer activity notice than the one last seen, and opens the
 * notice page in a dialog web view. Both calls go through Brasaria_ActivityNotice_Util.getData,
 * whose ishave callback carries a JSON object with a "notice" string that is itself parsed as
 * JSON. The latest notice time is stored on the device under the key "activityNotice" and compared
 * with the server's value to choose ExistNewNotice or NoNewNotice. The context given to
 * getInstance is kept in a static field shared by both methods.
 */
package brasaria.android.activitynotice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_ActivityNotice {
	
	/**
	 * Replaced on every getInstance call, so both methods use whichever context was passed last.
	 */
	private static Context mContext;
	private static Brasaria_ActivityNotice activityNotice;

	private Brasaria_ActivityNotice(){
	}
	/**
	 * 获取实例
	 * 
	 * @param context
	 * @return
	 */
	public static Brasaria_ActivityNotice getInstance(Context context){
		mContext = context;
		return activityNotice == null ? (activityNotice = new Brasaria_ActivityNotice()) : activityNotice;
	}
	
	/**
	 * 活动是否存在
	 * 
	 * @param activityNoticeListener
	 */
	public void Brasaria_isNotice(final ActivityNoticeListener activityNoticeListener){
		if (mContext==null) {
			Logs.i("info","activityNotice mContext is null!");
			return;
		}
		if (activityNoticeListener==null) {
			Logs.i("info","activityNoticeListener is null!");
			return;
		}
		Brasaria_ActivityNotice_Util.getInstance(mContext).getData(new brasaria.android.activitynotice.Brasaria_ActivityNotice_Util.Listener() {
			
			@Override
			public void ishave(JSONObject response) {
				try {
					// A missing "notice", "noticeUrl" or "latestTime" key throws JSONException and
					// ends in Brasaria_NoNewNotice.
					JSONObject jStr = new JSONObject(response.getString("notice"));
					String noticeUrl = jStr.getString("noticeUrl");
					String latestTime = jStr.getString("latestTime");
					if (TextUtils.isEmpty(noticeUrl)||TextUtils.isEmpty(latestTime)) {
						activityNoticeListener.Brasaria_NoNewNotice();
						return;
					}
					//获取公告栏存储的时间
					boolean flag;
					byte[] b = Brasaria_Statics.GetDataFromPhone(mContext, "activityNotice");
					if (b!=null) {
						String savedLatestTime = new String(b);
						Logs.i("info", "latestTime="+latestTime);
						Logs.i("info", "latestTime2="+savedLatestTime);
						// Times are compared as numbers, not strings. A server "1700" against a
						// saved "900" counts as newer, so the new value is saved and the listener
						// hears ExistNewNotice; equal values give NoNewNotice.
						if (Long.valueOf(latestTime)>Long.valueOf(savedLatestTime)) {
							flag = Brasaria_Statics.SaveDataToPhone(mContext,latestTime.getBytes(),"activityNotice");
							Logs.i("info", "flag="+flag);
							activityNoticeListener.Brasaria_ExistNewNotice();
						}else {
							activityNoticeListener.Brasaria_NoNewNotice();
						}
					}else {
						// With nothing stored yet, any notice counts as new, and its time becomes
						// the baseline for later checks.
						flag = Brasaria_Statics.SaveDataToPhone(mContext,latestTime.getBytes(),"activityNotice");
						Logs.i("info", "flag="+flag);
						activityNoticeListener.Brasaria_ExistNewNotice();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					activityNoticeListener.Brasaria_NoNewNotice();;
				}
			}
			
			@Override
			public void isnothave(JSONObject response) {
				activityNoticeListener.Brasaria_NoNewNotice();
			}
		});
	}
	
	/**
	 * 加载活动网页
	 * 
	 */
	public void Brasaria_OpenNoticeWebView(){
		if (mContext==null) {
			Logs.i("info","activityNotice mContext is null!");
			return;
		}
		// Each failure path below calls stop_Loading, but the success path does not call it in
		// this method.
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")), false);
		Brasaria_ActivityNotice_Util.getInstance(mContext).getData(new brasaria.android.activitynotice.Brasaria_ActivityNotice_Util.Listener() {
			
			@Override
			public void ishave(JSONObject response) {
				try {
					JSONObject jStr = new JSONObject(response.getString("notice"));
					final String noticeUrl = jStr.getString("noticeUrl");
					if (TextUtils.isEmpty(noticeUrl)) {
						Brasaria_Loading.stop_Loading();
						return;
					}
					// mContext must be an Activity here, because it is cast to Activity so the
					// dialog can be shown through runOnUiThread.
					final Brasaria_ActivityNotice_Webview mWebView = new Brasaria_ActivityNotice_Webview(mContext, Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"));
					((Activity)mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								mWebView.show_webview(noticeUrl);
							} catch (Exception e) {
								e.printStackTrace();
								Brasaria_Loading.stop_Loading();
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					Brasaria_Loading.stop_Loading();
				}
			}
			
			@Override
			public void isnothave(JSONObject response) {
			Brasaria_Loading.stop_Loading();
		}
	});
		
}

	/**
	 * 活动是否存在Listener
	 * 
	 */
	public interface ActivityNoticeListener{
	
		public void Brasaria_ExistNewNotice();
	
		public void Brasaria_NoNewNotice();
}
}
