/*
 * Loads a channel-specific charging implementation by reflection and forwards game and Activity
 * calls to it. init() reads package, class and version names from the Brasaria_Channels_Info class
 * and sets Brasaria_Statics.SDKVER. It then instantiates packageName.className as a
 * Brasaria_Base_Charging held in a static field and reports the outcome through
 * Brasaria_Statics.mCallBackListener. Every other public method checks that field and, when it is
 * null, logs and returns a fixed default instead of delegating. init() must run first for any call
 * to reach a channel; the GW package path succeeds without loading a channel object, so later
 * calls on that path get the defaults.
 */
package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Channels_Manage {
private final static String TAG="Brasaria_Channels_Manage";
	
	/**
	 * Static, so every caller shares it; it is null until init loads a channel and is reset to
	 * null at the start of each init, so a failed re-init never leaves an earlier channel in
	 * place.
	 */
	private static Brasaria_Base_Charging mCharging_Base = null;

	private static Brasaria_Channels_Manage mInstance = null;

	private Brasaria_Channels_Manage() {
	}

	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static Brasaria_Channels_Manage getInstance() {
		if (mInstance == null) {
			mInstance = new Brasaria_Channels_Manage();
		}
		return mInstance;
	}

	/**
	 * 
	 * 渠道SDK初始化入口
	 */
	public void init() {
		// Clear the previous channel and the progress marker so the outcome below reflects only
		// this run.
		mCharging_Base = null;

		step = 0;
		try {
			// 初始化支付类
			Logs.i("info", "init_BaseClass  init+++++++++++++++++++++++++++++");
			int id = init_BaseClass();
			// A result of 1 means the GW package: report success at once, since there is no
			// channel object to call Init on.
			if(id == 1){
				Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
			}else{//通过反射调用渠道Jar类
				if(mCharging_Base != null){
					mCharging_Base.Init();
				}else{
					// init_BaseClass returned 0 without loading a channel, for example because a
					// reflection error left the names null.
					Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  ClassNotFoundException, e = "+e);
			// A step of 1 means the Info class lookup threw, so init still reports success with a
			// fixed version string; a step of 2 means the named channel class was not found, which
			// is reported as failure.
			if (step == 1) {
				Brasaria_Statics.SDKVER = "3.1.4.10050.003";
				Brasaria_Statics.mCallBackListener.Brasaria_InitSuccess();
			} else {
				Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  IllegalAccessException, e = "+e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		} catch (InstantiationException e) {
			e.printStackTrace();
			Logs.i("info", "init_BaseClass  InstantiationException, e = "+e);
			Brasaria_Statics.mCallBackListener.Brasaria_InitFail(-1);
		}
	}

	/**
	 * 初始化获取渠道信息类
	 * @return 1 表示官网渠道，否则为 0
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ClassNotFoundException
	 */
	private int init_BaseClass() throws IllegalAccessException,
			InstantiationException, ClassNotFoundException {
		String packageName = null, className = null;
		
		step = 1;
		// The step values set before and after this lookup let the catch in init tell which
		// forName call threw.
		Class<?> channelsInfoClass = Class
				.forName("brasaria.android.channels.Info.Brasaria_Channels_Info");
		step = 2;
		try {
			Method method_package = channelsInfoClass.getDeclaredMethod("getPackageName");
			Method method_class = channelsInfoClass.getDeclaredMethod("getClassName");
			Method method_ver = channelsInfoClass.getDeclaredMethod("getChannelsVer");
			// Each getter is invoked on its own freshly created instance of the Info class.
			packageName = (String) method_package.invoke(channelsInfoClass.newInstance());
			className = (String) method_class.invoke(channelsInfoClass.newInstance());
			String ver = (String)method_ver.invoke(channelsInfoClass.newInstance());
			// For example, a ver of "X" gives an SDKVER of "3.1.4.X".
			Brasaria_Statics.SDKVER = "3.1.4."+ver;
			Logs.i("info", "init_BaseClass  channels packageName = "+packageName +" ,className = "+className+" , Brasaria_Statics.SDKVER = "+Brasaria_Statics.SDKVER);
			if(packageName!=null&& "brasaria.android.channels.GW".equals(packageName)){
				return 1;
			}
		} catch (SecurityException e1) {
			e1.printStackTrace();
			Logs.i("info", "init_BaseClass  SecurityException e = "+e1);
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
			Logs.i("info", "init_BaseClass  NoSuchMethodException e = "+e1);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			Logs.i("info", "init_BaseClass  IllegalArgumentException e = "+e1);
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
			Logs.i("info", "init_BaseClass  InvocationTargetException e = "+e1);
		}
		

		// If either name fails IsNull, no channel is loaded, mCharging_Base stays null and init
		// reports InitFail(-1).
		if (Brasaria_Statics.IsNull(packageName)
				|| Brasaria_Statics.IsNull(className)) {

		} else {
			// The full class name joins the two parts with a dot; for example, packageName "a.b"
			// and className "C" load a.b.C.
			mCharging_Base = (Brasaria_Base_Charging) Class.forName(
					packageName+"."+className).newInstance();
			// Reached only after the channel object exists; init's handlers act only on step 1.
			step = 3;
		}
		
		return 0;
	}

	/**
	 * 
	 * 渠道SDK支付入口
	 */
	public boolean Pay() {
		
		// Before init, or after the GW path, there is no channel, so payment reports false.
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->Pay() mCharging_Base is NULL!!!");
			return false;
			}
		
		return mCharging_Base.Pay();
	}

		/**
		 * Progress marker shared by init and init_BaseClass: 0 after reset, 1 before the Info
		 * lookup, 2 after it, and 3 once the channel is created.
		 */
		private int step = 0;

	/**
	 * 
	 * 渠道SDK登录接口
	 */
	public boolean Login() {
	
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->Login() mCharging_Base is NULL!!!");
			return false;
			}
		return mCharging_Base.Login();
	}

	/**
	 * 
	 * 渠道SDK销毁接口
	 */
	public void Destroyed() {
		
		// The lifecycle and UI forwarders that return void only log when no channel is loaded.
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->Destroyed() mCharging_Base is NULL!!!");
			return;
			
			}
		mCharging_Base.Destroyed();
	}

	/**
	 * 
	 * 游戏横竖屏回调接口
	 * @param newConfig
	 */
	public void ConfigurationChanged(Configuration newConfig) {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->ConfigurationChanged(Configuration newConfig) mCharging_Base is NULL!!!");
			return;
			
			}
		mCharging_Base.onConfigurationChanged(newConfig);
	}

	/**
	 * 
	 * 渠道SDK退出接口
	 */
	public boolean Exit() {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->Exit() mCharging_Base is NULL!!!");
			return false;
			}
		return mCharging_Base.Exit();
	}

	/**
	 * 
	 * 渠道SDK切换接口
	 */
	public String SwitchAccount() {
		
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->SwitchAccount() mCharging_Base is NULL!!!");
			// The return value tells the caller who handled the switch: "brasaria" when no channel
			// is loaded, "channel" after delegating.
			return "brasaria";
			}
		mCharging_Base.SwitchAccount();
		return "channel";
	}

	/**
	 * 跳转到渠道个人中心
	 */
	public void Goto_UserCenter() {
		
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->Goto_UserCenter() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.Goto_UserCenter();
	}

	/**
	 * 解析渠道回调信息接口
	 * 
	 * @param data
	 */
	public boolean Analysis_ChargrInfo(JSONObject data) {
		
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->Analysis_ChargrInfo() mCharging_Base is NULL!!!");
			return false;
		    }
		
		return mCharging_Base.Analysis_ChargrInfo(data);
	}

	/**
	 * 注销接口
	 */
	public void logout() {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->logout() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.logout();
	}

	/**
	 * 对渠道的onStart系列方法的处理接口
	 */
	public void onStart() {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->onStart() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.onStart();
	}

	/**
	 * 对渠道的onResume系列方法的处理接口
	 */
	public void onResume() {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->onResume() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.onResume();
	}

	/**
	 * 对渠道的onPause系列方法的处理接口
	 */
	public void onPause() {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->onPause() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.onPause();
	}

	/**
	 * 对渠道的onStop系列方法的处理接口
	 */
	public void onStop() {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->onStop() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.onStop();
	}

	/**
	 * 对渠道的onRestart系列方法的处理接口
	 */
	public void onRestart() {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->onRestart() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.onRestart();
	}

	/**
	 * 对渠道onActivityResult系统方法的处理接口
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResultBrasariaPay(int requestCode, int resultCode,
			Intent data) {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->onActivityResultBrasariaPay() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.onActivityResultBrasariaPay(requestCode, resultCode, data);
	}

	/**
	 * 对渠道onNewIntent系统方法的处理接口
	 * 
	 * @param intent
	 */
	public void onNewIntent(Intent intent) {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->onNewIntent() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.onNewIntent(intent);
	}

	/**
	 * 获取渠道调用ourpalm SDK接口权限
	 */
	public String GetEnableInterface() {
		
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->GetEnableInterface() mCharging_Base is NULL!!!");
			// Returns an empty string when no channel is loaded.
			return "";
			}
		return mCharging_Base.GetEnableInterface();
	}

	/**
	 * 对游戏暂停进行回调
	 */
	public void Action_Pause() {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->Action_Pause() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.Action_Pause();
	}

	/**
	 * 显示浮标
	 */
	public void ShowFloatFrame() {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->ShowFloatFrame() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.ShowFloatFrame();
	}

	
	/**
	 * 关闭浮标
	 */
	public void CloseFloatFrame() {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->CloseFloatFrame() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.CloseFloatFrame();
	}

	/**
	 * Passes the role details unchanged to the channel's sendRoleInfo.
	 */
	public void SendRoleInfo(int type, String serverid, String rolename,
			String roleid) {
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->SendRoleInfo() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.sendRoleInfo(type, serverid, rolename, roleid);
	}
	
	/**
	 * 第三方SNS跳转
	 * @param thirdType  第三方类型(int)
	 * @param shareTitle  分享标题
	 * @param shareContent  要分享的文字内容
	 * @param shareLocalImgPath  要分享的本地图片路径
	 * @param shareNetUrl  要分享的网络地址
	 */
	
	public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath,
			String shareNetUrl){
		if(mCharging_Base == null){
			Logs.i("info", TAG+"--->GoSnsShare() mCharging_Base is NULL!!!");
			return;
			}
		mCharging_Base.GoSnsShare(thirdType,shareTitle, shareContent, shareLocalImgPath, shareNetUrl);
	}
	
	/**渠道推广接口
	 * 
	 * @param arg
	 */
    public String Channel_Spreads(String... arg){
    	
    	if(mCharging_Base == null){
			Logs.i("info", TAG+"--->Channel_Spreads() mCharging_Base is NULL!!!");
			// Both Channel_Spreads overloads return null without a channel.
			return null;
			}
    	
    	return mCharging_Base.Channel_Spreads(arg);
    }
	
    public String Channel_Spreads(HashMap<String, Object> value, Object... data ){
    	
    	if(mCharging_Base == null){
			Logs.i("info", TAG+"--->Channel_Spreads() mCharging_Base is NULL!!!");
			return null;
			}
    	
    	return mCharging_Base.Channel_Spreads(value,data);
    }
    
    /**
     *  渠道订单替换接口
     */
    public void Channel_ReplaceOrder(){
    	
    	if(mCharging_Base == null){
			Logs.i("info", TAG+"--->Channel_ReplaceOrder() mCharging_Base is NULL!!!");
			return;
			}
    	
    	 mCharging_Base.Channel_ReplaceOrder();
    }

	public boolean Channel_EnableMusic() {
    	
    	if(mCharging_Base == null){
			Logs.i("info", TAG+"--->Channel_EnableMusic() mCharging_Base is NULL!!!");
			// Music defaults to enabled when no channel is loaded.
			return true;
			}
    	
    	return mCharging_Base.Channel_EnableMusic();
    }

}
