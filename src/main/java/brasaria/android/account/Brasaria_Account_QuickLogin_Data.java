/*
 * Counts how many times each guest account id has logged in on this device, kept in a private
 * SharedPreferences file keyed by the id. The file is reached through the Activity held in
 * Brasaria_Entry_Model, so that must be set first; an id never seen reads as 0.
 */
package brasaria.android.account;

import android.content.Context;
import android.content.SharedPreferences;

import brasaria.android.pay.Brasaria_Entry_Model;

/**
 * 游客账号在本机的登录次数
 */
public class Brasaria_Account_QuickLogin_Data {
	private static final String PREFS_NAME = "brasaria_quicklogin";

	private static SharedPreferences getPrefs() {
		return Brasaria_Entry_Model.mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 记录该游客账号又登录了一次
	 */
	public static void save_Loginnum(String id) {
		getPrefs().edit().putInt(id, getLogin_num(id) + 1).commit();
	}

	/**
	 * 该游客账号在本机的登录次数
	 */
	public static int getLogin_num(String id) {
		return getPrefs().getInt(id, 0);
	}
}
