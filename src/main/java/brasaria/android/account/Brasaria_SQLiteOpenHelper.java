/*
 * Keeps a local SQLite database with a single UserInfo table of account records. onCreate
 * assembles the CREATE TABLE statement and runs it inside a transaction. onUpgrade drops that
 * table and calls onCreate again, so any version change discards every stored row.
 */
package brasaria.android.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.tools.android.logs.Logs;

public class Brasaria_SQLiteOpenHelper extends SQLiteOpenHelper {

	public static final String LOG_TAG = "Brasaria_SQLiteOpenHelper";
	/**
	 * Raising this number makes the framework call onUpgrade on the next open, which wipes
	 * UserInfo.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "brasaria_sdk.db";

	public Brasaria_SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public Brasaria_SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The statement is committed only if setTransactionSuccessful runs; if execSQL throws,
		// endTransaction in the finally block rolls it back.
		db.beginTransaction();
		try {
			StringBuilder sqlStringBuilder = new StringBuilder(
					"");
			// "if not exists" keeps the call harmless when the table is already there. userid must
			// be unique and usertoken non-null, so an insert that repeats a userid or lacks a
			// token fails.
			sqlStringBuilder.append("create table if not exists ")
					.append("UserInfo").append("(")
					.append("_id")
					.append(" integer primary key autoincrement,")
					.append("userid").append(" text not null unique,")
					.append("userpwd").append(" text,") //密码
					.append("usertoken").append(" text not null,") //token
					.append("user_other") .append(" text,") //其他内容
					.append("usertoken_other").append(" text,") //token extra
					.append("useremail").append(" text,") //邮箱
					.append("usertype") .append(" integer,")
					.append("userheadurl").append(" text,") //头像地址
					.append("userlogintype").append(" text,") //登录方式
					.append("username").append(" text,") //用户名
					.append("usernick").append(" text,") //用户昵称
					.append("userphone").append(" text,") //用户手机号
					.append("userautologin").append(" text,") //用户自动登录
					.append("updatetime").append(" text,") //最后一次更新时间
					.append("userloginflag").append(" integer);"); //用户登录标识
			Logs.i("info"," ===     "+sqlStringBuilder.toString());
			db.execSQL(sqlStringBuilder.toString());
			db.setTransactionSuccessful(); //commit your changes 
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS UserInfo");
		onCreate(db);
	}

}
