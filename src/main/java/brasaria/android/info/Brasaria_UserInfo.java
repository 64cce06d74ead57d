/*
 * Models one locally stored account, covering regular and third-party login data, profile fields,
 * account type and login flag, and maps it to and from the UserInfo SQLite table. A server login
 * response fills an instance through praseToBaseInfo. save then turns it into ContentValues via
 * compactValue, which encrypts the password and stamps an update time, and inserts or updates the
 * row keyed by user ID. Reads go the other way: getUserInfoList and getUserInfo run queries and
 * pass each cursor row to build, which decrypts the password. Each static database method opens
 * its own Brasaria_SQLiteOpenHelper and closes it at the end.
 */
package brasaria.android.info;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

//包含了注册和登录 信息
public class Brasaria_UserInfo {
	private String UserLoginType; //登陆类型
	private String UserID;          //普通登录账号
	private String UserPwd;            //密码
	private String UserToken;       //普通登录token
	private String UserAutoLogin;   //是否自动登录
	
	private String UserID_Other;          //第三方登录账号
	private String UserToken_Other;       //第三方登录Token
	private String UserName;            //姓名
	private String UserNick;            //昵称
	private String UserEmail;           //邮箱
	private String UserPhone;           //电话
	private String UserHeadUrl;         //头像地址
	/**
	 * Stored in the usertype column; getUserInfoList filters on USER_TYPE_Member when asked for
	 * regular accounts only.
	 */
	private int UserType;              //0为普通帐号注册，1为游客注册
	/**
	 * Stored in the userloginflag column; getUserInfoList compares this column with
	 * USER_LOGIN_AUTOM (1) when its loginflag argument is true.
	 */
	private int UserLoginFlag; 		   //登录标识,0为未登录，1为已登录
	/**
	 * Filled only when the login response's userInfo object carries returnJson; it is neither
	 * written to nor read from the table.
	 */
	private JSONObject UserReturnJson; // 附带返回JSON

	public static final int USER_TYPE_Member = 0;
	public static final int USER_TYPE_Tourist = 1;

	/**
	 * These two values are the ones used for UserLoginFlag: cleanUserInfo resets to
	 * USER_LOGIN_MANUAL, and getUserInfoList filters on USER_LOGIN_AUTOM.
	 */
	public static final int USER_LOGIN_MANUAL = 0;// 手动登录状态
	public static final int USER_LOGIN_AUTOM = 1;// 自动登录
	public static final String TABLE_NAME = "UserInfo";

	/**
	 * Table Columns name
	 */
	public class Columns implements BaseColumns {
		/**
		 * Column names shared by build, compactValue and the raw queries; each must match a real
		 * column, or getColumnIndex in build returns -1 for it.
		 */
		public static final String USERID = "userid";
		public static final String USERPWD = "userpwd";
		public static final String USERTOKEN = "usertoken";
		public static final String USERAUTOLOGIN = "userautologin";
		public static final String USERID_OTHER = "user_other";
		public static final String USERTOKEN_OTHER = "usertoken_other";
		public static final String USERNAME = "username";
		public static final String USERNICK = "usernick";
		public static final String USEREMAIL = "useremail";
		public static final String USERPHONE = "userphone";
		public static final String USERHEADURL = "userheadurl";
		public static final String USERETYPE = "usertype";
		/**
		 * Written only by compactValue and used only for ordering; build never reads it back into
		 * the object.
		 */
		public static final String UPDATETIME = "updatetime";
		public static final String USERLOGINTYPE = "userlogintype";
		public static final String USERLOGINFLAG = "userloginflag";

		private Columns() {
		}
	}

	/**
	 * The default sort order for this table
	 */
	public static final String DEFAULT_SORT_ORDER = "sort asc";

	/**
	 * 设置用户类型信息
	 * */
	public void setUserloginType(String UserLoginType) {
		this.UserLoginType = UserLoginType;
	}
	/**
	 * 获取登录类型
	 * */
	public String  getUserLoginType() {
		return UserLoginType;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}


	public String getUserPwd() {
		return UserPwd;
	}

