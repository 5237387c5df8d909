/*
 * Drives the poem and idiom search screens through a shared helper. The helper waits for the first
 * list to load, types a keyword, fires the keyboard's search action and returns the single
 * matching row. Each test then checks that row's title and text as the screen received them.
 */
package cn.quavotia.search.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.brinotia.english.AppTest;
import com.brinotia.english.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchPoemIdiomTest extends AppTest {

    @SuppressWarnings("unchecked")
    private static Map<String, String> search(BaseSearchActivity a, String keyword) throws Exception {
        ListView list = a.findViewById(R.id.lv_search_result);
        waitFor(() -> list.getAdapter().getCount() > 1);
        EditText et = a.findViewById(R.id.et_search_keyword);
        et.setText(keyword);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The adapter hands back Object, so the row is cast to the map the two tests read; hence
        // the unchecked warning is suppressed above.
        return (Map<String, String>) list.getAdapter().getItem(0);
    }

    @Test
    public void aPoemSearchListsTheMatchingPoemWithItsText() throws Exception {
        SearchPoemActivity a = Robolectric.buildActivity(SearchPoemActivity.class, new Intent()).setup().get();
        // The keyword is a poet's name; only one poem in the server data must match it.
        Map<String, String> poem = search(a, "孟浩然");
        assertEquals("春晓  [唐] 孟浩然", poem.get("title"));
        assertEquals("春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。", poem.get("text"));
    }

    @Test
    public void anIdiomSearchListsTheMatchingIdiomWithItsMeaning() throws Exception {
        SearchIdiomActivity a = Robolectric.buildActivity(SearchIdiomActivity.class, new Intent()).setup().get();
        // A leading fragment of the idiom is enough to narrow the list to one row.
        Map<String, String> idiom = search(a, "画龙");
        assertEquals("画龙点睛  huà lóng diǎn jīng", idiom.get("title"));
        assertEquals("比喻说话或写文章在关键处用几句话点明实质，使内容更加生动有力。", idiom.get("text"));
    }
}
