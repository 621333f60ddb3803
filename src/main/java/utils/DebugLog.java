package utils;

import android.util.Log;

/**
 * The game's log lines, under one tag.
 */
public class DebugLog {
	private static final String TAG = "Rummy";

	public static void log(String message) {
		Log.v(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}
}
