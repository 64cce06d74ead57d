/*
 * Defines the contract that each payment or login channel implements, so the SDK can drive every
 * channel the same way. Lifecycle hooks, login, pay, charge-info parsing, the user center, the
 * floating frame, logout and account switching are abstract. The remaining hooks have defaults
 * that only log and return false, null or true.
 */
package brasaria.android.channels;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

public abstract class Brasaria_Base_Charging {
	protected static final String Log_Tag = "Base_Charging";
	public abstract void Init();
	public abstract void Destroyed();
	public abstract void onStart();
	public abstract void onRestart();
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onStop();
	public abstract boolean Login();
	public abstract boolean Pay(); 
	public abstract boolean Analysis_ChargrInfo(JSONObject jsonData);    
	public abstract void Goto_UserCenter();
	public abstract String GetEnableInterface();
	public abstract void onConfigurationChanged(Configuration newConfig);
	public abstract void ShowFloatFrame();
	public abstract void CloseFloatFrame(); 
	/**
	 * Both Exit and Action_Pause report false unless a channel overrides them.
	 */
	public boolean Exit(){return false;};
	public void onNewIntent(Intent newIntent) {
		Logs.i("info", "onNewIntent()");
	};
	public boolean Action_Pause(){return false;};
	/**
	 * The default only logs the share request; nothing is shared unless a channel overrides it.
	 */
	public void GoSnsShare(int e_shareThirdID, String sharetitle,
		    String sharecontent, String sharepicpath, String shareURL) {
		Logs.i("info", "GoSnsShare, thirdType == " + e_shareThirdID + ", shareTitle == " + sharetitle + ", shareContent == " + 
		    sharecontent + ", shareLocalImgPath == " + sharepicpath + ", shareNetUrl == " + shareURL);
	}
	public void sendRoleInfo(int e_showtype, String serverid, String rolename, String roleid) {
		Logs.i("info", "sendRoleInfo, type == " + e_showtype + ", serverid == " + serverid + ", rolename == " + rolename + ", roleid == " + roleid);
	}
	public void onActivityResultBrasariaPay(int requestcode, int resultcode, Intent intent){
		Logs.i("info", "Base_Charging onActivityResultBrasariaPay requestCode ="+requestcode+",resultCode = "+resultcode+",data = "+intent);
	}
	public abstract void logout();
	public abstract void SwitchAccount();
	/**
	 * Both Channel_Spreads overloads return null by default, so callers must accept a null reply
	 * from channels that do not override them.
	 */
	public String Channel_Spreads(String... cpInfo){
		Logs.i("info", "Base_Charging Channel_Spreads data ="+cpInfo);
		return null;
	};
	public String Channel_Spreads(HashMap<String, Object> hashMap,Object... args){
		Logs.i("info", "Base_Charging Channel_Spreads data ="+args);
		return null;
	};
	public void Channel_ReplaceOrder(){
		Logs.i("info", "Base_Charging do Channel_ReplaceOrder ");
		return; 
	}
	/**
	 * This is the only default here that returns true.
	 */
	public boolean Channel_EnableMusic(){return true;};
}
