/*
 * Drives one MediaPlayer kept in static fields, so instance queues and the static single-sound
 * methods cut each other off. play stores the queue, index and listener, then playCurrent starts
 * one item; that item's completion posts the next step to the main-thread handler after the item's
 * delay. stop clears pending steps, releases the player and reports onStop. start and playResource
 * are where players are created, and both release the previous player first.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.listener.MediaListener;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Line;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局唯一的 MediaPlayer：静态方法播放单个声音；实例（BaseActivity.player）按顺序播放一组 PlayingMusic，
 * 每项播完后停 delay 毫秒再播下一项，全部播完回调 onCompleted。回调都在主线程。
 */
public class MediaUtils {
    private static final String TAG = "MediaUtils";
    /**
     * The current player, or null after release; replaced only when a new player has started
     * successfully.
     */
    public static MediaPlayer player;
    /**
     * Runs the delayed queue steps on the main thread; stop removes all of its callbacks, so no
     * step from a cancelled queue fires later.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Items of the running queue; null means no queue is active, and playCurrent then does
     * nothing.
     */
    private static List<PlayingMusic> queue;
    /**
     * Index into queue of the item being played; it is advanced only by the posted next step.
     */
    private static int current;
    /**
     * Listener of the running queue; pause and resume also report to it.
     */
    private static MediaListener listener;

    public void play(PlayingMusic music, MediaListener mediaListener) {
        List<PlayingMusic> musics = new ArrayList<>();
        musics.add(music);
        // A single item goes through the same queue path, so its delay still applies before
        // onCompleted.
        play(musics, mediaListener);
    }

    public void play(List<PlayingMusic> musics, MediaListener mediaListener) {
        // stop runs before the new listener is stored, so the previous queue's listener gets
        // onStop and the new one does not.
        stop();
        queue = musics;
        current = 0;
        listener = mediaListener;
        if (listener != null) {
            listener.onStart();
        }
        playCurrent();
    }

    public void destroy() {
        stop();
    }

    /**
     * Example with two items whose delays are 500 and 0: item 0 plays, and 500 ms after it ends
     * item 1 plays; after item 1 ends, current becomes 2 and onCompleted fires.
     */
    private static void playCurrent() {
        if (queue == null) {
            return;
        }
        if (current >= queue.size()) {
            // Queue and listener are cleared before onCompleted, so the callback can start a new
            // queue without it being wiped.
            MediaListener l = listener;
            queue = null;
            listener = null;
            if (l != null) {
                l.onCompleted();
            }
            return;
        }
        final PlayingMusic music = queue.get(current);
        final Runnable next = () -> {
            current++;
            playCurrent();
        };
        // The delay is counted from the end of the sound, not from its start.
        MediaPlayer.OnCompletionListener done = mp -> handler.postDelayed(next, music.getDelay());
        Context context = QuavotiaSDK.getInstance().getContext();
        boolean played;
        // Type 2 loads an asset with ".mp3" appended; type 3 loads a file from the app's files
        // dir; type 4 passes the path to setDataSource unchanged. Any other type plays nothing.
        switch (music.getType()) {
            case 2:
                played = start(context, "asset", music.getPath() + ".mp3", 0, done);
                break;
            case 3:
                played = start(context, "file", music.getPath(), 0, done);
                break;
            case 4:
                played = start(context, "url", music.getPath(), 0, done);
                break;
            default:
                played = false;
        }
        // An item that fails or has an unknown type still advances after its delay, so one bad
        // entry does not stall the rest.
        if (!played) {
            handler.postDelayed(next, music.getDelay());
        }
    }

