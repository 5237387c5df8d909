/*
 * ImageView for colouring line art. setImageBitmap keeps the original and shows a mutable
 * ARGB_8888 copy; touches drive pinch zoom, one-finger drag and tap-to-fill; reset restores the
 * original. initListener must be called to install the gesture handling. Zoom and drag switch the
 * view to the MATRIX scale type, starting from the current image matrix, and fill maps the tapped
 * point through the inverse of that matrix to a bitmap pixel.
 */
package cn.quavotia.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.util.ArrayDeque;

/**
 * 填色的线稿：双指缩放、单指拖动；轻点把点到的同色区域填成当前颜色（填在图片的可修改副本上）。
 */
public class MatrixImageView extends ImageView {
	private Bitmap original;
	private Bitmap bitmap;
	private int curColor;
	private final Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private float downX, downY, lastX, lastY;
	/**
	 * Becomes true once a drag passes the touch slop or a pinch happens; a gesture that moved does
	 * not fill when the finger is lifted.
	 */
	private boolean moved;

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		original = bm;
		// Filling works on this copy, so the caller's bitmap is never written and immutable
		// bitmaps can still be coloured.
		bitmap = bm == null ? null : bm.copy(Bitmap.Config.ARGB_8888, true);
		super.setImageBitmap(bitmap);
	}

	public void setCurColor(int color) {
		curColor = color;
	}

	/**
	 * 填过色的图片。
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * 回到原来的线稿与大小。
	 */
	public void reset() {
		setScaleType(ScaleType.FIT_CENTER);
		setImageBitmap(original);
	}

	public void initListener() {
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				toMatrix();
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				moved = true;
				return true;
			}
		});
		final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Every event goes to the scale detector first, so its in-progress state is
				// current before the single-finger cases are checked.
				scaleDetector.onTouchEvent(e);
				float x = e.getX(), y = e.getY();
				switch (e.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = x;
					downY = y;
					moved = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (e.getPointerCount() == 1 && !scaleDetector.isInProgress()
							&& (moved || Math.hypot(x - downX, y - downY) > slop)) {
						moved = true;
						toMatrix();
						matrix.postTranslate(x - lastX, y - lastY);
						setImageMatrix(matrix);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!moved) {
						fill(x, y);
					}
					break;
				}
				// The last position is updated on every event, so each MOVE translates by the
				// distance since the previous event.
				lastX = x;
				lastY = y;
				return true;
			}
		});
	}

	// 第一次缩放或拖动时从居中显示改为矩阵显示，图片位置不变
	private void toMatrix() {
		if (getScaleType() != ScaleType.MATRIX) {
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
	}

	private void fill(float x, float y) {
		Matrix inverse = new Matrix();
		if (bitmap == null || !getImageMatrix().invert(inverse)) {
			return;
		}
		// Padding is removed because the image matrix works in content coordinates; for example, a
		// tap at (110, 60) with 10 px left and top padding maps (100, 50) through the inverse.
		float[] p = { x - getPaddingLeft(), y - getPaddingTop() };
		inverse.mapPoints(p);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int px = (int) p[0], py = (int) p[1];
		if (px < 0 || py < 0 || px >= w || py >= h) {
			return;
		}
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int target = pixels[py * w + px];
		// Without this check, filled pixels would still match target and would be queued again
		// without end.
		if (target == curColor) {
			return;
		}
		// 逐行扫描填充：与点到的像素同色、相连的区域
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		queue.add(py * w + px);
		while (!queue.isEmpty()) {
			int i = queue.poll();
			if (pixels[i] != target) {
				continue;
			}
			// Each dequeued pixel grows to its whole same-colour run on its row; the
			// index-modulo-width checks stop the run from wrapping onto the next row.
			int l = i, r = i;
			while (l % w > 0 && pixels[l - 1] == target) {
				l--;
			}
			while (r % w < w - 1 && pixels[r + 1] == target) {
				r++;
			}
			for (int j = l; j <= r; j++) {
				pixels[j] = curColor;
				// Pixels above and below the run that still hold target are queued; pixels already
				// filled fail this test, so the queue drains.
				if (j >= w && pixels[j - w] == target) {
					queue.add(j - w);
				}
				if (j + w < pixels.length && pixels[j + w] == target) {
					queue.add(j + w);
				}
			}
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		invalidate();
	}
}
