package com.brinotia.english.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.db.dao.SettingDao;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.component.EnglishWordSettingDialog;
import com.brinotia.english.component.EnglishWordSettingOptionDialog;
import com.brinotia.english.db.dao.EnglishWordDao;
import com.brinotia.english.model.EnglishWord;
import com.brinotia.english.utils.EnglishWordDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class EnglishWordBookTest extends AppTest {

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Imports a word book from the stand-in server as the book list does. */
    private void download(int bookId) throws InterruptedException {
        List<Integer> done = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done.add(msg.what);
            }
        };
        EnglishWordDownloader.start(app(), bookId, QuavotiaSDK.getInstance().getDownloadServer() + "english/" + bookId + ".zip", handler);
        waitFor(() -> done.contains(1));
    }

    private static void clickDialogOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_quavotia_dialog_ok).performClick();
    }

    private static Button buttonWithText(View root, int[] ids, String text) {
        for (int id : ids) {
            Button b = root.findViewById(id);
            if (b.getText().toString().equalsIgnoreCase(text)) return b;
        }
        throw new AssertionError("no option " + text);
    }

    /** Answers the step on screen correctly; returns the word it was about. */
    private String answerStep(ShowEnglishWordStudyActivity activity, Map<String, EnglishWord> words, String current) {
        ViewGroup content = activity.findViewById(R.id.ll_english_word_study_content);
        View step = content.getChildAt(0);
        int[] options = {R.id.btn_english_word_select_option1, R.id.btn_english_word_select_option2, R.id.btn_english_word_select_option3};
        String kind = step.getClass().getSimpleName();
        if (kind.equals("EnglishWordStudyView")) {
            current = ((TextView) step.findViewById(R.id.tv_study_word_name)).getText().toString();
            step.findViewById(R.id.btn_english_word_study_next).performClick();
            return current;
        }
        TextView title = step.findViewById(R.id.tv_study_word_name);
        String prompt = title == null ? null : title.getText().toString();
        if (kind.equals("EnglishWordSelectEnglishView") || kind.equals("EnglishWordSelectSpellView")) {
            for (EnglishWord w : words.values()) if (w.getTrans().equals(prompt)) current = w.getWord();
            buttonWithText(step, options, current).performClick();
        } else if (kind.equals("EnglishWordSelectChineseView")) {
            current = prompt;
            buttonWithText(step, options, words.get(current).getTrans()).performClick();
        } else {
            assertEquals("EnglishWordFillLetterView", kind);
            String sample = words.get(current).getSample();
            String answer = sample.contains("[") ? sample.substring(sample.indexOf('[') + 1, sample.indexOf(']')) : current;
            for (char c : answer.toCharArray()) {
                buttonWithText(step, letterIds(step), String.valueOf(c)).performClick();
            }
        }
        clickDialogOk(); // 回答正确 -> 继续
        return current;
    }

    private static int[] letterIds(View step) {
        List<Integer> ids = new ArrayList<>();
        for (int row : new int[]{R.id.ll_option1, R.id.ll_option2, R.id.ll_option3}) {
            ViewGroup g = step.findViewById(row);
            for (int i = 0; i < g.getChildCount(); i++) {
                View b = g.getChildAt(i);
                if (b.getVisibility() == View.VISIBLE) ids.add(b.getId());
            }
        }
        int[] out = new int[ids.size()];
        for (int i = 0; i < out.length; i++) out[i] = ids.get(i);
        return out;
    }

    @Test
    public void studyRoundRunsFiveStepsThenReviewOffersTheWordsAndHistoryCountsThem() throws Exception {
        download(101);
        Map<String, EnglishWord> words = new HashMap<>();
        for (EnglishWord w : EnglishWordDao.getInstance(app()).fetchEnglishWordByBook(101)) words.put(w.getWord(), w);

        Intent intent = new Intent(app(), ShowEnglishWordStudyActivity.class).putExtra("param_2_", 101);
        ShowEnglishWordStudyActivity study = Robolectric.buildActivity(ShowEnglishWordStudyActivity.class, intent).setup().get();
        String current = null;
        int steps = 0;
        while (!study.isFinishing() && !"学习完成".equals(dialogTitle())) {
            current = answerStep(study, words, current);
            steps++;
        }
        assertEquals(8 * 5, steps);
        clickDialogOk(); // 返回
        assertTrue(study.isFinishing());
        assertEquals(8, EnglishWordDao.getInstance(app()).getStudiedWords(101));

        // 复习：已学过的单词，跳过介绍页
        Intent review = new Intent(app(), ShowEnglishWordStudyActivity.class).putExtra("param_1_", true);
        ShowEnglishWordStudyActivity again = Robolectric.buildActivity(ShowEnglishWordStudyActivity.class, review).setup().get();
        ViewGroup content = again.findViewById(R.id.ll_english_word_study_content);
        assertEquals("EnglishWordSelectEnglishView", content.getChildAt(0).getClass().getSimpleName());
        String prompt = ((TextView) content.getChildAt(0).findViewById(R.id.tv_study_word_name)).getText().toString();
        assertTrue(prompt, words.values().stream().anyMatch(w -> w.getTrans().equals(prompt)));

        // 学习记录：今天学习了 8 个单词
        ShowEnglishWordHistoryActivity history = Robolectric.buildActivity(ShowEnglishWordHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.lv_englis_word_history);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("学习：8", ((TextView) row.findViewById(R.id.tv_english_word_study_amount)).getText().toString());
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        return ((TextView) d.findViewById(R.id.tv_quavotia_dialog_title)).getText().toString();
    }

    @Test
    public void wrongAnswerSchedulesTheWordAgainAsNew() throws Exception {
        download(102);
        Intent intent = new Intent(app(), ShowEnglishWordStudyActivity.class).putExtra("param_2_", 102);
        ShowEnglishWordStudyActivity study = Robolectric.buildActivity(ShowEnglishWordStudyActivity.class, intent).setup().get();
        ViewGroup content = study.findViewById(R.id.ll_english_word_study_content);
        String word = ((TextView) content.getChildAt(0).findViewById(R.id.tv_study_word_name)).getText().toString();
        content.getChildAt(0).findViewById(R.id.btn_english_word_study_next).performClick();
        // 选英文：故意选错
        View step = content.getChildAt(0);
        for (int id : new int[]{R.id.btn_english_word_select_option1, R.id.btn_english_word_select_option2, R.id.btn_english_word_select_option3}) {
            Button b = step.findViewById(id);
            if (!b.getText().toString().equals(word)) {
                b.performClick();
                break;
            }
        }
        assertEquals("回答错误", dialogTitle());
        // 其余步骤随便答完（都选第一个）直到下一个单词
        while (content.getChildAt(0).getClass().getSimpleName().startsWith("EnglishWordSelect")
                || content.getChildAt(0).getClass().getSimpleName().equals("EnglishWordFillLetterView")) {
            if (dialogTitle() != null) {
                clickDialogOk();
                continue;
            }
            View v = content.getChildAt(0);
            if (v.findViewById(R.id.btn_english_word_select_option1) != null) {
                v.findViewById(R.id.btn_english_word_select_option1).performClick();
            } else {
                for (int id : letterIds(v)) {
                    if (dialogTitle() != null) break;
                    v.findViewById(id).performClick();
                }
            }
        }
        EnglishWord saved = null;
        for (EnglishWord w : EnglishWordDao.getInstance(app()).fetchEnglishWordByBook(102)) if (w.getWord().equals(word)) saved = w;
        assertNotNull(saved.getStudyTime());
        assertEquals(0, saved.getAmount());
        assertEquals(0, EnglishWordDao.getInstance(app()).getStudiedWords(102));
    }

    @Test
    public void searchFindsAServerWordAndAddsItButRefusesAnEmptyBox() throws Exception {
        ShowEnglishWordSearchActivity search = Robolectric.buildActivity(ShowEnglishWordSearchActivity.class).setup().get();
        search.startSearch(null);
        idle(500);
        assertEquals(View.GONE, search.findViewById(R.id.ll_english_word_result).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_english_word_error).getVisibility());

        ((EditText) search.findViewById(R.id.et_english_word_search)).setText("monkey");
        search.startSearch(null);
        waitFor(() -> search.findViewById(R.id.ll_english_word_result).getVisibility() == View.VISIBLE);
        {
            java.util.List<EnglishWord> r = cn.quavotia.utils.RetrofitUtils.buildDataServer().create(com.brinotia.english.data.CourseInterface.class).searchEnglishWord("monkey").execute().body();
            System.err.println("DBG2 " + r.size() + " " + r.get(0).getWord() + " " + r.get(0).getTrans() + " " + new com.google.gson.Gson().toJson(r));
        }
        System.err.println("DBG name=[" + ((TextView) search.findViewById(R.id.tv_english_word_name)).getText() + "] trans=[" + ((TextView) search.findViewById(R.id.tv_english_word_trans)).getText() + "] et=" + ((EditText) search.findViewById(R.id.et_english_word_search)).getText());
        assertEquals("monkey", ((TextView) search.findViewById(R.id.tv_english_word_name)).getText().toString());
        assertEquals("n. 猴子", ((TextView) search.findViewById(R.id.tv_english_word_trans)).getText().toString());

        search.findViewById(R.id.ib_english_word_action).performClick();
        assertEquals(1, EnglishWordDao.getInstance(app()).getTotalWords(0));

        ((EditText) search.findViewById(R.id.et_english_word_search)).setText("zebra");
        search.startSearch(null);
        waitFor(() -> search.findViewById(R.id.tv_english_word_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.ll_english_word_result).getVisibility());
    }

    @Test
    public void optionDialogReportsTheEntryAndSettingDialogSavesAmountsTheStudyUses() throws Exception {
        ShowEnglishWordHistoryActivity host = Robolectric.buildActivity(ShowEnglishWordHistoryActivity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        EnglishWordSettingOptionDialog option = new EnglishWordSettingOptionDialog(host, (type, id) -> picked.add(id));
        option.show();
        option.findViewById(R.id.ll_english_word_setting).performClick();
        assertFalse(option.isShowing());
        assertEquals(Integer.valueOf(R.id.ll_english_word_setting), picked.get(0));

        EnglishWordSettingDialog setting = new EnglishWordSettingDialog(host);
        setting.show();
        for (int i = 0; i < 9; i++) setting.findViewById(R.id.ib_english_word_study_sub).performClick();
        TextView study = setting.findViewById(R.id.tv_english_word_study_amount);
        assertEquals("3", study.getText().toString()); // 最少 3 个
        setting.findViewById(R.id.ib_english_word_review_add).performClick();
        setting.findViewById(R.id.btn_english_word_setting_done).performClick();
        assertFalse(setting.isShowing());
        assertEquals(3, SettingDao.getInstance(app()).getIntValue(EnglishWordSettingDialog.DB_KEY.KEY_WORD_STUDY_AMOUNT, 0));
        assertEquals(11, SettingDao.getInstance(app()).getIntValue(EnglishWordSettingDialog.DB_KEY.KEY_WORD_REVIEW_AMOUNT, 0));

        // 每日学习数量：一轮只学 3 个新单词
        download(101);
        Intent intent = new Intent(app(), ShowEnglishWordStudyActivity.class).putExtra("param_2_", 101);
        ShowEnglishWordStudyActivity round = Robolectric.buildActivity(ShowEnglishWordStudyActivity.class, intent).setup().get();
        ViewGroup content = round.findViewById(R.id.ll_english_word_study_content);
        View first = content.getChildAt(0);
        // 选英文题的干扰项来自同一组的其他单词：3 个单词时只有 2 个
        first.findViewById(R.id.btn_english_word_study_next).performClick();
        View choose = content.getChildAt(0);
        java.util.Set<String> shown = new java.util.HashSet<>();
        for (int id : new int[]{R.id.btn_english_word_select_option1, R.id.btn_english_word_select_option2, R.id.btn_english_word_select_option3}) {
            shown.add(((Button) choose.findViewById(id)).getText().toString());
        }
        for (String w : shown) assertTrue(w, java.util.Arrays.asList("cat", "dog", "rabbit").contains(w));
    }
}
