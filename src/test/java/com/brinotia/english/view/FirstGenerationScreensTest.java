/*
 * Starts the screens under view/ with the extras and settings their callers use, such as the
 * category extra. Each screen is checked through its views, Robolectric shadows, SettingDao,
 * ScoreDao and the Constant statics. The tests cover lesson cards, a quiz round with its score
 * formula, payment, a grade's word cards with text to speech and a voice pack, and the study or
 * game choice. They also cover settings with the reminder alarm, and a voice reply that is an HTML
 * error page.
 */
package com.brinotia.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.quavotia.activity.admin.ScoreActivity;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.db.dao.ScoreDao;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The first generation of screens under view/, started as their old callers start them. */
public class FirstGenerationScreensTest extends AppTest {

    /**
     * Reads a TextView's text as a String for the assertions.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void lessonCardsOfACourseStepThroughItsPictures() {
        // These screens take the course under the category extra, not param_1_.
        Intent intent = new Intent().putExtra("category", 2);
        ShowLessonsActivity a = Robolectric.buildActivity(ShowLessonsActivity.class, intent).setup().get();
        assertEquals("apple", text(a, R.id.show_english_name));
        // The spell line joins the phonetic in brackets, two spaces and the Chinese meaning.
        assertEquals("[ˈæpl]  苹果", text(a, R.id.show_english_spell));
        assertNotNull(((ImageView) a.findViewById(R.id.show_lesson_image)).getDrawable());
        // showPrevious on the first card leaves apple in place rather than wrapping to the last
        // card.
        a.showPrevious(null);
        assertEquals("apple", text(a, R.id.show_english_name));
        a.showNext(null);
        assertEquals("banana", text(a, R.id.show_english_name));
        // Chinese mode hides the whole English block.
        a.chineseMode(null);
        assertEquals(View.GONE, a.findViewById(R.id.ll_lesson_english).getVisibility());
    }

    @Test
    public void quizRoundCountsWrongPicksIntoTheSavedScore() {
        Intent intent = new Intent().putExtra("category", 2);
        SelectWordActivity a = Robolectric.buildActivity(SelectWordActivity.class, intent).setup().get();
        int[] buttons = {R.id.btn_select1, R.id.btn_select2, R.id.btn_select3, R.id.btn_select4};
        int[] images = {R.id.img_select1, R.id.img_select2, R.id.img_select3, R.id.img_select4};
        int errors = 0;
        // Eight questions make one round here; each is answered by tapping slots in order until
        // one shows no toast.
        for (int game = 0; game < 8; game++) {
            boolean word = a.findViewById(R.id.ll_word).getVisibility() == View.VISIBLE;
            for (int i = 0; i < 4; i++) {
                // A wrong pick shows a toast and a right one does not, so an unchanged toast count
                // marks the right answer.
                int toasts = ShadowToast.shownToastCount();
                long t = System.nanoTime();
                a.findViewById(word ? buttons[i] : images[i]).performClick();
                if (ShadowToast.shownToastCount() == toasts) {
                    // 答对：界面不卡住，3 秒后出下一题
                    assertTrue(System.nanoTime() - t < 1_000_000_000L);
                    idle(3000);
                    break;
                }
                // Each toast counts as one error; the inner loop stops at the first slot without
                // one.
                errors++;
            }
        }
        // Integer division: 3 errors give 100 - 300 / 8 = 100 - 37 = 63. Nine or more errors would
        // go below zero, so Math.max holds the score at 0.
        int score = Math.max(0, 100 - errors * 100 / 8);
        AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(over.isShowing());
        assertTrue(shadowOf(over).getMessage().toString().contains("得分：" + score));
        // The same score is stored for category 2, read through a ScoreDao built with the
        // activity.
        assertEquals(score, new ScoreDao(a).getScore(2));
    }

    @Test
    public void paymentShowsTheServersProductAndStaysUnpaid() throws Exception {
        // Built with no intent; the product name is waited for because it is filled after setup.
        PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        waitFor(() -> "VIP会员(终身有效)".equals(text(a, R.id.tv_product_name)));
        assertEquals("10.0", text(a, R.id.tv_product_price));
        a.findViewById(R.id.btn_payment_score).performClick();
        assertEquals(ScoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_payment_qq).performClick();
        assertEquals("mqqwpa", shadowOf(a).getNextStartedActivity().getScheme());
        a.findViewById(R.id.btn_payment_privacy).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("param_1_").contains("/policy/privacy?"));
        a.findViewById(R.id.btn_payment_vip_service).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("param_1_").contains("/policy/vip?"));
        a.findViewById(R.id.ib_pay).performClick();
        // The failure toast is matched by prefix, so extra text after the string resource still
        // passes.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.info_payment_failed)));
        // Both the Constant.vip static and the stored key_status_vip stay unpaid.
        assertFalse(Constant.vip);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ib_pay).getVisibility());
        assertEquals("false", SettingDao.getInstance(RuntimeEnvironment.getApplication()).getValue("key_status_vip", "false"));
    }

    @Test
    public void gradeOpensItsWordCardsWithSpeechAndTheServersVoicePack() throws Exception {
        GradeListActivity grades = Robolectric.buildActivity(GradeListActivity.class).setup().get();
        GridView grid = grades.findViewById(R.id.gv_grade_list);
        // The grade grid has two entries; tapping the first starts ShowCoursesActivity with the
        // intent the next screen is then built from.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(grades).getNextStartedActivity();
        assertEquals(ShowCoursesActivity.class.getName(), next.getComponent().getClassName());

        // US English is marked available before the screen creates its TextToSpeech engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShowCoursesActivity a = Robolectric.buildActivity(ShowCoursesActivity.class, next).setup().get();
        assertEquals("book", text(a, R.id.tv_course_name));
        assertEquals("Unit 1", text(a, R.id.tv_course_unit));
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // onInit is called by hand with SUCCESS so that the screen treats the engine as ready
        // before the sample is spoken.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        a.findViewById(R.id.ib_sample_voice).performClick();
        assertEquals("Open your book.", engine.getLastSpokenText());
        SettingDao dao = SettingDao.getInstance(a);
        // The test waits for english_voice_1 to turn 1 before checking that the voice button
        // shows.
        waitFor(() -> dao.getIntValue("english_voice_1", 0) == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_voice).getVisibility());
        a.showNext(null);
        assertEquals("pen", text(a, R.id.tv_course_name));
        // 发音包里有年级的单词：播放包里的 pen.mp3，不再用 TTS
        assertTrue(MediaUtils.isPlaying());
        assertEquals(DataSource.toDataSource(new File(a.getFilesDir(), "pen.mp3").getAbsolutePath()),
                shadowOf(MediaUtils.player).getDataSource());
        // The last spoken text is still the sample sentence, so pen went to the media player and
        // not to text to speech.
        assertEquals("Open your book.", engine.getLastSpokenText());
    }

    @Test
    public void lessonGridOpensStudyOrGameByTheSavedMode() {
        // Study model 1 checks the game radio button when the screen opens.
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("key_setting_study_model", "1");
        SelectCategoryActivity a = Robolectric.buildActivity(SelectCategoryActivity.class).setup().get();
        assertTrue(((RadioButton) a.findViewById(R.id.rb_mode_game)).isChecked());
        GridView grid = a.findViewById(R.id.select_lesson);
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, first.findViewById(R.id.lesson_medal).getVisibility()); // game rows show medals
        grid.performItemClick(first, 0, 0);
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectWordActivity.class.getName(), game.getComponent().getClassName());
        // The first grid item opens category 1.
        assertEquals(1, game.getIntExtra("category", 0));

        a.findViewById(R.id.rb_mode_study).performClick();
        // Tapping the study button saves 0 at once, and the next grid tap opens the lesson cards
        // instead.
        assertEquals("0", SettingDao.getInstance(a).getValue("key_setting_study_model"));
        grid.performItemClick(first, 0, 0);
        assertEquals(ShowLessonsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed with a toast and leaves the activity running; a second
        // press straight after finishes it.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsSaveTheReminderAndVoiceAndArmTheAlarm() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // On first open the reminder shows 20:00 and an alarm is already armed.
        assertEquals("20:00", text(a, R.id.btn_alarm_setting));
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());

        a.findViewById(R.id.btn_alarm_setting).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's time is set and then confirmed with its positive button, as a user would do
        // it.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:30", SettingDao.getInstance(a).getValue("key_reminder_time"));
        assertEquals("07:30", text(a, R.id.btn_alarm_setting));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());
        // Compared as minutes of the day, 7 * 60 + 30 = 450, in the default time zone.
        assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

        a.findViewById(R.id.btn_voice_switch).performClick();
        assertFalse(Constant.voiceEnable);
        // A second SettingActivity shows the voice as disabled along with the saved 07:30, so both
        // choices outlast the first instance.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(a.getString(R.string.setting_disable), text(again, R.id.btn_voice_setting));
        assertEquals("07:30", text(again, R.id.btn_alarm_setting));

        again.findViewById(R.id.ll_payment).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.showFeedback(null);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Sharing starts a chooser, and the market button starts an intent with the market scheme.
        again.shareApp(null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(again).getNextStartedActivity().getAction());
        again.showMarket(null);
        assertEquals("market", shadowOf(again).getNextStartedActivity().getData().getScheme());

        // Switching the reminder off stores false and cancels the armed alarm, leaving none.
        again.findViewById(R.id.btn_alarm_switch).performClick();
        assertEquals("false", SettingDao.getInstance(a).getValue("key_reminder_flag"));
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
        // Constant.voiceEnable is a static that outlives this test, so it is set back to true for
        // the tests that run after it.
        Constant.voiceEnable = true;
    }

    @Test
    public void aVoiceServerErrorPageDoesNotCrashTheWordCards() throws Exception {
        // Port 0 lets the JDK server pick a free port, which is read back below for the proxy
        // setting.
        HttpServer page = HttpServer.create(new InetSocketAddress(0), 0);
        AtomicBoolean served = new AtomicBoolean();
        page.createContext("/", ex -> {
            byte[] body = "<html>502 Bad Gateway</html>".getBytes();
            // The reply has a success status but its body is an HTML error page, not voice data.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            served.set(true);
        });
        page.start();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler records any exception thrown on a thread that has no handler of its
        // own.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
        try {
            ShowCoursesActivity a = Robolectric.buildActivity(ShowCoursesActivity.class, new Intent().putExtra("category", 1)).setup().get();
            // Waits until the request has reached the server, then gives the reply half a second
            // to be handled before checking for a crash.
            waitFor(served::get);
            Thread.sleep(500);
            assertNull(crash.get());
            assertEquals("book", text(a, R.id.tv_course_name));
        } finally {
            // The proxy port, default handler and server are restored or stopped even when an
            // assertion fails.
            System.setProperty("http.proxyPort", port);
            Thread.setDefaultUncaughtExceptionHandler(was);
            page.stop(0);
        }
    }
}
