/*
 * Runs one page of vocabulary drills. It loads a page of words for study or review, builds a chain
 * of exercise views for one word at a time, and shows them one by one in llContent. The views
 * report back through listener. onOption scores an answer and opens a result dialog whose continue
 * action calls onNext. onNext moves to the next step, and after the word's last step it saves the
 * word with its next review date and adds to the history count. After the last word a dialog
 * offers more review, a switch to review, or a return, and any restart goes through initData
 * again. index picks the word on screen and step picks its exercise; every callback relies on
 * both.
 */
package com.brinotia.english.activity.course;

import android.os.Bundle;
import android.widget.LinearLayout;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.utils.DateUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.english.R;
import com.brinotia.english.activity.course.view.BaseEnglishWordView;
import com.brinotia.english.activity.course.view.EnglishWordFillLetterView;
import com.brinotia.english.activity.course.view.EnglishWordSelectChineseView;
import com.brinotia.english.activity.course.view.EnglishWordSelectEnglishView;
import com.brinotia.english.activity.course.view.EnglishWordSelectSpellView;
import com.brinotia.english.activity.course.view.EnglishWordStudyListener;
import com.brinotia.english.activity.course.view.EnglishWordStudyView;
import com.brinotia.english.component.EnglishWordSettingDialog;
import com.brinotia.english.db.dao.EnglishWordDao;
import com.brinotia.english.db.dao.EnglishWordHistoryDao;
import com.brinotia.english.model.EnglishWord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 单词学习试卷页面
 *
 */
public class ShowEnglishWordStudyActivity extends BaseADActivity {

    //单词学习相关
    public static final int PAGE_SIZE = 10;        //每页显示记录数量

    //界面元素
    private LinearLayout llContent;

    /**
     * Words of the current page, at most the daily amount (default PAGE_SIZE), fetched from offset 0 each time initData runs.
     */
    private List<EnglishWord> words;
    /**
     * Exercise views for the current word, in the order they are shown; buildStudyViews rebuilds
     * the list for every word.
     */
    private List<BaseEnglishWordView> views;
    private int index;          //当前第几个单词
    private int step;           //单个单词的学习步骤

    //试卷相关
    private boolean reviewMode = false;
    /**
     * Read from the intent with 0 as the default, then passed to the DAO both to fetch words to
     * study and to count studied words.
     */
    public int current_selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取当前参数
        reviewMode = getIntent().getBooleanExtra("param_1_", false);
        current_selection = getIntent().getIntExtra("param_2_", 0);

