/*
 * Retrofit declarations for the data server: a course-type list read from a file path given by
 * name, and a raw, unparsed favourite-course response chosen by id.
 */
package cn.quavotia.api;

import cn.quavotia.model.data.CourseType;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 数据服务器接口。
 */
public interface DataInterface {

    @GET("{file}")
    Call<List<CourseType>> getCourseTypes(@Path("file") String fileName);

    @GET("course/fav")
    Call<ResponseBody> getCoursesFav(@Query("id") int id);
}
