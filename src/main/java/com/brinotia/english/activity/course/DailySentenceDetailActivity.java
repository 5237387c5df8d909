/*
 * Shows one daily sentence, plays its sample audio, and lets the user record a reading of it and
 * get it scored. On creation it reads the sentence from the intent, requests the server voice
 * config and preloads a reward video ad. The config reply fills in the user's stored score, the
 * record button and the ranking list. A long press records through the oral-evaluation SDK, and
 * the result becomes a VoiceScore that is posted back; the server's reply goes through the same
 * config callback and redraws the screen. Once a score exists, later presses open a dialog that
 * offers the ad for another attempt or replays the recording, and finishing the ad clears the
 * score so the next long press records again.
 */
package com.brinotia.english.activity.course;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.admin.LoginActivity;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.ad.video.VideoAdListener;
import cn.quavotia.ad.video.VideoAdManager;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.WrapContentListView;
import cn.quavotia.component.voice.VoiceDialog;
import cn.quavotia.listener.RecordListener;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.PermissionUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StorageUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;
import cn.quavotia.utils.UmengEvent;

import com.brinotia.english.App;
import com.brinotia.english.R;
import com.brinotia.english.adapter.VoiceScoreRankAdapter;
import com.brinotia.english.component.PressableButton;
import com.brinotia.english.data.VoiceScoreInterface;
import com.brinotia.english.model.DailySentence;
import com.brinotia.english.model.VoiceConfig;
import com.brinotia.english.model.VoiceScore;
import com.google.gson.Gson;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationCallback;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.tencent.taisdk.TAIOralEvaluationWord;
import com.tencent.taisdk.TAIRecorderParam;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

/**
 * Implements RecordListener for the pressable record button: onClicked handles a short tap,
 * onLongPressDwon starts a recording and onLongPressUp stops it.
 */
public class DailySentenceDetailActivity extends BaseADActivity implements RecordListener {
    /**
     * The sentence passed in under the extra "param_1_". Its id keys the config request, the
     * sample audio URLs, the page title and the saved score.
     */
    private DailySentence ds;
    private VoiceScoreRankAdapter adapter;
    private VideoAdManager adInterface;
    private VoiceDialog voiceDialog;
    /**
     * The user's current score. It comes from the config's getMine(), from a fresh evaluation, or
     * is set to null after a watched ad. While non-null, a long press shows the score dialog
     * instead of recording.
     */
    private VoiceScore vs;
    /**
     * Server config holding the ranking, the user's score and the evaluation parameters. It stays
     * null until the first successful reply, and recording is refused until then.
     */
    private VoiceConfig vc;
    /**
     * Created on the first recording and reused for later ones. onLongPressUp and onDestroy stop
     * it if it is still recording.
     */
    private TAIOralEvaluation oral = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ds = (DailySentence) getIntent().getSerializableExtra("param_1_");
        // Without a sentence nothing else is set up: no config request, no ad and no lesson text.
        if (ds == null) {
            return;
        }

        // The request runs asynchronously. Its callback closes the loading dialog shown below, on
        // both success and failure.
        query();

        // Loaded early so an ad may be ready by the time a score exists; dialogForRecord offers it
        // only when isReady() is true.
        adInterface = new VideoAdManager(this, videoAdListener);
        adInterface.load();

        showLesson();

        showDialog(getString(R.string.system_loading));

