/*
 * Declares Retrofit endpoints for textbooks, their units, promoted and typed textbook lists, daily
 * sentences, banner items and word search. Each method returns a Call, which the caller must
 * execute or enqueue. Paths are resolved against the base URL of the Retrofit instance that
 * creates this interface.
 */
package com.brinotia.english.data;

import com.brinotia.english.model.DailySentence;
import com.brinotia.english.model.DanYuan;
import com.brinotia.english.model.EnglishWord;
import com.brinotia.english.model.EnglishWordBook;
import com.brinotia.english.model.EnglishWordBookVersion;
import com.brinotia.english.model.TopBanner;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 课程相关
 * Retrofit接口-API地址
 */
public interface CourseInterface {

    @GET("english/dy/{jcid}")
    Call<List<DanYuan>> loadDanYuanByJC(@Path("jcid") int courseId);

    @GET("english/jc/{jcid}")
    Call<EnglishWordBook> getJiaoCaiById(@Path("jcid") int courseId);

    @GET("english/jc/{jcid}/download")
    Call<EnglishWordBook> downloadJiaoCai(@Path("jcid") int courseId);

    @GET("english/jc/{jcid}/love")
    Call<EnglishWordBook> loveJiaoCai(@Path("jcid") int courseId);

    @GET("english/jc/type/{type}")
    Call<List<EnglishWordBook>> loadJiaoCaiByType(@Path("type") int type);

    @GET("english/jc/promote")
    Call<List<EnglishWordBook>> loadPromotes();


    //获取全部的英语教程列表
    @GET("english/book/version")
    Call<List<EnglishWordBookVersion>> getAllEnglishBook(@Query("channel") String channel);

    //按类型获取英语教程列表
    @GET("english/jc/version/{type}")
    Call<List<EnglishWordBookVersion>> getEnglishBookByType(@Path("type") int type);

    @GET("english/daily/{page}")
    Call<List<DailySentence>> getDailySentences(@Path("page") int page);

    @GET("englishbanner.json")
    Call<List<TopBanner>> loadBanner();

    /**
     * Retrofit URL-encodes key into the path segment, so spaces or slashes in a search term are
     * escaped rather than creating new segments.
     */
    @GET("master/english/list/{key}")
    Call<List<EnglishWord>> searchEnglishWord(@Path("key") String key);
}
