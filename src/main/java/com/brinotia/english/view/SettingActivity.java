/*
 * Settings screen backed by SettingDao string values: onCreate loads the reminder flag and time,
 * schedules the daily reminder through ReminderManager, then draws the reminder, voice, payment
 * and promotion rows. Toggle handlers flip a flag, save it as "true" or "false", and redraw the
 * row with the same init methods used at startup. The reminder time goes from the stored string
 * through Constant.DB_TIME_FORMAT into a TimePickerDialog and back, and each chosen time is saved
 * before the reminder is rescheduled. The voice flag lives in the shared Constant.voiceEnable,
 * which ShowCoursesActivity also reads.
 */
package com.brinotia.english.view;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.R;
import com.brinotia.english.listener.CloseApplicationKeyEventHandler;
import com.brinotia.english.utils.ReminderManager;

import java.text.ParseException;
import java.util.Date;

public class SettingActivity extends BaseActivity {

    /**
     * Mirrors the stored reminder flag; initReminder overwrites this default before
     * initReminderView reads it.
     */
    private boolean reminderEnable = true;
    /**
     * Created in initReminder; reminderSetting and reminderSwitch depend on it having been set
     * there first.
     */
    private ReminderManager rm;
    private AlarmManager am;

    private SettingDao settingDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before the init calls below, which all read settings through it.
        settingDao = new SettingDao(this);
        // 设置顶部title
        setTitleText(getString(R.string.title_setting));
        // initReminder must run before initReminderView because it loads reminderEnable from
        // storage and creates rm.
        initReminder();
        initReminderView();
        initVoiceView();
        initPayment();
        initPromote();
    }

    private void initPayment() {
        // The VIP label is rewritten only when Constant.vip is set; otherwise the layout's own
        // text stays.
        if (Constant.vip) {
            ((TextView) findViewById(R.id.tv_vip_status)).setText(R.string.setting_vip_yes);
        }
        LinearLayout llPayment = (LinearLayout) findViewById(R.id.ll_payment);
        if (Constant.showPayment) {
            llPayment.setVisibility(View.VISIBLE);
        } else {
            llPayment.setVisibility(View.GONE);
        }
    }

    private void initPromote() {
        LinearLayout llPromote = (LinearLayout) findViewById(R.id.ll_promote);
        if (Constant.showPromote) {
            llPromote.setVisibility(View.VISIBLE);
        } else {
            llPromote.setVisibility(View.GONE);
        }
    }

    public void showPayment(View view) {
        Intent it = new Intent(this, PaymentActivity.class);
        startActivity(it);
    }

    /**
     * 初始化提醒
     */
    private void initReminder() {
        am = (AlarmManager) getSystemService(ALARM_SERVICE);
        rm = new ReminderManager(this);
        // Boolean.parseBoolean gives true only for "true" in any letter case, so any other stored
        // text turns the reminder off, while a missing value falls back to on.
        reminderEnable = Boolean.parseBoolean(settingDao.getValue("key_reminder_flag", "true"));
        String strRemindTime;
        Date dateRemindTime;
        if (reminderEnable) {
            strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
            dateRemindTime = new Date();
            // If parsing fails, the Date keeps today's date and is forced to 20:00:00, matching
            // the stored default.
            try {
                dateRemindTime = Constant.DB_TIME_FORMAT.parse(strRemindTime);
            } catch (ParseException e) {
                dateRemindTime.setHours(20);
                dateRemindTime.setMinutes(00);
                dateRemindTime.setSeconds(0);
            }
            // Only hour and minute reach the reminder, so the date part of the parsed value is
            // ignored; for example, a parsed 7:30 calls startReminder(7, 30) each time this screen
            // is created with the reminder on.
            rm.startReminder(dateRemindTime.getHours(), dateRemindTime.getMinutes());
        }
    }

    /**
     * 初始化提醒布局
     */
    private void initReminderView() {
        ImageButton tbSwitch = (ImageButton) findViewById(R.id.btn_alarm_switch);
        Button tvHint = (Button) findViewById(R.id.btn_alarm_setting);
        String strRemindTime;
        // 开关是否开启
        if (reminderEnable) {
            tbSwitch.setImageResource(R.drawable.toggle_on);
            // The label shows the stored string exactly as saved, not the parsed time.
            strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
            tvHint.setText(strRemindTime);
        } else {
            tbSwitch.setImageResource(R.drawable.toggle_off);
            tvHint.setText(R.string.setting_disable);
        }
    }

    /**
     * 分享App
     * 
     * @param view
     */
    public void shareApp(View view) {
        new ShareDialog(this).show();
    }

    /**
     * 显示推广
     * 
     * @param view
     */
    public void showPromote(View view) {
        Uri uri = Uri.parse("http://www.promo-site.example/promote");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    /**
     * 初始化发音布局
     */
    protected void initVoiceView() {
        ImageButton tbSwitch = (ImageButton) findViewById(R.id.btn_voice_switch);
        Button tvHint = (Button) findViewById(R.id.btn_voice_setting);
        // Reloads the shared voice flag from storage on every call, so the screen and
        // Constant.voiceEnable both follow the saved value.
        Constant.voiceEnable = Boolean.parseBoolean(settingDao.getValue("key_voice_flag", "true"));
        // 开关是否开启
        if (Constant.voiceEnable) {
            tbSwitch.setImageResource(R.drawable.toggle_on);
            tvHint.setText(R.string.setting_enable);
        } else {
            tbSwitch.setImageResource(R.drawable.toggle_off);
            tvHint.setText(R.string.setting_disable);
        }
    }

    /**
     * 显示应用市场进行评分
     * 
     * @param view
     *            点击事件触发控件
     */
    public void showMarket(View view) {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The catch keeps the screen running when no installed app handles market: URIs, because
        // startActivity then throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            // 没有应用市场时忽略
        }
    }

    /**
     * 反馈
     * 
     * @param view
     */
    public void showFeedback(View view) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * 提醒设定
     * 
     * @param view
     */
    public void reminderSetting(View view) {
        String strRemindTime;
        Date dateRemindTime;
        // Seeds the picker with the stored time and falls back to 20:00 on a parse failure, as
        // initReminder does.
        strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
        dateRemindTime = new Date();
        try {
            dateRemindTime = Constant.DB_TIME_FORMAT.parse(strRemindTime);
        } catch (ParseException e) {
            dateRemindTime.setHours(20);
            dateRemindTime.setMinutes(00);
            dateRemindTime.setSeconds(0);
        }
        // The final true argument selects a 24-hour picker.
        new TimePickerDialog(SettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Hour and minute are set on today's Date, with seconds zeroed, before formatting;
                // for example, picking 21:15 saves that time in DB_TIME_FORMAT's layout and calls
                // startReminder(21, 15).
                Date date = new Date();
                date.setHours(hour);
                date.setMinutes(minute);
                date.setSeconds(0);
                // Saving comes before initReminderView because that method reads the label text
                // back from storage.
                settingDao.saveSetting("key_reminder_time", Constant.DB_TIME_FORMAT.format(date));
                initReminderView();
                rm.startReminder(hour, minute);
            }
        }, dateRemindTime.getHours(), dateRemindTime.getMinutes(), true).show();
    }

    /**
     * 提醒开启和关闭
     * 
     * @param view
     */
    public void reminderSwitch(View view) {
        // The new flag is saved before redrawing so storage and screen agree. Turning it on opens
        // the picker with a null view, which reminderSetting ignores, and the reminder restarts
        // only from the picker's callback once a time is chosen. Turning it off stops the reminder
        // at once.
        reminderEnable = !reminderEnable;
        settingDao.saveSetting("key_reminder_flag", "" + reminderEnable);
        initReminderView();
        if (reminderEnable) {
            reminderSetting(null);
        } else {
            rm.stopReminder();
        }
    }

    /**
     * 发音开启和关闭
     * 
     * @param view
     */
    public void voiceSwitch(View view) {
        Constant.voiceEnable = !Constant.voiceEnable;
        settingDao.saveSetting("key_voice_flag", "" + Constant.voiceEnable);
        initVoiceView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The close-application handler sees each key first; super.onKeyDown runs only when that
        // handler returns false, because || short-circuits.
        return new CloseApplicationKeyEventHandler(this).onKeyDown(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
