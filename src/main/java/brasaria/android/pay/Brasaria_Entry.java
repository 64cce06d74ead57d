/*
 * Acts as the single facade a game calls into for this SDK: initialisation, login and logout,
 * payment, account switching, sharing, statistics, rank lists, friends, notices, gift codes, and
 * forwarding of Activity lifecycle events to the channel layer. State is mostly shared through
 * static fields of Brasaria_Statics and the Brasaria_Entry_Model singleton, and
 * Brasaria_Statics.IsExecute acts as a busy flag that login and payment check, so every exit path
 * of those flows has to clear it again. Brasaria_Init must run first; it starts network
 * initialisation, whose callback mInit_Net_callback then runs the update check, sends statistics
 * and resumes any login or payment that was waiting for init. Single-player games (GameType "2")
 * also sign in silently through ImplicitLogon, using stored or newly issued credentials. Most
 * public entry points post their work to the UI thread with runOnUiThread.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.account.Brasaria_Account_Interface;
import brasaria.android.account.Brasaria_Authority;
import brasaria.android.account.Brasaria_Bind_Game;
import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_ImplicitLogonCallback;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.friends.Brasaria_Friends;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.NetInitData;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.android.ranklist.Brasaria_RankList;
import brasaria.android.ranklist.Brasaria_RankList_ActivityCallBack;
import brasaria.android.ranklist.Brasaria_RankList_CallBack;
import brasaria.android.ranklist.Brasaria_RankList_ScoreCallBack;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.update.UpdateManager;
import brasaria.android.view.Brasaria_Exit;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_TipDialog;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;

/**
 * Lazily created singleton. Besides the entry points it holds role defaults that ImplicitLogon
 * reports, plus credentials parked while network init is still running.
 */
public class Brasaria_Entry {
	/**
	 * LoginFlag records which path handled the last login: the SDK's own account UI or the
	 * channel. Brasaria_Logout and Brasaria_GoCenter read it to decide where to route.
	 */
	public static final int LOGINFLAG_BRASARIA = 0;		//OURPALM登录
	public static final int LOGINFLAG_OTHER = 1;		//渠道登录
	/**
	 * Static, and written only by Brasaria_Login and Brasaria_Login_SupportPreApi after the
	 * channel's Login() answers.
	 */
	public static int LoginFlag = LOGINFLAG_BRASARIA;
	/**
	 * Created and signed in Brasaria_Init; it stays null until Init has run with a non-null
	 * listener.
	 */
	public brasaria_android_SdkJni brasaria_jni;
	private static Brasaria_Entry mBrasaria_Entry;
	/**
	 * Created in Brasaria_Init. Brasaria_CheckLogin and the payment flow dereference it, so they
	 * depend on Init having run first.
	 */
	private Brasaria_Init_Net mBrasaria_Init_Net;
	/**
	 * Set by Brasaria_Pay_FormSdk just before it starts network init or implicit logon with
	 * INIT_NET_PAY; the pay-flag branches of the init and implicit-logon callbacks then call
	 * Success or Fail on it.
	 */
	private Init_NetFromPay_callback mInit_NetFromPay_callback;
	private static final String TAG = "info";
	private UpdateManager mUpdateManager;
	/**
	 * Filled by Brasaria_Login_SupportPreApi so that InitSuccess with INIT_NET_LOGIN_USERINFO can
	 * replay that login with the same credentials once init completes.
	 */
	private String UserName;
	private String UserPwd;
	/**
	 * Default server and role values that ImplicitLogon sends through Brasaria_SetGameInfo when
	 * SetRoleInfo was never called. mRoleId and mRoleName stay null by default, and ImplicitLogon
	 * then falls back to the user's ID and name.
	 */
	private String mServerId = "1";
	private String mServerName = "zone one";
	private String mRoleId;
	private String mRoleName;
	private String mRoleLv = "1";
	private String mRoleVipLv = "1";
	/** 
	 * 支付过程中联网初始化或隐式登录的回调类
	 */
	public interface Init_NetFromPay_callback{
		/**
		 * 初始化成功
		 */
		public void Success();
		/**
		 * 初始化失败
		 */
		public void Fail(int errorcode);
	}
	
