package com.brinotia.english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import cn.quavotia.QuavotiaSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StandInServer;

/**
 * Base of the app's tests: the stand-in server runs in-process behind the JVM's http proxy
 * properties (as in the start command), every sound "plays" for one second through Robolectric's
 * MediaPlayer shadow, and the app's singletons start fresh in each test's new Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        }
        StandInServer.setProxy(server);
    }

    @Before
    public void resetSingletons() throws Exception {
        for (String name : new String[]{"cn.quavotia.db.dao.SettingDao", "cn.quavotia.db.dao.CourseDao",
                "com.brinotia.english.db.dao.EnglishWordHistoryDao", "com.brinotia.english.db.dao.LocalFavDao",
                "com.brinotia.english.db.dao.StudyDao", "com.brinotia.english.db.dao.NotebookDao",
                "com.brinotia.english.db.dao.EnglishWordBookDao", "com.brinotia.english.db.dao.ScoreDao",
                "com.brinotia.english.db.dao.EnglishWordDao"}) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getName().equals("instance")) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        QuavotiaSDK.getInstance().setProcessor(null);
        com.brinotia.english.data.Data.vip = false;
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached in 15 s");
        }
    }

    /** Taps the first view that shows the text, as a user taps a button or row. */
    protected static void tapText(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Runs the main looper's timers for the given virtual time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
