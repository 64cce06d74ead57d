/*
 * Single entry point for the statistics feature. Each public method builds a fresh
 * Brasaria_Statistics_Mode and passes the call on to it, so no Mode object is kept between calls
 * here. The only state is the singleton itself and the static activity stored by
 * initStatisticsLog.
 */
package brasaria.android.statistics;

import android.app.Activity;

import java.util.HashMap;

public class Brasaria_Statistics_Entry {
	private static Brasaria_Statistics_Entry mBrasaria_Statistics_Entry;
	public static Activity mActivity;
	
	private Brasaria_Statistics_Entry(){}
	
	/**
	 * Created lazily on the first call and reused after that.
	 */
	public static Brasaria_Statistics_Entry  getInstance(){
		if(mBrasaria_Statistics_Entry == null){
			mBrasaria_Statistics_Entry =  new Brasaria_Statistics_Entry();
		}
		return mBrasaria_Statistics_Entry;
	}
	
	public void initStatisticsLog(Activity mActivity){
		// mActivity is static, so this assignment is seen through the class by every caller.
		this.mActivity = mActivity;
		Brasaria_Statistics_Mode mBrasaria_Statistics_Mode = new Brasaria_Statistics_Mode();
				
		mBrasaria_Statistics_Mode.initStatisticsLog(mActivity);
	}
	public void SendInitStatistics(String url){
		Brasaria_Statistics_Mode mBrasaria_Statistics_Mode = new Brasaria_Statistics_Mode();
		
		mBrasaria_Statistics_Mode.SendInitStatistics(url);
	}
	public void sendAccountRegister(){
		Brasaria_Statistics_Mode mBrasaria_Statistics_Mode = new Brasaria_Statistics_Mode();
		
		mBrasaria_Statistics_Mode.sendAccountRegister();
	}
	public void sendAccountLogin(){
		Brasaria_Statistics_Mode mBrasaria_Statistics_Mode = new Brasaria_Statistics_Mode();
		
		mBrasaria_Statistics_Mode.sendAccountLogin();
	}
	public void sendAccountLogout(){
		Brasaria_Statistics_Mode mBrasaria_Statistics_Mode = new Brasaria_Statistics_Mode();
		
		mBrasaria_Statistics_Mode.sendAccountLogout();
	}
	public void sendGameInfoLog(String logID,String logKey,HashMap<String, Object> LogValue){
		Brasaria_Statistics_Mode mBrasaria_Statistics_Mode = new Brasaria_Statistics_Mode();
		
		mBrasaria_Statistics_Mode.sendGameInfoLog(logID,logKey,LogValue);
	}
	public void saveGameInfoLog(String logID,String logKey,HashMap<String, Object> LogValue){
		Brasaria_Statistics_Mode mBrasaria_Statistics_Mode = new Brasaria_Statistics_Mode();
		
		mBrasaria_Statistics_Mode.saveGameInfoLog(logID,logKey,LogValue);
	}
	public void setSpecialAttributes(HashMap<String, String> specialAttr){
		Brasaria_Statistics_Mode mBrasaria_Statistics_Mode = new Brasaria_Statistics_Mode();
		
		mBrasaria_Statistics_Mode.setSpecialAttributes(specialAttr);
	}
	public void cleanSpecialAttributes(){
		Brasaria_Statistics_Mode mBrasaria_Statistics_Mode = new Brasaria_Statistics_Mode();
		
		mBrasaria_Statistics_Mode.cleanSpecialAttributes();
	}
	/**
	 * Teardown here only forwards to stopHeartBeatLog on a new Mode object.
	 */
	public void destroyStatistics(){
		Brasaria_Statistics_Mode mBrasaria_Statistics_Mode = new Brasaria_Statistics_Mode();
		
		mBrasaria_Statistics_Mode.stopHeartBeatLog();
	}
}