        //初始化view
        initViews();
        //初始化数据
        initData();
    }

    /**
     * 初始化所有查询的单词等数据
     */
    private void initData() {
        // Both branches fetch from offset 0. The page size comes from a saved setting, PAGE_SIZE
        // when unset, and review and study read separate settings.
        if(reviewMode)
            words = EnglishWordDao.getInstance(this).fetchReviewEnglishWords(0, settingDao.getIntValue(EnglishWordSettingDialog.DB_KEY.KEY_WORD_REVIEW_AMOUNT, PAGE_SIZE));
        else
            words = EnglishWordDao.getInstance(this).fetchEnglishWordsToBeStudied(current_selection, 0, settingDao.getIntValue(EnglishWordSettingDialog.DB_KEY.KEY_WORD_STUDY_AMOUNT, PAGE_SIZE));

        // Finishing and returning here keeps buildStudyViews from calling words.get(0) on an empty
        // list.
        if(words == null || words.size() == 0){
            ToastUtils.showSystemLongToast(this, "发生错误：未找到相关单词，请重新下载");
            finish();
            return;
        }

        //新的一组单词从头开始
        index = 0;
        // step is not reset here: it starts at 0 on first launch, and onNext sets it back to 0
        // before any dialog restart reaches initData.
        buildStudyViews();
        showViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        llContent = findViewById(R.id.ll_english_word_study_content);
    }

    /**
     * 构建学习的view
     */
    private void buildStudyViews() {
        // Score and failure are zeroed so the tally that onNext uses covers only the answers given
        // in this pass.
        EnglishWord word = words.get(index);
        word.setScore(0);
        word.setFailure(0);
        views = new ArrayList<>();

        // Review skips the introductory view, so a word has 2 steps in review and 3 in study, plus
        // 2 more when it has spelling options.
        if(!reviewMode) {
            EnglishWordStudyView view1 = new EnglishWordStudyView(this, word, listener);
            views.add(view1);
        }

        // Distractors come from the other words on the same page. On a page of 1 or 2 words the
        // list holds fewer than 2 entries, and the view shows its placeholder text instead.
        EnglishWordSelectEnglishView view2 = new EnglishWordSelectEnglishView(this, word, createEnglishOptions(), listener);
        views.add(view2);

        EnglishWordSelectChineseView view3 = new EnglishWordSelectChineseView(this, word, createChineseOptions(), listener);
        views.add(view3);

        // The spelling and fill-letter steps appear only when option1 is set; onNext doubles the
        // score of words that lack them.
        if(!StringUtils.isEmpty(word.getOption1())) {
            EnglishWordSelectSpellView view4 = new EnglishWordSelectSpellView(this, word, listener);
            views.add(view4);

            EnglishWordFillLetterView view5 = new EnglishWordFillLetterView(this, word, listener);
            views.add(view5);
        }
    }

    /**
     * 生成英文选项
     */
    private List<String> createEnglishOptions() {
        List<String> options = new ArrayList<>();
        for(int i=0; i<words.size(); i++){
            if(i != index)
                options.add(words.get(i).getWord());
        }
        return options;
    }

    /**
     * 生成中文选项
     */
    private List<String> createChineseOptions() {
        List<String> options = new ArrayList<>();
        for(int i=0; i<words.size(); i++){
            if(i != index)
                options.add(words.get(i).getTrans());
        }
        return options;
    }

    /**
     * 显示单击练习
     */
    private void showViews() {
        // Only one exercise is shown at a time, so the previous one is removed first.
        llContent.removeAllViews();
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llContent.addView(views.get(step), lineParams);
    }

    /**
     * 练习界面监听
     */
    EnglishWordStudyListener listener = new EnglishWordStudyListener() {
        @Override
        public void onPlayVoice() {
            playWord();
        }

        @Override
        public void onNext() {
            // Each call advances one step. Once step passes the last view, the word is finished
            // and saved.
            step++;
            if(step < views.size()) {
                showViews();
            }
            //一个单词学习完成，提交结果
            else {
                EnglishWord word = words.get(index);
                word.setStudyTime(new Date());                      //更新学习时间
                word.setAmount(word.getAmount() + 1);               //更新复习次数（多次复习）
                // 没有选项拼写，分值翻倍
                if(StringUtils.isEmpty(word.getOption1()))
                    word.setScore(word.getScore() * 2);

                //再次复习时间
                //总错误次数>0，不用累计，按明天计算
                if(word.getFailure() > 0) {
                    // Any failed answer during this word resets the repetition count to 0 and
                    // schedules review for tomorrow.
                    word.setAmount(0);
                    word.setReviewTime(DateUtils.getFutureDate(1));
                }
                //按照计划表累计间隔
                else {
                    // amount was already incremented above, so the interval doubles with each
                    // clean pass. For example, amount 3 with score 6 gives 2^3 = 8 days, and score
                    // 4 lowers it to 2^2 = 4 days. A first pass with score 4 gives amount 0, so
                    // review is due in 1 day.
                    int amount = word.getAmount();
                    //得分较低时，复习间隔缩短
                    if(word.getScore() <= 4) amount -= 1;
                    if(amount < 0) amount = 0;
                    word.setReviewTime(DateUtils.getFutureDate((int)Math.pow(2, amount)));
                }

                //保存单词
                EnglishWordDao.getInstance(ShowEnglishWordStudyActivity.this).saveEnglishWord(word);
                //记录今日学习/复习数量
                EnglishWordHistoryDao.getInstance(ShowEnglishWordStudyActivity.this).addAmountOne(reviewMode);

                // step returns to 0 before the next word's views are built, so showViews starts on
                // that word's first exercise.
                index++;
                step = 0;
                //切换到下一个单词
                if(index < words.size()) {
                    buildStudyViews();
                    showViews();
                } else {
                    //提交成功，播放一段音乐
                    mySound.play(Constant.getRandomWin());
                    //复习模式下，学习完成，提示可以加码复索
                    if(reviewMode) {
                        QuavotiaDialog.showDialog(ShowEnglishWordStudyActivity.this, "复习完成",
                            "恭喜你已完成今日单词复习。", "更多复习", "返回", null, new QuavotiaDialog.DialogListener() {
                                @Override
                                public void submit() {
                                    // reviewMode is already true here; initData fetches another
                                    // review page from offset 0.
                                    reviewMode = true;
                                    initData();
                                }

                                @Override
                                public void cancel() {
                                    finish();
                                }
                            });
                    }
                    //学习模式下，学习完成，提示可以进入复习
                    else if(EnglishWordDao.getInstance(ShowEnglishWordStudyActivity.this).getStudiedWords(current_selection) >= 20) {
                        // When this selection has 20 or more studied words, the dialog offers
                        // review; with fewer, only a return button is shown.
                        QuavotiaDialog.showDialog(ShowEnglishWordStudyActivity.this, "学习完成",
                            "恭喜你已完成今日单词学习，是否要复习已学单词。", "开始复习", "返回", null, new QuavotiaDialog.DialogListener() {
                                @Override
                                public void submit() {
                                    // Switches from study to review before reloading, so the next
                                    // page comes from the review query.
                                    reviewMode = true;
                                    initData();
                                }

                                @Override
                                public void cancel() {
                                    finish();
                                }
                            });
                    }
                    else {
                        QuavotiaDialog.showDialog(ShowEnglishWordStudyActivity.this, "学习完成",
                            "恭喜你已完成今日单词学习。",
                            "返回", null, null, new QuavotiaDialog.DialogListener() {
                                @Override
                                public void submit() {
                                    finish();
                                }
                            });
                    }
                }
            }
        }

        @Override
        public void onOption(boolean correct, int points) {
            // A wrong answer wipes the whole score and counts a failure, which forces the 1-day
            // schedule in onNext.
            EnglishWord word = words.get(index);
            if(correct)
                word.setScore(word.getScore() + points);
            else {
                word.setScore(0);
                word.setFailure(word.getFailure() + 1);
            }

            //弹框提示是否正确
            mySound.play(correct ? Constant.getRandomRight() : Constant.getRandomError());
            // The dialog's continue action is bound to onNext, so the step advances only after the
            // result is shown, not directly from the view.
            QuavotiaDialog.showDialog(ShowEnglishWordStudyActivity.this, "回答" + (correct ? "正确" : "错误"),
                word.getWord() + "\n" + word.getTrans(), "继续", null, null, this::onNext);
        }
    };

    /**
     * 播放单词的发音
     */
    private void playWord() {
        // Plays the word at index, which is the word whose exercise is on screen.
        EnglishWord word = words.get(index);
        player.play(new PlayingMusic(3, StringUtils.getAsKey(word.getWord()) + ".mp3", 1500), null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_english_word_study;
    }
}
