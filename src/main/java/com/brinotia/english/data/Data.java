/*
 * Holds app-wide mutable state in public static fields that any class reads and writes directly,
 * plus four helpers that forward to Constant's random-pick methods.
 */
package com.brinotia.english.data;

import android.graphics.Typeface;

import cn.quavotia.data.Constant;

/**
 * 运行时状态：vip 与 QuavotiaSDK.isVip() 同步；voiceMode 为发音顺序（同 key_setting_voice_flag，4 为不发音）；
 * courseSort 为资源课程排序（0 服务器顺序，1 最新在前）；FONT_KAITI 由 QuavotiaApplication 载入。
 */
public class Data {
    public static boolean vip = false;
    public static int voiceMode = 0;
    public static int courseSort = 0;
    public static Typeface FONT_KAITI;

    /**
     * Each getRandom* call returns whatever Constant picks and touches no state here.
     */
    public static int getRandomRight() {
        return Constant.getRandomRight();
    }

    public static int getRandomError() {
        return Constant.getRandomError();
    }

    public static int getRandomWin() {
        return Constant.getRandomWin();
    }

    public static int getRandomLose() {
        return Constant.getRandomLose();
    }
}
