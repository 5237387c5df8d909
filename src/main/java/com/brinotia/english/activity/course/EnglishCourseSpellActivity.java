/*
 * Runs a spelling game: each word's sentence holds its answer in square brackets, and the player
 * rebuilds that answer from 24 shuffled letter buttons. Words come from a database page when a
 * level is passed in. Otherwise they come from a course book and unit, with a JSON file as the
 * fallback. onClick and shareApp add or take back tapped buttons in answers. Both then call
 * refreshAnswer, which redraws the sentence with the partial answer and opens the result dialog
 * once it matches. The dialog either moves to the next word through showNext or, on the last word,
 * may raise the stored level.
 */
package com.brinotia.english.activity.course;

import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.JsonUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.MySoundPool;
import cn.quavotia.utils.StorageUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.english.R;
import com.brinotia.english.db.DB;
import com.brinotia.english.db.dao.StudyDao;
import com.brinotia.english.model.EnglishWordBook;
import com.brinotia.english.model.Word;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * @title: 拼单词
 */
public class EnglishCourseSpellActivity extends BaseGameActivity implements View.OnClickListener{
    /**
     * Page size in level mode: level 3 asks for page index 2 with 5 words.
     */
    protected final static int QPL = 5;
    /**
     * Stays 0 when no level extra is passed, and 0 selects course-unit mode in onCreate.
     */
    protected int level = 1;  // 关卡
    protected int jcid = 1;   // 教材id
    protected int dyid = 1;   // 单元id

    // 游戏数据
    protected List<String> options = new ArrayList<>(); // 游戏选项
    protected List<Word> words = new ArrayList<>();
    protected List<Button> optionButtons = new ArrayList<>(); // 选项按钮
    /**
     * The tapped buttons themselves, in tap order. Their text forms the typed answer, and undo
     * makes them visible again.
     */
    protected List<Button> answers = new ArrayList<>(); // 当前答案
    protected String correctAnswer; // 正确答案
    protected String sentence;      // 题目
    /**
     * Position in words of the current question; showNext advances it and showLesson checks its
     * range.
     */
    protected int index = 0;        // 当前索引

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used for the undo click sound; letter taps play through MediaUtils instead.
        mySound = new MySoundPool(getApplicationContext(),1);

        // A missing extra gives 0, so this branch only runs when a positive level is passed.
        level = getIntent().getIntExtra("key_setting_level",0);
        if(level>0) {
            words = DB.findWordsByPage(this.getApplicationContext(), level-1, QPL);
        }else{
            loadCourseUnitWords();
        }
        showLesson();

