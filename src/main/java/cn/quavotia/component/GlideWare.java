/*
 * Starts a Glide load into an ImageView while the object is constructed, and prefers a file
 * already in the app's files directory over the network URL.
 */
package cn.quavotia.component;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 用 Glide 加载网络图片，在构造时进行。
 */
public class GlideWare {

	public GlideWare(ImageView iv, Context context, String url) {
		Glide.with(context).load(url).into(iv);
	}

	/**
	 * 应用存储中已有 cacheName（如课程包中的封面）时显示它，否则加载 url。
	 */
	public GlideWare(ImageView iv, Context context, String url, String cacheName) {
		// A null cacheName skips the file check, and a directory with that name also falls back to
		// url because isFile is false for it.
		File file = cacheName == null ? null : new File(context.getFilesDir(), cacheName);
		if (file != null && file.isFile()) {
			Glide.with(context).load(file).into(iv);
		} else {
			Glide.with(context).load(url).into(iv);
		}
	}
}
