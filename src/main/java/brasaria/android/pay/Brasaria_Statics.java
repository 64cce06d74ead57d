/*
 * Shared static hub for the SDK: constants for server paths and info-map keys, static callback
 * slots and session flags, and helpers used across it. Login checks run a Brasaria_LoginAuth on a
 * new thread, whose listener routes to LoginSuccess or LoginFail and then to mCallBackListener;
 * payment results go to mChargingResult with the order and prop IDs of Brasaria_Entry_Model's
 * current mChargeInfo. File helpers pass bytes through GetBytes on both write and read, so stored
 * files hold complemented bytes. getHeader assembles request headers from mMapPhoneInfo and the
 * entry model. Most methods dereference Brasaria_Entry_Model.mActivity or a callback field, so
 * those must be set first.
 */
package brasaria.android.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuth;
import brasaria.android.callback.Brasaria_AuthorityCallBack;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_ImplicitLogonCallback;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.callback.Brasaria_UserCenterCallback;
import brasaria.android.info.GameInfo;
import brasaria.android.view.Brasaria_Loading;
import org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Statics {
	
	public static final String Account_index = "/sdk/index.do";
	public static final String Account_findpwd = "/sdk/forgetPwd.do";
	public static final String Account_url = "/uMember/userLoginMgr.do";
	public static final String Account_Agreement = "/sdk/toProtocol.do";
	public static final String bUrl = "/gameClient/main.do";
	public static final String bUrl_Synok = "/palmBilling/officialSmsPay/callback.do";
	
	public static final String GW_VER = "10050.003";
	public static String SDKVER = "3.1.4";
	public static final String VER = "3.1.4";
	public static final String SD_Path = "/DCIM/data/o_our/";
	
	public static final String File_ImplicitLogon = "ImplicitLogon";
	
	/**
	 * Plain 8-character key from the last UpdateSecretKey call; SecretDK holds its encrypted form.
	 */
	public static String SecretKey;
	public static String SecretDK;//利用SDK key加密SecretKey得到的密文。
	
	/**
	 * Key passed to DK_CreateSecret when UpdateSecretKey encrypts SecretKey; it must be set before
	 * that call.
	 */
	public static String Brasaria_kkey;
	
	public static Brasaria_AuthorityCallBack mRidMobileResult;
	public static Brasaria_AuthorityCallBack mBingMobileResult;
	public static Brasaria_AuthorityCallBack mFindPwdResult;
	public static Brasaria_AuthorityCallBack mGetValidatedResult;
	public static Brasaria_AuthorityCallBack mChangePwdResult;
	public static Brasaria_AuthorityCallBack mBingAccountResult;
	public static Brasaria_AuthorityCallBack mChangeBingMobileResult;
	public static Brasaria_AuthorityCallBack mBingEmailResult;
	
	public static Brasaria_PaymentCallBack mChargingResult;
	
	public static Brasaria_CallBackListener mCallBackListener;
	
	public static Brasaria_SpreadsCallBack mSpreadsCallBack;//推广传值
	public static Brasaria_UserCenterCallback mUserCenterCallback;//用户中心回调
	
	public static boolean UseDebug = false;//调试操作
	
	public static HashMap<String, String> mHashMap_Login;
	/**
	 * Filled elsewhere under the mPhoneInfo_* keys below; getHeader reads it and assumes it is
	 * non-null.
	 */
	public static HashMap<String, String> mMapPhoneInfo;// 手机信息
	public static HashMap<String, String> mMapPayInfo;// 计费信息
	
	public static Brasaria_ImplicitLogonCallback mImplicitLogon; //隐式登陆响应接口
	public static Brasaria_ImplicitLogonCallback mGetSystemUserName; //获取第3方帐号信息响应接口
	
	public static Brasaria_SMSBroadcast mBrasaria_SMSBroadcast;//短信发送广播接收
	
	public static final String mPayInfoBaseSign = "pay_info_";

	public static final String mPhoneInfoBaseSign = "p_info_";

	public static final String mPhoneInfo_MAC = "p_info_mac";
	public static final String mPhoneInfo_FirmwareOS = "p_info_os";
	public static final String mPhoneInfo_AndroidVersion = "p_info_androidversion";

	public static final String mPhoneInfo_IMEI = "p_info_imei";
	public static final String mPhoneInfo_IMSI = "p_info_imsi";
	
	public static final String mPhoneInfo_PhoneNumber = "p_info_number";
	public static final String mPhoneInfo_DeviceType = "p_info_devicetype";
	public static final String mPhoneInfo_PhoneModel = "p_info_model";
	public static final String mPhoneInfo_PhoneBrand = "p_info_brand";// 品牌
	public static final String mPhoneInfo_UdId = "p_info_udid";
	public static final String mPhoneInfo_ScreenSize = "p_info_screensize";
	
	public static final String mPhoneInfo_UA = "p_info_ua";
	public static final String mPhoneInfo_SimType= "p_info_simtype";
	
	public static String BrasariaSuccess = null;
	public static String BrasariaFail = null;
	/**
	 * The login and payment result methods and the login checks in this class reset this to false;
	 * nothing here sets it to true.
	 */
	public static boolean IsExecute = false;
	
	public static String BrasariaOrder = null;
	
	public static int GameRoleLoginType = 0;
	
	public static String Brasaria_Authority_BindingMode;
	public static String Brasaria_Login_remark = "";
	
	/**
	 * Alphabet of 29 characters (13 letters, 10 digits, 6 symbols) for CreateSecretKey.
	 */
	private static final char[] KeyItem = {'a','c','e','g','i','k','m','o','q','s','u','w','y',
		'0','1','2','3','4','5','6','7','8','9','*','#','^','&','$','@'};
	private static final char[] LetterItem = {'a','b','c','d','e','f','g','h','i','j','k','l',
		'm','n','o','p','q','r','s','t','u','v','w','x','y','z'};
	
	public static Boolean Brasaria_IsUpdate = false;//是否有静默升级
	public static Boolean Brasaria_IsUpdate_Login = false;//是否有登陆静默升级
	
	public static boolean IsPayWxPay = false;//是否是微信支付。
	
	public static String mSimType = null;
	
	/**
	 * Builds 8 characters, each drawn uniformly from KeyItem, giving 29^8 possible keys.
	 */
	public static String CreateSecretKey()
	{
		int item_len = KeyItem.length;
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < 8; i++)
		{
			char key = KeyItem[new SecureRandom().nextInt(item_len)];
			sb.append(key);
		}
		return sb.toString();
	}
	
	/**
	 * Returns len lowercase letters; len 0 or less gives an empty string.
	 */
	public static String CreateRandomString(int len)
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < len; i++)
		{
			char key = LetterItem[new Random().nextInt(LetterItem.length)];
			sb.append(key);
		}
		return sb.toString();
	}
	
	/**
	 * Rebuilds the key pair: a fresh SecretKey, then SecretDK from DK_CreateSecret with
	 * Brasaria_kkey, so both always change together.
	 */
	public static void UpdateSecretKey()
	{
		// 创建本次秘钥
		SecretKey = CreateSecretKey();
		// 加密成密文
		SecretDK = DK_CreateSecret.EncryptByDESFromStringKey(SecretKey, Brasaria_Statics.Brasaria_kkey);
	}
	
	//判断字符串是否全部由数字组成
	public static boolean isNumeric(String str) {
		// The pattern uses *, so an empty string counts as numeric; a null str throws.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	
	//判断是否是邮箱格式
	public static boolean isEmail(String Email)
	{
		String regex = "[\\w]+[\\w\\.\\_\\-]+@([\\w]+\\.){1,2}+[A-Za-z]+[A-Za-z]+";
		
		return !IsNull(Email) && Email.matches(regex);
	}
	
	//判断字符串中是否有空格
	public static boolean isSpaces(String str)
	{
		// Checks only for the ASCII space, not tabs or other whitespace; null throws.
		return str.indexOf(" ") > -1;
	}
	
	//获取应用版本号
	public static String getAppVersion(Context mContext) {
		String version = "";
		// Any lookup failure is swallowed, returning an empty string.
		try {
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(mContext
					.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
		}
		return version;
	}
	
	/**
	 * 将明文String转Base64编码，并进行UTF-8 url转码。
	 * @param str
	 * @return null 或者 正常Base64字符串
	 */
	public static String base64encode(String str)
	{
		// Base64-encodes the platform-default bytes, then URL-encodes the result, so "+", "/" and
		// "=" become escapes: "ab" gives "YWI=" and then "YWI%3D". Null in gives null out, and a
		// failure also returns null after logging.
		if(str == null)
		{
			return null;
		}
		
		String result = null;
		try
		{
			byte[] temp = Base64.encodeBase64(str.getBytes());
			temp = URLEncoder.encode(new String(temp), "UTF-8").getBytes();
			result = new String(temp);
		}
		catch(Exception e)
		{
			Logs.i("info", "base64encode is err, e == " + e);
		}
		return result;
	}
	
	/**
	 * 判断字符串是否为null或者长度为0
	 * @return true 表示null或长度为0
	 * 		   false 表示非null和非 长度为0
	 */
	public static boolean IsNull(String str)
	{
		return (str == null || "".equals(str));
	}
	
	/**
	 * 账号只支持大小写英文和数字
	 * @param str
	 * @return
	 */
	public static boolean isAccount(String str)
	{
		String regex = "[A-Za-z0-9]+";
		// Needs at least one character, so an empty string returns false; null throws.
		return str.matches(regex);
	}
	
	/**
	 * Only an explicit portrait configuration gives false; landscape and any other orientation
	 * value count as landscape.
	 */
	public static boolean IsLANDSCAPE()
	{
		boolean isLandscape = true;
		Configuration cf = Brasaria_Entry_Model.mActivity.getResources().getConfiguration();
		if (cf.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			Logs.i("info","IsLANDSCAPE is true");
			isLandscape = true;
		} else if (cf.orientation == Configuration.ORIENTATION_PORTRAIT) { 
			Logs.i("info","IsLANDSCAPE is false");
			isLandscape = false; // 竖屏显示
		} else {
			Logs.i("info","IsLANDSCAPE is true");
			isLandscape = true;
		}
		return isLandscape;
	}
	
	/**
	 * 
	 * 方法名称 getTimeDate
	 * 方法简述 获取当前时间格式yyyy-MM-dd HH:mm:ss</p>
	 * @return
	 * 		 返回类型 String
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTimeDate()
	{
		SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
		return sDateFormat.format(new Date());
	}
	

	/**
	 *方法名称 getOrientation
	 *方法简述 获取当前 Activity 请求的屏幕方向</p> 
	 * @return
	 * 		   返回类型	int
	 */
	public static int getOrientation(){
		// Returns what the activity requested, which may differ from the current configuration
		// read by IsLANDSCAPE.
		return Brasaria_Entry_Model.mActivity.getRequestedOrientation();
	}
	
	/**
	 * Checks the listener when it runs, so a missing listener makes exit a no-op instead of a
	 * crash.
	 */
	private static Runnable exit = new Runnable() {

		@Override
		public void run() {
			if(mCallBackListener != null){
				mCallBackListener.Brasaria_ExitGame();
			}
		}
	};
	
	/**
	 * 
	 * 方法名称 exitGame
	 * 方法简述 退出游戏。</p>
	 */
	public static void exitGame(){
		// The Handler binds to the calling thread's Looper, so this must be called from a Looper
		// thread; the exit callback fires about 100 ms later on that thread.
		new Handler().postDelayed(exit,100);
	}
	
	/**
	 * Non-null while a login check is in flight; both login checks use it as a guard against
	 * starting a second one.
	 */
	private static Brasaria_LoginAuth mLoginAuth = null;
	/**
	 * Reads mLoginAuth at run time, so it starts whichever auth object was assigned just before
	 * the thread began.
	 */
	private static Runnable check = new Runnable(){

		@Override
		public void run() {
			mLoginAuth.start();
		}
		
	};
	
	public static boolean LoginUseBrasaria = false;
	
	/**
	 * Does nothing while a previous check is still running. Otherwise it shows a loading dialog,
	 * creates the auth, and starts it off the UI thread; each completion branch clears mLoginAuth
	 * before reporting so a later call can start a new check.
	 */
	public static void loginCheck(String userplatformId) {
		IsExecute = false;
		if (mLoginAuth == null) {
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
			mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity,
					userplatformId, new Brasaria_LoginAuth.OnCompleteListener() {

						@Override
						public void onComplete_Success(String brasaria_token, String userinfo) {
							mLoginAuth = null;
							LoginSuccess(brasaria_token, userinfo);
						}

						@Override
						public void onComplete_Fail(int code, String message) {
							mLoginAuth = null;
							LoginFail(code);
						}
					});

			new Thread(check).start();
		}
	}
	
	/**
	 * Same guard and thread as loginCheck, but reports through Brasaria_SwitchingAccount: true
	 * with token and user info on success, false with nulls on failure. It closes the loading
	 * dialog itself instead of going through LoginSuccess or LoginFail.
	 */
	public static void switchloginCheck(String userplatformId) {
		IsExecute = false;
		if (mLoginAuth == null) {
			Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_logincheck_loading"), false);
			mLoginAuth = new Brasaria_LoginAuth(Brasaria_Entry_Model.mActivity,
					userplatformId, new Brasaria_LoginAuth.OnCompleteListener() {

						@Override
						public void onComplete_Success(String brasaria_token,String userinfo) {
							mLoginAuth = null;
							Brasaria_Loading.stop_Loading();
							mCallBackListener.Brasaria_SwitchingAccount(true, brasaria_token, userinfo);
						}

						@Override
						public void onComplete_Fail(int code, String message) {
							mLoginAuth = null;
							Brasaria_Loading.stop_Loading();
							mCallBackListener.Brasaria_SwitchingAccount(false, null, null);
						}
					});

			new Thread(check).start();
		}
	}


	/**
	 * mCallBackListener must be set; it is dereferenced without a check.
	 */
	public static void LoginFail(int mCode) {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		mCallBackListener.Brasaria_LoginFail(mCode);
	}

	public static void LoginSuccess(String tokenId, String userInfo) {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		mCallBackListener.Brasaria_LoginSuccess(tokenId, userInfo);
	}
	
	/**
	 * All three keys are always written, so the length check always passes and the result is
	 * non-null unless JSONException occurs, e.g.
	 * {"UserCenter":"Enabled","SwitchAccount":"Disabled","Logout":"Enabled"} for (true, false,
	 * true).
	 */
	public static String GetEnableInterface(boolean gousercenter, boolean switchaccount, boolean logout)
	{
		String res = null;
		JSONObject json = new JSONObject();
		try {
			if(gousercenter)
			{
				json.put("UserCenter", "Enabled");
			}
			else
			{
				json.put("UserCenter", "Disabled");
			}
			
			if(switchaccount)
			{
				json.put("SwitchAccount", "Enabled");
			}
			else
			{
				json.put("SwitchAccount", "Disabled");
			}
			
			if(logout)
			{
				json.put("Logout", "Enabled");
			}
			else
			{
				json.put("Logout", "Disabled");
			}
			
			if(json.length() > 0)
			{
				res = json.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Reports code 101 with the current charge's order and prop IDs; mChargingResult and
	 * mChargeInfo must be set.
	 */
	public static void PaymentSuccess() {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		mChargingResult.Brasaria_PaymentSuccess(101, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
	}
	
	/**
	 * Same as PaymentSuccess but reports code 104 through Brasaria_OrderSuccess.
	 */
	public static void PaymentOrderSuccess() {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		mChargingResult.Brasaria_OrderSuccess(104, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
	}

	public static void PaymentFail(int mCode) {
		IsExecute = false;
		Brasaria_Loading.stop_Loading();
		mChargingResult.Brasaria_PaymentFail(mCode, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
	}
	
	/**
	 * Clears the stored user and game info before notifying, so the listener already sees a
	 * logged-out state.
	 */
	public static void LogoutSuccess(){
		if(Brasaria_Entry_Model.getInstance().userInfo != null)
		{
			Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
		}
		if(Brasaria_Entry_Model.getInstance().mGameInfo != null)
		{
			Brasaria_Entry_Model.getInstance().mGameInfo.clean();
		}
		mCallBackListener.Brasaria_LogoutSuccess();
	}
	
	public static void LogoutFail(int code){
		mCallBackListener.Brasaria_LogoutFail(code);
	}
	
	/**
	 * 保存数据到手机存储空间
	 * @param message 要保存的信息
	 */
	public static void SaveDataToPhone(String filename, String message)
	{
		if(IsNull(message))
		{
			return;
		}
		
		SaveDataToPhone(Brasaria_Entry_Model.mActivity, message.getBytes(), filename);
	}
	
	public static void SaveDataToPhone(Context con, String filename, String message)
	{
		if(IsNull(message))
		{
			return;
		}
		
		SaveDataToPhone(con, message.getBytes(), filename);
	}
	
	/**
	 * 手机存储空间保存内容
	 * @param data 内容
	 * @param filename 文件名称
	 * @return true 保存成功
	 * 		   false 失败
	 */
	public static boolean SaveDataToPhone(Context context, byte[] data, String filename)
	{
		boolean issuccess = false;
		FileOutputStream fos;
		try
		{
			byte[] bb = GetBytes(data);
			
			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);
			try
			{
				dos.write(bb);
				dos.close();
				fos.close();
				
				issuccess = true;
			} catch (IOException e)
			{
				e.printStackTrace();
				Logs.i("info", "SaveDataToPhone is err , e == " + e);
			}
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			Logs.i("info", "SaveDataToPhone is err , e == " + e1);
		}
		
		return issuccess;
	}
	
	/**
	 * 获取手机存储空间内容
	 * @param filename 文件名称
	 * @return null 或 内容
	 */
	public static byte[] GetDataFromPhone(Context context,String filename)
	{
		byte[] bb = null;
		
		FileInputStream fis;
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			fis = context.openFileInput(filename);
			DataInputStream dis = new DataInputStream(fis);
			try {
				while (true)
				{
					int value = dis.read();
					if(value == -1)
					{
						break;
					}
					
					bos.write(value);
				}
				
				if(bos.size() > 0)
				{
					bb = GetBytes(bos.toByteArray());
				}
				
				bos.close();
				dis.close();
				fis.close();
				
			} catch (IOException e)
			{
				e.printStackTrace();
				Logs.i("info", "GetDataFromPhone is err , e == " + e);
			}
		} catch (FileNotFoundException e1)
		{
			Logs.i("info", "GetDataFromPhone is err , e == " + e1);
		}
		
		return bb;
	}
	
	/**
	 * SD保存内容
	 * @param data 内容
	 * @param filename 文件名称
	 * @return true 保存成功
	 * 		   false 失败
	 */
	public static boolean SaveDataToSD(byte[] data, String filename)
	{
		
		String SDCardPath = GetSDCardPath();
		if(SDCardPath != null)
		{
			// 存在
			try
			{
				byte[] bb = GetBytes(data);
				
				String DataFilePath = SDCardPath + SD_Path;// 当前Data文件路径
				
				File f = new File(DataFilePath);
				File f_data = new File(DataFilePath + filename);
				if( !f.exists()) {
					Logs.i("info", "create DataFilePath");
					f.mkdirs();
				}
				
				if( !f_data.exists()) {
					Logs.i("info", "create DataFilePath/" + filename);
					f_data.createNewFile();
				}
				
				// 开始写入文件
				FileOutputStream fout = new FileOutputStream(f_data);
				fout.write(bb);
				fout.close();
				
				return true;
			} catch (Exception e) {
				Logs.i("info", "SaveDataToSD is err,e == " + e);
			}
		}
		
		return false;
	}
	
	/**
	 * 获取SD存储内容
	 * @param filename 文件名称
	 * @return null 或 内容
	 */
	public static byte[] GetDataFromSD(String filename)
	{
		byte[] bb = null;
		
		String SDCardPath = GetSDCardPath();
		
		try {
			if(SDCardPath != null)
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				
				String DataFilePath = SDCardPath + SD_Path;// 当前Data文件路径
				
				File f_data = new File(DataFilePath + filename);
				FileInputStream fis = new FileInputStream(f_data);
				while (true)
				{
					int value = fis.read();
					if(value == -1)
					{
						break;
					}
					
					bos.write(value);
				}
				
				if(bos.size() > 0)
				{
					bb = GetBytes(bos.toByteArray());
				}
				
				bos.close();
				fis.close();
			}
		} catch (Exception e) {
			Logs.i("info", "GetDataFromSD is err,e == " + e);
			return null;
		}
		
		return bb;
	}
	
	/**
	 * 获取SD卡根目录
	 * @return null 或 sd卡根目录
	 */
	public static String GetSDCardPath()
	{
		// Only the mounted state counts; read-only media and other states give null.
		boolean SDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
		if(SDCardExist)
		{
			File SDdir = Environment.getExternalStorageDirectory();//获取根目录
			return SDdir.toString();
		}
		
		return null;
	}
	
	/**
	 * data 取反操作
	 * @param data
	 * @return
	 */
	public static byte[] GetBytes(byte[] data)
	{
		byte[] bb = null;
		
		if(data != null && data.length > 0)
		{
			bb = new byte[data.length];
			for(int i = 0 ; i < data.length; i++)
			{
				bb[i] = (byte)(~data[i] & 0xff);
			}
		}
		
		return bb;
	}
	
	/**
	 * 获取用户中心错误码信息
	 */
	public static String GetToast_Ucenter(Context mContext,int errorCode)
	{
		// Looks up a string resource named by the code, e.g. 12 gives "brasaria_ucenter_12", and
		// falls back to the generic unknown-error text when no such resource exists.
		String resName = "brasaria_ucenter_" + errorCode;
		String ErroeMsg = null;
		int ErrorCodeID = Brasaria_GetResId.GetId(mContext, resName, "string");
		if (ErrorCodeID > 0) {
			ErroeMsg = mContext.getResources().getString(ErrorCodeID);
		} else {
			ErroeMsg = Brasaria_GetResId.GetString(mContext, "brasaria_tip_unknownerror");//未知错误。
		}
		
		return ErroeMsg;
	}
	
	/**
	 * Builds a fresh header map per call, with every missing or empty value replaced by "0". oUa
	 * joins eight fields with '|', starting with a literal "0" and ending with brand, and the
	 * phone number is Base64/URL-encoded. mMapPhoneInfo, mGameInfo, userInfo and localInitData
	 * must all be non-null.
	 */
	public static HashMap<String, String> getHeader()
	{
		HashMap<String, String> mHashMap_ClientHeader = new HashMap<String, String>();
		
		String oUa =  "0" + "|" + getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_PhoneModel)) + "|" + getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_FirmwareOS)) + "|" 
		+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_ScreenSize)) + "|" + getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_UdId)) + "|"
		+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_SimType)) + "|" + getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_PhoneNumber))) + "|" + getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_PhoneBrand));
		
		mHashMap_ClientHeader.put("oUa", oUa);
		
		String version = getHeaderValue(SDKVER) + "|" + getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion()) + "|"
		+ getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion());
		mHashMap_ClientHeader.put("version", version);
		
		mHashMap_ClientHeader.put("oService", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
		mHashMap_ClientHeader.put("oChannel", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.channelId));
		
		String device = getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_MAC)) + "|" + "0" + "|" + "0";
		mHashMap_ClientHeader.put("device", device);
		
		// The user ID and token are sent Base64/URL-encoded; a null value becomes "0" because
		// base64encode returns null.
		mHashMap_ClientHeader.put("oUser", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserID())));
		mHashMap_ClientHeader.put("oToken", getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model.getInstance().userInfo.getUserToken())));
		
		mHashMap_ClientHeader.put("oRole", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
		mHashMap_ClientHeader.put("oServer", getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId()));
		
		mHashMap_ClientHeader.put("actionId", "0");
		
		mHashMap_ClientHeader.put("gameType", getHeaderValue(GameInfo.GameType));
		
		mHashMap_ClientHeader.put("deviceGroupId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
		mHashMap_ClientHeader.put("localeId", getHeaderValue(Brasaria_Entry_Model.getInstance().localInitData.localeId));
		mHashMap_ClientHeader.put("deviceIM", getHeaderValue(Brasaria_Statics.mMapPhoneInfo.get(Brasaria_Statics.mPhoneInfo_IMEI)));
		
		return mHashMap_ClientHeader;
	}
	
	private static String getHeaderValue(String mValue)
	{
		// TextUtils.isEmpty treats null and "" alike, so both become "0".
		return TextUtils.isEmpty(mValue) ? "0" : mValue;
	}
	
	/**
	 * Returns the text after the first keyword up to the first occurrence of key, or to the end
	 * when key is null. For "a=1;b=2" with keyword "a=" and key ";", start is 2 and end is 3,
	 * giving "1". An unfound key throws inside the try, leaving null.
	 */
	public static String getContent(String content,String keyword, String key) {
		String result = null;
		int mCurrentIndex = content.indexOf(keyword);
		if (mCurrentIndex == -1) {
			return result;
		}

		try {

			int start = mCurrentIndex + keyword.length();

			if (key != null) {

				int end = content.indexOf(key);

				result = content.substring(start, end);
				
			} else {

				result = content.substring(start);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 根据空包文件名获取渠道号。
	 * @param con
	 * @return
	 */
	public static String getChannel(Context con) {
		String name = null;
		String[] filename;
		try {
			filename = con.getAssets().list("");
			if (filename != null) {
				for (int i = 0; i < filename.length; i++) {

					if (IsNull(filename[i])) {
						Logs.i("info", "filename is null or string len is 0");
					} else {
						name = filename[i].trim();
						if (name.startsWith("0")) {
							if (name.contains("0-brasaria-")) {
								String channelId = name.substring(12);
								Logs.i("info","getChannel, channelId == "+ channelId+ ", i == " + i);
								return channelId;
							}
						} else {
							if (name.charAt(0) > '0') {
								// 第一个字符大于'0',assets里面不在有以0开头的文件，跳出循环，直接返回
								Logs.i("info", "assets has not file startwith 0, i == "+ i);
								break;
							}
						}
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			Logs.i("info", "getChannel is error!!!");
		}
		return null;
	}
	
	/**
	 * Same scan as getChannel, but returns true when a "0"-prefixed asset name contains
	 * "0-offline-fee-cmcc".
	 */
	public static boolean IsJscmccPay(Context con)
	{
		String name = null;
		String[] filename;
		try {
			filename = con.getAssets().list("");
			if (filename != null) {
				for (int i = 0; i < filename.length; i++) {

					if (IsNull(filename[i])) {
						Logs.i("info", "filename is null or string len is 0");
					} else {
						name = filename[i].trim();
						if (name.startsWith("0")) {
							if (name.contains("0-offline-fee-cmcc")) {
								return true;
							}
						} else {
							if (name.charAt(0) > '0') {
								// 第一个字符大于'0',assets里面不在有以0开头的文件，跳出循环，直接返回
								Logs.i("info", "assets has not file startwith 0, i == "+ i);
								break;
							}
						}
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			Logs.i("info", "getChannel is error!!!");
		}
		
		
		return false;
	}
	
	/**
	 * Opens and immediately closes the asset; any IOException, including a missing file, gives
	 * false.
	 */
	public static boolean FileIsExist_Assets(String filename)
	{
		boolean result = true;
		try {
			Brasaria_Entry_Model.mActivity.getAssets().open(filename).close();
		} catch (IOException e) {
			e.printStackTrace();
			Logs.e("info", "FileIsExist_Assets is error, e == " + e);
			result = false;
		}
		return result;
	}
	
	public static String getFile_Assets(String filename)
	{
		/**
		 * 当找不到该文件时，返回null
		 * 当获取长度为0，返回null
		 * 当其他情况，返回获取的字符串信息
		 */
		
		try{
			// Reads in 64-byte chunks and decodes the whole buffer as UTF-8 at once, so multibyte
			// characters split across chunks still decode correctly.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream input = Brasaria_Entry_Model.mActivity.getAssets().open(filename);
			byte[] tmp = new byte[64];
			while(true)
			{
				int len = input.read(tmp);
				if(len <= -1)
				{
					break;
				}
				bos.write(tmp, 0, len);
			}
			input.close();
			if(bos.size() > 0)
			{
				return new String(bos.toByteArray(), "UTF-8");
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			Logs.e("info", "getFile_Assets is error, e == " + e);
		}
		return null;
	}
	
	/**
	 * Properties.load(InputStream) reads bytes as ISO-8859-1, so re-encoding the value as
	 * ISO-8859-1 recovers its original bytes, which are then decoded as UTF-8. This lets the
	 * config hold UTF-8 text. It returns null if the file or key is missing.
	 */
	public static String get_cfg_value(String key)
	{
		String data = getFile_Assets("brasaria.cfg");
		if(data == null)
		{
			return null;
		}
		
		String result = null;
		Properties p = new Properties();
		
		try {
			ByteArrayInputStream bi = new ByteArrayInputStream(data.getBytes());
			p.load(bi);
			result = p.getProperty(key);
			if(result == null)
			{
				return null;
			}
			else
			{
				result = new String(result.getBytes("ISO-8859-1"), "UTF-8");
			}
		} catch (Exception e) {
			Logs.e("info", "get_cfg_value is error, e == " + e);
		}
		
		return result;
	}
	
	/**
	 * Reads opm_info as a JSON object and returns info[key1][key2] as a string; a missing key or
	 * malformed JSON is caught and gives null.
	 */
	public static String get_info_value(String key1, String key2)
	{
		String data = getFile_Assets("opm_info");
		if(data == null)
		{
			return null;
		}
		
		String result = null;
		try {
			JSONObject info = new JSONObject(data);
			JSONObject section = info.getJSONObject(key1);
			result = section.getString(key2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static String getNotNull(String str)
	{
		if(str == null)
		{
			return "";
		}
		
		return str;
	}

	/**
	 * 判定当前设备是否已经root
	 */
	public static boolean isRoot() 
	{    
		// Reports root when an "su" file exists in any of these five directories; the first hit
		// returns true.
		String[] path = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
		for(int i = 0; i< path.length; i++)
		{
	        try 
	        {   
	            File f = new File(path[i]+"su");
	            if(f != null && f.exists()) 
	            {
	                Logs.i("info", path[i]+"su, is root");
	                return true;
	            }
	        } 
	        catch (Exception e) 
	        {
	        	e.printStackTrace();
	            Logs.e("info", path[i]+"su");
	        }
		}
		
        return false;
    }
	
	/**
	 * 
	 * 方法名称 PaymentSuccess
	 * 方法简述
	 *			IsJudgeOrder 为 true 时，仅当 CoinType 与 ServerType 相等才回调支付成功
	 * @param IsJudgeOrder
	 * @param CoinType
	 * @param ServerType
	 * 
	 */
	public static void PaymentSuccess(boolean IsJudgeOrder,int CoinType,int ServerType) {
		if(IsJudgeOrder)
		{
			if(CoinType == ServerType)
			{
				IsExecute = false;
				Brasaria_Loading.stop_Loading();
				mChargingResult.Brasaria_PaymentSuccess(101, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
			}
		}
		else
		{
			IsExecute = false;
			Brasaria_Loading.stop_Loading();
			mChargingResult.Brasaria_PaymentSuccess(101, Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
		}
	}
	/**
	 * Maps the SIM operator code to one of three labels, returning an empty string for any other
	 * code or on any exception, such as a missing telephony service.
	 */
	public static String getSimType(Context con) {

		String simtype = "";
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) con
					.getSystemService(Context.TELEPHONY_SERVICE);
			String SimOperator = mTelephonyManager.getSimOperator();
			if (SimOperator.equals("46000")
					|| SimOperator.equals("46002")
					|| SimOperator.equals("46007")) {
				simtype = "CMCC";
			} else if (SimOperator.equals("46001") || SimOperator.equals("46006")) {
				simtype = "CUM";
			} else if (SimOperator.equals("46003") || SimOperator.equals("46005")
					|| SimOperator.equals("46011")) {
				simtype = "CTM";
			}
		} catch (Exception e) {
		}
		return simtype;

	}
}
