// Stand-in for Tencent's oral-evaluation SDK (TAISDK): the score of one recording.
package com.tencent.taisdk;

import java.util.List;

public class TAIOralEvaluationRet {
    public String sessionId;
    /** file:// URL of the kept recording (storageMode 1), else null. */
    public String audioUrl;
    /** 0..100 */
    public double pronAccuracy;
    /** 0..1 */
    public double pronFluency;
    /** 0..1 */
    public double pronCompletion;
    /** 0..100 */
    public double suggestedScore;
    public List<TAIOralEvaluationWord> words;
}
