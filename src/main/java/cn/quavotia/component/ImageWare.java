/*
 * Loads an image into an ImageView while the object is constructed, from assets, from a resource
 * id, or from a network URL that is cached in app storage. On the network path, a stored copy is
 * shown if there is one; otherwise a new thread downloads the bytes, saves them under cacheName,
 * decodes them and posts the bitmap to the main thread. The view's tag holds the URL last
 * requested for it, so a late download is applied only while the view still wants that URL.
 */
package cn.quavotia.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import cn.quavotia.utils.HttpUtils;
import cn.quavotia.utils.StorageUtils;
import cn.quavotia.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载，在构造时进行：assets 中的图片、资源图片，或下载一次后缓存在应用存储中的网络图片。
 */
public class ImageWare {
	private static final String TAG = "ImageWare";
	/**
	 * The empty suffix must stay first, so that names which already carry an extension open
	 * directly.
	 */
	private static final String[] EXTENSIONS = {"", ".jpg", ".png"};

	private ImageView iv;
	private Context context;

	/**
	 * assets 中的图片，名字可带或不带扩展名（依次试原名、.jpg、.png）。
	 */
	public ImageWare(ImageView iv, Context context, String assetPath) {
		this.iv = iv;
		this.context = context;
		Bitmap bitmap = loadAsset(context, assetPath);
		if (iv != null && bitmap != null) {
			iv.setImageBitmap(bitmap);
		}
	}

	public ImageWare(ImageView iv, Context context, int resId) {
		this.iv = iv;
		this.context = context;
		if (iv != null) {
			iv.setImageResource(resId);
		}
	}

	/**
	 * 先显示存储中的 cacheName；没有时下载 url，保存为 cacheName 后显示。url 为 null 时只读存储。
	 */
	public ImageWare(ImageView iv, Context context, final String url, final String cacheName) {
		this.iv = iv;
		// The application context is kept because the download thread outlives this call and uses
		// the context to save the file.
		this.context = context.getApplicationContext();
		if (iv == null) {
			return;
		}
		// 列表中的 ImageView 会被复用：记下当前要显示的 url，下载完成时核对
		iv.setTag(url);
		if (!StringUtils.isEmpty(cacheName)) {
			Bitmap bitmap = StorageUtils.loadStorageImage(context, cacheName);
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
				return;
			}
		}
		if (!StringUtils.isEmpty(url)) {
			new Thread() {
				@Override
				public void run() {
					download(url, cacheName);
				}
			}.start();
		}
	}

	private void download(final String url, String cacheName) {
		byte[] data;
		try {
			// This runs on the worker thread; on an I/O error nothing is cached or shown.
			data = HttpUtils.httpGetAsByte(url);
		} catch (IOException e) {
			Log.w(TAG, "download " + url + " failed: " + e.getMessage());
			return;
		}
		if (!StringUtils.isEmpty(cacheName)) {
			try {
				StorageUtils.saveToStorage(context, cacheName, data);
			} catch (Exception e) {
				// cacheName 不能作为存储文件名（如含 "/"）时只显示、不缓存
				Log.w(TAG, "cache " + cacheName + " failed: " + e.getMessage());
			}
		}
		final Bitmap bitmap = StorageUtils.byteArrayToBitmap(data);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// If the view was reused for another URL in the meantime, its tag no longer
				// matches and this result is dropped.
				if (bitmap != null && url.equals(iv.getTag())) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
	}

	static Bitmap loadAsset(Context context, String assetPath) {
		if (context == null || StringUtils.isEmpty(assetPath)) {
			return null;
		}
		for (String ext : EXTENSIONS) {
			try {
				InputStream in = context.getAssets().open(assetPath + ext);
				try {
					// The first name that opens is returned even if decoding gives null; the
					// stream is closed in either case.
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// 试下一个扩展名
			}
		}
		return null;
	}
}
