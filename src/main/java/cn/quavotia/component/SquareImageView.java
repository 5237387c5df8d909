/*
 * ImageView that always measures as a square whose side is its width.
 */
package cn.quavotia.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高度与宽度相同的 ImageView。
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both dimensions so the image sizes itself against the
		// width; the measured width is then also used as the height.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
