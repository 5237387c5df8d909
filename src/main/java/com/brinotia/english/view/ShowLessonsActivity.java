/*
 * Picture-lesson screen: loads the lessons of the course given by the "category" intent extra and
 * pages through them, clamping index at both ends. Each display loads the lesson image, rebuilds
 * the English panel with the name and "[spell]  description", and plays the lesson's voice.
 * showEnglish decides which of the English and Chinese panels is visible, and every mode handler
 * and every rebuild reapplies it through showLessonName().
 */
package com.brinotia.english.view;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.ImageWare;
import cn.quavotia.model.data.Lesson;

import com.brinotia.english.R;
import com.brinotia.english.db.DB;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowLessonsActivity extends ADBaseActivity {

    /**
     * Course id passed to DB.findLessonsByCourseId; defaults to 1.
     */
    private int category;
    private int index = 0;
    /**
     * Released and set to null in onDestroy.
     */
    public MediaPlayer player = null;
    private List<Lesson> lessons;
    private boolean showEnglish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        category = getIntent().getIntExtra("category", 1);
        lessons = DB.findLessonsByCourseId(getApplicationContext(), category);
        showLesson();

        super.initAd();
    }

    public void showLesson() {
        if (index >= lessons.size())
            index = lessons.size() - 1;
        if (index < 0)
            index = 0;
        Lesson lesson = lessons.get(index);
        ImageView ivLessonImage = (ImageView) findViewById(R.id.show_lesson_image);
        // The image path is "image/" plus the lesson's image name.
        new ImageWare(ivLessonImage, this, "image/" + lesson.getImage());
        // For example, spell "ˈæpl" and description "desc" give "[ˈæpl]  desc", with two spaces.
        showLessonName(lesson.getName(), "[" + lesson.getSpell() + "]  " + lesson.getDescription());
        playSound();
    }

    public void showPrevious(View view) {
        index--;
        showLesson();
    }

    public void playSound() {
        Lesson lesson = lessons.get(index);
        // Passes the lesson's voice value to the one-argument playSound.
        playSound(lesson.getVoice());
    }



    public void playEffect(View v) {
        playEffect();
    }

    public void playEffect() {
        Lesson lesson = lessons.get(index);
        // playEffort receives the lesson's effort value.
        playEffort(lesson.getEffort());
    }

    public void showSound(View view) {
        playSound();
    }

    public void showNext(View view) {
        index++;
        showLesson();
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy; clearing the reference keeps later code from using a
        // released player.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    protected void showLessonName(String english, String description) {
        LinearLayout llLessonEnglish = (LinearLayout) findViewById(R.id.ll_lesson_english);
        // Clearing first leaves a single entry in the panel instead of one per visited lesson.
        llLessonEnglish.removeAllViews();
        LinearLayout llCourse = (LinearLayout) View.inflate(this, R.layout.x_item_show_lesson_english, null);
        TextView btnName = (TextView) llCourse.findViewById(R.id.show_english_name);
        btnName.setText(english);
        TextView btnSpell = (TextView) llCourse.findViewById(R.id.show_english_spell);
        btnSpell.setText(description);
        llLessonEnglish.addView(llCourse);
        // Reapplies the current mode so a rebuilt panel does not override the chosen language.
        showLessonName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_lesson;
    }

    public void changeMode(View view) {
        showEnglish = !showEnglish;
        showLessonName();
    }

    public void englishMode(View view) {
        showEnglish = true;
        showLessonName();
    }

    public void chineseMode(View view) {
        showEnglish = false;
        showLessonName();
    }

    /**
     * Only visibility changes here, and exactly one of the two panels is shown.
     */
    private void showLessonName() {
        LinearLayout llLessonChinese = (LinearLayout) findViewById(R.id.ll_lesson_chinese);
        LinearLayout llLessonEnglish = (LinearLayout) findViewById(R.id.ll_lesson_english);
        if (showEnglish) {
            llLessonChinese.setVisibility(View.GONE);
            llLessonEnglish.setVisibility(View.VISIBLE);
        } else {
            llLessonChinese.setVisibility(View.VISIBLE);
            llLessonEnglish.setVisibility(View.GONE);
        }
    }

    public static boolean isContainChinese(String str) {
        // Matches any character in U+4E00 to U+9FA5, the common CJK ideograph block; find()
        // succeeds on the first one anywhere, so "apple 苹果" gives true and "apple" gives false.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]"); // 利用正则验证是否含有中文
        Matcher m = p.matcher(str);
        if (m.find()) {// 判断是否含有中文
            return true;
        }
        return false;
    }
}
