/*
 * Schedules and cancels one repeating daily alarm that broadcasts to ReminderReceiver, which posts
 * a notification opening the app's launch activity. startReminder and stopReminder build matching
 * PendingIntents from the same request code, target class and flags. That match is how cancel
 * finds the alarm set earlier.
 */
package com.brinotia.english.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brinotia.english.R;

import java.util.Calendar;

/**
 * 每日学习提醒：AlarmManager 每天在设定的时间发出广播，ReminderReceiver 收到后显示通知“该学英语啦”，
 * 点击通知打开应用的启动页（SplashActivity）。
 */
public class ReminderManager {
	private static final int REQUEST_REMINDER = 1;
	private static final int NOTIFY_REMINDER = 1;
	private static final String CHANNEL_REMINDER = "reminder";

	private final Context context;

	public ReminderManager(Context context) {
		// Keeping the application context means the manager does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * 每天 hour:minute 提醒，替换之前设定的提醒；今天的时间已过时从明天开始。
	 */
	public void startReminder(int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		// Called at 20:00 with 08:30, today's 08:30 has already passed, so the first alarm is
		// tomorrow at 08:30. Because the test is <=, a time exactly equal to now also rolls over a
		// day.
		if (time.getTimeInMillis() <= System.currentTimeMillis()) {
			time.add(Calendar.DAY_OF_YEAR, 1);
		}
		Intent intent = new Intent(context, ReminderReceiver.class);
		// Request code 1 with FLAG_UPDATE_CURRENT makes a new call replace any earlier alarm for
		// the same receiver.
		PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_REMINDER, intent, flags());
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
	}

	private static int flags() {
		// FLAG_IMMUTABLE is added only on API 23 and up; older versions get FLAG_UPDATE_CURRENT
		// alone.
		return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
	}

	/**
	 * 提醒时间到：显示通知，点击打开启动页。
	 */
	public static class ReminderReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			// Android 8 and later require a channel. Creating a channel that already exists is a
			// no-op, so repeating it on each broadcast changes nothing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_REMINDER,
						context.getString(R.string.metab_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_REMINDER);
			} else {
				builder = new Notification.Builder(context);
			}
			Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(context.getString(R.string.metab_reminder_text))
					.setContentIntent(PendingIntent.getActivity(context, REQUEST_REMINDER, open, flags()))
					.setAutoCancel(true);
			// The fixed notification id makes a new reminder replace one that is still shown.
			nm.notify(NOTIFY_REMINDER, builder.build());
		}
	}

	/**
	 * 取消每日提醒。
	 */
	public void stopReminder() {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(PendingIntent.getBroadcast(context, REQUEST_REMINDER, new Intent(context, ReminderReceiver.class), flags()));
	}
}
