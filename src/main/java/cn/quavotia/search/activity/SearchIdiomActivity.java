/*
 * Searches idioms at idiom/search. Each entry shows the idiom and its pinyin on the first line and
 * its explanation below.
 */
package cn.quavotia.search.activity;

import android.os.Bundle;

import com.brinotia.english.R;

import org.json.JSONObject;

/**
 * 成语搜索：成语、拼音，以及释义。
 */
public class SearchIdiomActivity extends BaseSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.metab_search_idiom_title);
    }

    @Override
    protected String getSearchPath() {
        return "idiom/search";
    }

    @Override
    protected String[] toItem(JSONObject idiom) {
        // optString returns an empty string for a missing key, so an entry without spell still
        // shows, with the name followed by two spaces.
        return new String[]{idiom.optString("name") + "  " + idiom.optString("spell"), idiom.optString("explain")};
    }
}
