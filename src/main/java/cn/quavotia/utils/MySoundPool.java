/*
 * Plays short raw sound effects through one SoundPool, mapping each raw id to its loaded sample
 * id.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 短音效：第一次播放某个 raw 资源时加载，加载完成后立即播放，之后直接播放。
 */
public class MySoundPool {
    private Context context;
    private SoundPool pool;
    /**
     * Maps a raw resource id to its SoundPool sample id; get returns 0 for an id not yet loaded.
     */
    private SparseIntArray sounds = new SparseIntArray();

    public MySoundPool(Context context, int maxStreams) {
        this.context = context.getApplicationContext();
        pool = new SoundPool.Builder().setMaxStreams(maxStreams)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // A status of 0 means the load succeeded; the first play of each sound happens
                // here rather than in play.
                if (status == 0) {
                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                }
            }
        });
    }

    public void play(int rawId) {
        int soundId = sounds.get(rawId);
        if (soundId == 0) {
            // The first call for a raw id only starts loading and stores the sample id; later
            // calls play the sample directly.
            sounds.put(rawId, pool.load(context, rawId, 1));
        } else {
            pool.play(soundId, 1, 1, 1, 0, 1);
        }
    }
}
