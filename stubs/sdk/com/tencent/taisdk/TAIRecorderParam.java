// Stand-in for Tencent's oral-evaluation SDK (TAISDK): recorder settings. fragEnable is taken but the stand-in
// always scores the whole recording once.
package com.tencent.taisdk;

public class TAIRecorderParam {
    public boolean fragEnable;
    /** Report onEndOfSpeech after vadInterval ms of silence. */
    public boolean vadEnable;
    public int vadInterval = 3000;
}
