/*
 * Posts a reminder when one of the reminder alarms fires, and does nothing while the stored
 * notification setting is off. On API 26 and up it builds the notification on a channel; below
 * that it uses the older builder. Tapping the notification opens Login and removes it.
 */
package utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fensabex.games.rummy.Login;
import com.fensabex.games.rummy.R;

/**
 * Fired by the 13:00 and 21:00 reminder alarms: posts one reminder that opens the game, while
 * notifications are enabled.
 */
public class NotifyUser extends BroadcastReceiver {
	private static final String CHANNEL = "reminders";

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// The setting defaults to off, so no reminder posts until it has been turned on.
		if (!PreferenceManager.isNotificationEnabled()) {
			return;
		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Reminders",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, Login.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.coin_icon2).setContentTitle("Rummy")
				.setContentText("Your table is waiting. Come back and play!")
				.setContentIntent(open).setAutoCancel(true);
		// The fixed id of 1 makes each post replace the previous reminder instead of adding
		// another.
		manager.notify(1, builder.build());
	}
}
