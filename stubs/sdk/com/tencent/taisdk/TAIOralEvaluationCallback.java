// Stand-in for Tencent's oral-evaluation SDK (TAISDK): answer to starting or stopping a recording.
package com.tencent.taisdk;

public interface TAIOralEvaluationCallback {
    void onResult(TAIError error);
}
