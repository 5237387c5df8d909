/*
 * Parses and strips timed LRC-style text. parseLrc reads line by line and keeps only lines that
 * start with a time tag. A following line with the same time is folded into the previous Line as
 * its spell, and any later ones as its description; the result is then sorted by start time.
 * readLrc and getTxtEncode buffer the whole stream, choose UTF-8 or GBK, and remove every time tag
 * to produce plain text. Every public method that reads the stream also closes it.
 */
package cn.quavotia.utils;

import android.util.Log;

import cn.quavotia.model.data.Line;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词（lrc）解析。每行 [mm:ss.xx]内容；紧接着的同一时间标签的行依次是注音和说明，可省略。
 */
public class LrcUtils {
    private static final String TAG = "LrcUtils";
    /**
     * Matches a tag such as [01:23.45] or [01:23]; group 1 is the time text without the brackets.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d+:\\d+(\\.\\d+)?)\\]");

    public static List<Line> parseLrc(InputStream in) {
        return parseLrc(in, "UTF-8");
    }

    /**
     * 解析为按开始时间排序的行；读取出错时返回已读到的行。
     */
    public static List<Line> parseLrc(InputStream in, String charset) {
        List<Line> lines = new ArrayList<>();
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException, so
        // the method returns an empty list. Other read errors keep the lines read so far, which
        // are still sorted.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset))) {
            String text;
            Line last = null;
            int repeat = 0;
            while ((text = reader.readLine()) != null) {
                Matcher m = TIME.matcher(text);
                // lookingAt requires the tag at the very start of the line, so metadata such as
                // [ti:...] and untimed text are skipped.
                if (!m.lookingAt()) {
                    continue;
                }
                int start = DateUtils.convertTimeToMilliseconds(m.group(1));
                // Only the first tag is removed, so a line with several tags keeps the later ones
                // in its content.
                String content = text.substring(m.end()).trim();
                // Compares only with the line just created, so a same-time line that comes after a
                // different time starts a new Line.
                if (last != null && last.getStart() == start) {
                    // 同一时间标签的第二行是注音，第三行是说明
                    if (++repeat == 1) {
                        last.setSpell(content);
                    } else {
                        last.setDescription(content);
                    }
                } else {
                    repeat = 0;
                    last = new Line(start, content, null);
                    lines.add(last);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "parseLrc", e);
        }
        // The sort is stable, so lines with equal start times keep their order from the file.
        Collections.sort(lines, (a, b) -> a.getStart() - b.getStart());
        return lines;
    }

    /**
     * 判断文本编码：带 BOM 或是合法 UTF-8 时为 UTF-8，否则为 GBK。
     */
    public static String getTxtEncode(InputStream in) throws IOException {
        byte[] data = readAll(in);
        // Masks each byte with 0xFF because Java bytes are signed; a leading byte order mark
        // settles UTF-8 without decoding.
        if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
            return "UTF-8";
        }
        try {
            // REPORT makes the decoder throw on malformed bytes instead of replacing them. Pure
            // ASCII passes and is reported as UTF-8, while typical GBK text fails and gives GBK.
            Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(data));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return "GBK";
        }
    }

    public static String readLrc(InputStream in) {
        return readLrc(in, true);
    }

    /**
     * 去掉时间标签后的全文；detectEncode 为 true 时先判断编码，否则按 UTF-8 读取。读取出错时返回空文本
     * （调用方只处理文件不存在）。
     */
    public static String readLrc(InputStream in, boolean detectEncode) {
        try {
            byte[] data = readAll(in);
            // The bytes are read once and wrapped again, because the original stream is already
            // consumed and closed.
            String charset = detectEncode ? getTxtEncode(new java.io.ByteArrayInputStream(data)) : "UTF-8";
            StringBuilder sb = new StringBuilder();
            // Splitting on \r?\n handles both line-ending styles, and every tag on a line is
            // removed: "[00:01.00][00:05.00]hi" becomes "hi".
            for (String text : new String(data, charset).split("\r?\n")) {
                sb.append(TIME.matcher(text).replaceAll("").trim()).append('\n');
            }
            // The final trim drops blank lines at the start and end, such as those left by lines
            // that held only tags.
            return sb.toString().trim();
        } catch (IOException e) {
            Log.w(TAG, "readLrc", e);
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // For this non-empty buffer, read returns at least one byte or -1, so the > 0 test ends
        // exactly at end of stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // Closes the caller's stream, so the caller cannot read it again afterwards.
        in.close();
        return out.toByteArray();
    }
}
