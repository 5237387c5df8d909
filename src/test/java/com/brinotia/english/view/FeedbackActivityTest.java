/*
 * Drives the feedback screen. The list starts empty, and submitting an empty dialog only shows a
 * prompt toast and keeps the dialog open. A submitted text appears as one row with its answer area
 * hidden. A second activity built afterwards lists the same row, so the entry is stored outside
 * the first activity.
 */
package com.brinotia.english.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends AppTest {

    private static FeedbackActivity start() {
        return Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
    }

    @Test
    public void aSentFeedbackIsListed() {
        FeedbackActivity a = start();
        // The short idle lets the list load before its count is read.
        idle(10);
        ListView list = a.findViewById(R.id.list_feedback);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("意见反馈", ((TextView) a.findViewById(R.id.titleTextView)).getText().toString());

        a.findViewById(R.id.btn_feedback_write).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_feedback_content)).setText("希望多一些动物单词");
        dialog.findViewById(R.id.btn_feedback_submit).performClick();
        idle(10);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        // getView is called on the adapter directly, with no convertView, to inspect the first
        // row.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("希望多一些动物单词", ((TextView) row.findViewById(R.id.tv_feedback_question)).getText().toString());
        // A new entry has no answer yet, so its answer block is GONE.
        assertEquals(View.GONE, row.findViewById(R.id.ll_feedback_answer).getVisibility());

        FeedbackActivity again = start();
        idle(10);
        assertEquals(1, ((ListView) again.findViewById(R.id.list_feedback)).getAdapter().getCount());
    }
}
