// Stand-in for Tencent's oral-evaluation SDK (TAISDK): events of one recording. Called on the recording thread.
package com.tencent.taisdk;

public interface TAIOralEvaluationListener {
    /** The recorded audio with its score; ret is null when nothing could be scored (error says why). */
    void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet ret, TAIError error);

    /** The last piece of a scored recording (always with a non-null ret). */
    void onFinalEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet ret, TAIError error);

    /** Voice detection heard vadInterval ms of silence; the caller stops the recording. */
    void onEndOfSpeech();

    /** Loudness of the last 100 ms, 0..100. */
    void onVolumeChanged(int volume);
}
