/*
 * Settings page that uses SettingDao values to set up the voice, letter-voice and game controls,
 * shows login and VIP state, and counts notebook words. A spinner choice is saved as its list
 * index in string form as soon as a row is selected, and is restored with getIntValue at startup.
 * onResume re-runs the user and word-count sections so they pick up changes made elsewhere, while
 * the spinners and letter-voice display are set up once in onActivityCreated. A reminder flag is
 * read from settings at construction and again in initReminderView.
 */
package com.brinotia.english.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.component.ImageWare;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.db.dao.NotebookDao;
import com.brinotia.english.utils.ReminderManager;

public class SettingFragment extends BaseFragment {

    /**
     * Assigned in onActivityCreated; the init methods that read it must run after that.
     */
    private SettingDao settingDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.english_fragment_setting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settingDao = SettingDao.getInstance(getActivity());
        // settingDao is set first because the voice, letter-voice, game and user sections read it.
        initVoiceView();
        initLetterVoiceView();
        initGameView();
        initUser();
        initWordsView();
    }

    @Override
    public void onResume() {
        super.onResume();
        initUser();
        initWordsView();
    }

    /**
     * Fills four counters from getNotebookCount, each with its own pair of arguments, and shows
     * the values as plain numbers.
     */
    private void initWordsView() {
        NotebookDao favDao = NotebookDao.getInstance(getContext());
        TextView tvCount = getView().findViewById(R.id.tv_setting_fav);
        tvCount.setText(String.valueOf(favDao.getNotebookCount(2, 0)));
        TextView tvUnknown = getView().findViewById(R.id.tv_setting_unknown);
        tvUnknown.setText(String.valueOf(favDao.getNotebookCount(1, 1)));
        TextView tvFimiliar = getView().findViewById(R.id.tv_setting_fimiliar);
        tvFimiliar.setText(String.valueOf(favDao.getNotebookCount(1, 2)));
        TextView tvKnow = getView().findViewById(R.id.tv_setting_know);
        tvKnow.setText(String.valueOf(favDao.getNotebookCount(1, 3)));
    }

    public void initLetterVoiceView() {
        if (getView() == null) {
            return;
        }

        // Display only: the toggle image and label follow the stored flag, which defaults to off,
        // and nothing here changes it.
        boolean flag = settingDao.getBooleanValue("key_setting_letter_voice", false);

        Button btnFlag = getView().findViewById(R.id.btn_letter_voice_flag);

        ImageButton btnToggle = getView().findViewById(R.id.btn_letter_voice);


        if (flag) {
            btnToggle.setImageResource(R.drawable.toggle_on);
            btnFlag.setText(R.string.setting_enable);
        } else {
            btnToggle.setImageResource(R.drawable.toggle_off);
            btnFlag.setText(R.string.setting_disable);
        }

    }

    public void initGameView() {
        // Looked up through the activity rather than getView, so the fragment's layout must
        // already be attached.
        final Spinner spinner = (Spinner) getActivity().findViewById(R.id.spinner_game_setting);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), R.layout.item_spiner_line, R.id.tv_spinner_desc);
        adapter.setDropDownViewResource(R.layout.item_spiner_dropdown);
        // The order of these adds defines the saved value, index 0, 1 or 2, so reordering them
        // changes what stored settings mean.
        adapter.add(getString(R.string.setting_game_all));
        adapter.add(getString(R.string.setting_game_text));
        adapter.add(getString(R.string.setting_game_image));
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                settingDao.saveSetting("key_setting_game_flag", position + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Restored after the listener is attached, so this selection may trigger onItemSelected
        // and save the same index again.
        spinner.setSelection(settingDao.getIntValue("key_setting_game_flag", 0));
    }

    public void initVoiceView() {
        final Spinner spinner = (Spinner) getActivity().findViewById(R.id.spinner_voice_setting);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), R.layout.item_spiner_line, R.id.tv_spinner_desc);
        adapter.setDropDownViewResource(R.layout.item_spiner_dropdown);
        // Five entries, saved as index 0 to 4 in this order under "key_setting_voice_flag"; the
        // default 0 is the first entry.
        adapter.add(getString(R.string.setting_voice_encn));
        adapter.add(getString(R.string.setting_voice_cnen));
        adapter.add(getString(R.string.setting_voice_en));
        adapter.add(getString(R.string.setting_voice_cn));
        adapter.add(getString(R.string.setting_voice_none));
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                settingDao.saveSetting("key_setting_voice_flag", position + "");
                spinner.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setSelection(settingDao.getIntValue("key_setting_voice_flag", 0));



        // 初始化发音语音
        int sex = settingDao.getIntValue("key_setting_voice_sex", 0);

        final Spinner spinnerSex = (Spinner) getActivity().findViewById(R.id.spinner_voice_sex);
        ArrayAdapter<String> adapterSex = new ArrayAdapter<String>(
                getActivity(), R.layout.item_spiner_line, R.id.tv_spinner_desc);
        adapterSex.setDropDownViewResource(R.layout.item_spiner_dropdown);
        // Three entries, saved as index 0 to 2 in this order under "key_setting_voice_sex".
        adapterSex.add(getString(R.string.setting_voice_sex_us_male));
        adapterSex.add(getString(R.string.setting_voice_sex_us_female));
        adapterSex.add(getString(R.string.setting_voice_sex_uk_female));
        spinnerSex.setAdapter(adapterSex);
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                settingDao.saveSetting("key_setting_voice_sex", position + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerSex.setSelection(sex);
    }

    public void initUser() {
        ImageView ivUserVip = getView().findViewById(R.id.iv_user_vip);

        ImageView ivAvatar = getView().findViewById(R.id.iv_user_avatar);
        TextView tvUserName = getView().findViewById(R.id.tv_user_name);

        // VIP state comes from QuavotiaSDK. The status text is only set when the user is VIP;
        // otherwise it keeps whatever the layout or an earlier call left there.
        if (QuavotiaSDK.getInstance().isVip()) {
            TextView tvStatus = getView().findViewById(R.id.tv_vip_status);
            tvStatus.setText(R.string.setting_vip_yes);

            ivUserVip.setVisibility(View.VISIBLE);
        } else {
            ivUserVip.setVisibility(View.GONE);
        }

        TextView tvVipTime = getView().findViewById(R.id.tv_vip_desc);

        // The description has three cases: the VIP text, the label joined by ":" to the stored
        // expiry value, or empty when nothing is stored.
        String vipExpire = settingDao.getValue("KEY_LOGIN_USER_VIP_EXPIRE");
        if (QuavotiaSDK.getInstance().isVip()) {
            tvVipTime.setText(R.string.info_user_vip);
        } else if (!StringUtils.isEmpty(vipExpire)) {
            tvVipTime.setText(this.getString(R.string.info_user_score) + ":" + vipExpire);
        } else {
            tvVipTime.setText("");
        }

        // An empty union id is treated as logged out and gets the default avatar and fixed name
        // text. Otherwise the stored name and avatar URI are shown, and the name is left unchanged
        // when it is empty.
        String userId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
        if (StringUtils.isEmpty(userId)) {
            new ImageWare(ivAvatar, getActivity(), R.drawable.quavotia_icon_default_avatar);
            tvUserName.setText(R.string.info_login_yes);
        } else {
            String userName = settingDao.getValue("KEY_LOGIN_USER_NAME");
            String uri = settingDao.getValue("KEY_LOGIN_USER_AVATAR");

            GlideUtils.setCircleImage(getContext(), ivAvatar, uri, R.drawable.quavotia_icon_default_avatar);
            if (!StringUtils.isEmpty(userName) && tvUserName != null) {
                tvUserName.setText(userName);
            }
        }
    }

    /**
     * 旧版主页（view.MainTabActivity）的每日提醒：开关（按设置）与提醒管理；本页没有提醒一栏，刷新即重读开关。
     */
    public boolean reminderEnable = isReminderOn();

    /**
     * Returns a new ReminderManager bound to the current activity on every call; nothing is
     * cached.
     */
    public ReminderManager getRm() {
        return new ReminderManager(getActivity());
    }

    public void initReminderView() {
        reminderEnable = isReminderOn();
    }

    /**
     * Reads through the SDK's context rather than the fragment's, which lets the field initializer
     * run before the fragment is attached. The default string "true" turns reminders on when
     * nothing is stored, and any stored text other than "true" (ignoring case) parses as false.
     */
    private boolean isReminderOn() {
        return Boolean.parseBoolean(SettingDao.getInstance(QuavotiaSDK.getInstance().getContext()).getValue("key_reminder_flag", "true"));
    }
}
