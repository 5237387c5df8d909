// Stand-in for Tencent's oral-evaluation SDK (TAISDK) entry point. It records from the microphone with
// android.media.AudioRecord (16 kHz mono 16-bit) and scores the recording on the device from what can be
// measured of it: its loudness frame by frame, its speech length against the reference text's word count,
// and its pauses. No server is called.
package com.tencent.taisdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Scores come from loudness and timing alone, so reading the wrong words, or any steady sound
 * louder than -40 dBFS that lasts about as long as the text, can score as well as a correct
 * reading, whereas Tencent's service recognises the speech and compares it with the reference
 * text.
 */
public class TAIOralEvaluation {
    private static final int RATE = 16000;
    private static final int FRAME = RATE / 50;      // 20 ms
    private static final int CHUNK = RATE / 10;      // 100 ms, one volume report
    private static final double VOICED_DB = -40;     // a frame louder than this is speech
    private static final int MS_PER_WORD = 400;      // reading pace of about 150 words a minute

    /** One recording; stopped is set by stopRecordAndEvaluation. */
    private static class Session {
        volatile boolean stopped;
    }

    private TAIOralEvaluationListener listener;
    private TAIRecorderParam recorderParam = new TAIRecorderParam();
    private Session current;

    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    public void setRecorderParam(TAIRecorderParam recorderParam) {
        this.recorderParam = recorderParam;
    }

    public boolean isRecording() {
        Session s = current;
        return s != null && !s.stopped;
    }

