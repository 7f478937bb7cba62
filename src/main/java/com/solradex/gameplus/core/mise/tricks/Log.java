package com.solradex.gameplus.core.mise.tricks;

public class Log {

	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, String.valueOf(msg));
	}

	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, String.valueOf(msg));
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, String.valueOf(msg));
	}

	public static int e(String tag, String msg, Throwable tr) {
		return android.util.Log.e(tag, String.valueOf(msg), tr);
	}
}
