package utils;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with the screen it happened on, then hands it on to the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final Activity activity;
	private final Thread.UncaughtExceptionHandler previous;

	public CrashHandler(Activity activity) {
		this.activity = activity;
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		Log.e("Rummy", "Uncaught exception on " + activity.getClass().getSimpleName(), error);
		if (previous != null) {
			previous.uncaughtException(thread, error);
		}
	}
}
