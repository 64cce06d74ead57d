/*
 * Stores statistics log entries in a local SQLite table, each with a log id, key, value and
 * send-state flag. Every method opens the database, does its work and closes it again. All methods
 * are synchronized on the class, so only one thread at a time touches the file. The query puts
 * each row id first in its row, and the update and delete methods take those ids to change the
 * flag of, or remove, the matching rows.
 */
package brasaria.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import brasaria.tools.android.sqlite.DK_UseSqlLite;

/**
 * 统计日志的本地存储
 */
public class Brasaria_StatisticsDb_Option {
	private static final String DB_Name = "brasaria_statistics.db";
	private static final int DB_Version = 1;
	private static final String Table_Name = "StatisticsInfo";
	/**
	 * A single table whose autoincrementing _id is the row id the other methods key on.
	 */
	private static final String[][] DB_Info = {{Table_Name,
		"_id integer primary key autoincrement, logId text, logKey text, logVal text, flag text"}};

	private static DK_UseSqlLite open(Context context) {
		DK_UseSqlLite sqllite = new DK_UseSqlLite(context);
		sqllite.OpenWriteDB(DB_Name, DB_Version, DB_Info);
		return sqllite;
	}

	/**
	 * 保存一条日志
	 * @param flag 发送状态
	 */
	public static synchronized void addStatisticsInfo(String logId, String logKey, String logVal, String flag, Context context) {
		ContentValues values = new ContentValues();
		values.put("logId", logId);
		values.put("logKey", logKey);
		values.put("logVal", logVal);
		values.put("flag", flag);
		DK_UseSqlLite sqllite = open(context);
		sqllite.AddDatatoDB(values, Table_Name);
		sqllite.CloseDB();
	}

	/**
	 * 查询某发送状态的日志
	 * @return 每行依次为 行id、logId、logKey、logVal；没有日志时为 null
	 */
	public static synchronized String[][] queryStatisticsInfo(Context context, String flag) {
		String[][] result = null;
		DK_UseSqlLite sqllite = open(context);
		Cursor c = sqllite.QueryDB(Table_Name, new String[] {"_id", "logId", "logKey", "logVal"},
				"flag = ?", new String[] {flag}, null, null, "_id", null);
		// No matching rows gives null rather than an empty array, so callers must check for null.
		if (c != null) {
			if (c.getCount() > 0) {
				// The array is sized from the count up front, and the cursor is ordered by _id, so
				// row i is the i-th match in insertion order; columns follow the projection: 0
				// _id, 1 logId, 2 logKey, 3 logVal.
				result = new String[c.getCount()][4];
				for (int i = 0; c.moveToNext(); i++) {
					for (int j = 0; j < 4; j++) {
						result[i][j] = c.getString(j);
					}
				}
			}
			c.close();
		}
		sqllite.CloseDB();
		return result;
	}

	/**
	 * 修改多条日志的发送状态
	 * @param ids 行id
	 */
	public static synchronized void updataStatisticsInfoMore(Context context, String[] ids, String flag) {
		ContentValues values = new ContentValues();
		values.put("flag", flag);
		DK_UseSqlLite sqllite = open(context);
		// One update per id; an empty array still opens and closes the database.
		for (String id : ids) {
			sqllite.UpdateDataFromDB(Table_Name, "_id", id, values);
		}
		sqllite.CloseDB();
	}

	/**
	 * 删除多条日志
	 * @param ids 行id
	 */
	public static synchronized void deleteStatisticsInfoMore(Context context, String[] ids) {
		DK_UseSqlLite sqllite = open(context);
		for (String id : ids) {
			sqllite.DeleteDataFromDB(Table_Name, "_id", id);
		}
		sqllite.CloseDB();
	}
}
