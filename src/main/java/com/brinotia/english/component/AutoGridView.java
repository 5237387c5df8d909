/*
 * A GridView that measures its height with a very large AT_MOST limit, so it lays out all of its
 * rows instead of scrolling.
 */
package com.brinotia.english.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class AutoGridView  extends GridView
{

    public AutoGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public AutoGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoGridView(Context context)
    {
        super(context);
    }

    /**
     * The width spec passes through unchanged. The size is shifted right by two because a
     * MeasureSpec keeps its mode in the top two bits and its size in the rest.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 使用最大高度测量，使网格完整展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