	/**
	 * 联网初始化回调类
	 */
	private Brasaria_Init_Net.Init_Net_callback mInit_Net_callback = new Brasaria_Init_Net.Init_Net_callback() {
		// Runs when network init succeeds. flag says why init was started: plain init, login,
		// login with credentials, or payment.
		@Override
		public void InitSuccess(final int flag) {
			initUpdateManager();// 初始化检测版本
			// The update-check URL is the user URL returned by init with the account path
			// appended.
			mUpdateManager.checkUpdate(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + Brasaria_Statics.Account_url);// 执行检测
			Logs.i(TAG, "start netInitStatistics  flag = "+flag);
			Brasaria_Statistics_Entry.getInstance().SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());// 发送统计请求
			Brasaria_Channels_Manage.getInstance().Channel_ReplaceOrder();
			// Single-player games sign in silently on a worker thread and then switch the offline
			// manager on. For INIT_NET_PAY, the waiting payment is resumed by ImplicitLogon's
			// success callback rather than here.
			if("2".equals(GameInfo.GameType)){//单机游戏，执行隐式登录
	        	new Thread(new Runnable() {
					@Override
					public void run() {
						ImplicitLogon(flag);
						Brasaria_OfflineManager.getInstance().ManageOffline(true);
					}
				}).start();
	        } else {
	        	// Online games have no implicit logon, so a payment waiting on init is resumed
	        	// immediately: loading is hidden, the busy flag is cleared and the stored pay
	        	// callback re-enters Brasaria_Pay.
	        	if (flag == Brasaria_Init_Net.INIT_NET_PAY) {
	        		Brasaria_Loading.stop_Loading();
	        		Brasaria_Statics.IsExecute = false;
	        		mInit_NetFromPay_callback.Success();
				}
        	}
			// The login flags are checked after the game-type branch, so a single-player game runs
			// both the implicit logon and this replay. IsExecute must be cleared first. Example:
			// Brasaria_Login called before init finished set IsExecute true and started init with
			// INIT_NET_LOGIN; without the reset, the replayed Brasaria_CheckLogin would see the
			// flag and do nothing.
			if(flag == Brasaria_Init_Net.INIT_NET_LOGIN){
				Brasaria_Loading.stop_Loading();
				Brasaria_Statics.IsExecute = false;
				Brasaria_Login();
        	}else if(flag == Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO){
        		Brasaria_Loading.stop_Loading();
        		Brasaria_Statics.IsExecute = false;
        		// Replays the credential login using the name and password parked in UserName and
        		// UserPwd.
        		Brasaria_Login_SupportPreApi(UserName, UserPwd);
        	}
		}
		@Override
		public void InitFail(int flag) {
			Logs.e(TAG, "start netInitData  response == null  flag = "+flag);//初始化接口返回空数据，或者初始化接口没请求
			// A pending login is closed with LoginFail(0) after the busy flag and loading
			// indicator are cleared.
			if ( (flag == Brasaria_Init_Net.INIT_NET_LOGIN) || (flag == Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO)) {//初始化接口没请求完毕
				Brasaria_Statics.IsExecute = false;
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_fail"), Toast.LENGTH_SHORT);
				Brasaria_Statics.LoginFail(0);
			} else if (flag == Brasaria_Init_Net.INIT_NET_PAY) {//初始化接口没请求完毕
				Brasaria_Statics.IsExecute = false;
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_gw_chargfail"), Toast.LENGTH_SHORT);
				mInit_NetFromPay_callback.Fail(0);
			} else {
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.mActivity.getString(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_tip_initneterror", "string")),
						Toast.LENGTH_SHORT);
			}
			// Offline mode is always entered on failure, and it runs on a worker thread so the
			// callback returns at once.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Brasaria_OfflineManager.getInstance().ManageOffline(false);//执行单机模式
				}
			}).start();
		}
	};
	/** 
	 * 加载native库
	 */
	static {
		// Runs once when the class is loaded, so the native library is present before
		// Brasaria_Init creates brasaria_jni. System.loadLibrary throws UnsatisfiedLinkError if
		// the library cannot be found.
		System.loadLibrary("brasaria_sdk_a");

	}
	/**
	 * 获取Entry实例对象
	 */
	public static Brasaria_Entry getInstance(Activity act) {
		// The stored Activity is replaced on every call, even when the instance already exists, so
		// later dialogs, toasts and UI-thread posts use the most recent caller's Activity.
		Brasaria_Entry_Model.mActivity = act;
		if (mBrasaria_Entry == null) {
			mBrasaria_Entry = new Brasaria_Entry();
		}
		return mBrasaria_Entry;
	}
	
	/**
	 * 记录角色信息
	 * @param roleid  		游戏中角色ID
	 * @param rolename  	游戏中角色名称
	 * @param rolelv 		游戏中角色等级
	 * @param roleviplv 	游戏中VIP等级 
	 * @param serverid 		游戏中服务器ID
	 * @param servername 	游戏中服务器名称 
	 */
	public void SetRoleInfo(String roleid,String rolename,String rolelv,String roleviplv,String serverid,String servername)
	{
		// Only caches the values here. They are sent only when ImplicitLogon calls
		// Brasaria_SetGameInfo after a silent login.
		this.mRoleId = roleid;
		this.mRoleName = rolename;
		this.mRoleLv = rolelv;
		this.mRoleVipLv = roleviplv;
		this.mServerId = serverid;
		this.mServerName = servername;
	}
	
	/**
	 * 设置调试模式
	 * @param debug 是否开启 调试模式
	 */
	public void SetDebug(boolean debug) {
		// With debug on, a long toast tells the player the SDK is in debug mode.
		Brasaria_Statics.UseDebug = debug;
		if (debug) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pay_box"),
					Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 设置是否打印log
	 * @param log 是否开启 打印log
	 */
	public void SetLogs(boolean log) {
		// Toggles the shared Logs switch for the whole SDK, and confirms with a toast when it is
		// enabled.
		Logs.isShowLog = log;
		if (log) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_setlog_true"),
					Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 支付成功后是否有确认对话框
	 * @param show 是否开启 确认对话框
	 */
	public void SetTipDialog(boolean show) {
		// Stored in a static field of Brasaria_TipDialog and read by that class after a payment
		// succeeds.
		Brasaria_TipDialog.show = show;
	}

	/**
	 * 设置游戏角色信息
	 * 
	 * @param type
	 *            1 为创建角色，2 为角色登录
	 */
	public void Brasaria_SetGameInfo(int type, String gameservername,
			String gameserverid, String rolename, String roleid, String rolelv, String roleviplv) {
		Logs.i(TAG, "Brasaria_SetGameInfo, gameservername == "+gameservername+", gameserverid == "+gameserverid
				+", rolename == "+rolename+", roleid == "+roleid+", rolelv == "+rolelv+", roleviplv == "+roleviplv);
		// The payment flow for online games refuses to charge unless this is 2, meaning a role
		// login has been reported.
		Brasaria_Statics.GameRoleLoginType = type;
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerName(gameservername);
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerId(gameserverid);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleName(rolename);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleId(roleid);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(rolelv);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(roleviplv);
		// Only level and VIP level are sent as statistics values; server and role names go to the
		// model and the channel.
		HashMap<String, Object> logVal = new HashMap<String, Object>();
		try {
			logVal.put("roleLevel", rolelv);
			logVal.put("roleVipLevel", roleviplv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Type 1 logs a role registration with ID "6"; type 2 logs a role login with ID "7" and
		// binds the account to the game. Any other type only updates the model and the channel.
		if (type == 1) {
			getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("6", "role-register", logVal);
		} else if (type == 2) {
			getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("7", "role-login", logVal);
			new Brasaria_Bind_Game(Brasaria_Entry_Model.mActivity).bindGame();
		}
		// The channel receives the role info for every type, including values other than 1 and 2.
		Brasaria_Channels_Manage.getInstance().SendRoleInfo(type, gameserverid, rolename, roleid);
	}

	/**
	 * 初始化接口回调
	 * 
	 * @param listener
	 *            SDK结果通知回调
	 * @param gameType
	 *            游戏类型 网游 为"1" 单机 为"2"
	 * @param gameVer
	 *            游戏版本号
	 * @param gameResVer
	 *            游戏资源版本号
	 * */
	public void Brasaria_Init(String gameType,String gameVer,String gameResVer,Brasaria_CallBackListener listener) {
		// A null listener aborts the whole init. The model objects, brasaria_jni and
		// mBrasaria_Init_Net then stay unset, and later calls that use them will fail.
		if (listener == null) {
			Logs.e(TAG, "Brasaria_Init  mCallBackListener == null");
		} else {
			Brasaria_Statics.mCallBackListener = listener;
			GameInfo.GameType = gameType;
			// Resets per-session state, so no role login has been reported and no login or payment
			// counts as in progress.
			Brasaria_Statics.GameRoleLoginType = 0;
			Brasaria_Statics.IsExecute = false;
			Brasaria_Statics.mSimType = Brasaria_Statics.getSimType(Brasaria_Entry_Model.mActivity);
			initMapPhoneInfo();
	        // Order matters: the native object is signed with the application context, its public
	        // key is stored, and UpdateSecretKey then runs once Brasaria_kkey is set.
	        brasaria_jni = new brasaria_android_SdkJni();
	        brasaria_jni.RunSign(Brasaria_Entry_Model.mActivity.getApplicationContext());
	        Brasaria_Statics.Brasaria_kkey = brasaria_jni.getPublicKey();
	        Brasaria_Statics.UpdateSecretKey();//更新加密key
			// Fresh user, heartbeat and game-info objects replace any left over from an earlier
			// Init call.
			Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo();   
			Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat = new Brasaria_Account_HeartBeat();
			Brasaria_Entry_Model.getInstance().mGameInfo = new GameInfo();
			Brasaria_Entry_Model.getInstance().mGameInfo.setGameResVersion(gameResVer);
			// The installed app's version wins; the caller's gameVer is used only when that lookup
			// is empty.
			String ver = Brasaria_Statics.getAppVersion(Brasaria_Entry_Model.mActivity).trim();//获取游戏版本号，取不到时使用传入的版本号
			if (Brasaria_Statics.IsNull(ver)) {
				ver = gameVer;
			}
			Brasaria_Entry_Model.getInstance().mGameInfo.setGameVersion(ver);
			Brasaria_Entry_Model.getInstance().parseLocalData();//解析本地数据
			Brasaria_Statistics_Entry.getInstance().initStatisticsLog(Brasaria_Entry_Model.mActivity);
			
			// netInitData starts empty. Brasaria_CheckLogin and the payment flow test its URLs to
			// tell whether init has completed.
			Brasaria_Entry_Model.getInstance().netInitData = new NetInitData();
			mBrasaria_Init_Net = new Brasaria_Init_Net(mInit_Net_callback);
	        // Without a network, offline mode starts straight away and no init request is sent.
	        if (DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) {
	        	//网络正常初始化
				mBrasaria_Init_Net.start(Brasaria_Init_Net.INIT_NET_INIT);
	        } else {
				// do offline!!!
	        	Brasaria_OfflineManager.getInstance().ManageOffline(false);//执行单机模式
	        }
			Brasaria_Channels_Manage.getInstance().init();
		}
	}
	/** 
	 * 初始化更新
	 */
	private void initUpdateManager() {
		// A new UpdateManager is built on each successful init. Its exit callback asks the game to
		// quit through the registered listener, if one is set.
		mUpdateManager = new UpdateManager(Brasaria_Entry_Model.mActivity,new UpdateManager.UpdateCallback() {
			@Override
			public void exit() {
				if(Brasaria_Statics.mCallBackListener != null){
        			Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
        		}
			}
		});
	}
	/** 
	 * 检测登录参数是否设置，未设置重新请求初始化接口。
	 * @param flag   回调接口调用类型
	 */
	private boolean Brasaria_CheckLogin(int flag){
		// Returns true only when no login or payment is running and the login URL is already
		// known. Otherwise it either ignores the call (busy) or starts init so the login is
		// replayed from InitSuccess. IsExecute is left set in both of those non-busy outcomes.
		boolean islLogin = false;
		if (Brasaria_Statics.IsExecute) {
			Logs.i(TAG, "Brasaria_Login IsExecute == true");
		} else {
			Brasaria_Statics.IsExecute = true;//防止登陆多次
			if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())){//如果登录地址未获取到，重新请求初始化接口。
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
				// If an init request is already running, only its flag is changed, so that
				// request's callback replays this login instead of a second request being started.
				if(!mBrasaria_Init_Net.getStart_Stype()){//初始化未在进行时重新请求，否则只更新回调类型
					mBrasaria_Init_Net.start(flag);
				}else{
					mBrasaria_Init_Net.setflag(flag);
				}
			}else{
				islLogin = true;
			}
		}
		return islLogin;
	}
	
	/**
	 * 登录接口
	 * 
	 */
	public void Brasaria_Login() {
		// During an update, the login is only recorded as pending in Brasaria_IsUpdate_Login and
		// is not started here.
		if(Brasaria_Statics.Brasaria_IsUpdate){
			Logs.i(TAG,"Brasaria_Login Brasaria_IsUpdate == true");
			Brasaria_Statics.Brasaria_IsUpdate_Login = true;
    	}else{
    		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				if (Brasaria_CheckLogin(Brasaria_Init_Net.INIT_NET_LOGIN)) {
        				// A true result from the channel's Login means the channel handles sign-in
        				// itself; otherwise the SDK's own login UI is shown.
        				if (Brasaria_Channels_Manage.getInstance().Login()) {
							LoginFlag = LOGINFLAG_OTHER;
						}else{
							LoginFlag = LOGINFLAG_BRASARIA;
							Brasaria_Authority.Login(Brasaria_Entry_Model.mActivity);//手工登陆
						}
    				}
    			}
    		});
    		
        }
	}

	/** 
	 * SDK维护接口登录
	 * @param name 用户名
	 * @param pwd 密码
	 */
	public void Brasaria_Login_SupportPreApi(final String name, final String pwd) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The credentials are stored before Brasaria_CheckLogin, so a replay from
				// InitSuccess can find them if init has to run first.
				UserName = name;
				UserPwd = pwd;
				if (Brasaria_CheckLogin(Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO)) {
					if (Brasaria_Channels_Manage.getInstance().Login()) {
						LoginFlag = LOGINFLAG_OTHER;
					} else {
						LoginFlag = LOGINFLAG_BRASARIA;
						Brasaria_Authority.Login(Brasaria_Entry_Model.mActivity, name, pwd);//手工登陆
					}
				}
			}
		});
	}

	/**
	 * 注销接口
	 */
	public void Brasaria_Logout() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Routes logout to whichever side handled login, according to LoginFlag.
				if(LoginFlag == LOGINFLAG_BRASARIA) {
					Brasaria_Authority.logout();
				} else {
					Brasaria_Channels_Manage.getInstance().logout();
				}
			}
		});
	}
	
	/**
	 * All four Brasaria_Pay and Brasaria_Pay_Console overloads post Brasaria_Pay_FormSdk to the UI
	 * thread. Shorter overloads pass null for the virtual-coin fields, and the console variants
	 * pass null for Gameurl.
	 */
	public void Brasaria_Pay(final String propId, final String chargeCash,
			final String currencyType, final String propName,
			final String propCount, final String propDes, final String Gameurl, final String virtualCoinUnit, final String virtualCoin, 
			final String ExtendParams,final Brasaria_PaymentCallBack callBack) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Pay_FormSdk(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl, virtualCoinUnit, virtualCoin, ExtendParams, callBack);
			}
		});
	}
	
	/**
	 * Same as the full overload, but virtualCoinUnit and virtualCoin are passed as null.
	 */
	public void Brasaria_Pay(final String propId, final String chargeCash,
			final String currencyType, final String propName,
			final String propCount, final String propDes, final String Gameurl,
			final String ExtendParams, final Brasaria_PaymentCallBack callBack) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Pay_FormSdk(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl, null, null, ExtendParams, callBack);
			}
		});
	}
	
	/**
	 * The console variant sends a null Gameurl to Brasaria_Pay_FormSdk.
	 */
	public void Brasaria_Pay_Console(final String propId, final String chargeCash,
			final String currencyType, final String propName,
			final String propCount, final String propDes, final String virtualCoinUnit, final String virtualCoin, 
			final String ExtendParams,final Brasaria_PaymentCallBack callBack) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Pay_FormSdk(propId, chargeCash, currencyType, propName, propCount, propDes, null, virtualCoinUnit, virtualCoin, ExtendParams, callBack);
			}
		});
	}
	
	/**
	 * Console variant with Gameurl, virtualCoinUnit and virtualCoin all null.
	 */
	public void Brasaria_Pay_Console(final String propId, final String chargeCash,
			final String currencyType, final String propName,
			final String propCount, final String propDes,
			final String ExtendParams, final Brasaria_PaymentCallBack callBack) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Pay_FormSdk(propId, chargeCash, currencyType, propName, propCount, propDes, null, null, null, ExtendParams, callBack);
			}
		});
	}
	
	/**
	 * 支付流程
	 * 
	 * @param Gameurl
	 *            充值URL地址
	 * 
	 */
	private void Brasaria_Pay_FormSdk(final String propId, final String chargeCash,
			final String currencyType, final String propName,
			final String propCount, final String propDes, final String Gameurl, final String virtualCoinUnit, final String virtualCoin, 
			final String ExtendParams,final Brasaria_PaymentCallBack callBack) {
		// A call made while a login or payment is in progress is only logged; the caller's
		// callback is not invoked.
		if (Brasaria_Statics.IsExecute) {
			Logs.e(TAG, "Brasaria_Pay IsExecute == true");
		} else {
			Brasaria_Statics.IsExecute = true;
			// With no callback there is nobody to notify, so the flow only toasts and clears the
			// busy flag.
			if(callBack == null){
				Logs.e(TAG, "  Brasaria_Pay callBack = null");
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, 
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_callbackerror"), Toast.LENGTH_SHORT);
				Brasaria_Statics.IsExecute = false;
			}else{
				// The callback is stored globally for channel and web-pay code to report results,
				// and any ChargeInfo from an earlier payment is discarded.
				Brasaria_Statics.mChargingResult = callBack;
				Brasaria_Entry_Model.getInstance().mChargeInfo = null;
				// A missing prop ID or prop name fails immediately with code 100.
				if (Brasaria_Statics.IsNull(propId) || Brasaria_Statics.IsNull(propName)) {
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, 
		    				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pbiderror"), Toast.LENGTH_SHORT);
					Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "", "");
					Brasaria_Statics.IsExecute = false;
				} else {
					// Single-player games that ship an offline_fee.cfg asset build the ChargeInfo
					// locally from the arguments and hand it to the channel, with no network
					// request. A channel parse failure is reported as 106.
					if( "2".equals(GameInfo.GameType) && Brasaria_Statics.FileIsExist_Assets("offline_fee.cfg")){//单机模式支付
						Brasaria_Entry_Model.getInstance().mChargeInfo = new ChargeInfo();
						Brasaria_Entry_Model.getInstance().mChargeInfo.setPropName(propName);
						Brasaria_Entry_Model.getInstance().mChargeInfo.setPropCount(propCount);
						Brasaria_Entry_Model.getInstance().mChargeInfo.setPropDes(propDes);
						Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoinUnit(virtualCoinUnit);
						Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoin(virtualCoin);
						Brasaria_Entry_Model.getInstance().mChargeInfo.setCurrencyPrice(chargeCash);
						Brasaria_Entry_Model.getInstance().mChargeInfo.setPropId(propId);
						Brasaria_Entry_Model.getInstance().mChargeInfo.setCurrencyType(currencyType);
						if( Brasaria_Channels_Manage.getInstance().Analysis_ChargrInfo(null)){
							Brasaria_Channels_Manage.getInstance().Pay();
			        	}else{
			        		Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
			        		Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "", propId);
			        		Brasaria_Statics.IsExecute = false;
			        	}
					} else if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) {
						OpennetworkTip(propId);	//提示打开网络
						Brasaria_Statics.IsExecute = false;
					} else {
						// A single-player game with no billing URL has not completed init.
						// Example: init starts with INIT_NET_PAY; InitSuccess runs
						// ImplicitLogon(INIT_NET_PAY); its success clears IsExecute and calls
						// Success, which re-enters Brasaria_Pay with the same arguments, now with
						// the URL present.
						if ("2".equals(GameInfo.GameType) 
								&& Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url())) {//单机模式下无计费URl的处理
							Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
							mInit_NetFromPay_callback = new Init_NetFromPay_callback() {
								@Override
								public void Success() {
									Brasaria_Pay(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl, virtualCoinUnit, virtualCoin, ExtendParams, callBack);
								}
								@Override
								public void Fail(int errorcode) {
									Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(errorcode, "", propId);
								}
							};
							// As in Brasaria_CheckLogin, an init request already running only has
							// its flag switched to payment.
							if(!mBrasaria_Init_Net.getStart_Stype()){//初始化未在进行时重新请求，否则只更新回调类型
								mBrasaria_Init_Net.start(Brasaria_Init_Net.INIT_NET_PAY);
							}else{
								mBrasaria_Init_Net.setflag(Brasaria_Init_Net.INIT_NET_PAY);
							}
			    		} else {
			    			// No user ID means nobody is signed in. A single-player game signs in
			    			// silently and then retries the payment; an online game fails with
			    			// 100.
			    			if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			        			if("2".equals(GameInfo.GameType)){
			        				Logs.i(TAG, "单机支付过程中未登陆成功，执行登陆操作");
									Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
									mInit_NetFromPay_callback = new Init_NetFromPay_callback() {
										@Override
										public void Success() {
											Brasaria_Pay(propId, chargeCash, currencyType, propName, propCount, propDes, Gameurl, virtualCoinUnit, virtualCoin, ExtendParams, callBack);
										}
										@Override
										public void Fail(int errorcode) {
											Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(errorcode, "", propId);
										}
									};
									// The Success callback set just above restarts the payment
									// once ImplicitLogon completes.
									ImplicitLogon(Brasaria_Init_Net.INIT_NET_PAY);
			        			} else {
			        				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
				    						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_useriderror"), Toast.LENGTH_SHORT);
				    				Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "", propId);
					        		Brasaria_Statics.IsExecute = false;
			        			}
			        		} else {
				        		// Online games need role ID, role name and server ID, plus a role
				        		// login reported through Brasaria_SetGameInfo type 2. Each missing
				        		// requirement fails with code 100.
				        		if ("1".equals(GameInfo.GameType)) {
				        			if(Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId())||
		        						Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName())||
		        						Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId())) {
				        				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_setgameinfoerror"), Toast.LENGTH_SHORT);
						        		Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "", propId);
						        		Brasaria_Statics.IsExecute = false;
						        		return;
				        			} else if (Brasaria_Statics.GameRoleLoginType != 2) {
				        				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_gameinfologin_noset"), Toast.LENGTH_SHORT);
						        		Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "", propId);
						        		Brasaria_Statics.IsExecute = false;
						        		return;
		        					}
				            	}
				        		
				        		// Asks the server for charge details. The listener's start shows
				        		// loading, and GetChargeInfo_Res hides it before handling the
				        		// result.
				        		Brasaria_Charge_GetChargeInfo mGetChargeInfo = new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity);
				        		mGetChargeInfo.start_getChargeInfo_new(propId, propName, propCount, chargeCash, currencyType, ExtendParams, Gameurl, virtualCoinUnit, virtualCoin, new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener(){
	
									@Override
									public void start() {
										Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_pay_prepareing"),false);
									}
									@Override
									public void GetChargeInfo_Res(int status, int code, JSONObject res) {
										Brasaria_Loading.stop_Loading();
										// Only code 21000 with status 0 counts as success. Any
										// other pair is reported to the game with the server code
										// itself.
										if (code == 21000 && status == 0) {
											// A response that cannot be parsed gives a null
											// ChargeInfo and fails with 106.
											Brasaria_Entry_Model.getInstance().mChargeInfo = ChargeInfo.praseToChargeInfo(propId, currencyType, res);
											if( Brasaria_Entry_Model.getInstance().mChargeInfo == null){
												Brasaria_Statics.IsExecute = false;
												Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
												Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "", propId);
												return;
											}
											// The caller's display fields are then copied over the
											// parsed ChargeInfo.
											Brasaria_Entry_Model.getInstance().mChargeInfo.setPropName(propName);
											Brasaria_Entry_Model.getInstance().mChargeInfo.setPropCount(propCount);
											Brasaria_Entry_Model.getInstance().mChargeInfo.setPropDes(propDes);
											Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoinUnit(virtualCoinUnit);
											Brasaria_Entry_Model.getInstance().mChargeInfo.setVirtualCoin(virtualCoin);
						        			// chargeType "1" hands the payment to the channel
						        			// using the response's channel data. Any other value
						        			// opens the built-in web payment at the channel data's
						        			// driver_url.
						        			if (Brasaria_Entry_Model.getInstance().mChargeInfo.getChargeType().equals("1")) {//是否有第三方渠道
						        				if( Brasaria_Channels_Manage.getInstance().Analysis_ChargrInfo(Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData())){
						        					Brasaria_Channels_Manage.getInstance().Pay();
						        	        	}else{
						        	        		Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
						        	        		Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "", propId);
						        	        		Brasaria_Statics.IsExecute = false;
						        	        	}
											} else {
						        				JSONObject channelData = Brasaria_Entry_Model.getInstance().mChargeInfo.getChannelData();
												try {
													// A missing driver_url throws JSONException, which
													// is reported as code 106.
													String gw_payurl = channelData.getString("driver_url");
													Brasaria_GW_Pay.getInstance().startPay(Brasaria_Entry_Model.mActivity, gw_payurl);
												} catch (JSONException e) {
													e.printStackTrace();
													Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
									    							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_prasecharginfoerror"), Toast.LENGTH_SHORT);
									    					Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(106, "", propId);
									    					Brasaria_Statics.IsExecute = false;
												}
				    						}
										} else {
											// The server code is appended to the toast text and
											// also passed to the game as the failure code.
											Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					    							Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_getcharginfoerror")+code, Toast.LENGTH_SHORT);
					    					Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(code, "", propId);
											Brasaria_Statics.IsExecute = false;
										}
									}	        		
				        		});	
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 切换账号接口
	 */
	public void Brasaria_SwitchAccount() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The SDK's own switch-account UI opens when the channel answers "brasaria" or
				// Brasaria_Statics.LoginUseBrasaria is set; otherwise the channel's SwitchAccount
				// call is left to handle the switch.
				if (Brasaria_Channels_Manage.getInstance().SwitchAccount().equals("brasaria") 
						|| Brasaria_Statics.LoginUseBrasaria) {
					Brasaria_Authority.SwitchAccount(Brasaria_Entry_Model.mActivity);
				}
			}
		});
	}
	
	/**
	 * 跳转个人账号中心
	 */
	public void Brasaria_GoCenter() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses the same LoginFlag routing as Brasaria_Logout.
				if(LoginFlag == LOGINFLAG_BRASARIA) {
					Brasaria_Authority.UserCenter(Brasaria_Entry_Model.mActivity);
				} else {
					Brasaria_Channels_Manage.getInstance().Goto_UserCenter();
				}
			}
		});
	}
	
	/**
	 * 发送统计的接口
	 * @param logID 统计需要发送的type
	 * @param logKey 统计需要发送的key
	 * @param logValue 统计需要发送的value
	 */
	public void Brasaria_SendGameInfoLog(String logID, String logKey,
			HashMap<String, Object> logValue) {
		// Thin pass-through to the statistics module. Brasaria_SetGameInfo also uses it for the
		// role events.
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog(logID, logKey, logValue);
	}

	/**
	 * Passes the attribute map straight to the statistics module; Brasaria_CleanSpecAttr clears
	 * what it stores.
	 */
	public void Brasaria_SetSpecAttr(HashMap<String, String> specAttr) {
		Brasaria_Statistics_Entry.getInstance().setSpecialAttributes(specAttr);
	}

	public void Brasaria_CleanSpecAttr() {
		Brasaria_Statistics_Entry.getInstance().cleanSpecialAttributes();
	}
	/**
	 * 显示游戏悬浮窗
	 */
	public void Brasaria_OpenFrame() {
		// Floating-window show and close are handled entirely by the channel layer.
		Brasaria_Channels_Manage.getInstance().ShowFloatFrame();
	}
	
	/**
	 * 关闭游戏悬浮窗
	 */
	public void Brasaria_CloseFrame() {
		Brasaria_Channels_Manage.getInstance().CloseFloatFrame();
	}

	public void Brasaria_GoSnsShare(final int thirdType, final Bundle shareData) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reads the four share fields from the Bundle by fixed keys; a key that is absent
				// gives null to the channel.
				String shareTitle = shareData.getString("message_title");
				String shareContent = shareData.getString("message_content");
				String shareLocalImgPath = shareData.getString("local_img_path");
				String shareNetUrl = shareData.getString("net_url");
				Brasaria_Channels_Manage.getInstance().GoSnsShare(thirdType, shareTitle, shareContent, shareLocalImgPath, shareNetUrl);
			}
		});
	}
	
	public void Brasaria_onRestart() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onRestart");
		Brasaria_Channels_Manage.getInstance().onRestart();
	}
	
	/**
	 * If a payment was started through the class named in c_name, that class is loaded by
	 * reflection, a new instance is created and its closeDialog is called. Every reflection
	 * failure is only printed.
	 */
	public void Brasaria_onResume() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onResume");
		if (Brasaria_Statics.IsPayWxPay) {
			try {
				String c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_WXpay";
				Class<?> pay_c = Class.forName(c_name);
				Method pay_m = pay_c.getDeclaredMethod("closeDialog");
				pay_m.invoke(pay_c.newInstance());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			// The payment is reported as successful whether or not the reflective call worked, and
			// the flag is cleared so the report happens once.
			Brasaria_Statics.PaymentOrderSuccess();
			Brasaria_Statics.IsPayWxPay = false;
		}
		Brasaria_Channels_Manage.getInstance().onResume();
	}
	
	public void Brasaria_onStart() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onStart");
		Brasaria_Channels_Manage.getInstance().onStart();
	}
	
	public void Brasaria_onStop() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onStop");
		Brasaria_Channels_Manage.getInstance().onStop();
	}
	
	public void Brasaria_onPause() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onPause");
		Brasaria_Channels_Manage.getInstance().onPause();
	}
	
	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onActivityResult");
		Brasaria_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	public void Brasaria_onNewIntent(Intent intent) {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onNewIntent");
		Brasaria_Channels_Manage.getInstance().onNewIntent(intent);
	}
	
	public void Brasaria_onDestroy() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_Destroyed");
		// mUpdateManager exists only after a successful init, hence the null check.
		if (mUpdateManager != null) {
			mUpdateManager.onDestroy();
		}
		Brasaria_Channels_Manage.getInstance().Destroyed();
		Brasaria_Statistics_Entry.getInstance().destroyStatistics();
		// mBrasaria_Account_HeartBeat is created in Brasaria_Init, so this line expects Init to
		// have run.
		Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();//停止心跳
		System.gc();
	}
	public void Brasaria_onConfigurationChanged (Configuration newConfig) {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onConfigurationChanged");
		Brasaria_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
	}
	
	/**
	 * 退出游戏
	 * @param usetip 渠道未处理退出时，是否显示SDK的退出提示框
	 */
	public void Brasaria_ExitGame(final boolean usetip) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The logo screen is closed first. If the channel does not handle exit, usetip
				// chooses between the SDK's exit dialog and telling the game to quit directly.
				Brasaria_LogoScreen_Activity.closeLogoActivity();
				if(!Brasaria_Channels_Manage.getInstance().Exit()){//没有走渠道退出，就走SDK的退出
					if (usetip) {
						new Brasaria_Exit(Brasaria_Entry_Model.mActivity, 0).show();
					} else {
						Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
					}
				}
			}
		});
	}
	
	/**
	 * The channel's list of enabled interfaces is used when it returns one; otherwise a default
	 * built by Brasaria_Statics.GetEnableInterface is returned.
	 */
	public String Brasaria_GetEnableInterface() {
		String res = Brasaria_Channels_Manage.getInstance().GetEnableInterface();
		if (Brasaria_Statics.IsNull(res)) {
			res = Brasaria_Statics.GetEnableInterface(true, true, false);
		}
		return res;
	}
	
	/**
	 * Both Channel_Spreads overloads return the channel's string result unchanged; results
	 * delivered later go to the callback stored by Brasaria_SetSpreadsCallBack.
	 */
	public String Brasaria_Channel_Spreads(String...arg) {
		return Brasaria_Channels_Manage.getInstance().Channel_Spreads(arg);
	}
	
	public String Brasaria_Channel_Spreads(HashMap<String, Object> value, Object... arg) {
		return Brasaria_Channels_Manage.getInstance().Channel_Spreads(value,arg);
	}
	
	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callback) {
		Brasaria_Statics.mSpreadsCallBack = callback;
	}
	
	/**
	 * Lets the channel decide whether the game should play its own music.
	 */
	public boolean Brasaria_EnableMusic() {
		return Brasaria_Channels_Manage.getInstance().Channel_EnableMusic();
	}

	/** 
	 * 提示打开网络
	 */
	private void OpennetworkTip(final String pbid) {
		// Both buttons report code -5 through the stored pay callback before doing anything else;
		// "open" then goes to the wireless settings screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(Brasaria_Entry_Model.mActivity);
		builder.setTitle("");
		builder.setMessage(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_opennetwork"));
		// 打开网络
		builder.setPositiveButton(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_open"),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(-5, "", pbid);
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Brasaria_Entry_Model.mActivity.startActivityForResult(intent,0);
					}
				});
		// 取消
		builder.setNegativeButton(
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_cancel"),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(-5, "", pbid);
					}
				});
		// Search, menu and back keys are consumed and setCancelable(false) is set, so only the two
		// buttons can close the dialog.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_SEARCH:// SEARCH键
				case KeyEvent.KEYCODE_MENU:// MENU键
					return true;
				case KeyEvent.KEYCODE_BACK:// BACK键
					return true;
				}
				return false;
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	/** 
	 * 隐式登录 
	 * @param flag    回调接口的调用类型：支付或者登录
	 */
	private void ImplicitLogon(final int flag){
		// Cached credentials are read from SD storage first, then from phone storage. new String
		// on a null byte array throws, and the catch leaves data null.
		String data = null;
		try {
			data = new String(Brasaria_Statics.GetDataFromSD(Brasaria_Statics.File_ImplicitLogon));
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e(TAG, "ImplicitLogon, e == "+e);
		}
		if(data == null){
			try {
				data = new String(Brasaria_Statics.GetDataFromPhone(Brasaria_Entry_Model.mActivity, Brasaria_Statics.File_ImplicitLogon));
			} catch (Exception e) {
				e.printStackTrace();
				Logs.e(TAG, "ImplicitLogon, e == "+e);
			}
		}
		// With no cache, a username is requested from the server. On success an account is
		// registered with it, and the resulting credentials are cached for later silent logins.
		if(data == null){
			Brasaria_Statics.mGetSystemUserName = new Brasaria_ImplicitLogonCallback() {
				@Override
				public void Brasaria_Success(JSONObject res) {
					String tem_name = null;
					String tem_pwd = null;
					try {
						tem_pwd = res.getString("password");
						tem_name = res.getString("username");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					final String username = tem_name;
					final String userpwd = tem_pwd;
					// Missing username or password fails a pending payment with 16; a login-flag
					// call gets no callback here.
					if(Brasaria_Statics.IsNull(username) || Brasaria_Statics.IsNull(userpwd)){
						if (flag == Brasaria_Init_Net.INIT_NET_PAY) {
							Brasaria_Loading.stop_Loading();
							Brasaria_Statics.IsExecute = false;
							Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
			        				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_gw_chargfail"), Toast.LENGTH_SHORT);
							mInit_NetFromPay_callback.Fail(16);
						}
					}else{
						// Registration results arrive through Brasaria_Statics.mImplicitLogon,
						// which must be set before Brasaria_Regist_Implicit is called.
						Brasaria_Statics.mImplicitLogon = new Brasaria_ImplicitLogonCallback() {
							@Override
							public void Brasaria_Success(final JSONObject res) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										JSONObject json = new JSONObject();
										try {
											json.put("uname", username);
											json.put("upwd",userpwd);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// The credentials are saved as JSON under uname and upwd,
										// the keys the cached branch reads. Phone storage is used
										// only when the SD save returns false.
										if(!Brasaria_Statics.SaveDataToSD(json.toString().getBytes(), Brasaria_Statics.File_ImplicitLogon)){
											Brasaria_Statics.SaveDataToPhone(Brasaria_Entry_Model.mActivity,json.toString().getBytes(), Brasaria_Statics.File_ImplicitLogon);
										}
										// A payment flag resumes the payment through the stored
										// callback. Any other flag reports login success to the
										// game on the UI thread.
										if (flag == Brasaria_Init_Net.INIT_NET_PAY) {
											Brasaria_Loading.stop_Loading();
											Brasaria_Statics.IsExecute = false;
											mInit_NetFromPay_callback.Success();
										} else {
											Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), res.toString());
												}
											});
										}
										// Cached role values from SetRoleInfo are used when
										// present; otherwise the signed-in user's ID and name
										// stand in for the role.
										String roleid,rolename;
										if (mRoleId == null) {
											roleid = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
										} else {
											roleid = mRoleId;
										}
										if (mRoleName == null) {
											rolename = Brasaria_Entry_Model.getInstance().userInfo.getUserName();
										} else {
											rolename = mRoleName;
										}
										// A newly registered account reports both role creation
										// (type 1) and role login (type 2); the cached-credential
										// branch reports only the login.
										Brasaria_SetGameInfo(1, mServerName, mServerId, rolename, roleid, mRoleLv, mRoleVipLv);
										Brasaria_SetGameInfo(2, mServerName, mServerId, rolename, roleid, mRoleLv, mRoleVipLv);
										Brasaria_SSID_Info info=new Brasaria_SSID_Info();
										info.QuerySSID(Brasaria_Entry_Model.mActivity);
									}
								}).start();
							}
							@Override
							public void Brasaria_Fail(int code) {
								if (flag == Brasaria_Init_Net.INIT_NET_PAY) {
									Brasaria_Loading.stop_Loading();
									Brasaria_Statics.IsExecute = false;
									Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					        				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_gw_chargfail"), Toast.LENGTH_SHORT);
									mInit_NetFromPay_callback.Fail(16);
								}
							}
						};
						Brasaria_Account_Interface.Brasaria_Regist_Implicit(username, userpwd);
					}
				}
				@Override
				public void Brasaria_Fail(int code) {
					// Failure to obtain a username gives code 15 to a pending payment, while later
					// failures in this method give 16.
					if (flag == Brasaria_Init_Net.INIT_NET_PAY) {
						Brasaria_Loading.stop_Loading();
						Brasaria_Statics.IsExecute = false;
						Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
		        				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_gw_chargfail"), Toast.LENGTH_SHORT);
						mInit_NetFromPay_callback.Fail(15);
					}
				}
			};
			Brasaria_Account_Interface.Brasaria_GetUserName();
		}else{
			// Credentials that cannot be parsed stay null and are handled like missing ones in the
			// check below.
			String username = null;
			String userpwd = null;
			try {
				JSONObject json = new JSONObject(data);
				username = json.getString("uname");
				userpwd = json.getString("upwd");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(Brasaria_Statics.IsNull(username) || Brasaria_Statics.IsNull(userpwd)){
				if (flag == Brasaria_Init_Net.INIT_NET_PAY) {
					Brasaria_Loading.stop_Loading();
					Brasaria_Statics.IsExecute = false;
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
	        				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_gw_chargfail"), Toast.LENGTH_SHORT);
					mInit_NetFromPay_callback.Fail(16);
				}
			}else{
				// Same success handling as after registration, except nothing is saved again,
				// because the credentials came from the cache.
				Brasaria_Statics.mImplicitLogon = new Brasaria_ImplicitLogonCallback() {
					@Override
					public void Brasaria_Success(final JSONObject res) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (flag == Brasaria_Init_Net.INIT_NET_PAY) {
									Brasaria_Loading.stop_Loading();
									Brasaria_Statics.IsExecute = false;
									mInit_NetFromPay_callback.Success();
								} else {
									Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(), res.toString());
										}
									});
								}
								String roleid,rolename;
								if (mRoleId == null) {
									roleid = Brasaria_Entry_Model.getInstance().userInfo.getUserID();
								} else {
									roleid = mRoleId;
								}
								if (mRoleName == null) {
									rolename = Brasaria_Entry_Model.getInstance().userInfo.getUserName();
								} else {
									rolename = mRoleName;
								}
								Brasaria_SetGameInfo(2, mServerName, mServerId, rolename, roleid, mRoleLv, mRoleVipLv);
								Brasaria_SSID_Info info=new Brasaria_SSID_Info();
								info.QuerySSID(Brasaria_Entry_Model.mActivity);
							}
						}).start();
					}
					@Override
					public void Brasaria_Fail(int code) {
						if (flag == Brasaria_Init_Net.INIT_NET_PAY) {
							Brasaria_Loading.stop_Loading();
							Brasaria_Statics.IsExecute = false;
							Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
			        				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_gw_chargfail"), Toast.LENGTH_SHORT);
							mInit_NetFromPay_callback.Fail(16);
						}
					}
				};
				// Logs in with the cached credentials; the result arrives through the
				// mImplicitLogon callback set just above.
				Brasaria_Account_Interface.Brasaria_login_Implicit(username, userpwd);
			}
		}
	}
	
	public String getLoginType(){
		String loginType = null;
		// Returns null before Brasaria_Init has created userInfo.
		if(Brasaria_Entry_Model.getInstance().userInfo!=null){
			loginType = Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType();
		}
		return loginType;
	}
	
	/**
	 * 提交排行榜分数
	 */
	public void Brasaria_RandListScore(int score, int type, Brasaria_RankList_ScoreCallBack score_callBack) {
		// Rank-list calls below pass the stored Activity to Brasaria_RankList and forward the
		// arguments unchanged.
		Brasaria_RankList.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OperatScore(score, type, score_callBack);
	}
	/**
	 * 查询是否有排行榜活动
	 */
	public void Brasaria_RankListAnyCompaign(Brasaria_RankList_CallBack rankList_callBack) {
		Brasaria_RankList.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_IsOperat(rankList_callBack);
	}
	
	/**
	 * 展示排行榜界面
	 */
	public void Brasaria_OpenRankList() {
		Brasaria_RankList.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenRankList();
	}
	
	/**
	 * 展示排行榜界面信息监听
	 */
	public void Brasaria_OpenRankListActivity(Brasaria_RankList_ActivityCallBack activityCallBack) {
		Brasaria_RankList.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenRankListActivity(activityCallBack);
	}
	/**
	 * 公告
	 * @param activityNoticeListener
	 */
	public void Brasaria_ActivityNoticeisNotice(Brasaria_ActivityNotice.ActivityNoticeListener activityNoticeListener) {
		// Notice calls use the stored Activity and pass the listener through unchanged.
		Brasaria_ActivityNotice.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_isNotice(activityNoticeListener);
	}
	
	public void Brasaria_OpenActivityNoticeWebView() {
		Brasaria_ActivityNotice.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_OpenNoticeWebView();
	}
	/**
	 * 圈子
	 * @param friendsListener
	 * @param searchPalmId
	 */
	
	public void Brasaria_FriendLookUp(Brasaria_Friends.BrasariaFriendsListener friendsListener, String searchPalmId) {
		// The friend calls below forward their arguments unchanged; results arrive only through
		// the supplied listener.
		Brasaria_Friends.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_FriendLookUp(friendsListener, searchPalmId);
	}
	public void Brasaria_FriendsUploadScore(Brasaria_Friends.BrasariaFriendsListener friendsListener, String score) {
		Brasaria_Friends.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_FriendsUploadScore(friendsListener, score);
	}
	public void Brasaria_FriendsAdd(Brasaria_Friends.BrasariaFriendsListener friendsListener, String friendPalmId) {
		Brasaria_Friends.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_FriendsAdd(friendsListener, friendPalmId);
	}
	public void Brasaria_FriendsAddInfo(Brasaria_Friends.BrasariaFriendsListener friendsListener) {
		Brasaria_Friends.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_FriendsAddInfo(friendsListener);
	}
	public void Brasaria_ReplyAddFriends(Brasaria_Friends.BrasariaFriendsListener friendsListener, String messageId, boolean flag) {
		Brasaria_Friends.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_ReplyAddFriends(friendsListener, messageId, flag);
	}
	public void Brasaria_FriendsAddResult(Brasaria_Friends.BrasariaFriendsListener friendsListener) {
		Brasaria_Friends.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_FriendsAddResult(friendsListener);
	}
	public void Brasaria_FriendsRecommended(Brasaria_Friends.BrasariaFriendsListener friendsListener) {
		Brasaria_Friends.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_FriendsRecommended(friendsListener);
	}
	public void Brasaria_FriendsALLRankList(Brasaria_Friends.BrasariaFriendsListener friendsListener, String type) {
		Brasaria_Friends.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_FriendsALLRankList(friendsListener, type);
	}
	public void Brasaria_FriendsRankList(Brasaria_Friends.BrasariaFriendsListener friendsListener, String type) {
		Brasaria_Friends.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_FriendsRankList(friendsListener, type);
	}
	
	public String getServiceId() {
		// The getters below read single values by key from the SDK config through
		// Brasaria_Statics.
		return Brasaria_Statics.get_cfg_value("serviceId");
	}
	
	/**
	 * 获取渠道ID
	 */
	public String getChannelId(){
		return Brasaria_Statics.get_cfg_value("channelId");
	}
	
	/**
	 * 获取渠道名称
	 */
	public String getChannelName(){
		return Brasaria_Statics.get_cfg_value("channelName");
	}

	/**
	 * 获取设备分组ID
	 */
	public String getDeviceGroupId(){
		return Brasaria_Statics.get_cfg_value("deviceGroupId");
	}
	
	/**
	 * 获取客户端运营商
	 */
	public String getOpId(){
		return Brasaria_Statics.get_cfg_value("opid");
	}

	/**
	 * 获取游戏关于信息
	 */
	public String getGameAbout() {
		// Unlike the other getters, this reads the about field of the game section through
		// get_info_value.
		return Brasaria_Statics.get_info_value("game","about");
	}

	/**
	 * 获取本地化ID，与语言有关
	 */
	public String getLocaleId(){
		return Brasaria_Statics.get_cfg_value("localeId");
	}
	
	/**
	 * 通用礼包领取
	 */
	public void Brasaria_GiftExchange(String GiftCode, String url, final String extendParams,final Brasaria_GiftExchangeCallBack mListener) {
		// Failure codes: -5 with no network (after a plain toast), 111 for an empty gift code, 113
		// when a successful reply has no packageId, and otherwise the server's code. Success needs
		// code 21000 and status 0, and passes packageId back with extendParams.
		if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) {
			Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_opennetwork_ex"),Toast.LENGTH_SHORT).show();
			if(mListener!=null){
				mListener.Brasaria_Fail(-5);
			}
		}else if (Brasaria_Statics.IsNull(GiftCode)) {
			if(mListener!=null){
				mListener.Brasaria_Fail(111);
			}
		}else {
			Brasaria_Charge_GetChargeInfo mGiftExchange = new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity);
			mGiftExchange.start_GiftExchange(new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener(){
				@Override
				public void start() {
					Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_loading"),false);
				}
				@Override
				public void GetChargeInfo_Res(int status, int code,JSONObject res) {
					Brasaria_Loading.stop_Loading();
					if (code == 21000 && status == 0) {
						try {
							String packageId = res.getString("packageId");
							if (mListener != null) {
								mListener.Brasaria_Success(packageId, extendParams);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (mListener != null) {
								mListener.Brasaria_Fail(113);
							}
						}
					} else {
						if (mListener != null) {
							mListener.Brasaria_Fail(code);
						}
					}
				}
			},GiftCode, url, extendParams);
		}
	}
	
	private void initMapPhoneInfo() {
		// A new map replaces the old one on each Brasaria_Init. Each device property is stored
		// under its key from Brasaria_Statics, and the UA key receives the phone model, the same
		// value as the PhoneModel key.
		Brasaria_Statics.mMapPhoneInfo = new HashMap<String, String>();
		Brasaria_Statics.mMapPhoneInfo.put(
				Brasaria_Statics.mPhoneInfo_AndroidVersion,
				DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity)
						.getAndroidVersion());
		Brasaria_Statics.mMapPhoneInfo
				.put(Brasaria_Statics.mPhoneInfo_DeviceType, DK_GetPhoneInfo
						.getInstance(Brasaria_Entry_Model.mActivity)
						.getDeviceType());
		Brasaria_Statics.mMapPhoneInfo.put(Brasaria_Statics.mPhoneInfo_FirmwareOS,
				DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity)
						.getFirmwareOS());
		Brasaria_Statics.mMapPhoneInfo.put(Brasaria_Statics.mPhoneInfo_IMEI,
				DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity)
						.getPhoneIMEI());
		Brasaria_Statics.mMapPhoneInfo.put(Brasaria_Statics.mPhoneInfo_IMSI,
				DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity)
						.getPhoneIMSI());
		Brasaria_Statics.mMapPhoneInfo.put(Brasaria_Statics.mPhoneInfo_MAC,
				DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity)
						.getPhoneMAC());
		Brasaria_Statics.mMapPhoneInfo.put(Brasaria_Statics.mPhoneInfo_PhoneBrand,
				DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity)
						.getPhoneBrand());
		Brasaria_Statics.mMapPhoneInfo.put(Brasaria_Statics.mPhoneInfo_PhoneModel,
				DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity)
						.getPhoneModel());
		Brasaria_Statics.mMapPhoneInfo.put(
				Brasaria_Statics.mPhoneInfo_SimType, DK_GetPhoneInfo
						.getInstance(Brasaria_Entry_Model.mActivity)
						.getSimType());
		Brasaria_Statics.mMapPhoneInfo
				.put(Brasaria_Statics.mPhoneInfo_UA, DK_GetPhoneInfo
						.getInstance(Brasaria_Entry_Model.mActivity)
						.getPhoneModel());
		Brasaria_Statics.mMapPhoneInfo.put(
				Brasaria_Statics.mPhoneInfo_PhoneNumber, DK_GetPhoneInfo
						.getInstance(Brasaria_Entry_Model.mActivity)
						.getPhoneNumber());
		Brasaria_Statics.mMapPhoneInfo.put(
				Brasaria_Statics.mPhoneInfo_UdId, DK_GetPhoneInfo
						.getInstance(Brasaria_Entry_Model.mActivity)
						.getDeviceUdid());
		Brasaria_Statics.mMapPhoneInfo
				.put(Brasaria_Statics.mPhoneInfo_ScreenSize, DK_GetPhoneInfo
						.getInstance(Brasaria_Entry_Model.mActivity)
						.getScreenSize());
	}
}