    /**
     * 停止之前的声音，准备并播放；失败时返回 false。
     */
    private static boolean start(Context context, String kind, String path, int startMs,
                                 MediaPlayer.OnCompletionListener onCompletion) {
        // Release happens before the null check, so even a call that fails stops the current
        // sound.
        release();
        if (context == null || path == null) {
            return false;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            if ("asset".equals(kind)) {
                AssetFileDescriptor afd = context.getAssets().openFd(path);
                // Offset and length are passed because an asset's descriptor can cover a region of
                // a larger file; the descriptor is closed once the data source is set.
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else if ("file".equals(kind)) {
                // The path is relative to getFilesDir; a missing file returns false without
                // throwing.
                File file = new File(context.getFilesDir(), path);
                if (!file.exists()) {
                    mp.release();
                    return false;
                }
                mp.setDataSource(file.getAbsolutePath());
            } else {
                mp.setDataSource(path);
            }
            mp.setOnCompletionListener(onCompletion);
            // prepare is synchronous, so for a network path it blocks the calling thread until the
            // stream is ready.
            mp.prepare();
            if (startMs > 0) {
                mp.seekTo(startMs);
            }
            mp.start();
            // player is assigned only after start succeeds; on an exception the new player is
            // released and player stays null.
            player = mp;
            return true;
        } catch (Exception e) {
            Log.w(TAG, "play " + path, e);
            mp.release();
            return false;
        }
    }

    private static void release() {
        if (player != null) {
            try {
                // stop can throw IllegalStateException in some player states; the exception is
                // caught so that release still runs.
                player.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop", e);
            }
            player.release();
            player = null;
        }
    }

    public static void playAsset(Context context, String path) {
        playAsset(context, path, null);
    }

    /**
     * path 为 assets 中不带扩展名的文件，如 voice/15。
     */
    public static void playAsset(Context context, String path, MediaPlayer.OnCompletionListener onCompletion) {
        // stop also cancels any running queue and sends onStop to its listener.
        stop();
        start(context, "asset", path + ".mp3", 0, onCompletion);
    }

    public static void playResource(Context context, int rawId) {
        stop();
        // MediaPlayer.create returns a player that is already prepared, or null on failure; in
        // that case nothing plays and player stays null.
        MediaPlayer mp = MediaPlayer.create(context, rawId);
        if (mp != null) {
            mp.start();
            player = mp;
        }
    }

    public static boolean playStorage(Context context, String file) {
        return playStorage(context, file, 0, null);
    }

    public static boolean playStorage(Context context, String file, MediaPlayer.OnCompletionListener onCompletion) {
        return playStorage(context, file, 0, onCompletion);
    }

    /**
     * 播放应用存储中的文件；文件名为空或文件不存在时返回 false。
     */
    public static boolean playStorage(Context context, String file, int startMs,
                                      MediaPlayer.OnCompletionListener onCompletion) {
        stop();
        return start(context, "file", file, startMs, onCompletion);
    }

    public static boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public static void pause() {
        if (isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public static void resume() {
        // A player that has finished also counts as not playing, so resume starts it again.
        if (player != null && !isPlaying()) {
            player.start();
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    /**
     * 停止并释放播放器，取消正在播放的列表（回调 onStop）。
     */
    public static void stop() {
        // A null token removes every pending runnable on this handler, including queued next
        // steps.
        handler.removeCallbacksAndMessages(null);
        release();
        // The listener is captured and the fields are cleared before onStop, so a listener that
        // starts new playback from onStop keeps its new state.
        MediaListener l = listener;
        queue = null;
        listener = null;
        if (l != null) {
            l.onStop();
        }
    }

    public static void seekTo(int ms) {
        if (player != null) {
            player.seekTo(ms);
        }
    }

    public static int getPosition() {
        try {
            return player == null ? 0 : player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /**
     * 没有歌词文件时，把名称和说明按行配对成 Line。
     */
    public static List<Line> parseContent(String name, String description) {
        // Example: name "a\nb" with description "x" gives Line(0,"a","x") and Line(0,"b","");
        // extra description lines are dropped.
        List<Line> lines = new ArrayList<>();
        String[] contents = name == null ? new String[0] : name.split("\n");
        String[] spells = description == null ? new String[0] : description.split("\n");
        for (int i = 0; i < contents.length; i++) {
            lines.add(new Line(0, contents[i], i < spells.length ? spells[i] : ""));
        }
        return lines;
    }
}
