/*
 * Turns a back-key press into either the exit dialog or a two-press exit. It returns whether the
 * key was consumed, so the caller can pass other keys on.
 */
package com.brinotia.english.listener;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.quavotia.component.QuavotiaExitDialog;
import cn.quavotia.data.Config;

/**
 * 首页的返回键：有退出广告（Config.exit）时显示带广告的退出对话框，由它的按钮决定退出或取消；
 * 否则第一次按下提示“再按一次退出程序”，2 秒内再按则关闭页面退出。
 * 每次按键都会新建一个实例，所以上次按下的时间保存在静态字段中。
 */
public class CloseApplicationKeyEventHandler {
    private static long lastTime = 0;
    private Activity activity;

    public CloseApplicationKeyEventHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 处理了返回键时返回 true，其他按键返回 false。
     */
    public boolean onKeyDown(KeyEvent event) {
        // Only the down action of the back key is handled; the up action and every other key fall
        // through.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (Config.exit != null) {
            new QuavotiaExitDialog(activity, Config.exit).show();
            return true;
        }
        long now = System.currentTimeMillis();
        // A gap over 2000 ms starts over. Presses at 1000 and 2500 ms exit, while presses at 1000
        // and 3500 ms only show the toast again.
        if (now - lastTime > 2000) {
            lastTime = now;
            Toast.makeText(activity.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            // Resetting to 0 makes any later press start a new two-press sequence.
            lastTime = 0;
            activity.finish();
        }
        return true;
    }
}
