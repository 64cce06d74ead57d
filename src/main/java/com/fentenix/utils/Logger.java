package com.fentenix.utils;

import android.util.Log;

/** Debug log under the tag "fentenix". */
public final class Logger {
	private static final String TAG = "fentenix";

	private Logger() {
	}

	public static void log(String msg) {
		// Debug level, always under the one fixed tag.
		Log.d(TAG, msg);
	}
}
