/*
 * Sets a View's background while the object is constructed, from a bitmap read either from app
 * storage by name or from assets with extension guessing. Both paths end in setBackground, which
 * leaves the background as it was when no bitmap was decoded.
 */
package cn.quavotia.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import cn.quavotia.utils.StorageUtils;
import cn.quavotia.utils.StringUtils;

/**
 * 把图片设为 View 的背景，在构造时进行。
 */
public class BackgroundWare {

	/**
	 * 应用存储中的图片 name；没有时背景不变。
	 */
	public BackgroundWare(View view, Context context, String name) {
		// A null view or an empty name leaves nothing to load, so the background stays as it is.
		if (view == null || StringUtils.isEmpty(name)) {
			return;
		}
		setBackground(view, context, StorageUtils.loadStorageImage(context, name));
	}

	/**
	 * assets 中的图片，名字可带或不带扩展名；flag 未使用（调用方都传 0）。
	 */
	public BackgroundWare(View view, Context context, String assetPath, int flag) {
		if (view == null) {
			return;
		}
		setBackground(view, context, ImageWare.loadAsset(context, assetPath));
	}

	/**
	 * The context's resources are passed so the drawable scales the bitmap for the display
	 * density.
	 */
	private void setBackground(View view, Context context, Bitmap bitmap) {
		if (bitmap != null) {
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}
}
