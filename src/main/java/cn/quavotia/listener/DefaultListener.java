/*
 * Result callback with separate paths for the response text and for the failure's exception.
 */
package cn.quavotia.listener;

/**
 * 请求回调：成功时给出响应文本，失败时给出异常。
 */
public interface DefaultListener {
    void onSuccess(String response);

    void onFailed(Exception exception);
}
