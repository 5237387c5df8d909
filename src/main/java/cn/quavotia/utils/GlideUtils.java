/*
 * Loads images into ImageViews through Glide, offering rounded corners, a circular crop, or asset
 * images with a default extension. Every method builds its options from placeholder, which
 * resolves the resource id to a Drawable first. That drawable is used for the loading, error and
 * null-uri states.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    /**
     * 圆角图片；radius 为像素，0 时不做圆角。
     */
    public static void setRoundImage(Context context, ImageView iv, String uri, int placeholder, int radius) {
        RequestOptions options = placeholder(context, placeholder);
        if (radius > 0) {
            // Center-crop runs before rounding, so the corners are cut from the filled frame. A
            // radius of 0 or less leaves the image untransformed.
            options = options.transform(new CenterCrop(), new RoundedCorners(radius));
        }
        Glide.with(context).load(uri).apply(options).into(iv);
    }

    /**
     * assets 中的图片（file:///android_asset/...）；名字没有扩展名时加 ".jpg"。
     */
    public static void setAssetImage(Context context, ImageView iv, String uri, int placeholder, int radius) {
        // If there is no dot after the last slash, the name has no extension. "a/b" becomes
        // "a/b.jpg", and "a.x/b" also gets ".jpg" because its dot comes before the slash.
        if (uri != null && uri.lastIndexOf('.') <= uri.lastIndexOf('/')) {
            uri = uri + ".jpg";
        }
        setRoundImage(context, iv, uri, placeholder, radius);
    }

    /**
     * 圆形图片，uri 为空时显示 placeholder。
     */
    public static void setCircleImage(Context context, ImageView iv, String uri, int placeholder) {
        Glide.with(context).load(uri).apply(placeholder(context, placeholder).circleCrop()).into(iv);
    }

    /**
     * 占位图先取成 Drawable：Glide 按资源 id 取占位图时要用 appcompat，而这里没有 appcompat。
     */
    private static RequestOptions placeholder(Context context, int resId) {
        // Resource id 0 gives a null drawable, so nothing is shown while loading, on error, or for
        // a null uri.
        Drawable drawable = resId == 0 ? null : context.getDrawable(resId);
        return new RequestOptions().placeholder(drawable).error(drawable).fallback(drawable);
    }
}
