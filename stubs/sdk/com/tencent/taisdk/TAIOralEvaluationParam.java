// Stand-in for Tencent's oral-evaluation SDK (TAISDK): parameters of one evaluation. The stand-in scores on the
// device, so the credentials and server settings are taken but not used; fileType is ignored (the audio is WAV).
package com.tencent.taisdk;

import android.content.Context;

public class TAIOralEvaluationParam {
    public Context context;
    public String sessionId;
    public String appId;
    public String secretId;
    public String secretKey;
    public int workMode;
    public int evalMode;
    /** 1: keep the recording and return its URL in TAIOralEvaluationRet.audioUrl. */
    public int storageMode;
    public int fileType;
    public int serverType;
    public int textMode;
    /** Leniency, 1.0 = plain score; a larger value lifts low scores. */
    public double scoreCoeff = 1.0;
    public String refText;
    public int timeout;
    public int retryTimes;
}
