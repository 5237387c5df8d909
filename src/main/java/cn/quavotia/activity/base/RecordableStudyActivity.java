/*
 * Base for study pages that play lesson audio and record the learner. onCreate inflates the
 * subclass content into ll_content, wires the record button, reads the course id and calls
 * initCourse, which here runs prepare, then showLesson. Subclasses fill data, set lesson for the
 * current index and implement playSound; next and previous wrap around the list. A long press
 * records AAC audio into a file in getFilesDir named after the lesson id, releasing stops it, and
 * a click plays that file back through the shared player.
 */
package cn.quavotia.activity.base;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.quavotia.component.dialog.QuavotiaPlayModeDialog;
import cn.quavotia.component.voice.VoiceDialog;
import cn.quavotia.listener.MediaListener;
import cn.quavotia.listener.RecordListener;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.PermissionUtils;

import com.brinotia.english.R;
import com.brinotia.english.component.PressableButton;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * 可录音的学习页面：内容布局 getContentLayout() 放进 ll_content，下方是播放栏（上一个、播放、下一个、播放模式、分享）
 * 和录音按钮（按住录音，松开结束；点击回放自己的录音，录音按课程内容 id 保存在应用存储）。
 * 接收参数：param_1_ 课程 id，param_2_ 类型（交给 initCourse）。
 */
public abstract class RecordableStudyActivity extends BaseADActivity implements RecordListener {
    private static final String TAG = "RecordableStudy";
    protected int courseId;
    protected Course course;
    protected List<Lesson> data;
    protected Lesson lesson;
    /**
     * Position in data; showNext and showPrevious keep it between 0 and size-1.
     */
    protected int index = 0;

    /**
     * Non-null only while a recording runs; onLongPressUp and onDestroy use it to tell whether one
     * is in progress.
     */
    private MediaRecorder recorder;
    private RandomAccessFile recordFile;
    private VoiceDialog voiceDialog;

    /**
     * 播放回调：更新播放按钮；播完后按播放模式（key_setting_play_mode：0 单曲，1 单曲循环，2 列表循环）继续。
     */
    protected MediaListener onComplete = new MediaListener() {
        @Override
        public void onStart() {
            showPlayer();
        }

        @Override
        public void onStop() {
            showPlayer();
        }

        @Override
        public void onCompleted() {
            // Mode 1 replays the same lesson, 2 advances with wrap-around so the list loops, and 0
            // or any other value just refreshes the buttons.
            int mode = settingDao.getIntValue("key_setting_play_mode", 0);
            if (mode == 1) {
                playSound();
            } else if (mode == 2) {
                showNext(null);
            } else {
                showPlayer();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout llContent = (LinearLayout) findViewById(R.id.ll_content);
        // With attachToRoot true the subclass layout is added as a child of ll_content, which the
        // base layout must provide as a LinearLayout.
        getLayoutInflater().inflate(getContentLayout(), llContent, true);
        ((PressableButton) findViewById(R.id.pbtn_record)).setRecordListener(this);
        // A missing course id defaults to 0, as does the type passed to initCourse.
        courseId = getIntent().getIntExtra("param_1_", 0);
        initCourse(getIntent().getIntExtra("param_2_", 0));
        showPlayer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.quavotia_activity_recordable_study;
    }

    /**
     * 课程内容来自随包数据库，不需下载：直接准备并显示。
     */
    protected void initCourse(int type) {
        prepare();
        showLesson();
    }

    protected abstract void prepare();

    public abstract void showLesson();

    protected abstract int getContentLayout();

    public abstract void playSound();

    /**
     * 播放中点击播放按钮：true 停止，false 暂停。
     */
    protected boolean clickStop() {
        return false;
    }

    public void showNext(View view) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Wraps forward: with 5 lessons, index 4 becomes (4+1)%5 = 0.
        index = (index + 1) % data.size();
        showLesson();
    }

    public void showPrevious(View view) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Adding size before the modulo keeps the result non-negative: with 5 lessons, index 0
        // becomes (0-1+5)%5 = 4.
        index = (index - 1 + data.size()) % data.size();
        showLesson();
    }

    public void showSound(View view) {
        // While playing, the button stops or pauses depending on clickStop; when idle it plays
        // only if a lesson is set. showPlayer then refreshes the icon in every case.
        if (player.isPlaying()) {
            if (clickStop()) {
                player.stop();
            } else {
                player.pause();
            }
        } else if (lesson != null) {
            playSound();
        }
        showPlayer();
    }

    public void autoPlay(View view) {
        new QuavotiaPlayModeDialog(this, new QuavotiaPlayModeDialog.OnPlayModeListener() {
            @Override
            public void onPlayMode(int mode) {
                // Only refreshes the buttons; showPlayer reads the mode again from
                // key_setting_play_mode.
                showPlayer();
            }
        }).show();
    }

