/*
 * Calls BootBroadcastReceiver.onReceive directly with a boot intent and inspects the AlarmManager
 * and NotificationManager shadows. With a saved reminder time, a daily repeating alarm is armed at
 * that hour and minute, and firing it posts a notification that opens SplashActivity. With the
 * reminder switched off, no alarm is armed.
 */
package com.brinotia.english.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.AppTest;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class BootBroadcastReceiverTest extends AppTest {

    @Test
    public void bootArmsTheDailyReminderWhoseNotificationOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingDao.getInstance(app).saveSetting("key_reminder_time", "07:30");
        new BootBroadcastReceiver().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));

        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The trigger time is read in the default time zone, so 07:30 must come back as hour 7 and
        // minute 30.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // Sending the alarm's PendingIntent delivers it as the system would; the short idle lets
        // the receiving code post its notification before it is read.
        alarm.operation.send();
        idle(10);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("该学英语啦", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.brinotia.english.SplashActivity", open.getComponent().getClassName());
    }

    @Test
    public void reminderSwitchedOffArmsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the flag is saved here, with no reminder time, and zero scheduled alarms are
        // expected.
        SettingDao.getInstance(app).saveSetting("key_reminder_flag", "false");
        new BootBroadcastReceiver().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }
}
