/*
 * Collects app helpers: status bar styling, screen metrics, package metadata, drawing an icon on a
 * bitmap, and score-to-star images. generateUserDevice combines the stored device id, build
 * fields, getChannel, getVersionName and UniqueIDUtils into one UserDevice. The course helpers
 * pass straight through to CourseUtils.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.UserDevice;
import cn.quavotia.model.data.Course;

import com.brinotia.english.R;

public class QuavotiaUtils {

    /**
     * 状态栏颜色；浅色（如白色）时状态栏图标改为深色。
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status has to be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Weighted brightness with weights 299, 587 and 114, which sum to 1000. White gives
            // 255000, which is above 186000, so the icons turn dark. Mid grey 128 gives 128000, so
            // the light-bar flag is cleared.
            int light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114;
            if (light > 186 * 1000) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下；darkText 为 true 时状态栏图标为深色。
     */
    public static void setStatusBarTransparent(Activity activity, boolean darkText) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The existing system UI flags are replaced here rather than ORed in.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 渠道名：meta-data UMENG_CHANNEL，没有时为 "official"。
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any metadata value is converted with toString, so a channel stored as a number also
            // comes back as text. A missing package falls through to "official".
            if (appInfo.metaData != null && appInfo.metaData.get("UMENG_CHANNEL") != null) {
                return appInfo.metaData.get("UMENG_CHANNEL").toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "official";
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a version name returns an empty string rather than null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Empty or null names return false without asking PackageManager.
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 在 content 右下角画上 icon（宽为 content 的 1/4），返回新图片。
     */
    public static Bitmap createQRcodeBitmap(Bitmap content, Bitmap icon) {
        if (content == null) {
            return null;
        }
        // The content is drawn on a mutable ARGB_8888 copy, so the caller's bitmap is left
        // unchanged.
        Bitmap result = content.copy(Bitmap.Config.ARGB_8888, true);
        if (icon != null) {
            Canvas canvas = new Canvas(result);
            int size = result.getWidth() / 4;
            int margin = size / 8;
            // Example: a 400-pixel-wide content gives a 100-pixel square with a 12-pixel margin,
            // ending 12 pixels in from the right and bottom edges; the icon is scaled into that
            // square.
            Rect dst = new Rect(result.getWidth() - size - margin, result.getHeight() - size - margin,
                    result.getWidth() - margin, result.getHeight() - margin);
            canvas.drawBitmap(icon, null, dst, null);
        }
        return result;
    }

    /**
     * 成绩对应的星星图片：90 分以上 3 星，75 分以上 2 星，60 分以上 1 星，其余（含负数）没有星。
     */
    public static int getScoreImage(int rate) {
        // The bounds are inclusive: 90 gives three stars, and 89 gives two.
        if (rate >= 90) {
            return R.drawable.star_3;
        } else if (rate >= 75) {
            return R.drawable.star_2;
        } else if (rate >= 60) {
            return R.drawable.star_1;
        }
        return R.drawable.star_bg;
    }

    /**
     * Same mapping as getScoreImage, under another name.
     */
    public static int scoreToStar(int score) {
        return getScoreImage(score);
    }

    /**
     * 当前设备信息，提交给配置服务器。
     */
    public static UserDevice generateUserDevice(Context context) {
        UserDevice device = new UserDevice();
        // The stored device id defaults to 0 when none has been saved.
        device.setId(SettingDao.getInstance(context).getIntValue("KEY_LOGIN_USER_DEVICE_ID", 0));
        device.setBrand(Build.BRAND);
        device.setModel(Build.MODEL);
        device.setChannel(getChannel(context));
        device.setVersion(getVersionName(context));
        device.setUniqueId(UniqueIDUtils.getUniqueId(context));
        return device;
    }

    public static void showCourse(Activity activity, Course course) {
        CourseUtils.showCourse(activity, course);
    }

    public static void showCategory(Activity activity, int typeId) {
        CourseUtils.showCategory(activity, typeId);
    }
}
