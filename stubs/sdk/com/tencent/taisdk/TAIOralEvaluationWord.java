// Stand-in for Tencent's oral-evaluation SDK (TAISDK): one word of the reference text with its score.
package com.tencent.taisdk;

public class TAIOralEvaluationWord {
    public String word;
    /** 0..100 */
    public double pronAccuracy;
}
