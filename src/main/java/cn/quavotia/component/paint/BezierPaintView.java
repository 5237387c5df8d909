/*
 * Lets the user draw strokes that are smoothed into quadratic curves and kept on an off-screen
 * bitmap. A touch-down starts the live path, each move adds a curve segment, and touch-up draws
 * the finished path into the bitmap and clears it. onDraw therefore shows the saved picture plus
 * the stroke still in progress. Every setter goes through updatePaint, which rebuilds the one
 * Paint used for both the live stroke and the saved one.
 */
package cn.quavotia.component.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 画板：手指轨迹用二次贝塞尔曲线平滑后画在离屏位图上。笔型 1 钢笔、2 毛笔（粗、半透明）、3 橡皮（画白色）；
 * 笔宽 = 基础宽度 × 倍数。
 */
public class BezierPaintView extends View {
	/**
	 * Created in onSizeChanged and null until the view has a real size, so drawing and clear()
	 * check it first.
	 */
	private Bitmap bitmap;
	private Canvas canvas;
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int strokeWidth = 1;
	private int penMode = 1;
	private int penScale = 1;
	private int penColor = Color.BLACK;
	/**
	 * The previous touch point, which the next move uses as its curve's control point.
	 */
	private float lastX, lastY;

	public BezierPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		updatePaint();
	}

	public void setStrokeWidth(int width) {
		strokeWidth = Math.max(1, width);
		updatePaint();
	}

	public void setPenMode(int mode) {
		penMode = mode;
		updatePaint();
	}

	public void setPenScale(int scale) {
		penScale = scale;
		updatePaint();
	}

	public void setPenColor(int color) {
		penColor = color;
		updatePaint();
	}

	private void updatePaint() {
		// setColor also replaces alpha with the color's own, so leaving pen 2 gives an opaque
		// color full opacity again.
		paint.setColor(penMode == 3 ? Color.WHITE : penColor);
		if (penMode == 2) {
			paint.setAlpha(160);
		}
		// Example: width 4, scale 2 and pen 2 give 4 × 2 × 3 = 24; pens 2 and 3 are both three
		// times wider than pen 1.
		paint.setStrokeWidth(strokeWidth * penScale * (penMode == 1 ? 1 : 3));
	}

	/**
	 * 画好的图（白底）；画板还没有大小时为 null。
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void clear() {
		if (bitmap != null) {
			bitmap.eraseColor(Color.WHITE);
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap old = bitmap;
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		canvas = new Canvas(bitmap);
		// 大小变化时保留已画的内容
		if (old != null) {
			// The old image is pinned to the top-left corner, so shrinking crops it and growing
			// leaves white margins.
			canvas.drawBitmap(old, 0, 0, null);
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		if (bitmap != null) {
			c.drawBitmap(bitmap, 0, 0, null);
		}
		c.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// 以上一点为控制点、两点中点为终点，折线变成平滑曲线
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			// Moves end each segment at a midpoint, so this line carries the stroke on to the lift
			// point.
			path.lineTo(x, y);
			if (canvas != null) {
				canvas.drawPath(path, paint);
			}
			path.reset();
			break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
