/*
 * Collects device, telephony, network and screen details for the Activity it is bound to,
 * returning most of them as strings. getInstance caches one object and replaces it when called
 * with a different Activity. The constructor fetches the telephony and connectivity services that
 * many getters share. Most getters catch exceptions and return a default such as an empty string
 * or "0". getNetState combines getDeviceType, WifiNetIsEnable, MobileNetIsEnable and ApnIsNet into
 * one code, and getPhoneMAC falls back to getMacAddress, which reads system files.
 */
package brasaria.tools.android.phoneinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import brasaria.tools.android.logs.Logs;

/*    
* 类名称：DK_GetPhoneInfo    
* 类描述：  获取手机信息
*/
public class DK_GetPhoneInfo {
	/**
	 * Last instance handed out by getInstance.
	 */
	private static DK_GetPhoneInfo mDK_GetPhoneInfo=null;
	private Activity mActivity;//当前Activity
	private TelephonyManager mTelephonyManager;
	private ConnectivityManager mConnectivityManager = null;
	 
	public DK_GetPhoneInfo(Activity context) {
		mActivity = context;
		mTelephonyManager =(TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		mConnectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * 单例对象
	 */
	public static DK_GetPhoneInfo getInstance(Activity context)
	{
		// Activities are compared by reference, so any other Activity object, even of the same
		// class, replaces the cached instance.
		if(mDK_GetPhoneInfo==null || mDK_GetPhoneInfo.mActivity != context)
		{
			mDK_GetPhoneInfo=new DK_GetPhoneInfo(context);
		}
		return mDK_GetPhoneInfo;
	}
	 
	/**
	 * 获取设备编码
	 * @return
	 */
	public String getPhoneIMEI() {
		String PhoneIMEI="";
		try {
			// The empty default stays only when getDeviceId throws; a null it returns is passed
			// through.
			PhoneIMEI=mTelephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PhoneIMEI;
	}
	/**
	 * 获取MAC地址
	 * @return
	 */
	public String getPhoneMAC() {
		String PhoneMAC="";
		try {
			WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			PhoneMAC= info.getMacAddress();
			//若无效，取第二种方式
			if(PhoneMAC == null || PhoneMAC.length() != 17 || "00:00:00:00:00:00".equals(PhoneMAC))
			{
				PhoneMAC= getMacAddress();
			}
			//若仍无效，返回空
			if(PhoneMAC == null || PhoneMAC.length() != 17 || "00:00:00:00:00:00".equals(PhoneMAC))
			{
				PhoneMAC="";
			}
		} catch (Exception e) {
			e.printStackTrace();
			PhoneMAC="";
		}
		return PhoneMAC;
	}
	/**
	 * 获取手机号码
	 * @return
	 */
	public String getPhoneNumber() {
		String PhoneNumber=null;
		try {
			PhoneNumber=mTelephonyManager.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null, or the text "0", from getLine1Number becomes an empty string.
		if (PhoneNumber == null || "0".equals(PhoneNumber)) {
			PhoneNumber="";
		}
		return PhoneNumber;
	}
	 
	/**
	 * 获取IMSI
	 * @return 始终为空字符串
	 */
	public String getPhoneIMSI() {
		return "";
	}
	/**
	 * 用户使用手机的UA信息
	 * @return
	 */
	public String getPhoneUA() {
		String PhoneUA="";
		try {
			WebView webview = new WebView(mActivity);
			PhoneUA =webview.getSettings().getUserAgentString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PhoneUA;
	}
	
	/**
	 * 获取手机品牌
	 * @return
	 */
	public String getPhoneBrand() {
		return android.os.Build.BRAND;
	}
	/**
	 * 获取手机机型
	 * @return
	 */
	public String getPhoneModel(){
		 return android.os.Build.MODEL;
	 }
	
	/**
	 * 获取安卓版本
	 * @return
	 */
	public String getAndroidVersion() {
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
	}
	
	/**
	 * 获取手机系统固件
	 * @return
	 */
	public String getFirmwareOS() {
		return android.os.Build.VERSION.RELEASE;
	}
	/**
	 * 获取手机运营商
	 * @return
	 */
	public String getSimType() {
		// The default "0" is kept only if getSimOperator throws; the exception is ignored.
		String simtype="0";
		try {
			simtype=mTelephonyManager.getSimOperator();
		} catch (Exception e) {
		}
		return simtype;
	}
	/**
	 * 设备类型编码
	 * 1.mobile（手机）
	 * 2.pad（平板电脑）
	 * @return
	 */
	public String getDeviceType() {
		String DeviceType="0";
		try {
			int PhoneType=mTelephonyManager.getPhoneType();
			// PHONE_TYPE_NONE maps to "2" and any other type to "1"; "0" remains only when the
			// call throws.
			switch (PhoneType) {
			case TelephonyManager.PHONE_TYPE_NONE:
				DeviceType="2";
				break;
			default:
				DeviceType="1";
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DeviceType;
	}
	
	
	
	/**
	 * 获取当前网络状态
	 * 0：未知网络
	 * 1：wifi
	 * 2.:net（cmnet）
	 * 3:wap（cmwap）
	 * @return
	 */
	public String getNetState() {
		String NetState="0";
		// For type "2" only Wi-Fi is checked. Otherwise Wi-Fi wins, then a connected mobile
		// network gives "2" or "3" by APN name; e.g. a mobile APN named cmwap gives "3".
		if (getDeviceType().equals("2"))
		{
			if (WifiNetIsEnable()) {
				NetState = "1";//wifi
			}
		}
		else
		{
			if(WifiNetIsEnable()){
				NetState="1";//wifi
			}
			else {
				if(MobileNetIsEnable()){
					if(ApnIsNet()){
						NetState="2";//net（cmnet）
					}
					else {
						NetState="3";//wap（cmwap）
					}
				}
			}
		}
		return NetState;
	}
	
	/***
	 * 网络是否正常
	 */
	public boolean NetworkIsAvailable()
	{
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// Needs an active network that is both connected and available; with no active network the
		// result is false.
		if (net != null && net.getState() == State.CONNECTED && net.isAvailable()) {
			return true;
		}
		return false;
	}
	/**
	 * 是否是移动网络
	 */ 
	public boolean MobileNetIsEnable()
	{
		boolean IsEnable=false;
		// Checks the mobile type alone, whichever network is the active one.
		NetworkInfo mobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetworkInfo.getState() == State.CONNECTED) {
			IsEnable=true;
		}
		return IsEnable;
	}
	/**
	 * 是否是wifi网络
	 */ 
	public boolean WifiNetIsEnable()
	{
		boolean IsEnable=false;
		NetworkInfo WifiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (WifiNetworkInfo.getState() == State.CONNECTED) {
			IsEnable=true;
		}
		return IsEnable;
	}
	
	/**
	 * 接入点名称是否是cmnet
	 */ 
	@SuppressLint("DefaultLocale")
	public boolean ApnIsNet()
	{
		boolean IsNet=false;
		NetworkInfo mobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// The APN name comes from the extra info and is lowercased, so "CMWAP" and "cmwap" match
		// alike.
		String apnname=mobileNetworkInfo.getExtraInfo();
		if (apnname != null) {
			apnname = apnname.toLowerCase();
		}
		// Null, or any name without "wap", counts as net; e.g. "cmnet" gives true and "uniwap"
		// false.
		if (apnname == null || apnname.indexOf("wap")<0) {
			IsNet=true;
		}
		return IsNet;
	}
	
	
	/**
	 * 设备唯一识别码
	 * @return
	 */
	public String getDeviceUdid() {
		String udid="";
		String androidId = Settings.Secure.getString( mActivity.getContentResolver(),
				Settings.Secure.ANDROID_ID );
		try {
			// A non-null Android ID other than this fixed constant is hashed into a name-based
			// UUID, so the same ID always yields the same UDID.
			if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
				  udid = UUID.nameUUIDFromBytes(androidId.getBytes( "utf8")).toString();
			} else {
				final String deviceId = ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
				// Otherwise the device ID is hashed the same way, or, when it is null, a random
				// UUID is used, which differs on every call.
				udid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId
						.getBytes("utf8")).toString() : UUID.randomUUID().toString();
			}
		} catch (UnsupportedEncodingException e) {
			 
		}
		// Empty only if the "utf8" encoding is unsupported.
		return udid;
	}
	
	/**
	 * 获取屏幕分辨率
	 * @return
	 */
	public String getScreenSize()
	{
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int Width = mDisplayMetrics.widthPixels;
		int Height=mDisplayMetrics.heightPixels;
		// Width and height in pixels joined by an asterisk, e.g. 1080*1920.
		return String.valueOf(Width)+"*"+String.valueOf(Height);
	}
	
	/**
	 * 获取MAC地址 
	 */
	private String getMacAddress( ) {
		String WifiAddress="";
		try
		{
	          Process pp = Runtime.getRuntime().exec( "cat /sys/class/net/wlan0/address " );    
	          InputStreamReader ir = new InputStreamReader( pp.getInputStream() );
	          LineNumberReader input = new LineNumberReader( ir );
	    	  String str="";
	          // Keeps only the first line of the command output, trimmed; the loop stops at the
	          // first non-null line or at end of stream.
	          for(; null !=str; ){
	            str = input.readLine( );
	            if(str != null){
	            	WifiAddress = str.trim();
	              break;
	            }
	          }
	          input.close();
	          pp.destroy();
		}
		catch( Exception ex )
		{
	        ex.printStackTrace();
	        Logs.i("info", "getMacAddress from wlan0, Exception ex == " + ex);
		}
	   
	    // if it is null or empty, then read from eth0.
	    if(WifiAddress==null || "".equals(WifiAddress)) {
	    	try {
				// Upper-cased and cut to the first 17 characters, which drops the trailing newline
				// of the file.
				WifiAddress = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0,17);
			} catch (IOException e) {
				 e.printStackTrace();
				 WifiAddress = null;
			}
	    }
	 return WifiAddress;      
	}
	/**
	 * Reads the whole file in chunks of up to 1024 characters and joins them into one string.
	 */
	private String loadFileAsString(String filePath) throws java.io.IOException{
	    StringBuffer fileData = new StringBuffer(1000);
	    BufferedReader reader = new BufferedReader(new FileReader(filePath));
	    char[] buf = new char[1024];
	    int numRead=0;
	    while((numRead=reader.read(buf)) != -1){
	        String readData = String.valueOf(buf, 0, numRead);
	        fileData.append(readData);
	    }
	    reader.close();
	    return fileData.toString();
	}
}
