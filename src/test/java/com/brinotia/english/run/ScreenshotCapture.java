package com.brinotia.english.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import android.widget.TextView;
import android.view.ViewGroup;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import stubs.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a unit test (its name does not match Surefire's includes): started by {@link Launch}.
 * Starts the launcher activity of the manifest under Robolectric, lets its timers run, writes its
 * window as a PNG, then follows the activities it starts (splash -> main ...), one PNG each.
 *
 * <p>System properties: screenshot.dir (default target/screenshots), launch.activity (class name,
 * default: the MAIN/LAUNCHER activity), launch.follow (how many started activities to follow, default 3),
 * launch.idleSeconds (virtual seconds to run each screen's timers, default 5), launch.extras (extras of the
 * first screen, "name=value,name=value"; a whole number is passed as an int).
 * The stand-in server of stubs/ runs in-process and the JVM's http proxy properties point at it;
 * Robolectric's MediaPlayer shadow plays every sound for one second.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenshotCapture {

    @Test
    public void capture() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        int follow = Integer.getInteger("launch.follow", 3);
        int idleSeconds = Integer.getInteger("launch.idleSeconds", 5);

        StandInServer.setProxy(StandInServer.start(0));
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = launcherIntent(app);
        for (String extra : System.getProperty("launch.extras", "").split(",")) {
            String[] kv = extra.split("=", 2);
            if (kv.length == 2) {
                if (kv[1].matches("-?\\d+")) {
                    intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                } else {
                    intent.putExtra(kv[0], kv[1]);
                }
            }
        }
        for (int step = 1; intent != null && step <= follow + 1; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Network replies and image loads come back on other threads: let them arrive between the timers.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(idleSeconds * 50L, TimeUnit.MILLISECONDS);
            }
            File png = new File(dir, String.format("%02d-%s.png", step, cls.getSimpleName()));
            write(activity.getWindow().getDecorView(), png);
            System.out.println("Screen " + step + ": " + cls.getName() + " -> " + png.getAbsolutePath());
            printTexts(activity.getWindow().getDecorView());
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static Intent launcherIntent(Context app) {
        String name = System.getProperty("launch.activity", "");
        if (!name.isEmpty()) {
            return new Intent().setComponent(new ComponentName(app, name));
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        if (info == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        return main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /** Prints the texts of the visible TextViews (buttons included), one a line. */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void write(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
