package com.brinotia.english.data;

/**
 * 运行时状态：vip 与 QuavotiaSDK.isVip() 同步。
 */
public class Data {
    public static boolean vip = false;
}
