/*
 * Re-arms the daily reminder when the device finishes booting. It reads the reminder flag (default
 * "true") and the stored time (default "20:00") from SettingDao. It parses the time with
 * Constant.DB_TIME_FORMAT and hands the hour and minute to ReminderManager.startReminder.
 */
package com.brinotia.english.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.utils.ReminderManager;

import java.text.ParseException;
import java.util.Date;

public class BootBroadcastReceiver extends BroadcastReceiver {
	static final String action_boot="android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent.getAction()).equals(action_boot)){
			ReminderManager rm=new ReminderManager(context);
			SettingDao settingDao = new SettingDao(context);
			boolean reminderEnable = Boolean.parseBoolean(settingDao.getValue("key_reminder_flag","true"));
			if(reminderEnable){
				String strRemindTime = settingDao.getValue("key_reminder_time","20:00");
				Date dateRemindTime = new Date();
				try {
					dateRemindTime = Constant.DB_TIME_FORMAT.parse(strRemindTime);
				} catch (ParseException e) {
					// If the stored string fails to parse, the current date is reused with its
					// clock set to 20:00:00, so the reminder still starts at the default hour.
					dateRemindTime.setHours(20);
					dateRemindTime.setMinutes(0);
					dateRemindTime.setSeconds(0);
				}
				rm.startReminder(dateRemindTime.getHours(), dateRemindTime.getMinutes());
			}
		}
	}
	
}
