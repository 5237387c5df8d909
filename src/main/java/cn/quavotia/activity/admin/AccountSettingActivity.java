/*
 * Displays the signed-in user from settings and offers sign-out. initUser reads the avatar, name
 * and VIP expiry keys through settingDao, which BaseActivity sets up before this onCreate body
 * runs. Sign-out blanks the keys in USER_KEYS, but only after the user confirms the dialog.
 */
package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.component.QuavotiaCommonDialog;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;

/**
 * 账号：显示登录的用户（头像、昵称、会员状态），确认后退出登录（清除 KEY_LOGIN_USER_*）。
 */
public class AccountSettingActivity extends BaseActivity {
    /**
     * Keys set to an empty string on sign-out rather than removed.
     */
    private static final String[] USER_KEYS = {"KEY_LOGIN_USER_UNION_ID", "KEY_LOGIN_USER_NAME",
            "KEY_LOGIN_USER_AVATAR", "KEY_LOGIN_USER_VIP_EXPIRE"};

    @Override
    public int getLayoutId() {
        return R.layout.quavotia_activity_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.metab_account_title);
        initUser();
    }

    private void initUser() {
        ImageView ivAvatar = findViewById(R.id.iv_user_avatar);
        GlideUtils.setCircleImage(this, ivAvatar, settingDao.getValue("KEY_LOGIN_USER_AVATAR"),
                R.drawable.quavotia_icon_default_avatar);
        ((TextView) findViewById(R.id.tv_user_name)).setText(settingDao.getValue("KEY_LOGIN_USER_NAME"));
        TextView tvVip = findViewById(R.id.tv_vip_status);
        String vipExpire = settingDao.getValue("KEY_LOGIN_USER_VIP_EXPIRE");
        // VIP status wins: the expiry text is shown only when isVip is false and the stored expiry
        // is non-empty; otherwise the not-VIP label appears.
        if (QuavotiaSDK.getInstance().isVip()) {
            tvVip.setText(R.string.setting_vip_yes);
        } else if (!StringUtils.isEmpty(vipExpire)) {
            // Joins the label and the stored expiry with a colon, showing the value exactly as
            // saved at login.
            tvVip.setText(getString(R.string.info_user_score) + ":" + vipExpire);
        } else {
            tvVip.setText(R.string.metab_account_not_vip);
        }
    }

    public void logout(View v) {
        final QuavotiaCommonDialog dialog = new QuavotiaCommonDialog(this, getString(R.string.metab_logout_confirm),
                getString(R.string.metab_logout), getString(R.string.quavotia_utils_cancel));
        dialog.setOnActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Overwrites each key with an empty string, so later reads see an empty value
                // instead of the previous user.
                for (String key : USER_KEYS) {
                    settingDao.saveSetting(key, "");
                }
                finish();
            }
        });
        dialog.show();
    }
}
