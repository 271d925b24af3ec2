/*
 * Turns a received push message into an Android system notification, using the context held by
 * PushConfig. The app's label becomes the notification title and the message title becomes its
 * text. Tapping the notification opens the app's launch activity, with the message id, title and
 * params passed as intent extras under key names from PushConfig. Each call posts a separate
 * notification under an id taken from the current time.
 */
package com.ralbenia.push.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.NotificationCompat;

import com.ralbenia.common.ConsoleLog;

public class PushNotify {
	/**
	 * Failures of any kind, such as a missing context, are caught and logged, so callers get no
	 * signal that nothing was shown.
	 */
	public static void notice(PushMsgRecv msg) {
		try {
			Context context = PushConfig.getContext();

            String msgId = msg.getMsgId();
            String title = msg.getMsgTitle();
            // The params string is never shown in the notification; it only travels in the intent
            // extras.
            String content = msg.getMsgParams();

			ConsoleLog.debug( "notice(): msgId=" + msgId + " title=" + title + " content=" + content );

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

			// Android reads the pattern as off/on pairs in milliseconds: wait 100, buzz 200, wait
			// 100, buzz 200.
			long[] vibrate = {100,200,100,200};
			builder.setVibrate(vibrate);
			builder.setLights(Color.GREEN, 1000, 500);
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setAutoCancel(true);
			builder.setPriority(Notification.PRIORITY_MAX);

			builder.setSmallIcon(android.R.mipmap.sym_def_app_icon);
			Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.sym_def_app_icon);
			builder.setLargeIcon(largeIcon);

			String appName = getAppName(context);
			builder.setContentTitle(appName);
			builder.setContentText(title);

			Intent intent = getAppMainIntent(context);
			// unique action per notification so each PendingIntent keeps its own extras
			intent.setAction(PushConfig.getPushAction() + System.currentTimeMillis());
			intent.putExtra(PushConfig.getPushMsgId(), msgId);
			intent.putExtra(PushConfig.getPushTitle(), title);
			intent.putExtra(PushConfig.getPushContent(), content);
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pIntent);

			// The cast keeps the low 32 bits of the time, which can be negative. For example,
			// 1700000000000 ms truncates to -807049216 and is flipped to 807049216. A new id each
			// millisecond stops a new notification from replacing an older one.
			int notifyId = (int)System.currentTimeMillis();
			if(notifyId < 0) {
				notifyId = notifyId * -1;
			}
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(notifyId, builder.build());
		}
		catch (Exception e){
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
	}

	/**
	 * Reads the label from the application's manifest info, which is the name shown in the
	 * launcher.
	 */
	private static String getAppName(Context context) {
		Context appContext = context.getApplicationContext();
		PackageManager pm = appContext.getPackageManager();
		String name = appContext.getApplicationInfo().loadLabel(pm).toString();
		return name;
	}

	/**
	 * Returns the launcher intent that the package manager reports for this app's own package.
	 */
	private static Intent getAppMainIntent(Context context) {
		Context appContext = context.getApplicationContext();
		String packageName = appContext.getPackageName();
		PackageManager pm = appContext.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		return intent;
	}

}
