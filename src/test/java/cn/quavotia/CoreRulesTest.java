/*
 * Unit tests for three library helpers the app relies on: LRC lyric parsing, word-to-key
 * conversion with emptiness checks, and QuavotiaCallback's handling of an HTTP error response.
 */
package cn.quavotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.model.data.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.AppTest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Response;

/** The library rules the screens rest on. */
public class CoreRulesTest extends AppTest {
    @Test
    public void lrcLinesAreTimedSortedAndCarrySpellAndDescription() {
        // Three lines share 00:01.20. The first is expected as content and the next two as
        // spelling and description. The ti tag and the untagged line are expected to be dropped,
        // and the output sorted so 1200 ms comes before 3500 ms.
        String lrc = "[ti:song]\n[00:03.50]second\n[00:01.20]first\n[00:01.20]spell one\n[00:01.20]desc one\nno tag\n";
        List<Line> lines = LrcUtils.parseLrc(new ByteArrayInputStream(lrc.getBytes(StandardCharsets.UTF_8)), "UTF-8");
        assertEquals(2, lines.size());
        assertEquals(1200, lines.get(0).getStart());
        assertEquals("first", lines.get(0).getContent());
        assertEquals("spell one", lines.get(0).getSpell());
        assertEquals("desc one", lines.get(0).getDescription());
        assertEquals(3500, lines.get(1).getStart());
        // A line with no following same-time lines gets an empty spelling rather than null.
        assertEquals("", lines.get(1).getSpell());
    }

    @Test
    public void wordKeysAreFileNames() {
        assertEquals("ice_cream", StringUtils.getAsKey(" Ice cream "));
        assertEquals("t_shirt", StringUtils.getAsKey("T-shirt"));
        assertTrue(StringUtils.isEmpty(""));
        assertTrue(StringUtils.isEmpty(null));
    }

    @Test
    public void callbackReportsAFailedAnswerAsFailure() {
        final String[] error = new String[1];
        new QuavotiaCallback<String>() {
            @Override
            public void onSuccess(String body) {
                error[0] = "unexpected success";
            }

            @Override
            public void onFailed(String errorMsg) {
                error[0] = errorMsg;
            }
        }.onResponse(null, Response.error(403, ResponseBody.create(null, "")));
        assertTrue(error[0], error[0].startsWith("403"));
    }
}
