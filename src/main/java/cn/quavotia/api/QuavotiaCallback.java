/*
 * Retrofit callback base that sends the body of 2xx responses to onSuccess and turns every other
 * outcome into a text message for onFailed.
 */
package cn.quavotia.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit 回调：成功（2xx）时 onSuccess(body)，body 可能为 null；其他情况 onFailed。
 */
public abstract class QuavotiaCallback<T> implements Callback<T> {

    public abstract void onSuccess(T body);

    /**
     * By default failures are ignored; subclasses override this to react to them.
     */
    public void onFailed(String errorMsg) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            // The message is the status code and reason, for example "404 Not Found".
            onFailed(response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Network or conversion failures pass the exception message, which may be null.
        onFailed(t.getMessage());
    }
}
