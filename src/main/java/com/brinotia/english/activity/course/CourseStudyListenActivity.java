/*
 * Shows a downloaded listening unit as swipeable pages, one per subtitle line from the unit's .sub
 * file, or a single page when there is at most one line, with a row of tabs that mirrors the
 * pager. The unit id comes from the intent, and if the unit's stored state is not positive its zip
 * is downloaded first; handler message 1 then marks it ready and reruns initCourse. Selecting a
 * page or tab plays that page's mp3. While audio plays, message 101 repeats every 100 ms so the
 * visible fragment can update its lines.
 */
package com.brinotia.english.activity.course;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.EmptyCallback;
import cn.quavotia.listener.MediaListener;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.ViewPagerFragmentAdapter;
import com.brinotia.english.data.CourseInterface;
import com.brinotia.english.db.dao.StudyDao;
import com.brinotia.english.fragment.BaseFragment;
import com.brinotia.english.fragment.CourseListenFragment;
import com.brinotia.english.model.DanYuan;
import com.brinotia.english.utils.EnglishDownloader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 听力课程
 */
public class CourseStudyListenActivity extends BaseADActivity implements View.OnClickListener {
    /**
     * Pixel step used to scroll the tab row; it is a fixed value, not the measured width of a tab.
     */
    private final static int ITEM_WIDTH = 100;
    private StudyDao studyDao;
    private DanYuan dy;
    private int dyid = 0;
    /**
     * Index of the current page, shared by the tab row, the pager, playSound and the 101 loop; it
     * stays 0 when there is only one page.
     */
    private int subIndex = 0;
    /**
     * Subtitle lines parsed from the unit's .sub file; null when that file is missing, in which
     * case the unit is shown as one page.
     */
    private List<Line> subs = null;

    HorizontalScrollView hsv;
    ViewPager mViewPager;
    ViewPagerFragmentAdapter mViewPagerFragmentAdapter;

