/*
 * Pages through the lessons of one course, one word per page, playing each word's audio and
 * keeping a favourite toggle in the notebook. prepare loads the course and its lessons into data
 * and wires up a pager whose page changes set index and call showLesson. showLesson fixes the
 * current lesson, then plays the audio, shows the recording and refreshes the favourite button.
 * Audio is built as a list of clips whose order depends on the voice setting. lesson, data, index,
 * player and settingDao are used from the base class.
 */
package com.brinotia.english.activity.english;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.base.RecordableStudyActivity;
import cn.quavotia.component.dialog.CardShareDialog;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.english.Config.VoiceMode;
import com.brinotia.english.R;
import com.brinotia.english.adapter.EnglishWordPageAdapter;
import com.brinotia.english.db.DB;
import com.brinotia.english.db.dao.NotebookDao;
import com.brinotia.english.model.Notebook;
import com.brinotia.english.utils.EnglishUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程展示Activity<br>
 * layout: view_english_view_pager
 */
public class ShowLessonsActivity extends RecordableStudyActivity {
    private ViewPager vpContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuavotiaUtils.setStatusBarColor(this, Color.WHITE);
        initFav();
    }

    private void initFav(){
        Button fav = (Button) findViewById(R.id.btn_header_action);
        // Without a header button or a current lesson there is nothing to mark, so the button
        // keeps its layout state.
        if(fav == null || lesson == null) {
            return;
        }

        fav.setVisibility(View.VISIBLE);
        fav.setText("");
        fav.setBackgroundResource(R.drawable.quavotia_selector_icon_favorite);
        // The button looks selected when the notebook holds a type 2 entry for this word.
        if(NotebookDao.getInstance(getApplicationContext())
                .getLessonScore(2, lesson.getName()) == null){
            fav.setSelected(false);
        }else {
            fav.setSelected(true);
        }
    }

    public void showHeaderAction(View view){
        if(lesson == null){
            return;
        }

        // Toggles the favourite: adds a type 2 notebook entry when none exists, otherwise deletes
        // it, and updates the button to match.
        if(NotebookDao.getInstance(getApplicationContext())
                .getLessonScore(2, lesson.getName()) == null){
            Notebook sc = new Notebook();
            sc.setType(2);
            sc.setContent(lesson.getName());
            NotebookDao.getInstance(getApplicationContext()).insert(sc);
            view.setSelected(true);
            ToastUtils.showSystemLongToast(getApplicationContext(), "已加入单词本");
        }else{
            NotebookDao.getInstance(getApplicationContext()).delete(2, lesson.getName());
            view.setSelected(false);
            ToastUtils.showSystemLongToast(getApplicationContext(), "已移除单词本");
        }
    }

    protected void initData() {
        // Loads the course and its lessons; ShowNotebookActivity overrides this to fill data from
        // the notebook instead.
        course = DB.findCourse(this, courseId);
        data = DB.findLessonsByCourseId(getApplicationContext(), courseId);
    }

    @Override
    protected void prepare() {
        initData();
        LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_content);
        llContent.setPadding(0, 0, 0, 0);

        vpContent = (ViewPager) findViewById(R.id.vp_content);
        // Each callback stops current playback before playing, and each plays the lesson held in
        // the field, which showLesson sets.
        vpContent.setAdapter(new EnglishWordPageAdapter(getApplicationContext(), data, new ContentListener() {
            @Override
            public void showSound() {
                player.stop();
                String prefix = EnglishUtils.getVoicePrefix(settingDao.getIntValue("key_setting_voice_sex"
                        , 0));
                List<PlayingMusic> musics = new ArrayList<>();
                // Passing true forces the letter-by-letter spelling whatever the letter setting
                // is.
                addEnglishVoice(musics, prefix, true);
                player.play(musics, onComplete);
            }

            @Override
            public void showEffect() {
                player.stop();
                PlayingMusic pm = new PlayingMusic(2, "effort/" + lesson.getEffort(), 0);
                // The effect clip gets no completion callback, unlike the other two.
                player.play(pm, null);
            }

            @Override
            public void showSpell() {
                player.stop();
                PlayingMusic pm = new PlayingMusic(2, "cn/" + lesson.getVoice(), 0);
                player.play(pm, onComplete);
            }
        }));
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates index and shows that lesson; the pager is already on this page,
                // so showLesson goes on to play it.
                index = position;
                showLesson();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void showLesson(){
        // An empty list closes the screen, so the code below can index into data.
        if(data == null || data.size() < 1){
            finish();
            return;
        }
        if(index >= data.size()){
            index = data.size() - 1;
        }
        if(index < 0){
            index = 0;
        }
        lesson = data.get(index);
        // Keeps the pager in step when index changes outside a swipe. Moving the pager fires
        // onPageSelected, which shows this lesson again with the page current, so this call ends.
        if (vpContent.getCurrentItem() != index) {
            vpContent.setCurrentItem(index, true);
            return;
        }
        playSound();
        showRecord();
        initFav();
    }

    @Override
    protected int getContentLayout(){
        return R.layout.view_english_view_pager;
    }

    @Override
    public void playSound() {
        List<PlayingMusic> musics = new ArrayList<>();

        // Rereads the lesson at index, so a call made after index changes plays the right word.
        lesson = data.get(index);
        String prefix = EnglishUtils.getVoicePrefix(settingDao.getIntValue("key_setting_voice_sex"
                , 0));
        int flag = settingDao.getIntValue("key_setting_voice_flag", 0);
        // The voice setting chooses the clip order; any other value queues a single entry with no
        // path.
        if(flag == VoiceMode.CN){
            // 中文
            musics.add(new PlayingMusic(2, "cn/" + lesson.getVoice(), 2000));
        }else if(flag == VoiceMode.EN){
            // （英文拼读）
            addEnglishVoice(musics, prefix, false);
        }else if(flag == VoiceMode.ENCN){
            // （英文拼读）+ 中文
            addEnglishVoice(musics, prefix, false);
            musics.add(new PlayingMusic(2, "cn/" + lesson.getVoice(), 2000));
        }else if(flag == VoiceMode.CNEN){
            // 中文 + （英文拼读）
            musics.add(new PlayingMusic(2, "cn/" + lesson.getVoice(), 1000));
            addEnglishVoice(musics, prefix, false);
        }else {
            musics.add(new PlayingMusic(0, null, 4000));
        }
        player.play(musics, onComplete);
    }

    private void addEnglishVoice(List<PlayingMusic> musics, String prefix, boolean translate){
        // Spelling is used when forced or when the letter setting is on: the word, then one clip
        // per letter, then the word again.
        boolean letter = translate || settingDao.getBooleanValue("key_setting_letter_voice", false);
        if (letter) {
            char[] wordArray = lesson.getName().toLowerCase().toCharArray();
            musics.add(new PlayingMusic(2, prefix+ lesson.getVoice(), 1000));
            for (char ch : wordArray) {
                // Each letter's clip is named by its character code plus 5, so 'a' (97) plays
                // prefix + 102 and 'z' (122) plays prefix + 127; anything outside a to z, such as
                // digits, spaces or hyphens, is skipped.
                int code = ch + 5;
                if (code < 102 || code > 127) {
                    continue;
                }
                musics.add(new PlayingMusic(2, prefix+ code, 1));
            }
            musics.add(new PlayingMusic(2, prefix+ lesson.getVoice(), 1000));
        } else {
            musics.add(new PlayingMusic(2, prefix+ lesson.getVoice(), 2000));
        }
    }

    @Override
    public void shareApp(View view){
        Lesson lesson = data.get(index);

        String image = "file:///android_asset/image/" + lesson.getImage() + ".jpg";
        String name = lesson.getName();
        // The description puts the spelling between slashes before the text, as in "/spell/
        // meaning".
        String des = "/" + lesson.getSpell() + "/ " + lesson.getDescription();
        CardShareDialog dialog = new CardShareDialog(this, 2
                , image, name, des, getString(R.string.share_qr_title), null);
        dialog.show();
    }

    private void showFav(){
    }

    @Override
    protected boolean clickStop() {
        return true;
    }

    public interface ContentListener{

        void showSound();

        void showEffect();

        void showSpell();

    }
}
