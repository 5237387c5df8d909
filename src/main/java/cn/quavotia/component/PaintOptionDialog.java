/*
 * Shows a three-item list for either a drawing board or a colouring view. Restart clears or resets
 * whichever view was given, save writes that view's bitmap as a PNG, and cancel only closes the
 * list. The constructor used decides the target, since it sets only one of the two view fields.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import cn.quavotia.component.paint.BezierPaintView;
import cn.quavotia.utils.StorageUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.english.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 绘画、填色的选项：重新开始，保存到我的图片（StorageUtils.getMyImageDir 中的 PNG），取消。
 */
public class PaintOptionDialog {
	private Activity activity;
	private MatrixImageView imageView;
	private BezierPaintView paintView;

	/**
	 * 填色。
	 */
	public PaintOptionDialog(Activity activity, MatrixImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	/**
	 * 绘画；mode 为画板种类（1 自由绘画），选项相同。
	 */
	public PaintOptionDialog(Activity activity, BezierPaintView paintView, int mode) {
		this.activity = activity;
		this.paintView = paintView;
	}

	public void show() {
		String[] items = { activity.getString(R.string.resource_restart), activity.getString(R.string.resource_save),
				activity.getString(R.string.quavotia_utils_cancel) };
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Positions follow the items array: 0 restarts, 1 saves, and 2 (cancel) only
				// dismisses.
				if (which == 0) {
					restart();
				} else if (which == 1) {
					save();
				}
				dialog.dismiss();
			}
		}).show();
	}

	private void restart() {
		if (paintView != null) {
			paintView.clear();
		} else if (imageView != null) {
			imageView.reset();
		}
	}

	private void save() {
		// The drawing view is used when it is set; with neither view the bitmap is null and save
		// reports failure.
		Bitmap bitmap = paintView != null ? paintView.getBitmap() : imageView != null ? imageView.getBitmap() : null;
		File file = new File(StorageUtils.getMyImageDir(activity),
				(paintView != null ? "paint_" : "color_") + System.currentTimeMillis() + ".png");
		try {
			if (bitmap == null) {
				// Thrown so that a missing picture gets the same failure toast as a write error.
				throw new IOException("no picture");
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			ToastUtils.showSystemLongToast(activity, R.string.resource_saved);
		} catch (IOException e) {
			ToastUtils.showSystemLongToast(activity, R.string.resource_save_failed);
		}
	}
}
