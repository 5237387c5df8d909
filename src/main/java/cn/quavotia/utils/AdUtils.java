/*
 * Turns an ad or search-result action into navigation. processAction dispatches on category and
 * opens a web page, a market page, a course or a category. It does nothing when the activity,
 * category or target is missing, and it only logs an unknown category. Impressions are only
 * logged.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.quavotia.activity.WebviewActivity;
import cn.quavotia.model.QuavotiaAd;
import cn.quavotia.model.data.Course;

/**
 * 广告与搜索结果的动作。category：URL（target 为网址）、MARKET（target 为包名）、
 * COURSE（target 为课程 id，params 可为课程 JSON）、GAME（target 为分类 id）。
 */
public class AdUtils {
    private static final String TAG = "AdUtils";

    /**
     * 展示统计：只写日志，不向外发送。
     */
    public static void recordImpression(Activity activity, QuavotiaAd ad) {
        if (ad != null) {
            Log.d(TAG, "impression " + ad.getId());
        }
    }

    public static void showAction(Activity activity, QuavotiaAd ad) {
        if (ad != null) {
            processAction(activity, ad.getCategory(), ad.getTarget(), ad.getParams());
        }
    }

    public static void processAction(Activity activity, String category, String target, String params) {
        if (activity == null || StringUtils.isEmpty(category) || StringUtils.isEmpty(target)) {
            return;
        }
        switch (category) {
            case "URL":
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra("param_1_", target);
                activity.startActivity(intent);
                break;
            case "MARKET":
                MarketUtils.showMarket(activity, target);
                break;
            case "COURSE":
                Course course = null;
                // params may hold course JSON. If it is null, empty or malformed, a blank course
                // is used instead, so the id is always set.
                try {
                    course = JsonUtils.GSON.fromJson(params, Course.class);
                } catch (Exception e) {
                    Log.w(TAG, "bad course params: " + params);
                }
                if (course == null) {
                    course = new Course();
                }
                // target always overrides any id in params; a target that is not a number gives id
                // 0.
                course.setId(toInt(target));
                CourseUtils.showCourse(activity, course);
                break;
            case "GAME":
                CourseUtils.showCategory(activity, toInt(target));
                break;
            default:
                Log.w(TAG, "unknown action " + category);
        }
    }

    /**
     * Trims first, so " 12 " gives 12, while "abc" or a blank string gives 0. processAction calls
     * this only after the empty check on target.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
