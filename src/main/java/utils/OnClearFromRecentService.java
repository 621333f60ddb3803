package utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by Dashboard; stops itself when the game's task is swiped away from recents.
 */
public class OnClearFromRecentService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
