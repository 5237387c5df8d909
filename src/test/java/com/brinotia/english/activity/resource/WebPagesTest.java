/*
 * Checks which address FeedListActivity loads into its WebView for category id 101. With no course
 * type of that id stored it loads a fixed feed address; once CourseDao saves one, it loads that
 * type's own url.
 */
package com.brinotia.english.activity.resource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.CourseType;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WebPagesTest extends AppTest {

    /**
     * Reads the last URL recorded by the shadow of the wv_content WebView.
     */
    private static String loaded(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_content)).getLastLoadedUrl();
    }

    @Test
    public void feedPageLoadsItsCategoryUrlOrTheFeedAddress() {
        Intent intent = new Intent().putExtra("param_1_", 101);
        FeedListActivity noUrl = Robolectric.buildActivity(FeedListActivity.class, intent).setup().get();
        assertEquals("https://cpu.baidu.com/1042/YOUR_APP_ID?scid=YOUR_SCID", loaded(noUrl));

        CourseType feed = new CourseType();
        feed.setId(101);
        feed.setName("育儿宝典");
        feed.setUrl("http://data.vendor.example/feed.html");
        CourseDao.getInstance(RuntimeEnvironment.getApplication()).saveCourseTypes(Collections.singletonList(feed));
        // A second activity is built after the save so that it reads the stored course type during
        // setup.
        FeedListActivity a = Robolectric.buildActivity(FeedListActivity.class, intent).setup().get();
        assertEquals("http://data.vendor.example/feed.html", loaded(a));
    }
}
