/*
 * Performs blocking HTTP GETs with a 10 s connect timeout and a 20 s read timeout, and buffers the
 * whole body in memory. On Android these calls must run off the main thread.
 */
package cn.quavotia.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * GET 请求，返回 UTF-8 文本；响应码不是 200 时抛出 IOException。
     */
    public static String httpGet(String url) throws IOException {
        // Decodes the body as UTF-8 whatever charset the server declares.
        return new String(httpGetAsByte(url), "UTF-8");
    }

    public static byte[] httpGetAsByte(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(20 * 1000);
        conn.setRequestMethod("GET");
        try {
            // Any status other than 200 throws before the body is read, so callers get either the
            // full body or an exception.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + ": " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on success and on failure, so the connection is always released.
            conn.disconnect();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