        // The share button is relabelled, and its handler shareApp performs undo.
        Button shareBtn = findViewById(R.id.btn_share);
        shareBtn.setText("删除");
    }

    /**
     * 设置状态栏透明
     */
    @Override
    protected void initTheme() {
        QuavotiaUtils.setStatusBarTransparent(this,false);
    }

    /**
     * 加载课程单元单词
     */
    private void loadCourseUnitWords(){
        // Book id and unit id both default to 1 when the extras are absent.
        this.jcid = getIntent().getIntExtra("param_1_",1);
        this.dyid = getIntent().getIntExtra("param_2_",1);

        // 查询单词列表
        this.words = DB.findWordsByGrade(getApplicationContext(), this.jcid );

        // 数据库中没有单词，则从本地文件读取
        if(words==null || words.size()<=0) {
            // Fallback file named after the stored book's word id, e.g. book 3 with word id 4 reads
            // "4.json"; a book not stored has none.
            EnglishWordBook jc = StudyDao.getInstance(getApplicationContext()).getJiaoCai(this.jcid);
            String json = jc == null ? null : StorageUtils.readFileAsString(getApplicationContext(), jc.getWordId()+".json");
            if (!StringUtils.isEmpty(json)) {
                this.words = JsonUtils.GSON.fromJson(json, new TypeToken<List<Word>>() {
                }.getType());
            }
        }

        // 如果dyid为0，显示所有单词（教材学习）
        if(this.dyid > 0){
            List<Word> words = new ArrayList<>();
            for(Word w : this.words){
                if(w.getUnit() == this.dyid){
                    words.add(w);
                }
            }
            this.words = words;
        }
    }

    /**
     * 显示当前题目
     */
    private void showLesson(){
        // An empty word list also ends here, because index 0 is not below size 0.
        if(words==null||index<0||index>=words.size()) {
            ToastUtils.showSystemLongToast(getApplicationContext(), "出现错误，请重新进入");
            finish();
        	return;
        }
        // The previous question's buttons are removed below, so all per-question state is reset
        // first.
        answers.clear();
        options.clear();
        optionButtons.clear();

        // 标题
        setHeaderText( (index+1) + "/"+words.size());

        // 1. 解析题目，方括号内为答案
        sentence = words.get(index).getSentence();
        // Example: "I [like] it" gives startIndex 2 and endIndex 7, so correctAnswer is "like".
        // Without a "]", the answer runs up to the second-to-last character.
        int startIndex = sentence.indexOf("[");
        int endIndex = sentence.indexOf("]");
        if(endIndex<0){
            endIndex = sentence.length()-1;
        }
        correctAnswer = sentence.substring(startIndex+1, endIndex);
        // The bracket markers become red bold tags; refreshAnswer finds the answer inside
        // "<b>…</b>" to swap in the partial answer.
        sentence = sentence.replaceAll("##","<br />");
        sentence = sentence.replaceAll("\\[","<font color=\"#FF0000\"><b>");
        sentence = sentence.replaceAll("\\]","</b></font>");

        // 2. 生成选项按钮
        // 2.1 先提取其中所有的字符
        for(char key : correctAnswer.toCharArray()){
            options.add(String.valueOf(key));
        }
        // 2.2 填充干扰字符，总数达到24个
        while(options.size()<24){
            // 97 is 'a', so the remainder 0–25 maps to a lowercase letter a–z.
            char key = (char)(97+(Math.abs(new Random().nextInt())%26));
            options.add( String.valueOf(key) );
        }
        // 2.3. 乱序
        Collections.shuffle(options);

        LinearLayout ll1 = findViewById(R.id.ll_option1);
        if(ll1!=null){
            ll1.removeAllViews();
        }
        LinearLayout ll2 = findViewById(R.id.ll_option2);
        if(ll2!=null){
            ll2.removeAllViews();
        }
        LinearLayout ll3 = findViewById(R.id.ll_option3);
        if(ll3!=null){
            ll3.removeAllViews();
        }

        // 生成每个按钮
        int width = QuavotiaUtils.getScreenWidth(this.getApplicationContext());
        // Buttons are square, a ninth of the screen width. At 1080 px that gives 120 px buttons
        // with 72 px text (3/5).
        width = width/9;
        for(int i=0;i<options.size();i++){
            Button button = new Button(this);
            button.setBackgroundResource(R.drawable.game_btn_option);
            button.setWidth(width);
            button.setHeight(width);
            // The view id equals the option's position in options.
            button.setId(i);
            button.setText(options.get(i));
            button.setOnClickListener(this);
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 3/5);
            button.setTextColor( this.getResources().getColor( R.color.theme_color_answer_text ));
            button.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(width, width);
            lparam.setMargins(2, 2, 2, 2);

            // Positions 0–7 fill the first row, 8–15 the second, and the rest the third.
            if(i<8) {
                ll1.addView(button,lparam);
            }else if(i<16){
                ll2.addView(button,lparam);
            }else{
                ll3.addView(button,lparam);
            }
            optionButtons.add(button);
        }
        // 显示题干
        refreshAnswer();
    }

    /**
     * 刷新答案
     */
    private void refreshAnswer(){
        // Typed letters followed by one underscore per missing letter: with "like" and "l","i"
        // tapped this is "li__".
        String asw = "";
        for(Button ans : answers){
            asw = asw + ans.getText().toString();
        }
        for(int i=answers.size();i<correctAnswer.length();i++){
            asw = asw + "_";
        }
        TextView tvDesc = findViewById(R.id.tv_riddle_desc);
        // Only the answer inside the red bold tags is swapped for the partial answer, taken
        // literally.
        tvDesc.setText( Html.fromHtml(sentence.replace("<b>" + correctAnswer + "</b>", "<b>" + asw + "</b>")) );

        // The comparison ignores case; while underscores remain it cannot match.
        if(asw.equalsIgnoreCase(correctAnswer)){
            // 游戏结束
            showGameOver();
        }
    }

    /**
     * Taps the next correct letter for the player. It returns true only if a visible button with
     * that letter was found. If the typed letters are not a prefix of the answer, every typed
     * button is shown again and the answer is reset. For example, with "like" and "lo" typed, the
     * answer resets and the hint picks "l".
     */
    @Override
    public boolean doShowTip() {
        // 提示前先计算答案
        if(correctAnswer==null){
            return false;
        }
        if(answers==null){
            answers = new ArrayList<>();
        }
        String asw = "";
        for(Button ans : answers){
            asw = asw + ans.getText().toString();
        }

        if(asw.length()<correctAnswer.length()){
            if(!correctAnswer.startsWith(asw)){
                // 不是子集
                asw = "";
                for(Button bt : answers){
                    bt.setVisibility(View.VISIBLE);
                }
                answers.clear();
            }
            // The next letter is the one right after the correct prefix.
            String key = correctAnswer.substring(asw.length(),asw.length()+1);
            for(Button ans : optionButtons){
                if(ans.getVisibility()==View.VISIBLE && ans.getText().toString().equals(key) ){
                    onClick(ans);
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }
    }

    /**
     * Undo: the last tapped button becomes visible again, leaves answers, and the sentence is
     * redrawn.
     */
    @Override
    public void shareApp(View v) {
        // 撤回逻辑
        if(answers!=null && answers.size()>0){
            Button ans = answers.get(answers.size()-1);
            ans.setVisibility(View.VISIBLE);
            answers.remove(ans);
            refreshAnswer();

            mySound.play(R.raw.click);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored once as many letters as the answer length are placed.
        if(answers.size()>=correctAnswer.length()){
            // 已经回答完毕
            return;
        }
        Button ans = (Button)v;

        answers.add(ans);
        ans.setVisibility(View.INVISIBLE);

        refreshAnswer();

        MediaUtils.playResource(getApplicationContext(),R.raw.click);
    }

    /**
     * 答题结束，显示结果
     * 最后一题时升级关卡
     */
    public void showGameOver(){
        // On the last word, the stored level and 30 gold are granted only when level + 1 exceeds
        // the saved level. In course mode level is 0, so this needs a saved value of 0. "返回"
        // finishes the activity; otherwise "下一题" calls showNext.
        Word r = words.get(index);
        if(index>=words.size()-1) {
            int maxLv = settingDao.getIntValue( "key_setting_level", 0);
            int addGold = 0;

            if(level + 1 > maxLv ) {
                // 2. 系统升级, 金币+30
                settingDao.saveSetting("key_setting_level", String.valueOf(level + 1));
                changeGold(30);
                addGold = 30;
            }

            // 显示大关过关提示
            QuavotiaDialog.showDialog(this, "恭喜过关", addGold, r.getName() +"\n"+ r.getSpell() + "\n" + r.getDescription(), "返回", null, null, new QuavotiaDialog.DialogListener(){
                @Override
                public void submit() {
                    finish();
                }

                @Override
                public void cancel() {
                }

                @Override
                public void check(boolean check) {
                }
            });
        }else{
            QuavotiaDialog.showDialog(this, "回答正确", r.getName() +"\n"+ r.getSpell() + "\n" + r.getDescription(), "下一题", null, null, new QuavotiaDialog.DialogListener(){
                @Override
                public void submit() {
                    showNext();
                }

                @Override
                public void cancel() {
                }

                @Override
                public void check(boolean check) {
                }
            });
        }
    }

    /**
     * 显示下一个
     */
    protected void showNext(){
        // The whole board, including buttons and answers, is rebuilt for the new index.
        index ++;
        showLesson();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quavotia_game_guess;
    }


    /**
     * A flag of 0 or less reveals correctAnswer in a tip dialog; positive flags do nothing here.
     */
    @Override
    protected void onVideoComplete(int flag) {
        if(flag<=0){
            // 观看失败
            QuavotiaDialog.showTipDialog(this,getString(R.string.info_tips), "本题答案为："+this.correctAnswer);
        }
    }

    @Override
    protected boolean hasBackgroundMusic() {
        return false;
    }

    @Override
    protected int getGoldForTip() {
        // Returns 5 as the gold amount for a tip.
        return 5;
    }
}
