/*
 * Holds app-wide shared values: date formats, one Gson instance, mutable feature flags, a color
 * palette, and random picks between two sound resources for each game outcome.
 */
package cn.quavotia.data;

import android.graphics.Color;

import com.brinotia.english.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

/**
 * 公共常量：日期格式、Gson、调色板与游戏音效。
 */
public class Constant {
    public static final SimpleDateFormat DB_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat VIEW_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat DB_TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);
    public static final Gson gson = new Gson();
    /**
     * 旧界面的开关：vip（购买后为 true）、voiceEnable（发音，保存于 key_voice_flag）、showAd、showPayment、showPromote。
     */
    public static boolean vip = false;
    /**
     * Plain static fields, so each process start resets them to these defaults unless code loads
     * them again.
     */
    public static boolean voiceEnable = true;
    public static boolean showAd = false;
    public static boolean showPayment = true;
    public static boolean showPromote = true;
    /**
     * Twelve opaque colors in display order, ending with black, gray and white; the hex entries
     * carry an FF alpha.
     */
    public static final int[] COLORS = {Color.RED, 0xFFFF9800, Color.YELLOW, 0xFF4CAF50, Color.CYAN,
            Color.BLUE, 0xFF9C27B0, 0xFFE91E63, 0xFF795548, Color.BLACK, Color.GRAY, Color.WHITE};

    private static final int[] RIGHT = {R.raw.right_1, R.raw.right_2};
    private static final int[] ERROR = {R.raw.error_1, R.raw.error_2};
    private static final int[] WIN = {R.raw.win_1, R.raw.win_2};
    private static final int[] LOSE = {R.raw.lose_1, R.raw.lose_2};
    /**
     * One shared Random serves all four pickers, and each picker returns one of its two raw
     * resource ids with equal chance.
     */
    private static final Random random = new Random();

    /**
     * nextInt(length) yields 0 or 1 here, and it stays in range if entries are added.
     */
    public static int getRandomRight() {
        return RIGHT[random.nextInt(RIGHT.length)];
    }

    public static int getRandomError() {
        return ERROR[random.nextInt(ERROR.length)];
    }

    public static int getRandomWin() {
        return WIN[random.nextInt(WIN.length)];
    }

    public static int getRandomLose() {
        return LOSE[random.nextInt(LOSE.length)];
    }
}