        initUser();
    }

    protected void initUser() {
        String userId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
        // An empty union id means no login. The prompt's confirm button opens LoginActivity, and
        // the avatar button is set up whether or not the prompt appears.
        if (StringUtils.isEmpty(userId)) {
            QuavotiaDialog.showDialog(this, getString(R.string.info_login_voice_tip), getString(R.string.info_login_voice_desc), getString(R.string.info_login_yes), getString(R.string.info_login_no), null, new QuavotiaDialog.DialogListener() {
                @Override
                public void submit() {
                    showLogin();
                }
            });
        }
        initUserView();
    }

    protected void initUserView() {
        final ImageButton button = findViewById(R.id.ib_daily_login);
        if (button == null) {
            return;
        }
        String userId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
        String avatar = settingDao.getValue("KEY_LOGIN_USER_AVATAR");
        // A logged-out user always gets the default avatar, even if an avatar URL is still stored
        // in settings.
        if (StringUtils.isEmpty(userId)) {
            avatar = null;
        }
        GlideUtils.setCircleImage(getApplicationContext(), button, avatar, R.drawable.quavotia_icon_default_avatar);
    }

    /**
     * Header button handler. It opens login only for a logged-out user and does nothing otherwise.
     */
    public void onRightClick(View view) {
        String userId = settingDao.getValue("KEY_LOGIN_USER_UNION_ID");
        if (StringUtils.isEmpty(userId)) {
            showLogin();
        }
    }

    private void showLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    //评测配置返回
    private Callback<VoiceConfig> voiceConfigListener = new QuavotiaCallback<VoiceConfig>() {
        @Override
        public void onSuccess(VoiceConfig data) {
            vc = data;
            // A null config closes the screen, since recording and the other views depend on it.
            if (vc == null) {
                DailySentenceDetailActivity.this.finish();
                return;
            }

            // The server's copy replaces any local score. If it is null, showScore leaves the
            // panel as it was.
            vs = vc.getMine();
            showVoice();
            showScore();
            showRank();

            closeDialog();
        }

        @Override
        public void onFailed(String msg) {
            closeDialog();
        }
    };

    private void query() {
        // The numeric device id from settings serves as the user id, with 0 when it is unset.
        int userId = settingDao.getIntValue("KEY_LOGIN_USER_DEVICE_ID", 0);
        Retrofit retrofit = RetrofitUtils.buildConfigServer(this.getApplicationContext());
        VoiceScoreInterface si = retrofit.create(VoiceScoreInterface.class);
        Call<VoiceConfig> call = si.loadVoiceConfig(userId, this.ds.getId());
        call.enqueue(voiceConfigListener);
    }

    View.OnClickListener onRankPlay = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked row's tag is read as the URL of that entry's recording.
            String audioUrl = (String) view.getTag();
            playMyVoice(audioUrl);

            UmengEvent.pushEvent(getApplicationContext(), "voice", "play_other");
        }
    };

    private void showRank() {
        LinearLayout ll = findViewById(R.id.ll_voice_score_rank_frame);
        //没有数据，直接隐藏
        if (vc == null || vc.getRank() == null || vc.getRank().size() <= 0) {
            ll.setVisibility(View.GONE);
            return;
        }

        ll.setVisibility(View.VISIBLE);

        WrapContentListView listview = (WrapContentListView) findViewById(R.id.lv_voice_score_rank);
        // A new adapter is built each time a config arrives, so the list always shows the latest
        // ranking.
        adapter = new VoiceScoreRankAdapter(this, vc.getRank(), onRankPlay);
        listview.setAdapter(adapter);
    }

    private void dialogForRecord() {
        // The ad is offered only when ads are not switched off and one is loaded. Otherwise the
        // user's recording is replayed and the score shown in a plain tip.
        if (!QuavotiaSDK.getInstance().isHideAd() && adInterface.isReady()) {
            //有评测成绩后再次录音，需要提示用户是否需要观看广告
            String content = getString(R.string.info_score_more_chance);
            // Every "#" in the template becomes the score with two decimals; for example, 87.456
            // becomes "87.46".
            content = content.replaceAll("#", String.format("%.2f", vs.getSuggestedScore()));
            QuavotiaDialog.showDialog(this, getString(R.string.info_score_finished), content, getString(R.string.info_score_more), getString(R.string.info_score_play_voice), null, new QuavotiaDialog.DialogListener() {
                @Override
                public void submit() {
                    // Readiness is checked again because the dialog can stay open a while.
                    // Playback is stopped so it does not overlap the ad.
                    if (adInterface.isReady()) {
                        player.stop();
                        adInterface.show();
                    }
                }

                @Override
                public void cancel() {
                    if (vs == null) {
                        return;
                    }
                    playMyVoice(vs.getAudioUrl());

                    UmengEvent.pushEvent(getApplicationContext(), "voice", "play_self");
                }

                @Override
                public void check(boolean isChecked) {

                }
            });
        } else {
            playMyVoice(vs.getAudioUrl());
            String content = "你已完成今日测评，得分：" + String.format("%.2f", vs.getSuggestedScore());
            QuavotiaDialog.showTipDialog(this, getString(R.string.info_tips), content);
        }
    }

    /**
     * Posts the score and routes the reply into voiceConfigListener, which resets vs from the
     * returned config.
     */
    private void saveVoiceScore(VoiceScore voiceScore) {
        Retrofit retrofit = RetrofitUtils.buildConfigServer(this.getApplicationContext());
        VoiceScoreInterface si = retrofit.create(VoiceScoreInterface.class);
        Call<VoiceConfig> call = si.postVoiceScore(voiceScore);
        call.enqueue(voiceConfigListener);
    }

    VideoAdListener videoAdListener = new VideoAdListener() {
        @Override
        public void onComplete(int currency) {
            // Clearing the score is the reward: the next long press records anew. showScore then
            // returns at once, so the old result stays on screen until a new one arrives.
            vs = null;

            UmengEvent.pushEvent(getApplicationContext(), "voice", "video");

            showScore();
        }

        @Override
        public void onReady() {
        }
    };

    private void showLesson() {
        // The title template's "#" becomes the sentence id; for example, id 12 gives a title
        // containing "12".
        String title = getString(R.string.title_daily_title).replace("#", String.valueOf(ds.getId()));
        setHeaderText(title);

        //句子与释义
        TextView tvSentence = findViewById(R.id.tv_daily_sentence);
        tvSentence.setText(ds.getSentence());
        TextView tvDescription = findViewById(R.id.tv_daily_description);
        tvDescription.setText(ds.getDescription());

        // The sample plays automatically when the lesson opens.
        playSample(null);
    }

    /**
     * Takes a View so it can act as a click handler; the argument is not used. Any audio already
     * playing is stopped first.
     */
    public void playSample(View view) {
        player.stop();
        List<PlayingMusic> pmList = new ArrayList<>();
        // The three clips play in the order _2, _3, _1; for id 12 the first is the download server
        // plus "daily/12_2.mp3".
        pmList.add(new PlayingMusic(4, QuavotiaSDK.getInstance().getDownloadServer() + "daily/" + ds.getId() + "_2.mp3", 2000));
        pmList.add(new PlayingMusic(4, QuavotiaSDK.getInstance().getDownloadServer() + "daily/" + ds.getId() + "_3.mp3", 2000));
        pmList.add(new PlayingMusic(4, QuavotiaSDK.getInstance().getDownloadServer() + "daily/" + ds.getId() + "_1.mp3", 2000));
        player.play(pmList, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_daily_sentence_record;
    }

    /**
     * The record button stays hidden until a config has loaded, which keeps long presses from
     * reaching onLongPressDwon before then.
     */
    private void showVoice() {
        //评测配置不可用
        if (vc == null) {
            return;
        }

        PressableButton pbtn = (PressableButton) findViewById(R.id.pbtn_my_voice_record);
        pbtn.setVisibility(View.VISIBLE);
        pbtn.setRecordListener(this);
    }

    /**
     * Click-handler variant that replays the stored recording, if any, and logs an analytics
     * event.
     */
    public void playMyVoice(View view) {
        if (vs == null) {
            return;
        }
        playMyVoice(vs.getAudioUrl());
        UmengEvent.pushEvent(getApplicationContext(), "voice", "play_self");
    }

    /**
     * Stops current playback so only one clip plays at a time.
     */
    private void playMyVoice(String url) {
        player.stop();
        player.play(new PlayingMusic(4, url, 0), null);
    }

    private void showScore() {
        //如果没有分数，则不用显示，保持原状
        if (vs == null) {
            return;
        }

        LinearLayout ll = findViewById(R.id.ll_voice_score_result);
        ll.setVisibility(View.VISIBLE);

        //总分
        TextView tvScore = findViewById(R.id.tv_my_voice_score);
        // The big score is truncated, not rounded: 87.9 shows as 87, while the dialogs show it
        // with two decimals.
        tvScore.setText(String.valueOf((int) vs.getSuggestedScore()));
        //原句
        TextView tvSentence = findViewById(R.id.tv_my_voice_sentence);
        if (vs != null && vs.getSentence() != null) {
            // The sentence is HTML from the evaluation step, with low-accuracy words wrapped in
            // red font tags.
            tvSentence.setText(Html.fromHtml(vs.getSentence()));
        } else {
            tvSentence.setText("");
        }
        //发音准确度、流利度、完整度
        ProgressBar pbAccurancy = findViewById(R.id.pb_my_voice_accurancy);
        // Each bar takes the stored value cast to int; a fluency stored as 85.6 shows as 85.
        pbAccurancy.setProgress((int) vs.getPronAccuracy());
        ProgressBar pbFluency = findViewById(R.id.pb_my_voice_fluency);
        pbFluency.setProgress((int) vs.getPronFluency());
        ProgressBar pbCompletion = findViewById(R.id.pb_my_voice_completion);
        pbCompletion.setProgress((int) vs.getPronCompletion());
    }

    @Override
    public void onClicked(View v) {
        // A short tap with no recorded score only shows the hint to long-press. With a score, it
        // opens the same dialog as a long press.
        if (vs == null || StringUtils.isEmpty(vs.getAudioUrl())) {
            ToastUtils.showSystemLongToast(this.getApplicationContext(), "长按开始录音");
            return;
        }

        if (vs == null) {
            return;
        }

        dialogForRecord();
    }

    @Override
    public void onLongPressDwon(View v) {
        // Without microphone permission it requests it and stops. The user must long-press again
        // once permission is granted.
        boolean allowed = PermissionUtils.hasPermission(this.getApplicationContext(), new String[]{Manifest.permission.RECORD_AUDIO});
        if (!allowed) {
            PermissionUtils.forceRequestPermission(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    0, "录音权限说明", "用于录制读音");

            return;
        }

        if (vc == null) {
            return;
        }

        //已有评测成绩
        if (vs != null) {
            // With a score already present, no new recording starts; the user must watch the ad,
            // which clears vs, before recording again.
            dialogForRecord();
            return;
        }

        // Volume overlay shown while recording. onLongPressUp dismisses it, and onVolumeChanged
        // updates it.
        voiceDialog = new VoiceDialog(this, (LinearLayout) findViewById(R.id.ll_dialog));
        voiceDialog.show();

        // Sample playback is stopped so it does not run during the recording.
        player.stop();

        if (oral == null) {
            oral = new TAIOralEvaluation();
        }

        // The recording is saved under a name built from the current time in seconds,
        // "taisdk_<seconds>.mp3".
        final String mp3FileName = String.format("taisdk_%d.mp3", System.currentTimeMillis() / 1000);

        oral.setListener(new TAIOralEvaluationListener() {
            @Override
            public void onEvaluationData(final TAIOralEvaluationData audioData, final TAIOralEvaluationRet resultData, final TAIError error) {
                //录音数据
                StorageUtils.writeFileToSDCard(audioData.audio, App.APPLICATION_PACKAGE, mp3FileName, true, false);

                // SDK callbacks are moved to the UI thread before any view or field is touched.
                DailySentenceDetailActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (error.code != 0) {
                            Log.e("Weiran", "002:start record");
                        }
                        Gson gson = new Gson();
                        String errorJson = gson.toJson(error);
                        String resultJson = gson.toJson(resultData);
                        Log.e("Weiran", "003:" + errorJson);
                        Log.e("Weiran", "004:" + resultJson);

                        // Without a result, such as after an error, no score is built and the
                        // screen is left unchanged.
                        if (resultData == null) {
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //保存信息到本地
                                vs = new VoiceScore();
                                // The score is built only from this result, the sentence id and
                                // settings; any older vs is replaced.
                                vs.setAudioUrl(resultData.audioUrl);//录音URL
                                // Completion and fluency are multiplied by 100; a completion of
                                // 0.85 is stored as 85.
                                vs.setPronCompletion(resultData.pronCompletion * 100);//完整度
                                vs.setPronAccuracy(resultData.pronAccuracy);//发音准确度
                                vs.setPronFluency(resultData.pronFluency * 100);//流利度
                                vs.setSessionId(resultData.sessionId);
                                vs.setSuggestedScore(resultData.suggestedScore);//建议的总分
                                vs.setSentenceId(ds.getId());
                                // The uid is the device id, with 0 if unset. The name falls back
                                // to the device model when no login name is stored.
                                vs.setUid(settingDao.getIntValue("KEY_LOGIN_USER_DEVICE_ID", 0));
                                vs.setName(settingDao.getValue("KEY_LOGIN_USER_NAME", Build.MODEL));
                                vs.setImage(settingDao.getValue("KEY_LOGIN_USER_AVATAR"));
                                //转换标注错误的结果，<60的为错误
                                String sentenceNew = null;
                                // Words under 60 accuracy are wrapped in a red font tag and joined
                                // with single spaces. For example, "I" (80), "like" (45), "tea"
                                // (90) becomes "I <font…>like</font> tea".
                                for (TAIOralEvaluationWord word : resultData.words) {
                                    if (sentenceNew == null) {
                                        sentenceNew = word.pronAccuracy < 60 ? "<font color=\"#FF0000\">" + word.word + "</font>" : word.word;
                                        continue;
                                    }
                                    if (word.pronAccuracy < 60) {
                                        sentenceNew += " <font color=\"#FF0000\">" + word.word + "</font>";
                                    } else {
                                        sentenceNew += " " + word.word;
                                    }
                                }
                                // If the result has no words, the sentence stays null and
                                // showScore shows an empty line.
                                vs.setSentence(sentenceNew);

                                //保存评测结果
                                saveVoiceScore(vs);

                                //展示结果
                                showScore();

                                //播放声音
                                playMyVoice(vs.getAudioUrl());

                                // The result is saved, shown and replayed before this analytics
                                // event fires.
                                UmengEvent.pushEvent(getApplicationContext(), "voice", "voice");
                            }
                        });
                    }
                });

            }

            // Only logs; the score is built in onEvaluationData.
            @Override
            public void onFinalEvaluationData(TAIOralEvaluationData audioData, TAIOralEvaluationRet resultData, TAIError error) {
                // Like onEvaluationData, this may come without a result, e.g. after an error.
                Log.e("Weiran", "data = " + (resultData == null ? null : resultData.audioUrl));
            }

            // Fired when speech detection hears the end of speech. It stops recording just as
            // releasing the button does.
            @Override
            public void onEndOfSpeech() {
                DailySentenceDetailActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.e("Weiran", "005:om end of speech");

                        onLongPressUp(null);
                    }
                });
            }

            @Override
            public void onVolumeChanged(int volume) {
                DailySentenceDetailActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.e("Weiran", "006:onVolumeChanged " + volume);
                        // Integer division scales the volume: 57 becomes 5.
                        voiceDialog.setVoice(volume / 10);
                    }
                });
            }
        });

        // Built for each recording, with a fresh random session id each time and keys taken from
        // the loaded config.
        TAIOralEvaluationParam oralEvaluationParam = new TAIOralEvaluationParam();
        // [必填] 当前的App的上下文
        oralEvaluationParam.context = this;
        // [必填] sessionId
        oralEvaluationParam.sessionId = UUID.randomUUID().toString();

        // [必填] AppID
        oralEvaluationParam.appId = vc.getAppId();
        // [必填] SecretId
        oralEvaluationParam.secretId = vc.getSecretId();
        // [必填] SecretKey
        oralEvaluationParam.secretKey = vc.getSecretKey();
        // 工作模式
        oralEvaluationParam.workMode = 1;
        // 评测模式
        oralEvaluationParam.evalMode = 1;
        // 存储模式
        oralEvaluationParam.storageMode = 1;
        // 音频类型
        oralEvaluationParam.fileType = 3;
        // 服务类型
        oralEvaluationParam.serverType = 0;
        // 文本模式
        oralEvaluationParam.textMode = 0;
        // 评分系数
        oralEvaluationParam.scoreCoeff = 1.0;

        // The sentence text is the reference that the recording is scored against.
        oralEvaluationParam.refText = ds.getSentence();//测评文字
        // With workMode set to 1 above, the else branch applies: a 30-second timeout and no
        // retries.
        if (oralEvaluationParam.workMode == 0) {
            oralEvaluationParam.timeout = 5; //超时（单位：秒）
            oralEvaluationParam.retryTimes = 5; //重试次数
        } else {
            oralEvaluationParam.timeout = 30;
            oralEvaluationParam.retryTimes = 0;        //不重试
        }

        TAIRecorderParam recorderParam = new TAIRecorderParam();
        //是否允许分片上传音频
        recorderParam.fragEnable = false;
        // Voice activity detection is what triggers onEndOfSpeech after a silence, so recording
        // can end without releasing the button.
        recorderParam.vadEnable = true; // 实时语音检测开关
        recorderParam.vadInterval = 4000; // 实时语音检测的静音间隔
        oral.setRecorderParam(recorderParam);
        // 开始测评
        oral.startRecordAndEvaluation(oralEvaluationParam, new TAIOralEvaluationCallback() {
            public void onResult(final TAIError result) {
                DailySentenceDetailActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        int code = result.code;
                        // A recording that did not start closes the volume overlay and says why.
                        if (code != 0) {
                            voiceDialog.dismiss();
                            ToastUtils.showSystemLongToast(getApplicationContext(), "录音失败：" + result.desc);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A recording still running is stopped, so it does not keep the microphone.
        if (oral != null && oral.isRecording()) {
            oral.stopRecordAndEvaluation(result -> { });
        }
        super.onDestroy();
    }

    @Override
    public void onLongPressUp(View v) {
        // A null overlay means no recording was ever started, so there is nothing to stop.
        if (voiceDialog == null) {
            return;
        }
        voiceDialog.dismiss();

        // The stop result is only logged. The score still arrives through onEvaluationData.
        if (oral != null && oral.isRecording()) {
            oral.stopRecordAndEvaluation(new TAIOralEvaluationCallback() {
                public void onResult(final TAIError result) {
                    DailySentenceDetailActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Gson gson = new Gson();
                            String json = gson.toJson(result);
                            //显示error
                            Log.e("Weiran", "001:" + json);
                        }
                    });
                }
            });
        }
    }
}
