/*
 * Declares two Retrofit calls for voice scoring. One reads a VoiceConfig for the two ids in its
 * path. The other posts a VoiceScore as the request body, serialized by the instance's converter,
 * and gets a VoiceConfig back.
 */
package com.brinotia.english.data;

import com.brinotia.english.model.VoiceConfig;
import com.brinotia.english.model.VoiceScore;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 语音评分相关
 * Retrofit接口-API地址
 */
public interface VoiceScoreInterface {

    @GET("voice/score/{uid}/{sid}")
    Call<VoiceConfig> loadVoiceConfig(@Path("uid") int uid, @Path("sid") int sid);

    @POST("voice/score")
    Call<VoiceConfig> postVoiceScore(@Body VoiceScore voiceScore);
}
