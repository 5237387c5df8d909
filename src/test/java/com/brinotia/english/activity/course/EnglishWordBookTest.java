/*
 * Covers the word-book feature end to end: importing books from the test server, listing and
 * paging words, the word detail pager, the study and review rounds, search, and the setting
 * dialogs. Books are imported either through the book list's taps or directly through
 * `EnglishWordDownloader`, whose handler messages mark success or failure. The round tests answer
 * each step correctly by reading the step view's class name and its prompt. They carry the current
 * word from step to step, because later steps use it, and they stop when a dialog stays open after
 * a step. Stored state is checked through the DAOs and `SettingDao`.
 */
package com.brinotia.english.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.activity.course.view.EnglishWordFillLetterView;
import com.brinotia.english.component.EnglishWordSettingDialog;
import com.brinotia.english.component.EnglishWordSettingOptionDialog;
import com.brinotia.english.db.dao.EnglishWordDao;
import com.brinotia.english.db.dao.StudyDao;
import com.brinotia.english.model.EnglishWord;
import com.brinotia.english.model.EnglishWordBook;
import com.brinotia.english.utils.EnglishWordDownloader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class EnglishWordBookTest extends AppTest {
    /**
     * The three answer buttons of the choice steps, in screen order.
     */
    private static final int[] OPTIONS = {R.id.btn_english_word_select_option1, R.id.btn_english_word_select_option2,
            R.id.btn_english_word_select_option3};

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Imports a word book from the stand-in server as the book list does. */
    private void download(int bookId) throws InterruptedException {
        // The zip URL is built the same way the book list builds it, and message 1 is awaited; for
        // book 101 it ends in english/101.zip.
        download(bookId, QuavotiaSDK.getInstance().getDownloadServer() + "english/" + bookId + ".zip", 1);
    }

    /** Downloads the zip as book `bookId` and waits for the message `what` (1 done, 3 failed). */
    private void download(int bookId, String zip, int what) throws InterruptedException {
        // Collects every message kind, so a failure (3) and a success (1) can both be waited for.
        List<Integer> done = new ArrayList<>();
        // The handler runs on the main looper, which `waitFor` keeps idling, so the downloader's
        // messages are delivered during the wait.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done.add(msg.what);
            }
        };
        EnglishWordDownloader.start(app(), bookId, zip, handler);
        waitFor(() -> done.contains(what));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps book `index` of the first version row of the book list. */
    private static void clickBook(ShowEnglishWordBookListActivity list, int index) {
        // Only the first version row is used; its book grid is taken from a fresh row view and
        // tapped at the same position and id.
        ListView versions = list.findViewById(R.id.course_list);
        GridView books = versions.getAdapter().getView(0, null, versions).findViewById(R.id.gv_book_item);
        books.performItemClick(books.getAdapter().getView(index, null, books), index, index);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Builds the row view first, because `performItemClick` passes that view to the listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void hubAddsABookFromTheServerListAndShowsItsCounts() throws Exception {
        ShowEnglishWordMainActivity hub = start(ShowEnglishWordMainActivity.class, null);
        // With no book stored, the hub shows its hint for adding one.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_english_word_book_hint).getVisibility());
        hub.showEnglishWordBook(null);
        Intent next = shadowOf(hub).getNextStartedActivity();
        // The hub's button opens the book list with type 1 in `param_1_`.
        assertEquals(1, next.getIntExtra("param_1_", 0));

        ShowEnglishWordBookListActivity list = start(ShowEnglishWordBookListActivity.class, next);
        assertEquals("单词学习", text(list, R.id.tv_header_title));
        ListView versions = list.findViewById(R.id.course_list);
        waitFor(() -> versions.getAdapter().getCount() == 1);
        clickBook(list, 0); // 动物词汇 (101)
        // The import is done when its progress dialog closes and all 8 words of book 101 are
        // stored; the wait needs both because the dialog may close before the last write is
        // visible.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && EnglishWordDao.getInstance(app()).getTotalWords(101) == 8);
        clickBook(list, 0);
        // A second tap on a stored book only warns and starts no new download.
        assertEquals("单词书已存在", ShadowToast.getTextOfLatestToast());

        hub = start(ShowEnglishWordMainActivity.class, null);
        // Once a book exists the hint is hidden, and the grid and counters show the one book: 8
        // words, 0 studied.
        assertEquals(View.GONE, hub.findViewById(R.id.ll_english_word_book_hint).getVisibility());
        GridView grid = hub.findViewById(R.id.gv_englis_word_book_list);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("共8单词", text(hub, R.id.btn_english_word_total));
        assertEquals("已学习:0", text(hub, R.id.btn_english_word_studied));
        // 长按选为当前单词书
        View cell = grid.getAdapter().getView(0, null, grid);
        // The grid's long-click listener is called directly, because `performItemClick` only
        // covers short taps.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
        // The long press stores book id 101 as the current book and marks its cell selected.
        assertEquals(101, SettingDao.getInstance(app()).getIntValue(EnglishWordBook.KEY_SETTING_ENGLISH_BOOK_SELECTION, 0));
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_english_book_select).getVisibility());
        hub.showStartStudy(null);
        // Starting study passes the current book id in `param_2_`.
        assertEquals(101, shadowOf(hub).getNextStartedActivity().getIntExtra("param_2_", 0));

        // 英语朗读（type 3）：保存教材并打开单元页
        ShowEnglishWordBookListActivity texts = start(ShowEnglishWordBookListActivity.class,
                new Intent(app(), ShowEnglishWordBookListActivity.class).putExtra("param_1_", 3));
        ListView rows = texts.findViewById(R.id.course_list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        clickBook(texts, 0);
        // For type 3 a book tap opens the unit screen with id 301 instead of downloading, and the
        // material is stored in `StudyDao` first.
        Intent unit = shadowOf(texts).getNextStartedActivity();
        assertEquals(CourseWordUnitActivity.class.getName(), unit.getComponent().getClassName());
        assertEquals(301, unit.getIntExtra("param_1_", 0));
        assertNotNull(StudyDao.getInstance(app()).getJiaoCai(301));
    }

    @Test
    public void failedDownloadClosesTheDialogAndLeavesTheBookNotStored() throws Exception {
        ShowEnglishWordBookListActivity list = start(ShowEnglishWordBookListActivity.class, null);
        ListView versions = list.findViewById(R.id.course_list);
        waitFor(() -> versions.getAdapter().getCount() == 1);
        String port = System.getProperty("http.proxyPort");
        // Port 1 has nothing listening, so the download fails; the port is restored in finally.
        System.setProperty("http.proxyPort", "1"); // 网络不通
        try {
            clickBook(list, 1);
            // A failed download must still close the progress dialog.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Nothing is stored for book 102 after the failure, so the next tap downloads it again and
        // stores its 6 words.
        assertNull(StudyDao.getInstance(app()).getJiaoCai(102));
        clickBook(list, 1); // 可以重新下载
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && EnglishWordDao.getInstance(app()).getTotalWords(102) == 6);
        // 310.json 是课本的单词表（数组），不是单词书的格式：报告失败（消息 3）
        download(310, QuavotiaSDK.getInstance().getDownloadServer() + "voice/310.zip", 3);
    }

    @Test
    public void bookWordsAndAllWordsPagedByHundredOpenTheDetailPager() throws Exception {
        List<EnglishWord> stored = new ArrayList<>();
        // 150 words with ids and names 1 to 150: the first 120 go to book 7 and the last 30 to
        // book 8.
        for (int i = 1; i <= 150; i++) {
            EnglishWord w = new EnglishWord();
            w.setId(i);
            w.setWord("word" + i);
            w.setTrans("词" + i);
            stored.add(w);
        }
        EnglishWordDao.getInstance(app()).saveEnglishWords(7, stored.subList(0, 120));
        EnglishWordDao.getInstance(app()).saveEnglishWords(8, stored.subList(120, 150));
        ShowEnglishWordBookWordListActivity book = start(ShowEnglishWordBookWordListActivity.class,
                new Intent(app(), ShowEnglishWordBookWordListActivity.class).putExtra("param_1_", 8).putExtra("param_2_", "水果词汇"));
        assertEquals("水果词汇", text(book, R.id.tv_header_title));
        ListView words = book.findViewById(R.id.lv_englis_word_list);
        // Book 8 lists only its own 30 words; row 1 is word122, since its words start at id 121.
        assertEquals(30, words.getAdapter().getCount());
        clickItem(words, 1);
        Intent detail = shadowOf(book).getNextStartedActivity();
        assertEquals(ShowEnglishWordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("param_2_", 0));
        // The detail screen gets the whole list in `param_1_` and the tapped index in `param_2_`.
        assertEquals("word122", ((List<EnglishWord>) detail.getSerializableExtra("param_1_")).get(1).getWord());

        ShowEnglishWordListActivity all = start(ShowEnglishWordListActivity.class, null);
        ListView allWords = all.findViewById(R.id.lv_englis_word_list);
        // The all-words list shows every book's words 100 at a time, so the first page has 100 of
        // the 150.
        assertEquals(100, allWords.getAdapter().getCount());
        ((SmartRefreshLayout) all.findViewById(R.id.smart_refresh_layout)).autoLoadMore(); // 上拉加载更多
        idle(3000);
        assertEquals(150, allWords.getAdapter().getCount());
        clickItem(allWords, 140);
        Intent more = shadowOf(all).getNextStartedActivity();
        // Position 140 is word141, since positions start at 0 and names at 1.
        assertEquals(140, more.getIntExtra("param_2_", 0));
        assertEquals("word141", ((List<EnglishWord>) more.getSerializableExtra("param_1_")).get(140).getWord());
    }

    /** The shared player is playing the downloaded file of that name. */
    private boolean playing(String file) {
        // Downloaded sounds are stored under the app's files directory by file name, so the
        // expected source is that absolute path.
        return shadowOf(MediaUtils.player).getDataSource()
                .equals(DataSource.toDataSource(new File(app().getFilesDir(), file).getAbsolutePath()));
    }

    @Test
    public void detailPagerPlaysEachWordAndMovesOnInListMode() throws Exception {
        download(101);
        ArrayList<EnglishWord> words = new ArrayList<>(EnglishWordDao.getInstance(app()).fetchEnglishWordByBook(101));
        ShowEnglishWordDetailActivity detail = start(ShowEnglishWordDetailActivity.class,
                new Intent(app(), ShowEnglishWordDetailActivity.class).putExtra("param_1_", (Serializable) words).putExtra("param_2_", 2));
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // Opening at index 2 shows the third word, "3/8", and plays its sound at once.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(playing("rabbit.mp3"));
        assertEquals("3/8", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_study_word_index)).getText().toString());

        detail.autoPlay(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 列表循环
        // `AppTest` makes every sound last 1 s; after a 1.5 s pause the pager moves on, so 3000 ms
        // lands on index 3.
        idle(3000); // 播完 1 s，停 1.5 s，下一个
        assertEquals(3, pager.getCurrentItem());
        assertTrue(playing("fish.mp3"));

        detail.showPrevious(null);
        detail.showPrevious(null);
        detail.showPrevious(null);
        detail.showPrevious(null); // 从第一个回到最后一个
        // Previous from index 3 gives 2, 1 and 0, and the fourth press wraps around to the last
        // word, index 7.
        assertEquals(7, pager.getCurrentItem());

        detail.showQuiz(null);
        assertEquals(EnglishCourseWordQuizActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null means no dialog is on screen, which is how the round loops tell a step still
        // waiting for an answer.
        if (d == null || !d.isShowing()) return null;
        return ((TextView) d.findViewById(R.id.tv_quavotia_dialog_title)).getText().toString();
    }

    private static void clickDialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_quavotia_dialog_ok).performClick();
    }

    /** Answers every step until the round's closing dialog, then presses its 返回. */
    private static void finishRoundAndLeave(Activity round, Map<String, EnglishWord> words, String title) {
        ViewGroup content = round.findViewById(R.id.ll_english_word_study_content);
        String current = null;
        while (dialogTitle() == null) current = answerStep(content.getChildAt(0), words, current);
        assertEquals(title, dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_quavotia_dialog_cancel).performClick();
        // Zero virtual time still runs tasks already posted, so the finish queued by the button
        // takes effect.
        idle(0);
        assertTrue(round.isFinishing());
    }

    private static Button buttonWithText(View root, int[] ids, String text) {
        for (int id : ids) {
            Button b = root.findViewById(id);
            // Case is ignored because the option labels may differ in case from the stored word.
            if (b.getText().toString().equalsIgnoreCase(text)) return b;
        }
        throw new AssertionError("no option " + text);
    }

    private static int[] visibleLetters(View step) {
        // Collects the visible letter buttons across the three letter rows in screen order; hidden
        // ones are skipped so a letter is never tapped where it does not show.
        List<Integer> ids = new ArrayList<>();
        for (int row : new int[]{R.id.ll_option1, R.id.ll_option2, R.id.ll_option3}) {
            ViewGroup g = step.findViewById(row);
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g.getChildAt(i).getVisibility() == View.VISIBLE) ids.add(g.getChildAt(i).getId());
            }
        }
        return ids.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Answers the step on screen correctly, as a user would; returns the word it is about. */
    private static String answerStep(View step, Map<String, EnglishWord> words, String current) {
        // The step type is found by class name, since each step view is its own class.
        String kind = step.getClass().getSimpleName();
        TextView title = step.findViewById(R.id.tv_study_word_name);
        // Not every step has a title view, so the prompt may be null; the fill-letter step relies
        // on `current` instead.
        String prompt = title == null ? null : title.getText().toString();
        if (kind.equals("EnglishWordStudyView")) {
            step.findViewById(R.id.btn_english_word_study_next).performClick();
            return prompt;
        }
        if (kind.equals("EnglishWordSelectEnglishView") || kind.equals("EnglishWordSelectSpellView")) {
            // The prompt is a translation, so the word is found by matching it; if two words
            // shared a translation the last one found would win.
            for (EnglishWord w : words.values()) if (w.getTrans().equals(prompt)) current = w.getWord();
            buttonWithText(step, OPTIONS, current).performClick();
        } else if (kind.equals("EnglishWordSelectChineseView")) {
            // Here the prompt is the word itself, and the right option is its translation.
            current = prompt;
            buttonWithText(step, OPTIONS, words.get(current).getTrans()).performClick();
        } else {
            assertEquals("EnglishWordFillLetterView", kind);
            String sample = words.get(current).getSample();
            // The answer is the bracketed part of the sample when it has one, else the whole word:
            // "Look [at] the cat." gives "at".
            String answer = sample.contains("[") ? sample.substring(sample.indexOf('[') + 1, sample.indexOf(']')) : current;
            // Letters are tapped one by one, each matched among the buttons still visible.
            for (char c : answer.toCharArray()) buttonWithText(step, visibleLetters(step), String.valueOf(c)).performClick();
        }
        // Every step answered here must be judged correct, and its dialog's OK moves to the next
        // step.
        assertEquals("回答正确", dialogTitle());
        clickDialogOk(); // 继续
        return current;
    }

    @Test
    public void studyRoundRunsFiveStepsPerWordThenHubCountsReviewAndHistoryShowThem() throws Exception {
        download(101);
        Map<String, EnglishWord> words = new HashMap<>();
        for (EnglishWord w : EnglishWordDao.getInstance(app()).fetchEnglishWordByBook(101)) words.put(w.getWord(), w);

        ShowEnglishWordStudyActivity study = start(ShowEnglishWordStudyActivity.class,
                new Intent(app(), ShowEnglishWordStudyActivity.class).putExtra("param_2_", 101));
        ViewGroup content = study.findViewById(R.id.ll_english_word_study_content);
        String current = null;
        List<String> kinds = new ArrayList<>();
        while (dialogTitle() == null) {
            kinds.add(content.getChildAt(0).getClass().getSimpleName());
            current = answerStep(content.getChildAt(0), words, current);
        }
        // 8 words times 5 steps each, and the first word's steps come in the listed order.
        assertEquals(8 * 5, kinds.size());
        assertEquals(Arrays.asList("EnglishWordStudyView", "EnglishWordSelectEnglishView", "EnglishWordSelectChineseView",
                "EnglishWordSelectSpellView", "EnglishWordFillLetterView"), kinds.subList(0, 5));
        assertEquals("学习完成", dialogTitle());
        clickDialogOk(); // 返回
        assertTrue(study.isFinishing());

        ShowEnglishWordMainActivity hub = start(ShowEnglishWordMainActivity.class, null);
        // The finished round marks all 8 words studied.
        assertEquals("已学习:8", text(hub, R.id.btn_english_word_studied));

        // 复习：已学过的单词，没有介绍页
        hub.showStartReview(null);
        ShowEnglishWordStudyActivity review = start(ShowEnglishWordStudyActivity.class, shadowOf(hub).getNextStartedActivity());
        View first = ((ViewGroup) review.findViewById(R.id.ll_english_word_study_content)).getChildAt(0);
        // A review round skips the introduction, so its first step asks for the English word of a
        // known translation.
        assertEquals("EnglishWordSelectEnglishView", first.getClass().getSimpleName());
        String prompt = ((TextView) first.findViewById(R.id.tv_study_word_name)).getText().toString();
        assertTrue(prompt, words.values().stream().anyMatch(w -> w.getTrans().equals(prompt)));
        finishRoundAndLeave(review, words, "复习完成");

        ShowEnglishWordHistoryActivity history = start(ShowEnglishWordHistoryActivity.class, null);
        ListView days = history.findViewById(R.id.lv_englis_word_history);
        // Study and review fall on the same day, so history holds one row, counting 8 words
        // studied.
        assertEquals(1, days.getAdapter().getCount());
        View day = days.getAdapter().getView(0, null, days);
        assertEquals("学习：8", ((TextView) day.findViewById(R.id.tv_english_word_study_amount)).getText().toString());
    }

    @Test
    public void aWrongAnswerPutsTheWordBackAmongTheNewOnes() throws Exception {
        download(102);
        ShowEnglishWordStudyActivity study = start(ShowEnglishWordStudyActivity.class,
                new Intent(app(), ShowEnglishWordStudyActivity.class).putExtra("param_2_", 102));
        ViewGroup content = study.findViewById(R.id.ll_english_word_study_content);
        String word = ((TextView) content.getChildAt(0).findViewById(R.id.tv_study_word_name)).getText().toString();
        // Moves past the introduction to the choice step, where the shown options are English
        // words.
        content.getChildAt(0).findViewById(R.id.btn_english_word_study_next).performClick();
        for (int id : OPTIONS) {
            Button b = content.getChildAt(0).findViewById(id);
            // Tapping the first option that is not the word gives a wrong answer.
            if (!b.getText().toString().equals(word)) {
                b.performClick();
                break;
            }
        }
        assertEquals("回答错误", dialogTitle());
        clickDialogOk();
        // 其余三步答对，完成这个单词
        Map<String, EnglishWord> words = new HashMap<>();
        for (EnglishWord w : EnglishWordDao.getInstance(app()).fetchEnglishWordByBook(102)) words.put(w.getWord(), w);
        // The remaining three steps are answered correctly with the word passed in, because
        // answers are checked against it.
        for (int i = 0; i < 3; i++) answerStep(content.getChildAt(0), words, word);

        EnglishWord saved = EnglishWordDao.getInstance(app()).fetchEnglishWordByBook(102).get(0);
        assertEquals(word, saved.getWord());
        assertNotNull(saved.getStudyTime());
        // After the wrong answer the word keeps a study time but its count stays 0, so the book
        // counts no studied words and it stays among the new ones.
        assertEquals(0, saved.getAmount());
        assertEquals(0, EnglishWordDao.getInstance(app()).getStudiedWords(102));
    }

    private static String fillLetterText(Activity host, String word, String sample) {
        EnglishWord w = new EnglishWord();
        w.setWord(word);
        w.setSample(sample);
        // The step is built directly from a word and a sample, with no round behind it, to check
        // only its sample text.
        View step = new EnglishWordFillLetterView(host, w, null);
        return ((TextView) step.findViewById(R.id.tv_english_word_sample)).getText().toString();
    }

    /** Only the bracketed answer turns into blanks; a sample without the word as written still makes the step. */
    @Test
    public void fillLetterBlanksOnlyTheAnswerAndTakesASampleWithoutTheWord() {
        Activity host = start(ShowEnglishWordHistoryActivity.class, null);
        assertEquals("Look __ the cat.", fillLetterText(host, "at", "Look [at] the cat."));
        // "mouse" is not written in the sample, so the step keeps the sample and adds a line of
        // five blanks, one per letter.
        assertEquals("Two mice live here.\n_____", fillLetterText(host, "mouse", "Two mice live here."));
    }

    @Test
    public void searchFindsAServerWordAndAddsItButAnEmptyBoxSendsNothing() throws Exception {
        ShowEnglishWordSearchActivity search = start(ShowEnglishWordSearchActivity.class, null);
        search.startSearch(null);
        // An empty box must send no request, so after 500 ms neither the result nor the error is
        // shown.
        idle(500);
        assertEquals(View.GONE, search.findViewById(R.id.ll_english_word_result).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_english_word_error).getVisibility());

        ((EditText) search.findViewById(R.id.et_english_word_search)).setText("monkey");
        search.startSearch(null);
        waitFor(() -> search.findViewById(R.id.ll_english_word_result).getVisibility() == View.VISIBLE);
        assertEquals("monkey", text(search, R.id.tv_english_word_name));
        assertEquals("n. 猴子", text(search, R.id.tv_english_word_trans));
        search.findViewById(R.id.ib_english_word_action).performClick();
        assertEquals("已加入单词本", ShadowToast.getTextOfLatestToast());
        // An added search result is stored under book 0.
        assertEquals(1, EnglishWordDao.getInstance(app()).getTotalWords(0));

        ((EditText) search.findViewById(R.id.et_english_word_search)).setText("zebra");
        search.startSearch(null);
        // A word the server does not know shows the error and hides the result panel.
        waitFor(() -> search.findViewById(R.id.tv_english_word_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.ll_english_word_result).getVisibility());
    }

    @Test
    public void optionDialogReportsTheEntryAndSettingDialogSetsTheRoundSize() throws Exception {
        ShowEnglishWordHistoryActivity host = start(ShowEnglishWordHistoryActivity.class, null);
        List<Integer> picked = new ArrayList<>();
        // The listener collects the id of the tapped entry, so the test can check which entry was
        // reported.
        EnglishWordSettingOptionDialog option = new EnglishWordSettingOptionDialog(host, (type, id) -> picked.add(id));
        option.show();
        option.findViewById(R.id.ll_english_word_setting).performClick();
        assertFalse(option.isShowing());
        assertEquals(Arrays.asList(R.id.ll_english_word_setting), picked);

        EnglishWordSettingDialog setting = new EnglishWordSettingDialog(host);
        setting.show();
        for (int i = 0; i < 9; i++) setting.findViewById(R.id.ib_english_word_study_sub).performClick();
        // Nine taps on minus must leave 3 as the round size.
        assertEquals("3", ((TextView) setting.findViewById(R.id.tv_english_word_study_amount)).getText().toString());
        setting.findViewById(R.id.ib_english_word_review_add).performClick();
        setting.findViewById(R.id.btn_english_word_setting_done).performClick();
        assertFalse(setting.isShowing());
        // One tap on the review plus must be saved as 11 when the dialog is done.
        assertEquals(11, SettingDao.getInstance(app()).getIntValue(EnglishWordSettingDialog.DB_KEY.KEY_WORD_REVIEW_AMOUNT, 0));

        // 一轮只学 3 个新单词：选英文题的选项都来自这 3 个单词；学完已学满 20 个，可以返回
        download(101);
        List<EnglishWord> studied = new ArrayList<>();
        // 17 words already studied (count 1) under book 101, with ids from 901 up; with the 3 new
        // ones a round makes 20.
        for (int i = 1; i <= 17; i++) {
            EnglishWord w = new EnglishWord();
            w.setId(900 + i);
            w.setTrans("词" + i);
            w.setAmount(1);
            studied.add(w);
        }
        EnglishWordDao.getInstance(app()).saveEnglishWords(101, studied);
        ShowEnglishWordStudyActivity round = start(ShowEnglishWordStudyActivity.class,
                new Intent(app(), ShowEnglishWordStudyActivity.class).putExtra("param_2_", 101));
        ViewGroup content = round.findViewById(R.id.ll_english_word_study_content);
        content.getChildAt(0).findViewById(R.id.btn_english_word_study_next).performClick();
        for (int id : OPTIONS) {
            String shown = ((Button) content.getChildAt(0).findViewById(id)).getText().toString();
            // With a round size of 3, every option must be one of the round's three new words.
            assertTrue(shown, Arrays.asList("cat", "dog", "rabbit").contains(shown));
        }
        Map<String, EnglishWord> words = new HashMap<>();
        for (EnglishWord w : EnglishWordDao.getInstance(app()).fetchEnglishWordByBook(101)) words.put(w.getWord(), w);
        finishRoundAndLeave(round, words, "学习完成");
    }
}
