/*
 * One Gson instance, which is thread-safe, shared across the app.
 */
package cn.quavotia.utils;

import com.google.gson.Gson;

public class JsonUtils {
    public static final Gson GSON = new Gson();
}