    List<BaseFragment> mFragmentList = new ArrayList<>();
    private int itemWidth = ITEM_WIDTH;
    /**
     * Tab views in subtitle order, so a tab's position in this list equals its page index and its
     * tag.
     */
    List<LinearLayout> identifiers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unit id to show; falls back to 1 when the intent carries none.
        dyid = this.getIntent().getIntExtra("param_1_", 1);
        studyDao = StudyDao.getInstance(getApplicationContext());
        initCourse();
        super.initAd();
        //记录统计
        if (dy != null) {
            // Reported only for a unit found in the database; the result is ignored.
            RetrofitUtils.buildDataServer().create(CourseInterface.class).loveJiaoCai(dy.getJiaocai()).enqueue(new EmptyCallback());
        }
    }

    /**
     * Loads the unit and either builds the screen or starts its download. It runs again from
     * handleMsg once the download finishes, so every path except the last returns early.
     */
    private void initCourse() {
        dy = studyDao.getDyById(dyid);
        if (dy == null) {
            ToastUtils.showSystemLongToast(this.getApplicationContext(), "课程不存在。");
            finish();
            return;
        }
        // A state of 0 or below means the unit's files are not on the device yet; progress arrives
        // through hd as message 2 and completion as message 1.
        if (dy.getState() <= 0) {
            this.showDialog(this.getString(R.string.info_loading));
            EnglishDownloader.start(this.getApplicationContext(), dy.getZipUrl(), hd);
            //记录统计
            RetrofitUtils.buildDataServer().create(CourseInterface.class).downloadJiaoCai(dy.getJiaocai()).enqueue(new EmptyCallback());
            return;
        }
        try {
            // A missing .sub file is ignored, which leaves subs null and gives the single-page
            // layout below.
            subs = LrcUtils.parseLrc(this.openFileInput(dy.getDataKey() + ".sub"), "UTF-8");
        } catch (FileNotFoundException e) {
        }
        this.initSubTitle();
        this.setHeaderText(dy.getName());
        ImageButton btn = (ImageButton) this.findViewById(R.id.btn_right_action);
        // Starts as the pause icon because initLesson plays the first page straight away.
        if (btn != null) btn.setImageResource(R.drawable.quavotia_icon_pause);
        this.initLesson();
    }

    private void initLesson() {
        initFragmetList();
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(this.getSupportFragmentManager(), mFragmentList);
        mViewPager = (ViewPager) this.findViewById(R.id.vp_course_content);
        this.initViewPager();
        // Plays the first page directly instead of waiting for the page listener.
        this.showLesson();
    }

    private void initFragmetList() {
        // Two or more lines give one page per line, each with the file name '<spell>.lrc';
        // otherwise one page gets '<dataKey>.lrc'. The name is passed under the 'param_1_'
        // argument.
        if (subs != null && subs.size() > 1) {
            for (Line sub : subs) {
                String lrcFile = sub.getSpell() + ".lrc";
                CourseListenFragment fragment = new CourseListenFragment();
                fragment.setPlayListener(playListener);
                Bundle arguments = new Bundle();
                arguments.putString("param_1_", lrcFile);
                fragment.setArguments(arguments);
                mFragmentList.add(fragment);
            }
        } else {
            String lrcFile = dy.getDataKey() + ".lrc";
            CourseListenFragment fragment = new CourseListenFragment();
            fragment.setPlayListener(playListener);
            Bundle arguments = new Bundle();
            arguments.putString("param_1_", lrcFile);
            fragment.setArguments(arguments);
            mFragmentList.add(fragment);
        }
    }

    /**
     * 初始化ViewPager
     */
    public void initViewPager() {
        mViewPager.addOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        mViewPager.setAdapter(mViewPagerFragmentAdapter);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer tab index set in initSubTitle. Another page is shown and played
        // by onPageSelected, which setCurrentItem fires; the current page is played again here.
        subIndex = (Integer) v.getTag();
        if (mViewPager.getCurrentItem() != subIndex) {
            mViewPager.setCurrentItem(subIndex);
            return;
        }
        showIndex(subIndex);
        showLesson();
    }

    /**
     * Marks only the tab at index as selected. For example, index 2 selects the third tab and
     * clears the rest; with no tabs it does nothing.
     */
    public void showIndex(int index) {
        for (int i = 0; i < identifiers.size(); i++) {
            LinearLayout ll = identifiers.get(i);
            if (i == index) {
                ll.setSelected(true);
            } else {
                ll.setSelected(false);
            }
        }
    }

    /**
     * Refreshes the tab selection, scrolls the tab row and plays the current page. The scroll
     * target is (subIndex - 1) * 100 px, so subIndex 3 scrolls to 200 px, while subIndex 0 asks
     * for -100, which HorizontalScrollView clamps to 0.
     */
    public void showLesson() {
        this.showIndex(subIndex);
        // 改变英文显示
        if (hsv != null)
            hsv.smoothScrollTo((subIndex - 1) * itemWidth, 0);
        this.playSound();
    }

    /**
     * Sets the right action button to pause while the shared player is playing and to play
     * otherwise.
     */
    private void showPlayer() {
        ImageButton btn = (ImageButton) this.findViewById(R.id.btn_right_action);
        if (btn == null) return;
        if (player.isPlaying()) {
            btn.setImageResource(R.drawable.quavotia_icon_pause);
        } else {
            btn.setImageResource(R.drawable.quavotia_icon_play);
        }
    }

    /**
     * Toggles the shared player; resuming restarts the 101 polling loop, which ends once the
     * player is no longer playing.
     */
    public void onRightClick(View v) {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.resume();
            hd.sendEmptyMessageDelayed(101, 100);
        }
    }

    private void initSubTitle() {
        hsv = (HorizontalScrollView) this.findViewById(R.id.hsv_course_title_container);
        // Tabs are built only for two or more lines. Each one wraps a TextView showing the line's
        // content, is tagged with its index and sends its clicks to onClick.
        if (subs != null && subs.size() > 1) {
            hsv.setVisibility(View.VISIBLE);
            for (int i = 0; i < subs.size(); i++) {
                LinearLayout llLayout = this.findViewById(R.id.ll_fragment_identifier);
                ColorStateList textColor = getResources().getColorStateList(R.drawable.tab_text_color);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setGravity(Gravity.CENTER);

                Line subLine = subs.get(i);
                TextView textView = new TextView(this);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setText(subLine.getContent());
                textView.setBackgroundResource(R.drawable.quavotia_selector_bottom_border_theme);
                textView.setPadding(20, 20, 20, 20);

                linearLayout.addView(textView);

                linearLayout.setTag(i);
                linearLayout.setOnClickListener(this);
                identifiers.add(linearLayout);

                llLayout.addView(linearLayout, layoutParams);
            }
        } else {
            hsv.setVisibility(View.GONE);
        }
    }

    /**
     * 播放指定索引的完整音乐
     */
    public void playSound() {
        // Uses the unit's own mp3 for a single page and the current line's '<spell>.mp3' when
        // there are tabs, matching the lrc chosen for each page in initFragmetList.
        String fileName = dy.getDataKey() + ".mp3";
        if (subs != null && subs.size() > 1) {
            Line subLine = subs.get(subIndex);
            fileName = subLine.getSpell() + ".mp3";
        }
        player.play(new PlayingMusic(3, fileName, 0), listener);
    }

    MediaListener listener = new MediaListener() {
        @Override
        public void onStart() {
            showPlayer();
            // Starts the polling loop that keeps the current fragment's lines in step with
            // playback.
            hd.sendEmptyMessageDelayed(101, 100);
        }

        @Override
        public void onStop() {
            showPlayer();
            // Clears every pending handler message, which ends the 101 loop.
            hd.removeCallbacksAndMessages(null);
        }

        @Override
        public void onCompleted() {
            CourseListenFragment fragment = (CourseListenFragment) mFragmentList.get(subIndex);
            // Resets the finished page's line position to -1 before the loop is cleared.
            fragment.setCurrentLine(-1);
            showPlayer();
            hd.removeCallbacksAndMessages(null);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player when the screen closes.
        player.destroy();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case 1:
                this.closeDialog();
                // Marks the unit as downloaded before rerunning initCourse, so the state check
                // there builds the screen instead of downloading again.
                studyDao.stateDanYuan(dy.getId(), 1);
                initCourse();
                break;
            case 2:
                // arg2 carries the download percentage, which is appended to the loading text.
                this.setDialog(this.getString(R.string.info_loading) + msg.arg2 + "%");
                break;
            case 101:
                if (player.isPlaying()) {
                    // Reposts itself every 100 ms only while playing and only when a fragment
                    // exists for subIndex. A message that arrives before the pages exist or after
                    // playback stops is dropped, which ends the loop.
                    if (mFragmentList != null && mFragmentList.size() > subIndex) {
                        CourseListenFragment fragment = (CourseListenFragment) mFragmentList.get(subIndex);
                        fragment.updateLines();
                        hd.sendEmptyMessageDelayed(101, 100);
                    }
                }
                break;
        }
    }

    private CourseListenFragment.PlayListener playListener = new CourseListenFragment.PlayListener() {
        @Override
        public void startPlay() {
            // Given to every page through setPlayListener; it resumes only a player that exists
            // and is not already playing.
            if (BaseActivity.player != null && !BaseActivity.player.isPlaying()) {
                BaseActivity.player.resume();
                showPlayer();
                // As in onRightClick: a completed track has no listener to restart the 101 loop.
                hd.sendEmptyMessageDelayed(101, 100);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_show_listen;
    }

    /**
     * ViewPager切换监听器：内部类
     */
    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {


        }

        @Override
        public void onPageSelected(int position) {
            // viewPager打开一个新页面,页面选中,底部指示器相应改变
            subIndex = position;
            // Handles both swipes and tab clicks, since onClick changes pages through
            // setCurrentItem.
            showIndex(subIndex);
            showLesson();
        }
    }
}
