/*
 * Searches poems at poem/search. Each entry shows the title, the dynasty in brackets and the
 * author, with the full text below.
 */
package cn.quavotia.search.activity;

import android.os.Bundle;

import com.brinotia.english.R;

import org.json.JSONObject;

/**
 * 古诗词搜索：标题、朝代、作者，以及全文。
 */
public class SearchPoemActivity extends BaseSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.metab_search_poem_title);
    }

    @Override
    protected String getSearchPath() {
        return "poem/search";
    }

    @Override
    protected String[] toItem(JSONObject poem) {
        // For example, title T, dynasty D and author A give "T  [D] A". Missing keys become empty
        // strings, so an entry with no fields at all gives "  [] ".
        return new String[]{poem.optString("title") + "  [" + poem.optString("dynasty") + "] " + poem.optString("author"),
                poem.optString("content")};
    }
}
