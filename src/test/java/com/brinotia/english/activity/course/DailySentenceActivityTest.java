/*
 * Drives the daily sentence list through real touch drags: the first page loads on start, a drag
 * to the end loads the next page, and a pull at the top refreshes. The test server answers every
 * request through the JVM's HTTP proxy properties. Pointing `http.proxyPort` elsewhere simulates a
 * dead network or an empty reply, and the port is always put back in a finally block.
 */
package com.brinotia.english.activity.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;
import com.brinotia.english.model.DailySentence;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DailySentenceActivityTest extends AppTest {

    /** Page 0 shows, a scroll that stops at the end loads page 1, a tap opens that sentence. */
    @Test
    public void listShowsPageZeroLoadsPageOneAndOpensDetail() throws Exception {
        DailySentenceActivity activity = Robolectric.buildActivity(DailySentenceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_daily_sentence);
        // Counts are one extra list row plus the sentences: page 0 holds three sentences, so the
        // adapter shows 1 + 3.
        waitFor(() -> list.getAdapter().getCount() == 1 + 3);
        assertEquals("每日一句", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());

        // Dragging from 300 to 100 pushes the list up to its end, which must trigger loading page
        // 1.
        drag(list, 300, 100);
        waitFor(() -> list.getAdapter().getCount() == 1 + 6);
        assertEquals(1 + 6, list.getCount());

        // newest first: page 0 holds 6, 5, 4; page 1 holds 3, 2, 1
        list.performItemClick(null, 4, 4);
        // With newest first, positions 1–3 hold ids 6, 5, 4 and positions 4–6 hold ids 3, 2, 1, so
        // position 4 is sentence 3, passed whole as a serializable extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailySentenceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, ((DailySentence) next.getSerializableExtra("param_1_")).getId());
    }

    /** A load that fails is asked for again, not skipped; a refresh answered with no body empties the list. */
    @Test
    public void failedLoadAsksForTheSamePageAgainAndAnEmptyRefreshEnds() throws Exception {
        DailySentenceActivity activity = Robolectric.buildActivity(DailySentenceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_daily_sentence);
        waitFor(() -> list.getAdapter().getCount() == 1 + 3);
        // The original proxy port is saved so every later request can be pointed back at the test
        // server.
        String port = System.getProperty("http.proxyPort");
        // This local server answers every path with 204 and no body, the reply used to drive an
        // empty refresh.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        empty.start();
        try {
            // Port 1 has nothing listening, so the next page load fails.
            System.setProperty("http.proxyPort", "1"); // 网络不通
            drag(list, 300, 100);
            // After the failure the list drops back to its 1 + 3 rows, with no page skipped; the
            // retry below must then load page 1, giving 1 + 6.
            waitFor(() -> list.getCount() == 1 + 3); // the loading footer is gone again
            System.setProperty("http.proxyPort", port);
            drag(list, 300, 100);
            waitFor(() -> list.getAdapter().getCount() == 1 + 6);

            // Only the refresh goes to the empty server: scrolling to the top and dragging down
            // from 100 to 500 must leave just the one extra row.
            System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
            list.setSelection(0);
            drag(list, 100, 500);
            waitFor(() -> list.getCount() == 1);
        } finally {
            System.setProperty("http.proxyPort", port);
            empty.stop(0);
        }
    }

    /**
     * Sends a full gesture: a press, ten moves 50 ms apart covering the distance in equal tenths
     * (300 to 100 steps by 20 px), and a release at 1000 ms. Then one second of virtual time runs
     * scroll and load timers.
     */
    private static void drag(ListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, toY, 0));
        idle(1000);
    }
}
