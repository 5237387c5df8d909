/*
 * Provides a square handwriting pad. A backing bitmap holds a grid background, an optional red
 * sample character and all finished strokes, while a Path collects strokes drawn by touch. On each
 * finger lift the whole Path is painted into the bitmap, and onDraw shows the bitmap with the Path
 * on top so a stroke in progress stays visible. showText sets the character and must run before
 * showSampleText, which redraws it; clear resets both Path and bitmap.
 */
package cn.quavotia.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.english.R;

public class WriteView extends View {

	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath;
	private Paint mPaint;
	private Paint wordPaint;
	private Paint borderPaint;
	private Paint dashPaint;
	private float currentX, currentY;

	private String text;
	private boolean sample = true;
	private int size;

	public WriteView(Context context, int size) {
		super(context);
		this.size = size;
		// A non-positive size falls back to 320, which gives a pen width of 320/33 = 9 by integer
		// division.
		if (this.size <= 0) {
			this.size = 320;
		}
		init();
	}

	private void init() {
		FrameLayout.LayoutParams windowLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		windowLayoutParams.width = size;
		windowLayoutParams.height = size;
		// 设置显示的模式
		windowLayoutParams.gravity = Gravity.CENTER;
		setLayoutParams(windowLayoutParams);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(size / 33);
		mPaint.setStyle(Style.STROKE);
		mPaint.setColor(Color.BLACK);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(size / 100);
		borderPaint.setStyle(Style.STROKE);
		borderPaint.setColor(Color.rgb(0x38, 0xa5, 0xde));

		dashPaint = new Paint();
		dashPaint.setAntiAlias(true);
		dashPaint.setStrokeWidth(size / 100);
		dashPaint.setStyle(Style.STROKE);
		dashPaint.setPathEffect(new DashPathEffect(new float[] { 20, 20 }, 0));
		dashPaint.setColor(Color.rgb(0x38, 0xa5, 0xde));

		wordPaint = new Paint();
		wordPaint.setAntiAlias(true);
		wordPaint.setStrokeWidth(size / 150);
		wordPaint.setStyle(Style.FILL);
		wordPaint.setColor(Color.RED);
		// For size 320 the text is 288 pixels tall; showText draws it centered at x 160 with its
		// baseline at y 256, four fifths of the way down.
		wordPaint.setTextSize(size * 90 / 100);
		wordPaint.setTextAlign(Paint.Align.CENTER);
		Typeface font = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/kaiti.ttf");

		wordPaint.setTypeface(font);

		mPath = new Path();
		// 背景

		mBitmap = Bitmap.createBitmap(size, size, Config.RGB_565);
		mCanvas = new Canvas(mBitmap);

	}

	/**
	 * Paints the bitmap white and draws a border inset by 2 pixels, then dashed lines for both
	 * midlines and both diagonals, giving a grid to write in.
	 */
	private void drawBackground() {
		mCanvas.drawColor(Color.WHITE);
		// 绘制背景
		mCanvas.drawLine(2, 2, 2, mCanvas.getWidth() - 2, borderPaint);
		mCanvas.drawLine(2, 2, mCanvas.getWidth() - 2, 2, borderPaint);
		mCanvas.drawLine(mCanvas.getWidth() - 2, 2,
				mCanvas.getWidth() - 2, mCanvas.getHeight() - 2,
				borderPaint);
		mCanvas.drawLine(2, mCanvas.getHeight() - 2,
				mCanvas.getWidth() - 2, mCanvas.getHeight() - 2,
				borderPaint);
		mCanvas.drawLine(mCanvas.getWidth() / 2, 2,
				mCanvas.getWidth() / 2, mCanvas.getHeight() - 2,
				dashPaint);
		mCanvas.drawLine(2, mCanvas.getHeight() / 2,
				mCanvas.getWidth() - 2, mCanvas.getHeight() / 2,
				dashPaint);
		mCanvas.drawLine(2, 2, mCanvas.getWidth() - 2,
				mCanvas.getHeight() - 2, dashPaint);
		mCanvas.drawLine(2, mCanvas.getWidth() - 2,
				mCanvas.getHeight() - 2, 2, dashPaint);
	}

	/**
	 * Wipes strokes and bitmap, then redraws the grid and, if sample mode is on, the character;
	 * the invalidate inside clear is only handled later, so the bitmap drawn here is what appears.
	 */
	public void showText(String text) {
		this.text = text;
		clear();
		drawBackground();
		if (sample) {
			mCanvas.drawText(text, size / 2, size * 4 / 5, wordPaint);
		}
		this.requestFocus();
	}

	/**
	 * Flips sample mode and rebuilds the bitmap; drawing mPath at the end keeps the strokes, which
	 * the Path still holds since the last clear, on top of the refreshed background.
	 */
	public void showSampleText() {
		sample = !sample;
		if (mCanvas != null) {
			mCanvas.drawColor(0, Mode.CLEAR);
			this.invalidate();// 刷新
		}
		drawBackground();
		if (sample) {
			mCanvas.drawText(text, size / 2, size * 4 / 5, wordPaint);
		}

		mCanvas.drawPath(mPath, mPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentX = x;
			currentY = y;
			mPath.moveTo(currentX, currentY);

			break;
		case MotionEvent.ACTION_MOVE:
			// The previous point is the control point and the curve ends halfway to the new one.
			mPath.quadTo(currentX, currentY, (x + currentX) / 2, (y + currentY) / 2);
			// Example: from (10, 10) to a new touch at (20, 30), the curve ends at (15, 20) and
			// (20, 30) becomes the next control point.
			currentX = x;
			currentY = y;
			break;
		case MotionEvent.ACTION_UP:
			// The Path holds every stroke since the last clear, so each lift repaints the earlier
			// strokes into the bitmap along with the new one.
			mCanvas.drawPath(mPath, mPaint);
			break;
		}
		invalidate();
		return true;
	}

	public Bitmap getPaintBitmap() {
		return mBitmap;
	}

	public Bitmap getQRBitmap() {
		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.app_qrcode);
		return QuavotiaUtils.createQRcodeBitmap(getPaintBitmap(), icon);
	}

	public Path getPath() {
		return mPath;
	}

	public void clear() {
		if (mCanvas != null) {
			mPath.reset();
			mCanvas.drawColor(0, Mode.CLEAR);
			this.invalidate();// 刷新
		}
	}

}
