// Stand-in for Umeng's share SDK: the platforms a share or sign-in can target.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
