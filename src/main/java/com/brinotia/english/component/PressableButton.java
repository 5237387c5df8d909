/*
 * Turns touches on a button into callbacks on a RecordListener. A press still held after 500 ms
 * reports a long-press start, and its later release reports a long-press end. A shorter press
 * reports a click. The down event schedules a delayed check on a Handler bound to the thread that
 * built the view, so the check runs on the same thread as the touch events. The up and cancel
 * cases read the long-press flag that the check may have set.
 */
package com.brinotia.english.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import cn.quavotia.listener.RecordListener;

public class PressableButton extends Button {

    private String TAG = "PressableButton";
    private boolean isPressed = false;
    /**
     * Cleared on every down and set only by checkAction; it decides whether a release reports a
     * click or the end of a long press.
     */
    private boolean isLong = false;
    private RecordListener recordListener;
    private Handler handler = new Handler();

    public PressableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressableButton(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                isLong = false;
                // 按下500毫秒后仍未抬起则视为长按；上一次按下的计时作废
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAction();
                    }
                }, 500);

                break;
            case MotionEvent.ACTION_UP:
                isPressed = false;
                if(recordListener != null) {
                    if (isLong) {
                        recordListener.onLongPressUp(this);
                    } else {
                        recordListener.onClicked(this);
                    }
                }
                break;
            // A parent that takes the gesture sends a cancel instead of an up: no click, but a
            // long press that has started still gets its release.
            case MotionEvent.ACTION_CANCEL:
                isPressed = false;
                if (isLong && recordListener != null) {
                    recordListener.onLongPressUp(this);
                }
                break;
        }

        // The event still goes through Button's own handling, so the pressed look and any ordinary
        // OnClickListener keep working alongside the RecordListener.
        return super.onTouchEvent(event);

    }

    /**
     * Runs 500 ms after the latest down. If the finger has already lifted or been cancelled,
     * isPressed is false and nothing is reported, so the earlier release has already counted as a
     * click.
     */
    private void checkAction(){
        if (recordListener == null) {
            return;
        }
        if (isPressed) {
            isLong = true;
            recordListener.onLongPressDwon(this);
        }
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }
}
