// Stand-in for Tencent's oral-evaluation SDK (TAISDK): the recorded audio (16 kHz mono 16-bit PCM in a WAV file image).
package com.tencent.taisdk;

public class TAIOralEvaluationData {
    public byte[] audio;
}
