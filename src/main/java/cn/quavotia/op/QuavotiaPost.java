/*
 * Sends a JSON body by HTTP POST on a background thread that the constructor starts, so creating
 * the object makes the request. The private post method writes the body as UTF-8, turns any status
 * other than 200 into an IOException, and returns the response body decoded as UTF-8. The listener
 * is called on that background thread, so any UI work it does must be posted to the main thread.
 */
package cn.quavotia.op;

import cn.quavotia.listener.DefaultListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步提交 JSON：构造时即在后台线程 POST，响应文本交给 onSuccess，出错（含响应码不是 200）交给 onFailed，
 * 两者都在该后台线程回调。
 */
public class QuavotiaPost {

    public QuavotiaPost(final String url, final String json, final DefaultListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    listener.onSuccess(post(url, json));
                } catch (IOException e) {
                    listener.onFailed(e);
                }
            }
        }.start();
    }

    private static String post(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(20 * 1000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try {
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Asking for the response code after the body is written completes the request. A
            // non-200 reply is thrown here and reaches the caller through onFailed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + ": " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs after success and after every exception, so the connection is always released.
            conn.disconnect();
        }
    }
}
