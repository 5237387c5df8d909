/*
 * Hosts the app's main screen: a four-page ViewPager of English, study, resource and setting
 * fragments, kept in step with a bottom bar of four LinearLayouts, plus public View-taking
 * handlers that open other screens or forward to those fragments. onCreate must build the fragment
 * list before the adapter, and find the views before wiring the pager. It then requests runtime
 * permissions and posts a device description to a config endpoint, whose reply fills shared Config
 * fields and, through the Handler, may show a main dialog. Settings such as the reminder time,
 * letter voice and login identity are saved through SettingDao, after which the SettingFragment is
 * told to redraw.
 */
package com.brinotia.english.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.admin.AboutActivity;
import cn.quavotia.activity.admin.CategoryManageActivity;
import cn.quavotia.activity.admin.CourseManageActivity;
import cn.quavotia.activity.admin.MyImageManageListActivity;
import cn.quavotia.activity.admin.ScoreActivity;
import cn.quavotia.component.QuavotiaMainDialog;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Config;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.listener.DefaultListener;
import cn.quavotia.model.AdControl;
import cn.quavotia.model.User;
import cn.quavotia.model.UserDevice;
import cn.quavotia.op.QuavotiaPost;
import cn.quavotia.sns.WeixinManager;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.UmengEvent;
import cn.quavotia.utils.UserUtils;