	public void setUserPwd(String pwd) {
		UserPwd = pwd;
	}

	public String getUserToken() {
		return UserToken;
	}

	public void setUserToken(String userToken) {
		UserToken = userToken;
	}

	public String getUserAutoLogin() {
		return UserAutoLogin;
	}

	public void setUserAutoLogin(String userAutoLogin) {
		UserAutoLogin = userAutoLogin;
	}

	public String getUserID_Other() {
		return UserID_Other;
	}

	public void setUserID_Other(String userID_Other) {
		UserID_Other = userID_Other;
	}

	public String getUserToken_Other() {
		return UserToken_Other;
	}

	public void setUserToken_Other(String userToken_Other) {
		UserToken_Other = userToken_Other;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserNick() {
		return UserNick;
	}

	public void setUserNick(String userNick) {
		UserNick = userNick;
	}

	public String getUserEmail() {
		return UserEmail;
	}

	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}

	public String getUserPhone() {
		return UserPhone;
	}

	public void setUserPhone(String userPhone) {
		UserPhone = userPhone;
	}

	public String getUserHeadUrl() {
		return UserHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		UserHeadUrl = userHeadUrl;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public int getUserLoginFlag() {
		return UserLoginFlag;
	}

	public void setUserLoginFlag(int userLoginFlag) {
		UserLoginFlag = userLoginFlag;
	}
	
	public JSONObject getUserReturnJson() {
		return UserReturnJson;
	}

	public void setUserReturnJson(JSONObject json) {
		this.UserReturnJson = json;
	}
	
	/**
	 * Copies the token and login type from the response's top level, and the ID and name from its
	 * nested userInfo object. Keys are read in order, so a missing key stops parsing at that
	 * point. For example, with no "id", the token and login type are already set but the ID and
	 * name keep their old values. The exception is logged and not rethrown.
	 */
	public void praseToBaseInfo(JSONObject response) {
		try {
			
			JSONObject userinfo =  response.getJSONObject("userInfo");
			setUserToken(response.getString("tokenId"));
			setUserloginType(response.getString("loginType"));
			setUserID(userinfo.getString("id"));
			setUserName(userinfo.getString("userName"));
			
			// returnJson is optional; when it is absent, the previous UserReturnJson value is
			// kept.
			if(userinfo.has("returnJson")){
				JSONObject returnJson =  userinfo.getJSONObject("returnJson");
				setUserReturnJson(returnJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.i("info", "praseToBaseInfo is error, e == " + e);
		}
	}

	/**
	 * Parses cursor to meta object.
	 */
	public static Brasaria_UserInfo build(Cursor cursor) {

		// Entity columns
		int idxuserid = cursor.getColumnIndex(Columns.USERID);
		// Indexes are looked up by name, so column order in the table does not matter; the cursor
		// must already be positioned on a row.
		int idxuserpwd = cursor.getColumnIndex(Columns.USERPWD);
		int idxusertoken = cursor.getColumnIndex(Columns.USERTOKEN);
		int idxuserautologin = cursor.getColumnIndex(Columns.USERAUTOLOGIN);
		int idxuserid_other = cursor.getColumnIndex(Columns.USERID_OTHER);
		int idxusertoken_other = cursor.getColumnIndex(Columns.USERTOKEN_OTHER);
		int idxusername = cursor.getColumnIndex(Columns.USERNAME);
		int idxusernick = cursor.getColumnIndex(Columns.USERNICK);
		int idxuseremail = cursor.getColumnIndex(Columns.USEREMAIL);
		int idxuserphone = cursor.getColumnIndex(Columns.USERPHONE);
		int idxuserheadurl = cursor.getColumnIndex(Columns.USERHEADURL);
		int idxusertype = cursor.getColumnIndex(Columns.USERETYPE);
		int idxuserlogintype = cursor.getColumnIndex(Columns.USERLOGINTYPE);
		int idxuserloginflag = cursor.getColumnIndex(Columns.USERLOGINFLAG);

		Brasaria_UserInfo userinfo = new Brasaria_UserInfo();
		userinfo.setUserID(cursor.getString(idxuserid));
		Logs.i("info", " Brasaria_Userinfo  cursor.getString(idxuserpwd)");
		// The password column holds DES ciphertext made by compactValue with the same key, so
		// decrypting here puts the plain password back in memory.
		userinfo.setUserPwd(DK_CreateSecret.DecryptByDESFromStringKey(
				cursor.getString(idxuserpwd),Brasaria_Statics.Brasaria_kkey));
		userinfo.setUserToken(cursor.getString(idxusertoken));
		userinfo.setUserAutoLogin(cursor.getString(idxuserautologin));
		userinfo.setUserID_Other(cursor.getString(idxuserid_other));
		userinfo.setUserToken_Other(cursor.getString(idxusertoken_other));
		userinfo.setUserName(cursor.getString(idxusername));
		userinfo.setUserNick(cursor.getString(idxusernick));
		userinfo.setUserEmail(cursor.getString(idxuseremail));
		userinfo.setUserPhone(cursor.getString(idxuserphone));
		userinfo.setUserHeadUrl(cursor.getString(idxuserheadurl));
		userinfo.setUserType(cursor.getInt(idxusertype));
		userinfo.setUserloginType(cursor.getString(idxuserlogintype));
		userinfo.setUserLoginFlag(cursor.getInt(idxuserloginflag));
		return userinfo;

	}

	/**
	 * Compacts the data to {@link ContentValues}.
	 */
	@SuppressLint("SimpleDateFormat")
	public static ContentValues compactValue(Brasaria_UserInfo userinfo) {
		// Maps every persisted field to its column. save uses this for both insert and update, so
		// each write re-encrypts the password and refreshes the update time.
		ContentValues values = new ContentValues();

		values.put(Columns.USERID, userinfo.getUserID());
		Logs.i("info", " Brasaria_Userinfo  compactValue");
		// The pattern has zero-padded, fixed-width fields, so comparing the stored text orders
		// rows the same way as comparing times, which the "order by updatetime desc" in
		// getUserInfoList relies on.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd   HH:mm:ss");
		String date = sDateFormat.format(new Date());
		values.put(Columns.USERPWD, DK_CreateSecret.EncryptByDESFromStringKey(
				userinfo.getUserPwd(), Brasaria_Statics.Brasaria_kkey));
		values.put(Columns.USERTOKEN, userinfo.getUserToken());
		values.put(Columns.USERAUTOLOGIN, userinfo.getUserAutoLogin());
		values.put(Columns.USERID_OTHER, userinfo.getUserID_Other());
		values.put(Columns.USERTOKEN_OTHER, userinfo.getUserToken_Other());
		values.put(Columns.USERNAME, userinfo.getUserName());
		values.put(Columns.USERNICK, userinfo.getUserNick());
		values.put(Columns.USEREMAIL, userinfo.getUserEmail());
		values.put(Columns.USERPHONE, userinfo.getUserPhone());
		values.put(Columns.USERHEADURL, userinfo.getUserHeadUrl());

		values.put(Columns.USERETYPE, userinfo.getUserType());
		values.put(Columns.USERLOGINTYPE, userinfo.getUserLoginType());
		values.put(Columns.USERLOGINFLAG, userinfo.getUserLoginFlag());
		values.put(Columns.UPDATETIME, date);
		return values;

	}

	/**
	 * Returns stored accounts, most recently updated first, optionally filtered. loginflag keeps
	 * rows whose userloginflag equals USER_LOGIN_AUTOM, and logintype keeps member rows; when both
	 * are set they are joined with "and". For example, (true, true) builds: select * from UserInfo
	 * where userloginflag = 1 and usertype = 0 order by updatetime desc. An empty result gives an
	 * empty list, not null.
	 */
	public static ArrayList<Brasaria_UserInfo> getUserInfoList(Context mContext,
			boolean loginflag, boolean logintype) {
		ArrayList<Brasaria_UserInfo> userList = new ArrayList<Brasaria_UserInfo>();
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(mContext);
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME);
			if (loginflag) {
				sb.append(" where ").append(Columns.USERLOGINFLAG)
						.append(" = ").append(USER_LOGIN_AUTOM);
				if (logintype) {
					sb.append(" and ").append(Columns.USERETYPE).append(" = ")
							.append(USER_TYPE_Member);
				}
			}else if(logintype){
				// Only the type filter applies in this branch, so it must open its own where
				// clause.
				sb.append(" where ").append(Columns.USERETYPE).append(" = ")
				.append(USER_TYPE_Member);
			}
			sb.append(" order by ").append(Columns.UPDATETIME)
					.append(" desc ");
			cursor = db.rawQuery(sb.toString(), null);
			if (cursor != null) {
				// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
				// runs.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Brasaria_UserInfo userinfo = build(cursor);
					userList.add(userinfo);
					cursor.moveToNext();
				}
			}
		} finally {
			// The cursor and helper are closed even if the query throws; the list is filled
			// completely before this point because build reads from the live cursor.
			if (cursor != null) {
				cursor.close();
			}
			helper.close();
		}
		return userList;

	}