    public void startRecordAndEvaluation(final TAIOralEvaluationParam param, TAIOralEvaluationCallback callback) {
        if (isRecording()) {
            callback.onResult(new TAIError(1, "already recording"));
            return;
        }
        if (param == null || param.context == null || param.refText == null || param.refText.trim().isEmpty()) {
            callback.onResult(new TAIError(2, "context and refText are required"));
            return;
        }
        final AudioRecord recorder;
        try {
            int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK * 2));
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.release();
                callback.onResult(new TAIError(3, "microphone unavailable"));
                return;
            }
            recorder.startRecording();
        } catch (RuntimeException e) {
            callback.onResult(new TAIError(3, "microphone unavailable: " + e.getMessage()));
            return;
        }
        final Session session = new Session();
        final TAIOralEvaluationListener l = listener;
        final TAIRecorderParam rp = recorderParam;
        current = session;
        new Thread(() -> run(session, recorder, param, rp, l), "taisdk-record").start();
        callback.onResult(new TAIError(0, "started"));
    }

    public void stopRecordAndEvaluation(TAIOralEvaluationCallback callback) {
        Session s = current;
        if (s == null || s.stopped) {
            callback.onResult(new TAIError(4, "not recording"));
            return;
        }
        synchronized (s) {
            s.stopped = true;
            s.notifyAll();
        }
        callback.onResult(new TAIError(0, "stopped"));
    }

    private void run(Session s, AudioRecord recorder, TAIOralEvaluationParam param, TAIRecorderParam rp,
                     TAIOralEvaluationListener l) {
        short[] pcm = new short[RATE * 4];
        int len = 0;
        short[] buf = new short[CHUNK];
        int silentMs = 0;
        try {
            while (!s.stopped) {
                int n = recorder.read(buf, 0, buf.length);
                if (n < 0) {
                    break;
                }
                if (len + n > pcm.length) {
                    pcm = Arrays.copyOf(pcm, pcm.length * 2);
                }
                System.arraycopy(buf, 0, pcm, len, n);
                len += n;
                double db = dbfs(buf, 0, n);
                if (l != null) {
                    l.onVolumeChanged((int) Math.max(0, Math.min(100, (db + 60) * 100 / 60)));
                }
                silentMs = db > VOICED_DB ? 0 : silentMs + n * 1000 / RATE;
                if (rp != null && rp.vadEnable && silentMs >= rp.vadInterval) {
                    // End of speech: capture ends here, the session ends when the caller stops it.
                    if (l != null) {
                        l.onEndOfSpeech();
                    }
                    break;
                }
            }
        } finally {
            recorder.stop();
            recorder.release();
        }
        synchronized (s) {
            while (!s.stopped) {
                try {
                    s.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        TAIOralEvaluationData data = new TAIOralEvaluationData();
        data.audio = wav(pcm, len);
        TAIOralEvaluationRet ret = score(pcm, len, param.refText, param.scoreCoeff);
        TAIError error;
        if (ret == null) {
            error = new TAIError(5, "no speech heard");
        } else {
            ret.sessionId = param.sessionId;
            error = new TAIError(0, "ok");
            // With storageMode 1 the recording is written to the app's files directory and
            // audioUrl is a file: URI on this device, whereas Tencent's service stores the audio
            // in its cloud and returns that address.
            if (param.storageMode == 1) {
                File file = new File(new File(param.context.getFilesDir(), "taisdk"), param.sessionId + ".wav");
                try {
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(data.audio);
                    }
                    ret.audioUrl = Uri.fromFile(file).toString();
                } catch (IOException e) {
                    ret = null;
                    error = new TAIError(6, "cannot keep the recording: " + e.getMessage());
                }
            }
        }
        if (l != null) {
            l.onEvaluationData(data, ret, error);
            if (ret != null) {
                l.onFinalEvaluationData(data, ret, error);
            }
        }
    }

    /** Scores the recording, or null when no frame is loud enough to be speech. */
    static TAIOralEvaluationRet score(short[] pcm, int len, String refText, double scoreCoeff) {
        String[] words = refText.trim().split("\\s+");
        int frames = len / FRAME;
        double[] db = new double[frames];
        int first = -1, last = -1, voiced = 0;
        for (int f = 0; f < frames; f++) {
            db[f] = dbfs(pcm, f * FRAME, FRAME);
            if (db[f] > VOICED_DB) {
                voiced++;
                if (first < 0) {
                    first = f;
                }
                last = f;
            }
        }
        if (voiced == 0) {
            return null;
        }
        int span = last - first + 1;
        int expected = words.length * MS_PER_WORD / 20;
        // Each word gets an equal slice of the reading, which is at least as long as the expected pace,
        // so a reading that stops early leaves the last words in silence.
        int window = Math.max(span, expected);

        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        ret.words = new ArrayList<>();
        double accuracySum = 0;
        int heard = 0;
        for (int i = 0; i < words.length; i++) {
            int from = first + (int) ((long) window * i / words.length);
            int to = Math.max(from + 1, first + (int) ((long) window * (i + 1) / words.length));
            int count = 0;
            double loud = 0;
            for (int f = from; f < to && f < frames; f++) {
                if (db[f] > VOICED_DB) {
                    count++;
                    loud += clamp01((db[f] + 50) / 30);   // -50 dB counts nothing, -20 dB and louder counts fully
                }
            }
            double share = (double) count / (to - from);
            TAIOralEvaluationWord w = new TAIOralEvaluationWord();
            w.word = words[i];
            w.pronAccuracy = count == 0 ? 0 : 100 * clamp01(share / 0.7) * (loud / count);
            ret.words.add(w);
            accuracySum += w.pronAccuracy;
            if (share >= 0.3) {
                heard++;
            }
        }
        ret.pronAccuracy = accuracySum / words.length;
        // Completion here is the share of words whose time slice is at least 30% voiced, not the
        // share of reference words the service recognised in the speech.
        ret.pronCompletion = (double) heard / words.length;
        double pace = (double) Math.min(span, expected) / Math.max(span, expected);
        ret.pronFluency = (clamp01((double) voiced / span / 0.7) + pace) / 2;
        double plain = ret.pronAccuracy * ret.pronCompletion;
        ret.suggestedScore = 100 - (100 - plain) / Math.max(1.0, scoreCoeff);
        return ret;
    }

    private static double dbfs(short[] a, int off, int n) {
        double sum = 0;
        for (int i = off; i < off + n; i++) {
            sum += (double) a[i] * a[i];
        }
        double rms = n == 0 ? 0 : Math.sqrt(sum / n);
        return rms < 1 ? -96 : 20 * Math.log10(rms / 32768);
    }

    private static double clamp01(double v) {
        return Math.max(0, Math.min(1, v));
    }

    /** The samples as a WAV file: 16 kHz, mono, 16-bit little endian. */
    private static byte[] wav(short[] pcm, int len) {
        byte[] out = new byte[44 + len * 2];
        put(out, 0, "RIFF");
        le(out, 4, 36 + len * 2, 4);
        put(out, 8, "WAVEfmt ");
        le(out, 16, 16, 4);
        le(out, 20, 1, 2);            // PCM
        le(out, 22, 1, 2);            // mono
        le(out, 24, RATE, 4);
        le(out, 28, RATE * 2, 4);     // bytes per second
        le(out, 32, 2, 2);            // bytes per frame
        le(out, 34, 16, 2);           // bits per sample
        put(out, 36, "data");
        le(out, 40, len * 2, 4);
        for (int i = 0; i < len; i++) {
            le(out, 44 + i * 2, pcm[i], 2);
        }
        return out;
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] b, int at, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
