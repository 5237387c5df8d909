/*
 * Declares nothing itself; all behaviour is inherited from WeixinCallbackActivity.
 */
package com.brinotia.english.wxapi;

import cn.quavotia.sns.WeixinCallbackActivity;

public class WXEntryActivity extends WeixinCallbackActivity {}
