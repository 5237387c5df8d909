/*
 * Covers the daily-sentence detail screen: the sample audio, the login prompt for visitors,
 * recording by long press, scoring and the score rank. Sound is faked by shadows:
 * `ShadowAudioRecord` feeds a computed waveform as the microphone, and playback is checked by
 * comparing the shared `MediaUtils.player` data source with an expected URL. A second test uses
 * `PressableButton` alone to check the order of long-press callbacks when a press is cancelled.
 */
package com.brinotia.english.activity.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.listener.RecordListener;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.component.PressableButton;
import com.brinotia.english.model.DailySentence;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

public class DailySentenceDetailActivityTest extends AppTest {

    /**
     * The microphone source set by a test is static shadow state, so it is cleared after each
     * test.
     */
    @After
    public void clearMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * A visitor opens sentence 6: the sample plays, the login prompt shows, the rank holds the two
     * seeded scores. A long press records one loud word's length and then silence; the stand-in
     * scores that recording (first of three words heard: accuracy 33, completion 33, score 11),
     * the score is posted and the rank then holds it, and its play button plays the recording.
     */
    @Test
    public void sentencePlaysIsRecordedScoredAndRanked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Recording needs this permission granted before the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DailySentence ds = new DailySentence();
        ds.setId(6);
        ds.setSentence("Knowledge is power.");
        ds.setDescription("知识就是力量。");
        Intent intent = new Intent(app, DailySentenceDetailActivity.class).putExtra("param_1_", ds);
        DailySentenceDetailActivity activity = Robolectric.buildActivity(DailySentenceDetailActivity.class, intent).setup().get();

        assertEquals("每日一句 第6期", text(activity, R.id.tv_header_title));
        // Opening the screen plays the sentence's sample, whose file name is built from the
        // sentence id under the download server.
        assertPlaying(QuavotiaSDK.getInstance().getDownloadServer() + "daily/6_2.mp3");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("登录后可以保存测评成绩并参加排名", text(prompt.findViewById(R.id.tv_quavotia_dialog_content)));
        // Dismissing the visitor prompt lets the record button and the rank become usable.
        prompt.findViewById(R.id.btn_quavotia_dialog_cancel).performClick();

        ListView rank = activity.findViewById(R.id.lv_voice_score_rank);
        View record = activity.findViewById(R.id.pbtn_my_voice_record);
        // The rank adapter is only set once the server's reply arrives, so the test waits for it
        // and for the record button.
        waitFor(() -> record.getVisibility() == View.VISIBLE && rank.getAdapter() != null);
        assertEquals(2, rank.getAdapter().getCount());

        // 0.4 s of a loud 440 Hz tone, then silence until the voice detection ends the speech
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Read position across calls, counted in samples.
            int at = 0;

            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, at++) {
                    // The first 6400 samples are a 440 Hz sine at half of full 16-bit scale; at
                    // 16000 samples per second that is 0.4 s. Everything after is zero.
                    buf[offset + i] = at < 6400 ? (short) (16384 * Math.sin(2 * Math.PI * 440 * at / 16000)) : 0;
                }
                return size;
            }
        });
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // After 600 ms the press counts as long, so recording starts and one volume overlay is
        // added.
        idle(600);
        // the volume overlay went up (the voice detection may already have taken it down)
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ll_dialog)).getChildCount());
        // Silence after the tone must end the speech on its own, and the result panel appears
        // before the finger is lifted.
        waitFor(() -> activity.findViewById(R.id.ll_voice_score_result).getVisibility() == View.VISIBLE);
        // The release comes after scoring and must not disturb the result already shown.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 10, 10, 0));

        assertEquals("11", text(activity, R.id.tv_my_voice_score));
        assertEquals("Knowledge is power.", text(activity, R.id.tv_my_voice_sentence));
        assertEquals(33, ((ProgressBar) activity.findViewById(R.id.pb_my_voice_accurancy)).getProgress());
        assertEquals(66, ((ProgressBar) activity.findViewById(R.id.pb_my_voice_fluency)).getProgress());
        assertEquals(33, ((ProgressBar) activity.findViewById(R.id.pb_my_voice_completion)).getProgress());
        // the stand-in keeps the recording under files/taisdk and gives its file: URI
        File[] kept = new File(app.getFilesDir(), "taisdk").listFiles();
        // Exactly one recording is kept, and its file URI is what the player must be playing.
        assertEquals(1, kept.length);
        String mine = Uri.fromFile(kept[0]).toString();
        assertPlaying(mine);

        // The posted score must come back in the rank as a third row after the two seeded ones.
        waitFor(() -> rank.getAdapter().getCount() == 3);
        View row = rank.getAdapter().getView(2, null, rank);
        // The rank shows the device model as this visitor's name, together with the score of 11.
        assertEquals(Build.MODEL, text(row.findViewById(R.id.tv_voice_rank_name)));
        assertEquals("11", text(row.findViewById(R.id.tv_voice_rank_score)));
        // Each rank row's play button plays that row's own audio: a seeded row plays its URL, and
        // the new row plays the local recording.
        rank.getAdapter().getView(0, null, rank).findViewById(R.id.ib_voice_rank_play).performClick();
        assertPlaying("http://download.vendor.example/daily/6_1.mp3");
        row.findViewById(R.id.ib_voice_rank_play).performClick();
        assertPlaying(mine);
    }

    /** A parent that takes the gesture cancels it: a started long press is released, a short one never starts. */
    @Test
    public void cancelledPressEndsTheLongPress() {
        // Records the listener calls in order so one assertion can check both presses.
        List<String> calls = new ArrayList<>();
        PressableButton button = new PressableButton(RuntimeEnvironment.getApplication());
        button.setRecordListener(new RecordListener() {
            public void onClicked(View v) { calls.add("click"); }
            public void onLongPressDwon(View v) { calls.add("down"); }
            public void onLongPressUp(View v) { calls.add("up"); }
        });
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 600 ms held makes the first press a long press, so "down" is reported, and the cancel
        // must report "up".
        idle(600);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // The second press is cancelled after 100 ms, before any long press starts, so it adds
        // nothing. The idle that follows shows no late "down" arrives either.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        idle(600);
        assertEquals(Arrays.asList("down", "up"), calls);
    }

    /**
     * Compares through `DataSource.toDataSource` so a URL and a local path are matched the same
     * way the shadow stores them.
     */
    private static void assertPlaying(String url) {
        assertEquals(DataSource.toDataSource(url), shadowOf(MediaUtils.player).getDataSource());
    }

    private static String text(DailySentenceDetailActivity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
