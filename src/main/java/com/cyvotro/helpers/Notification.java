/*
 * Posts a system notification that opens the caller's intent when tapped. Sound follows the stored
 * notification-sounds setting, which defaults to on. A random number from 0 to 999999 is both the
 * notification id and the PendingIntent request code. Successive notifications therefore usually
 * sit side by side rather than replacing one another. Errors are logged and dropped.
 */
package com.cyvotro.helpers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cyvotro.R;

import java.util.Random;

public class Notification {

	public void showNotification(Context context, Intent intent, String title, String content, String ticker) {
		try {
			
			boolean sounds = Reader.Read_Boolean(context, Constants.storage_settings_notificationsounds, true);	
			// Two calls can draw the same number, about one chance in a million. The later
			// notification then replaces the earlier one and updates its intent extras.
			int number = new Random().nextInt(1000000);
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setContentTitle(title)
					.setContentText(content)
					.setTicker(ticker)
					.setColor(context.getResources().getColor(R.color.white))
					.setSmallIcon(R.drawable.icon);
			
			mBuilder.setAutoCancel(true);
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// Only the default notification sound is used, and only when the setting is on.
			if (sounds) mBuilder.setSound(uri);
				
			// The notification's own number as request code keeps each one's extras apart.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(context, number, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder.setContentIntent(resultPendingIntent);
			android.app.Notification notification = mBuilder.build();
			// Auto-cancel removes the notification once tapped; ONLY_ALERT_ONCE keeps an update
			// with the same id from sounding again.
			notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL | android.app.Notification.FLAG_ONLY_ALERT_ONCE;
			NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotifyMgr.notify(number, notification);	
		
		} catch (Exception e) {
			Log.d("DSM", "Notification Error: " + e.getMessage());
		}
	}
	
}
