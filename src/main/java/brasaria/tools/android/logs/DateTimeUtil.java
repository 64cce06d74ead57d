/*
 * Formats dates for logs as a day stamp and a millisecond timestamp. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package brasaria.tools.android.logs;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {
	/**
	 * 日期 yyyy-MM-dd（日志文件名）
	 */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * 完整时间 yyyy-MM-dd HH:mm:ss.SSS（日志行）
	 */
	public static String formatFullDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
	}
}
