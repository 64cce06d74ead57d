/*
 * Gives callers four ranking-activity operations: check whether an activity is running, open its
 * page in a web dialog, open its gateway dialog, and submit a score. Each one sends a request
 * through Brasaria_RankList_Util, whose private callback fires later from an AsyncTask, and turns
 * that reply into calls on the caller's callback. The shared static context must be set through
 * getInstance first and must be an Activity, because the open methods cast it to show dialogs on
 * the UI thread. A loading indicator is shown before the open requests and stopped on most reply
 * paths.
 */
package brasaria.android.ranklist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_RankList 
{
	private static Brasaria_RankList brasaria_RankList;
	/**
	 * Static, so every instance and every method reads the context from the latest getInstance
	 * call; a null context makes each public method log and return without any callback.
	 */
	private static Context mContext;
	private Brasaria_RankList(){}
	
	/**
	 * Each call overwrites the shared context, even when an existing instance is returned, so the
	 * last caller's context is the one used for later requests.
	 */
	public static Brasaria_RankList getInstance(Context context)
	{
     mContext = context;
	 return (brasaria_RankList == null ? new Brasaria_RankList():brasaria_RankList);
	}
	
	/**
	 * 判断当前是否有活动.
	 * 
	 */
	public void Brasaria_IsOperat(final Brasaria_RankList_CallBack rankList_callBack) 
	{
		// Returning here means the callback is never called, so callers get no result at all when
		// no context was set.
		if(mContext == null)
		{
			Logs.i("info","rankList mContext is null!");
			return;
		}
		Brasaria_RankList_Util rankList_util = new Brasaria_RankList_Util(mContext);
		// The callback is used without a null check, so callers must pass a non-null one; the
		// reply arrives from the util task's onPostExecute.
		rankList_util.getData(new Brasaria_RankList_PrivateCallBack()
		{
			@Override
			public void GetSuccess(JSONObject response) {
				//根据返回的actFlag判断当前是否有活动
				try 
				{
					Logs.i("info","str="+response);
					// The util forwards success only when "actFlag" holds the string "1", and
					// getInt converts that string to 1, so this test passes for every reply that
					// reaches here.
					if(1 == response.getInt("actFlag"))
					{
						// "activityInfo" is read as a string holding JSON and parsed again; a
						// missing key or bad text throws and lands in the catch.
						JSONObject activityInfo = new JSONObject(response.getString("activityInfo"));
						JSONObject campaign=new JSONObject(); 
						campaign.put("actId",activityInfo.getString("actId"));
						campaign.put("actName",activityInfo.getString("actName"));
						rankList_callBack.Brasaria_WithCampaign(campaign);
					}
					else
					{
						rankList_callBack.Brasaria_Withoutcampaign(-1);
					}
				} catch (JSONException e) 
				{
					// A JSON error is reported the same way as "no activity", with -1, so callers
					// cannot tell the two apart.
					rankList_callBack.Brasaria_Withoutcampaign(-1);
				}
				
			}

			@Override
			public void GetFail(JSONObject response) {
				rankList_callBack.Brasaria_Withoutcampaign(-1);
			}
			
		});
		
	}
	
	/**
	 * 打开排行榜活动
	 * 
	 * 
	 */
	public void Brasaria_OpenRankList()
     {
		if(mContext == null)
		{
			Logs.i("info","rankList mContext is null!");
			return;
		}
		// The loading indicator goes up before the request; the empty-URL, JSON-error and failure
		// paths below each stop it.
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")), false);
		Brasaria_RankList_Util rankList_util = new Brasaria_RankList_Util(mContext);
		rankList_util.getData(new Brasaria_RankList_PrivateCallBack()
		{

			@Override
			public void GetSuccess(JSONObject response) {
				// 根据返回字段打开对应的页面
				try {
					
					if(1 == response.getInt("actFlag"))
					{
						JSONObject activityInfo = new JSONObject(response.getString("activityInfo"));
						// This method opens "url1" in a web dialog, while the gateway method uses
						// "url2" from the same reply.
						String url = activityInfo.getString("url1");	
						
						//未获取到返回url.
						if(TextUtils.isEmpty(url))
						{
						   Brasaria_Loading.stop_Loading();
						   Logs.i("info","Brasaria_RankList url null!! ");
						   return;
						}
						
						Brasaria_Loading.stop_Loading();
						// The dialog is built with a full-screen theme and shown through
						// runOnUiThread, which needs the context to be an Activity, or the cast
						// throws.
						final Brasaria_RankList_Webview mWebview=new Brasaria_RankList_Webview(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
						((Activity)mContext).runOnUiThread(new Runnable() 
						{
							@Override
							public void run() 
							{
								mWebview.show_webview(url);
							}
						});
					}
				  
				} catch (JSONException e) {
					e.printStackTrace();
					Brasaria_Loading.stop_Loading();
					Logs.i("info","Brasaria_RankList is err!! ");
				}
				
			}

			@Override
			public void GetFail(JSONObject response) {
				Brasaria_Loading.stop_Loading();
				Logs.i("info","Brasaria_RankList is err!!");
			}
			
		});
		
		
	}
	
	/**
	 * 打开排行榜网关界面
	 * 
	 * 
	 */
	public void Brasaria_OpenRankListActivity(final Brasaria_RankList_ActivityCallBack activityCallBack)
	{
		if(mContext == null)
		{
			Logs.i("info","rankList mContext is null!");
			return;
		}
		
		// Unlike the activity check, this method refuses a null callback before sending any
		// request.
		if(activityCallBack == null)
		{
			Logs.i("info","rankList_CallBack is null!");
			return;
		}
		Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")), false);
		Brasaria_RankList_Util rankList_util = new Brasaria_RankList_Util(mContext);
		rankList_util.getData(new Brasaria_RankList_PrivateCallBack()
		{
              @Override
			public void GetSuccess(JSONObject response) {
				try 
				{
					// 根据返回字段打开对应的页面
					if(1 == response.getInt("actFlag"))
					{
						JSONObject activityInfo = new JSONObject(response.getString("activityInfo"));
						// getString throws for a missing "url2" or a missing "actId"/"actName"
						// below, and each case ends in ActivityFail(-1) through the catch.
						String url = activityInfo.getString("url2");
						
						JSONObject campaign=new JSONObject(); 
					    campaign.put("actId",activityInfo.getString("actId"));
					    campaign.put("actName",activityInfo.getString("actName"));
					    // Loading stops as soon as the reply is parsed, so the dialog opens
					    // without it; the second stop in the empty-URL branch repeats it.
					    Brasaria_Loading.stop_Loading();
					    
					    //未获取到返回url,跳页面失败。
						if(TextUtils.isEmpty(url))
						{
							Logs.i("info","Brasaria_RankList Activity url is null!! ");
							Brasaria_Loading.stop_Loading();
							activityCallBack.Brasaria_ActivityFail(-1);
							return;
						}
						// The gateway dialog gets its own private callback: its success hands the
						// campaign built above (actId and actName) to the caller, and its failure
						// reports -1.
						final Brasaria_RankList_Activity brasaria_RankList_Activity = new Brasaria_RankList_Activity(mContext,Brasaria_GetResId.GetId(mContext, "brasaria_LoginDialog", "style"), url, new Brasaria_RankList_PrivateCallBack()
						{
							@Override
							public void GetSuccess(JSONObject response) 
							{
								Brasaria_Loading.stop_Loading();
								activityCallBack.Brasaria_ActivitySuccess(campaign);
							}
							@Override
							public void GetFail(JSONObject response)
							{
								Brasaria_Loading.stop_Loading();
								activityCallBack.Brasaria_ActivityFail(-1);
							}
						});
						((Activity)mContext).runOnUiThread(new Runnable() 
						{
							@Override
							public void run() 
							{
								// show() runs on the UI thread, so the dialog must be built in the
								// Activity context that was cast above.
								brasaria_RankList_Activity.show();
							}
						});
					}else
					{
						// Any "actFlag" other than 1 is a failure here, unlike the web-page path,
						// which simply does nothing.
						Logs.i("info","Brasaria_RankList Activity actFlag is err!! ");
						Brasaria_Loading.stop_Loading();
						activityCallBack.Brasaria_ActivityFail(-1);
					}
				  
				} catch (JSONException e) {
					e.printStackTrace();
					Logs.i("info","Brasaria_RankList Activity Json err!! ");
					Brasaria_Loading.stop_Loading();
					activityCallBack.Brasaria_ActivityFail(-1);
				}
				
			}

			@Override
			public void GetFail(JSONObject response) {
				Brasaria_Loading.stop_Loading();
				Logs.i("info","Brasaria_RankList is err!!");
				activityCallBack.Brasaria_ActivityFail(-1);
			}
			
		});
		
		
	}
	
	/**
	 * 活动积分接口
	 * 
	 * 
	 */
	public void Brasaria_OperatScore(int score, int type,final Brasaria_RankList_ScoreCallBack score_callBack)
	{
		if(mContext == null)
		{
			Logs.i("info","score_callBack mContext is null!");
			return;
		}
		if(score_callBack != null)
		{
			// Only 0 and 1 are accepted; for example, type 2 is logged and dropped with no
			// callback.
			if(type != 1&& type != 0)
			{
				Logs.i("info","rankList score type is err!"+type);
				return;
			}
			// The flag blocks a second score request while one is in flight, and the blocked call
			// gets no callback; the util clears it when the request fails before sending or when
			// its task finishes.
			if(Brasaria_RankListCode.isScore)
			{
				Logs.i("info","randlist isScore = "+Brasaria_RankListCode.isScore);
				return;
			}
			// The flag must be set before the request starts, or a second call made before the
			// reply would send a duplicate score.
			Brasaria_RankListCode.isScore = true;
			Brasaria_RankList_Util rankList_util = new Brasaria_RankList_Util(mContext);
			rankList_util.jifencaozuo(score, String.valueOf(type), new Brasaria_RankList_PrivateCallBack()
			{
				@Override
				public void GetSuccess(JSONObject response) 
				{
					// "status" is compared with the string "0", so a numeric 0 (an Integer) would
					// count as failure; the util applies the same test before calling GetSuccess.
					try {
						// 判断积分返回
						if(response.get("status") != null&&response.get("status").equals("0"))
						{
							score_callBack.Brasaria_ScoreSuccess();
						}else
						{
							score_callBack.Brasaria_ScoreFail(-1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						score_callBack.Brasaria_ScoreFail(-1);
					}
				}

				@Override
				public void GetFail(JSONObject response)
				{
					score_callBack.Brasaria_ScoreFail(-1);
				}
				
			});
		}else
		{
			// A null callback sends nothing and leaves the in-flight flag unchanged.
			Logs.i("info","score_callBack err Parameters!");
		}
		
	}
}