import com.brinotia.english.R;
import com.brinotia.english.activity.english.ShowNotebookActivity;
import com.brinotia.english.activity.setting.PaymentActivity;
import com.brinotia.english.adapter.ViewPagerFragmentAdapter;
import com.brinotia.english.data.Data;
import com.brinotia.english.fragment.BaseFragment;
import com.brinotia.english.fragment.EnglishFragment;
import com.brinotia.english.fragment.ResourceFragment;
import com.brinotia.english.fragment.SettingFragment;
import com.brinotia.english.fragment.StudyFragment;
import com.brinotia.english.listener.CloseApplicationKeyEventHandler;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainTabActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "MainTabActivity.TAG";
    /**
     * Request code sent with the permission request; onRequestPermissionsResult does not check it
     * and re-reads the live permission state instead.
     */
    private static final int STORAGE_REQUESTCODE = 100;
    /**
     * Mandatory permissions: hasMandatoryPermissions checks only these, and a denial leads to the
     * settings prompt.
     */
    private static String[] PERMISSIONS = new String[]{android.Manifest.permission.READ_PHONE_STATE
            , android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Optional permissions are requested together with the mandatory ones, but denying them never
     * triggers the prompt.
     */
    private static String[] PERMISSIONS_OPTION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    FragmentManager mFragmentManager;
    ViewPager mViewPager;
    ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
    /**
     * List order is the page index: 0 English, 1 study, 2 resource, 3 setting, matching the
     * indexes used by onClick and onPageSelected.
     */
    List<BaseFragment> mFragmentList = new ArrayList<>();
    private EnglishFragment englishFragment;
    private StudyFragment courseFragment;
    private SettingFragment settingFragment;
    private SettingDao settingDao;

    public LinearLayout llEnglish;
    public LinearLayout llCourse;
    public LinearLayout llResource;
    public LinearLayout llSetting;

    /**
     * Message what 1 runs showAd. The Handler is built with the activity on the main thread, so a
     * message sent from the network callback shows the dialog on the UI thread.
     */
    public Handler hd = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showAd();
                    break;
            }
        }
    };

    //onCreate()  create homepager
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main_tab);

        // Passes the application context, so the DAO holds no reference to this activity.
        settingDao = SettingDao.getInstance(this.getApplicationContext());

        mFragmentManager = getSupportFragmentManager();

        //fragment列表
        initFragmetList();
        //新建适配器
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(mFragmentManager, mFragmentList);
        // initView assigns mViewPager and the bottom bar layouts, which initViewPager and
        // updateBottomLinearLayoutSelect use, so it must run first.
        initView();
        initViewPager();

        QuavotiaUtils.setStatusBarColor(MainTabActivity.this, 0xFF38A5DE);

        // The permission request is asynchronous, so the config query starts without waiting for
        // the user's answer.
        checkPermission();

        queryAdConfig();
    }

    /**
     * Sends the device as JSON and applies the reply. A device id is stored, server settings go to
     * Config, and for non-VIP users with showAd of 0 or more it sets up ad slots and schedules the
     * main dialog. Failures are ignored, leaving Config as it was.
     */
    private void queryAdConfig() {
        String url = "https://config.app.example/english/user/device";
        UserDevice userDevice = QuavotiaUtils.generateUserDevice(getApplicationContext());
        String json = Constant.gson.toJson(userDevice);
        QuavotiaPost post = new QuavotiaPost(url, json, new DefaultListener() {

            @Override
            public void onSuccess(String response) {
                // A body that does not start with "{" is skipped, so only a JSON object is handed
                // to Gson.
                if (!StringUtils.isEmpty(response) && response.startsWith("{")) {
                    AdControl adControl = Constant.gson.fromJson(response, AdControl.class);
                    if (adControl != null) {
                        if (adControl.getDevice() != null) {
                            // The id is stored as a string, because saveSetting takes string
                            // values.
                            settingDao.saveSetting("key_login_user_device_id", String.valueOf(adControl.getDevice().getId()));
                        }
                        if (adControl.getServer() != null) {
                            Config.initServer(adControl.getServer());
                        }
                        // showAd is copied even when negative, but ad slots are set up only when
                        // it is 0 or more and Data.vip is false.
                        Config.showAd = adControl.getShowAd();
                        if (adControl.getShowAd() >= 0 && !Data.vip) {
                            if (adControl.getUnion() != null) {
                                Config.initAd(adControl.getUnion().getAppid(), adControl.getUnion().getAdspace(), adControl.getUnion().getChannel());
                            }

                            if (adControl.getMain() != null) {
                                // Impression cap: the per-ad count is read under "key_ad_id_" plus
                                // the ad id, default 0. With id 7 and an impression of 3, a stored
                                // count of 2 sets Config.main; a count of 3 leaves Config.main
                                // unchanged.
                                int displayTimes = settingDao.getIntValue("key_ad_id_" + adControl.getMain().getId(), 0);
                                if (displayTimes < adControl.getMain().getImpression()) {
                                    Config.main = adControl.getMain();
                                }
                            }
                            // Same per-id cap as the main ad, applied to the exit ad.
                            if (adControl.getExit() != null) {
                                int displayTimes = settingDao.getIntValue("key_ad_id_" + adControl.getExit().getId(), 0);
                                if (displayTimes < adControl.getExit().getImpression()) {
                                    Config.exit = adControl.getExit();
                                }
                            }
                            // The banner is assigned without a null check, so a reply with no
                            // banner clears Config.banner.
                            Config.banner = adControl.getBanner();
                            // Sent whenever the ad branch runs, even if Config.main was not set;
                            // showAd does nothing in that case.
                            hd.sendEmptyMessage(1);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Exception exception) {

            }
        });
    }

    private void showAd() {
        // Skips the dialog when there is no main ad or the activity is finishing, since a dialog
        // needs a live window.
        if (Config.main != null && !isFinishing()) {
            QuavotiaMainDialog dialog = new QuavotiaMainDialog(this, Config.main);
            dialog.show();
        }
    }

    public void showSearch(View view) {
        Intent intent = new Intent(this, SearchCourseActivity.class);
        startActivity(intent);
    }

    //设置监听事件
    public void initViewPager() {
        // setCurrentItem(0) on a fresh pager may not raise onPageSelected, so the first tab is
        // selected on the bar directly.
        mViewPager.setOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        mViewPager.setAdapter(mViewPagerFragmentAdapter);
        mViewPager.setCurrentItem(0);
        updateBottomLinearLayoutSelect(true, false, false, false);
    }

    //fragment列表
    public void initFragmetList() {
        englishFragment = new EnglishFragment();
        mFragmentList.add(englishFragment);

        courseFragment = new StudyFragment();
        mFragmentList.add(courseFragment);

        ResourceFragment resourceFragment = new ResourceFragment();
        mFragmentList.add(resourceFragment);

        settingFragment = new SettingFragment();
        mFragmentList.add(settingFragment);

    }

    /**
     * ll_video is bound to llResource, the third tab.
     */
    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.ViewPagerLayout);
        llEnglish = (LinearLayout) findViewById(R.id.ll_english);
        llEnglish.setOnClickListener(this);
        llCourse = (LinearLayout) findViewById(R.id.ll_course);
        llCourse.setOnClickListener(this);
        llResource = (LinearLayout) findViewById(R.id.ll_video);
        llResource.setOnClickListener(this);
        llSetting = (LinearLayout) findViewById(R.id.ll_setting);
        llSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab sets the page and the bar; the explicit bar update gives the same selection
        // that onPageSelected applies after the page changes.
        switch (v.getId()) {
            case R.id.ll_english:
                mViewPager.setCurrentItem(0);
                updateBottomLinearLayoutSelect(true, false, false, false);
                break;
            case R.id.ll_course:
                mViewPager.setCurrentItem(1);
                updateBottomLinearLayoutSelect(false, true, false, false);
                break;
            case R.id.ll_video:
                mViewPager.setCurrentItem(2);
                updateBottomLinearLayoutSelect(false, false, true, false);
                break;
            case R.id.ll_setting:
                mViewPager.setCurrentItem(3);
                updateBottomLinearLayoutSelect(false, false, false, true);
                break;
        }
    }

    /**
     * Callers pass exactly one true, so one tab is shown selected.
     */
    private void updateBottomLinearLayoutSelect(boolean bEnglish, boolean bCourse, boolean bVideo, boolean bSetting) {
        llEnglish.setSelected(bEnglish);
        llCourse.setSelected(bCourse);
        llResource.setSelected(bVideo);
        llSetting.setSelected(bSetting);
    }

    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            Log.d(TAG, "onPageScrollStateChanged");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            Log.d(TAG, "onPageSelected");
            // The array starts all false, so only the selected index turns true; for page 2 only
            // llResource is selected. Indexes stay within 0 to 3 because the adapter holds four
            // fragments.
            boolean[] bBottomLinearLayoutIds = new boolean[4];
            bBottomLinearLayoutIds[arg0] = true;
            updateBottomLinearLayoutSelect(bBottomLinearLayoutIds[0], bBottomLinearLayoutIds[1], bBottomLinearLayoutIds[2], bBottomLinearLayoutIds[3]);
        }
    }

    public void showFavorite(View view) {
        Intent intent = new Intent(this, CourseManageActivity.class);
        startActivity(intent);
    }

    public void showMyImage(View view) {
        startActivity(new Intent(this, MyImageManageListActivity.class));
    }

    public void showFeatureControl(View view) {
        startActivity(new Intent(this, CategoryManageActivity.class));
    }

    public void showAbout(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    // 单词本：收藏、不认识、有点熟、已掌握
    public void showFavWord(View view) {
        // The "param_1_" extra picks the notebook list: 0 for this method, then 1, 2 and 3 for the
        // wrong, familiar and right word methods below.
        startActivity(new Intent(this, ShowNotebookActivity.class).putExtra("param_1_", 0));
    }

    public void showWrongWord(View view) {
        startActivity(new Intent(this, ShowNotebookActivity.class).putExtra("param_1_", 1));
    }

    public void showFimiliarWord(View view) {
        startActivity(new Intent(this, ShowNotebookActivity.class).putExtra("param_1_", 2));
    }

    public void showRightWord(View view) {
        startActivity(new Intent(this, ShowNotebookActivity.class).putExtra("param_1_", 3));
    }

    public void letterVoice(View view) {
        // Flips the stored flag, which defaults to false, so the first call saves "true". Then the
        // setting view redraws and an analytics event records the new value.
        boolean b = !settingDao.getBooleanValue("key_setting_letter_voice", false);
        settingDao.saveSetting("key_setting_letter_voice", String.valueOf(b));
        settingFragment.initLetterVoiceView();
        UmengEvent.pushEvent(getApplicationContext(), "spell", String.valueOf(b));
    }

    public void showPromote(View view) {
        Intent intent = new Intent(this, ScoreActivity.class);
        startActivity(intent);
    }

    public void showPayment(View view) {
        Intent intent = new Intent(this, PaymentActivity.class);
        startActivity(intent);
    }

    public void showFeedback(View view) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing if the English fragment was never created.
     */
    public void changeMode(View view) {
        if (englishFragment != null) {
            englishFragment.changeMode(view);
        }
    }

    public void showMarket(View view) {
        // Opens the store page for this app's own package through a market URI.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void shareApp(View view) {
        ShareDialog dialog = new ShareDialog(this);
        dialog.show();
    }

    public void reminderSetting(View view) {
        // Reads the stored time, defaulting to "20:00", and parses it with
        // Constant.DB_TIME_FORMAT. On a parse failure it uses 20:00:00 today, so the picker always
        // opens with a valid hour and minute.
        String strRemindTime = settingDao.getValue("key_reminder_time", "20:00");
        Date dateRemindTime = new Date();
        try {
            dateRemindTime = Constant.DB_TIME_FORMAT.parse(strRemindTime);
        } catch (ParseException e) {
            dateRemindTime.setHours(20);
            dateRemindTime.setMinutes(0);
            dateRemindTime.setSeconds(0);
        }
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Rebuilds a Date with the chosen hour and minute and formats it with the same
                // DB_TIME_FORMAT, so the next parse in this method reads it back.
                Date resultTime = new Date();
                resultTime.setHours(hourOfDay);
                resultTime.setMinutes(minute);
                resultTime.setSeconds(0);
                settingDao.saveSetting("key_reminder_time", Constant.DB_TIME_FORMAT.format(resultTime));
                settingFragment.initReminderView();

                // The reminder is scheduled with the raw picker values, not the re-parsed string.
                settingFragment.getRm().startReminder(hourOfDay, minute);
            }
        }, dateRemindTime.getHours(), dateRemindTime.getMinutes(), true);
        dialog.show();
    }

    public void reminderSwitch(View view) {
        // Flips the fragment's public flag, then saves it as "true" or "false" so the stored value
        // matches what initReminderView shows.
        settingFragment.reminderEnable = !settingFragment.reminderEnable;
        settingDao.saveSetting("key_reminder_flag", "" + settingFragment.reminderEnable);
        settingFragment.initReminderView();
    }

    public void showLogin(View view) {
        // Without WeChat installed only a toast is shown. Otherwise an empty stored union id
        // starts WeChat authorization, and a non-empty one asks to confirm logout.
        if (!WeixinManager.getWXAPI(this).isWXAppInstalled()) {
            Toast.makeText(this, "请先安装微信。", Toast.LENGTH_SHORT).show();
        } else {
            String openid = settingDao.getValue("key_login_user_union_id");
            if (StringUtils.isEmpty(openid)) {
                UserUtils.authorization(this, SHARE_MEDIA.WEIXIN, new DefaultListener() {
                    @Override
                    public void onSuccess(String response) {
                        // Responses shorter than 7 characters are ignored with no toast; longer
                        // ones are parsed as a User.
                        if (!StringUtils.isEmpty(response) && response.length() >= 7) {
                            User user = Constant.gson.fromJson(response, User.class);
                            if (user != null) {
                                SettingDao dao = SettingDao.getInstance(getApplicationContext());
                                dao.saveSetting("key_login_user_union_id", user.getUnionid());
                                dao.saveSetting("key_login_user_name", user.getNickname());
                                dao.saveSetting("key_login_user_avatar", user.getHeadimgurl());
                                // The VIP flag is both saved and set in Data.vip, which
                                // queryAdConfig checks before setting up ads.
                                dao.saveSetting("key_status_vip", String.valueOf(user.isVip()));
                                Data.vip = user.isVip();
                                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
                                if (settingFragment != null) {
                                    settingFragment.initUser();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "登录失败，请稍后再试", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFailed(Exception exception) {
                        Toast.makeText(getApplicationContext(), "登录失败，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.info_confirm_logout);
                builder.setPositiveButton(R.string.system_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Logout clears only the union id; the saved name, avatar and VIP flag
                        // stay stored.
                        settingDao.saveSetting("key_login_user_union_id", "");
                        if (settingFragment != null) {
                            settingFragment.initUser();
                        }
                    }
                });
                builder.setNegativeButton(R.string.system_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the WeChat authorization started by showLogin can
        // deliver its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void showCourseGame(View view) {
        if (courseFragment != null) {
            courseFragment.showCourseGame(view);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A new handler is built on each key press; when it reports the event as handled, the
        // default key handling is skipped.
        if (new CloseApplicationKeyEventHandler(this).onKeyDown(event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void checkPermission() {
        // Below API 23, permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> lackedPermission = new ArrayList<>();
            for (String permission : PERMISSIONS) {
                if (!(checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)) {
                    lackedPermission.add(permission);
                }
            }
            for (String permission : PERMISSIONS_OPTION) {
                if (!(checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)) {
                    lackedPermission.add(permission);
                }
            }
            // All missing permissions, mandatory and optional, are requested in one system dialog.
            if(lackedPermission.size() > 0) {
                requestPermissions(lackedPermission.toArray(new String[0]), STORAGE_REQUESTCODE);

            }
        }
    }
    private boolean hasMandatoryPermissions() {
        // Only PERMISSIONS are checked here, so a denied location permission still counts as
        // having the mandatory ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> lackedPermission = new ArrayList<>();
            for (String permission : PERMISSIONS) {
                if (!(checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)) {
                    lackedPermission.add(permission);
                }
            }
            return lackedPermission.size() == 0;
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the request code or grant results, and checks the current state of the
        // mandatory permissions.
        if (!hasMandatoryPermissions()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.info_permission_required);
            builder.setPositiveButton(R.string.info_permission_setup, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's system settings page, where the user can grant the
                    // permissions by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);

                }
            });
            builder.setNegativeButton(R.string.info_permission_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();

            // Runs right after the prompt is shown, since the dialog does not block, so default
            // ads are set up while mandatory permissions are still missing.
            Config.initDefaultAd();
        }
    }


}
