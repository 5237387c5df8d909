/*
 * Holds the QQ_ and WX_ app credential strings and two groups of int mode codes, GameMode (ALL,
 * TEXT, IMAGE) and VoiceMode (ENCN, CNEN, EN, CN), each numbered from zero.
 */
package com.brinotia.english;

public class Config {
    public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public final static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    public final static String WX_APP_SECRATE = "YOUR_WX_APP_SECRET";

    public interface GameMode {
        public static final int ALL = 0;
        public static final int TEXT = 1;
        public static final int IMAGE = 2;
    }

    public interface VoiceMode {
        public static final int ENCN = 0;
        public static final int CNEN = 1;
        public static final int EN = 2;
        public static final int CN = 3;
    }
}
