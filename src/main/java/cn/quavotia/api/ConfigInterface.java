/*
 * Retrofit declarations for the config server. Registering the device returns ad settings, and the
 * other calls fetch the VIP product, request a WeChat prepay, list VIP orders, read the user's
 * score and list promoted apps. Paths are relative to the base URL the Retrofit instance is built
 * with, and each method returns a Call that the caller must enqueue or execute.
 */
package cn.quavotia.api;

import cn.quavotia.model.AdControl;
import cn.quavotia.model.PrepayResponse;
import cn.quavotia.model.Product;
import cn.quavotia.model.Promote;
import cn.quavotia.model.UserDevice;
import cn.quavotia.model.config.BaseOrder;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 配置服务器接口：设备与广告设置、VIP 商品、微信预支付、订单查询。
 */
public interface ConfigInterface {

    @POST("user/device")
    Call<AdControl> postDevice(@Body UserDevice device);

    @GET("vip/product")
    Call<Product> getVipProduct();

    /**
     * All six values travel as query parameters on a GET, with the price sent as the float's text.
     */
    @GET("pay/weixin/prepay")
    Call<PrepayResponse> prepayWechat(@Query("description") String description, @Query("userIp") String userIp,
                                      @Query("price") float price, @Query("productId") int productId,
                                      @Query("deviceId") String deviceId, @Query("userId") String userId);

    /**
     * Orders are looked up by device id and user id together.
     */
    @GET("vip/order")
    Call<List<BaseOrder>> checkVip(@Query("deviceId") String deviceId, @Query("userId") String userId);

    // 用户积分（积分页）
    @GET("user/score")
    Call<Integer> getScore(@Query("deviceId") String deviceId, @Query("userId") String userId);

    // 推荐应用（积分页）
    @GET("promote/list")
    Call<List<Promote>> getPromotes();
}