	/**
	 * Inserts or updates the row whose userid equals the object's ID, so the user ID is the key
	 * that keeps one row per account. The existence check looks only at the row count.
	 */
	public static void save(Context mContext, Brasaria_UserInfo userinfo) {
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(mContext);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {

			// String.valueOf turns a null ID into the text "null", and the same args array serves
			// both the lookup and the update's where clause.
			String[] args = new String[] { String.valueOf(userinfo.getUserID()) };
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME).append(" where ")
					.append(Columns.USERID).append(" = ?");
			cursor = db.rawQuery(sb.toString(), args);

			Logs.i("info", "  userinfo  = " + userinfo);

			if (cursor != null && cursor.getCount() > 0) {
				// The update overwrites every column that compactValue produces, including fields
				// that are empty or null in the object.
				db.update(TABLE_NAME, compactValue(userinfo), Columns.USERID
						+ " = ?", args);
			} else {
				db.insert(TABLE_NAME, null, compactValue(userinfo));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.close();
		}

	}

	/**
	 * 通过用户名获取单条记录
	 */
	public static Brasaria_UserInfo getUserInfo(Context mContext, String UserName) {
		// Looks up by name rather than ID; if several rows share the name, the first row the query
		// returns is built. Returns null when nothing matches.
		Brasaria_UserInfo userinfo = null;
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(mContext);
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME).append(" where ")
					.append(Columns.USERNAME).append(" = ?");
			cursor = db.rawQuery(sb.toString(),
					new String[] { String.valueOf(UserName) });
			if (cursor != null && cursor.moveToFirst()) {
				userinfo = build(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.close();
		}
		return userinfo;
	}

	/**
	 * 通过用户名删除记录
	 */
	public static void delete(Context mContext, String username) {
		// A null username empties the whole table (this is how DeleteAll works); otherwise only
		// rows with exactly that name are removed.
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		 if(username != null){
		db.delete(TABLE_NAME, Columns.USERNAME + " = ?",
				new String[] { String.valueOf(username) });
		}else{
			db.delete(TABLE_NAME, null, null);
		}
		helper.close();
	}
	
	/**
	 * 删除所有记录
	 * @param mContext
	 */
	public static void DeleteAll(Context mContext){
		delete(mContext, null);
	}

	/**
	 * 清空全部数据
	 */
	public void cleanUserInfo() {
		// Resets the strings to empty text rather than null and the ints to the member and
		// manual-login values; the stored row is not touched, and UserReturnJson keeps its value.
		UserAutoLogin = "";
		UserEmail = "";
		UserPwd = "";
		UserHeadUrl = "";
		UserID = "";
		UserID_Other = "";
		UserLoginType = "";
		UserName = "";
		UserNick = "";
		UserPhone = "";
		UserToken = "";
		UserToken_Other = "";
		UserType = USER_TYPE_Member;
		UserLoginFlag = USER_LOGIN_MANUAL;
	}

}
