/*
 * Retrofit callback that ignores both the response and any failure, for fire-and-forget requests.
 */
package cn.quavotia.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 不关心结果的请求（统计）。
 */
public class EmptyCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
