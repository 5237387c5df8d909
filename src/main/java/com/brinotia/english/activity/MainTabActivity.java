/*
 * Main screen holding four fragments in a ViewPager, with a bottom bar of four LinearLayout tabs.
 * Tapping a tab sets the page, swiping fires onPageSelected, and both paths call
 * updateBottomLinearLayoutSelect so that one tab shows as selected. onCreate must build the
 * fragment list before the adapter and find the views before wiring the pager. The View-taking
 * methods open other screens, toggle the letter-voice setting or forward to fragments, with
 * payment and login first checking the stored union id.
 */
package com.brinotia.english.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.admin.AboutActivity;
import cn.quavotia.activity.admin.AccountSettingActivity;
import cn.quavotia.activity.admin.CategoryManageActivity;
import cn.quavotia.activity.admin.CourseManageActivity;
import com.brinotia.english.view.FeedbackActivity;
import cn.quavotia.activity.admin.LoginActivity;
import cn.quavotia.activity.admin.MyImageManageListActivity;
import cn.quavotia.activity.admin.ScoreActivity;
import cn.quavotia.activity.base.BaseActivity;
import com.brinotia.english.view.SearchCourseActivity;
import cn.quavotia.service.MainAdService;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MarketUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;
import cn.quavotia.utils.UmengEvent;