    protected void showPlayer() {
        ImageButton btnVoice = (ImageButton) findViewById(R.id.btn_voice);
        btnVoice.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        Button btnMode = (Button) findViewById(R.id.ib_play_mode);
        String[] modes = getResources().getStringArray(R.array.quavotia_utils_play_modes);
        int mode = settingDao.getIntValue("key_setting_play_mode", 0);
        // An out-of-range stored mode falls back to the first label, so mode 5 with three labels
        // shows labels[0].
        btnMode.setText(modes[mode >= 0 && mode < modes.length ? mode : 0]);
    }

    /**
     * 当前内容的录音文件（应用存储中，按内容 id 命名）。
     */
    protected String getRecordName() {
        // Dereferences lesson, so lesson must be set; for lesson id 12 the name is record_12.m4a.
        return "record_" + lesson.getId() + ".m4a";
    }

    private File getRecordFile() {
        return new File(getFilesDir(), getRecordName());
    }

    /**
     * 按当前内容是否已有录音，显示录音按钮的提示。
     */
    protected void showRecord() {
        Button btnRecord = (Button) findViewById(R.id.pbtn_record);
        // With no lesson the button shows the start prompt without checking the file system.
        boolean recorded = lesson != null && getRecordFile().exists();
        btnRecord.setText(recorded ? R.string.quavotia_record_play : R.string.quavotia_record_start);
    }

    @Override
    public void onClicked(View v) {
        if (lesson == null || !getRecordFile().exists()) {
            toast(getString(R.string.quavotia_record_start));
            return;
        }
        // Uses the same onComplete listener as lesson audio, so the play mode setting also decides
        // what follows a recording.
        player.play(new PlayingMusic(3, getRecordName(), 0), onComplete);
    }

    @Override
    public void onLongPressDwon(View v) {
        if (lesson == null) {
            return;
        }
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        // Without microphone permission this only requests it and returns; recording needs another
        // long press after the grant.
        if (!PermissionUtils.hasPermission(getApplicationContext(), permissions)) {
            PermissionUtils.forceRequestPermission(this, permissions, 0, "录音权限说明", "用于录制读音");
            return;
        }
        // Stops any playback first so it does not continue during recording.
        player.stop();
        voiceDialog = new VoiceDialog(this, (LinearLayout) findViewById(R.id.ll_dialog));
        voiceDialog.show();
        try {
            // 文件由应用创建，录音机写入其描述符
            recordFile = new RandomAccessFile(getRecordFile(), "rw");
            // Truncates an earlier recording for this lesson, since opening with rw keeps existing
            // bytes.
            recordFile.setLength(0);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The recorder writes through the descriptor of the file opened above; prepare and
            // start come only after every setter.
            recorder.setOutputFile(recordFile.getFD());
            recorder.prepare();
            recorder.start();
            // Starts the volume polling loop on hd, 100 ms after recording begins.
            hd.postDelayed(volume, 100);
        } catch (Exception e) {
            Log.w(TAG, "record", e);
            // Any setup failure tears down what was created and deletes the partial file.
            stopRecord(false);
        }
    }

    @Override
    public void onLongPressUp(View v) {
        // Acts only if recording really started, so nothing happens when permission was missing or
        // lesson was null.
        if (recorder != null) {
            stopRecord(true);
        }
    }

    /**
     * 录音中每 100 毫秒更新一次音量（0-10 级）。
     */
    private final Runnable volume = new Runnable() {
        @Override
        public void run() {
            if (recorder != null && voiceDialog != null) {
                // getMaxAmplitude returns at most 32767, so the level is 0 to 9; an amplitude of
                // 16384 gives 16384*10/32768 = 5.
                voiceDialog.setVoice(recorder.getMaxAmplitude() * 10 / 32768);
                // Reschedules itself only while recording; stopRecord removes pending runs and
                // nulls recorder, which ends the loop.
                hd.postDelayed(this, 100);
            }
        }
    };

    /**
     * 结束录音；没录成（太短或出错）时删除文件。
     */
    private void stopRecord(boolean keep) {
        hd.removeCallbacks(volume);
        if (recorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // after a very short press, and the file is then discarded.
                recorder.stop();
            } catch (RuntimeException e) {
                keep = false;
            }
            recorder.release();
            recorder = null;
        }
        try {
            if (recordFile != null) {
                recordFile.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "close", e);
        }
        // Cleared even if close failed, so the next recording opens a fresh handle.
        recordFile = null;
        if (!keep) {
            getRecordFile().delete();
        }
        if (voiceDialog != null) {
            voiceDialog.dismiss();
        }
        // Refreshes the button text to match whether a recording file now exists.
        showRecord();
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the page closes is discarded, and the shared static
        // player is stopped so audio does not continue on another page.
        if (recorder != null) {
            stopRecord(false);
        }
        player.stop();
        super.onDestroy();
    }
}
