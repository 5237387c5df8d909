/*
 * Common base for the app's activities. onCreate runs the theme hook, sets up settingDao and a
 * sound pool, then inflates getLayoutId(), so subclasses can find views right after calling
 * super.onCreate. Messages sent to hd reach handleMsg on the main thread, and subclasses may
 * extend it. The finished flag lets asynchronous callbacks see that the page is closing.
 */
package cn.quavotia.activity.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.MySoundPool;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.english.R;

/**
 * 所有页面的基类：布局来自 getLayoutId()，公共标题栏（quavotia_header），
 * 设置项 settingDao，消息 hd -> handleMsg，进度对话框，以及各页面共用的播放器 player。
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * 共用播放器，与 MediaUtils 使用同一个 MediaPlayer。
     */
    public static MediaUtils player = new MediaUtils();
    protected SettingDao settingDao;
    protected MySoundPool mySound;
    /**
     * Set true in finish and onDestroy and never reset; callbacks check it before touching views.
     */
    protected boolean finished = false;
    private ProgressDialog dialog;

    /**
     * Bound to the main looper, so handleMsg runs on the UI thread even for messages sent from
     * background threads.
     */
    protected Handler hd = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleMsg(msg);
        }
    };

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so a subclass can apply a theme before any window content
        // exists.
        initTheme();
        super.onCreate(savedInstanceState);
        settingDao = SettingDao.getInstance(this);
        mySound = new MySoundPool(this, 4);
        setContentView(getLayoutId());
    }

    protected void initTheme() {
    }

    /**
     * 3：下载失败。
     */
    public void handleMsg(Message msg) {
        // Only what == 3 is handled here; a subclass overriding handleMsg has to call super to
        // keep the download-failure handling.
        if (msg.what == 3) {
            closeDialog();
            toast("下载失败，请稍后再试");
        }
    }

    public void setHeaderText(String text) {
        TextView tv = findViewById(R.id.tv_header_title);
        // Layouts without the shared header have no title view, and the call then does nothing.
        if (tv != null) {
            tv.setText(text);
        }
    }

    public void setHeaderText(int resId) {
        setHeaderText(getString(resId));
    }

    public void showDialog(String message) {
        // One ProgressDialog is created lazily and reused; later calls only change its message.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(true);
        }
        dialog.setMessage(message);
        // Skips show while finishing, since showing a dialog on a closing activity can fail with a
        // bad window token.
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    public void setDialog(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void toast(String message) {
        ToastUtils.showSystemLongToast(getApplicationContext(), message);
    }

    public void goBack(View v) {
        finish();
    }

    public void showHeaderAction(View v) {
    }

    public void onRightClick(View v) {
    }

    public void shareApp(View v) {
        new ShareDialog(this).show();
    }

    @Override
    public void finish() {
        finished = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        finished = true;
        closeDialog();
        // Drops pending messages and runnables on hd, including delayed ones posted by subclasses,
        // so none runs after the page is destroyed.
        hd.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 旧页面的标题（同 setHeaderText）。
     */
    public void setTitleText(String text) {
        setHeaderText(text);
    }
}