import com.brinotia.english.R;
import com.brinotia.english.activity.english.ShowNotebookActivity;
import com.brinotia.english.activity.setting.PaymentActivity;
import com.brinotia.english.adapter.ViewPagerFragmentAdapter;
import com.brinotia.english.fragment.BaseFragment;
import com.brinotia.english.fragment.EnglishFragment;
import com.brinotia.english.fragment.ResourceFragment;
import com.brinotia.english.fragment.SettingFragment;
import com.brinotia.english.fragment.StudyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主Activity
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainTabActivity.TAG";

    private static String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public LinearLayout llSetting;
    public LinearLayout llEnglish;
    public LinearLayout llCourse;
    public LinearLayout llResource;
    ViewPager mViewPager;
    /**
     * Page order matters, because indexes 0 to 3 must match the tab positions used in onClick and
     * onPageSelected.
     */
    List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
    ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
    /**
     * Kept as fields so the toggle, mode and user-refresh methods can reach these fragments; the
     * resource fragment needs no later access.
     */
    private EnglishFragment englishFragment;
    private StudyFragment courseFragment;
    private SettingFragment settingFragment;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show it.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Order is required: the adapter is built from mFragmentList, initView finds mViewPager,
        // and initViewPager then uses both.
        initFragmetList();
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        initView();
        initViewPager();
        QuavotiaUtils.setStatusBarColor(this, Color.WHITE);
        new MainAdService(this).queryMainAd();
    }

    public void showSearch(View v) {
        Intent intent = new Intent(this, SearchCourseActivity.class);
        startActivity(intent);
    }

    public void letterVoice(View v) {
        // Flips the stored boolean, treating an unset value as false, and saves it back as the
        // string true or false. The setting fragment then redraws, and the new value is sent
        // through UmengEvent under the name spell.
        boolean b = !settingDao.getBooleanValue("key_setting_letter_voice", false);
        settingDao.saveSetting("key_setting_letter_voice", String.valueOf(b));
        if (settingFragment != null) {
            settingFragment.initLetterVoiceView();
        }
        UmengEvent.pushEvent(getApplicationContext(), "spell", String.valueOf(b));
    }

    public void initViewPager() {
        mViewPager.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        mViewPager.setAdapter(mViewPagerFragmentAdapter);
        mViewPager.setCurrentItem(0);// 设置默认启动时显示的Fragment索引值
        // A limit of 4 pages on each side covers all four fragments, so leaving a tab never
        // destroys its page.
        mViewPager.setOffscreenPageLimit(4);
        //page 改变时 底部的选中状态

        updateBottomLinearLayoutSelect(true, false, false, false);
    }

    public void initFragmetList() {
        englishFragment = new EnglishFragment();
        // The add order fixes the page indexes: english 0, study 1, resource 2, setting 3.
        mFragmentList.add(englishFragment);
        courseFragment = new StudyFragment();
        mFragmentList.add(courseFragment);
        ResourceFragment videoFragment = new ResourceFragment();
        mFragmentList.add(videoFragment);
        settingFragment = new SettingFragment();
        mFragmentList.add(settingFragment);
    }

    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.ViewPagerLayout);
        llEnglish = (LinearLayout) findViewById(R.id.ll_english);
        llEnglish.setOnClickListener(MainTabActivity.this);
        llCourse = (LinearLayout) findViewById(R.id.ll_course);
        llCourse.setOnClickListener(MainTabActivity.this);

        // The resource tab's view id is ll_video, which matches the case in onClick.
        llResource = (LinearLayout) findViewById(R.id.ll_video);
        llResource.setOnClickListener(MainTabActivity.this);
        llSetting = (LinearLayout) findViewById(R.id.ll_setting);
        llSetting.setOnClickListener(MainTabActivity.this);
    }

    public void onClick(View paramView) {
        // Each case pairs a page index with the one tab flag at the same position, and unknown ids
        // do nothing.
        switch (paramView.getId()) {
            default:
                break;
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
     * 修改底部选中状态
     */
    private void updateBottomLinearLayoutSelect(boolean isEnglish, boolean isCourse, boolean isVideo, boolean isSetting) {
        // Sets every tab's selected state at once, so the previous selection is cleared.
        llEnglish.setSelected(isEnglish);
        llCourse.setSelected(isCourse);

        llResource.setSelected(isVideo);
        llSetting.setSelected(isSetting);
    }

    public void showFavorite(View v) {
        Intent intent = new Intent(this, CourseManageActivity.class);
        startActivity(intent);
    }

    public void showMyImage(View v) {
        Intent intent = new Intent(this, MyImageManageListActivity.class);
        startActivity(intent);
    }


    public void showFeatureControl(View v) {
        Intent intent = new Intent(this, CategoryManageActivity.class);
        startActivity(intent);
    }

    public void showPromote(View v) {
        Intent intent = new Intent(this, ScoreActivity.class);
        startActivity(intent);
    }

    public void showPayment(View v) {

        // An empty stored union id means no user is logged in, so the login screen opens with a
        // prompt instead of payment.
        String openid = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
        if (StringUtils.isEmpty(openid)) {
            ToastUtils.showSystemLongToast(getApplicationContext(), "请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PaymentActivity.class);
            startActivity(intent);
        }
    }

    public void showAbout(View v) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    public void changeMode(View v) {
        if (englishFragment != null) {
            // Forwards the clicked view to the english fragment and does nothing if the fragment
            // is absent.
            englishFragment.changeMode(v);
        }
    }

    public void showMarket(View v) {
        // Opens the store listing for this app's own package name.
        MarketUtils.showMarket(this, this.getPackageName());
    }

    public void initUserView() {
        if (settingFragment != null) {
            settingFragment.initUser();
        }
    }


    public void showFeedback(View v) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    public void showLogin(View v) {

        // Same login check as showPayment but without the toast; a logged-in user goes to account
        // settings.
        String openid = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
        if (StringUtils.isEmpty(openid)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AccountSettingActivity.class);
            startActivity(intent);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 此方法提供了对返回按键的监控方法
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled here, and every other key goes to the base class.
        // Two presses 1500 ms apart exit, while 2500 ms apart shows the toast again and resets the
        // timer.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            } else {
                // finish followed by System.exit ends the whole process, not just this screen.
                finish();
                System.exit(0);
            }
            // Returning true consumes the press, so the default back handling does not close the
            // screen on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showFavWord(View v) {

        Intent intent = new Intent(this, ShowNotebookActivity.class);
        // The extra selects which word list ShowNotebookActivity shows: 0 here, and 1 to 3 in the
        // three methods below.
        intent.putExtra("param_1_", 0);
        startActivity(intent);
    }

    public void showWrongWord(View v) {

        Intent intent = new Intent(this, ShowNotebookActivity.class);
        intent.putExtra("param_1_", 1);
        startActivity(intent);
    }

    public void showFimiliarWord(View v) {

        Intent intent = new Intent(this, ShowNotebookActivity.class);
        intent.putExtra("param_1_", 2);
        startActivity(intent);
    }

    public void showRightWord(View v) {

        Intent intent = new Intent(this, ShowNotebookActivity.class);
        intent.putExtra("param_1_", 3);
        startActivity(intent);
    }


    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int paramInt) {
            Log.d(TAG, "onPageScrollStateChanged");
        }

        public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
        }

        /**
         * paramInt is the new page index, and the one-hot array sets only that tab's flag. An
         * index of 4 or more would throw, so the page count must stay at four.
         */
        public void onPageSelected(int paramInt) {
            Log.d(TAG, "onPageSelected");

            boolean[] selected = new boolean[4];
            selected[paramInt] = true;

            // 修改底部选中状态
            updateBottomLinearLayoutSelect(selected[0], selected[1], selected[2], selected[3]);
        }
    }

    @Override
    public int getLayoutId() {
        // This layout must contain ViewPagerLayout and the four tab ids looked up in initView.
        return R.layout.activity_main_tab;
    }
}
