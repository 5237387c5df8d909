/*
 * Provides a keyword search screen over one kind of data-server content. Subclasses supply the
 * search path and turn each JSON result into a title and text pair. onCreate wires a two-line list
 * to the shared items list and runs an empty search, which lists everything. Each search fetches
 * and parses on a background thread and then swaps the rows on the main thread through hd, so
 * items changes only on the main thread.
 */
package cn.quavotia.search.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.data.Config;
import cn.quavotia.utils.HttpUtils;

import com.brinotia.english.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关键词搜索数据服务器上的一类内容（古诗词、成语），列出匹配的条目及其内容。打开时列出全部。
 */
public abstract class BaseSearchActivity extends BaseActivity {
    /**
     * Map keys shared by the adapter and by the rows built in search: index 0 is the title and
     * index 1 is the text shown under it.
     */
    private static final String[] FROM = {"title", "text"};
    /**
     * Backing list of the adapter. It is changed only on the main thread, and each change is
     * followed by notifyDataSetChanged.
     */
    private final List<Map<String, String>> items = new ArrayList<>();
    private SimpleAdapter adapter;

    /**
     * 数据服务器上的搜索路径，如 poem/search。
     */
    protected abstract String getSearchPath();

    /**
     * 一条结果：{标题, 内容}。
     */
    protected abstract String[] toItem(JSONObject json);

    @Override
    public int getLayoutId() {
        return R.layout.quavotia_activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new SimpleAdapter(this, items, android.R.layout.simple_list_item_2, FROM,
                new int[]{android.R.id.text1, android.R.id.text2});
        ListView lvResult = findViewById(R.id.lv_search_result);
        // tv_empty shows whenever there are no rows: before the first search returns, and after a
        // search that finds nothing.
        lvResult.setEmptyView(findViewById(R.id.tv_empty));
        lvResult.setAdapter(adapter);
        final EditText etKeyword = findViewById(R.id.et_search_keyword);
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed so surrounding spaces do not change the query; a blank keyword lists
                    // everything, the same as the first load.
                    search(etKeyword.getText().toString().trim());
                }
                // Returns true for every editor action, so the action is consumed even when it is
                // not a search.
                return true;
            }
        });
        search("");
    }

    private void search(final String keyword) {
        new Thread() {
            @Override
            public void run() {
                final List<Map<String, String>> found = new ArrayList<>();
                try {
                    JSONArray list = new JSONArray(HttpUtils.httpGet(Config.getInstance().getCourseApi()
                            + getSearchPath() + "?q=" + URLEncoder.encode(keyword, "UTF-8")));
                    for (int i = 0; i < list.length(); i++) {
                        // toItem must return at least two strings. A shorter array throws here,
                        // and the whole search then counts as failed.
                        String[] item = toItem(list.getJSONObject(i));
                        Map<String, String> row = new HashMap<>();
                        row.put(FROM[0], item[0]);
                        row.put(FROM[1], item[1]);
                        found.add(row);
                    }
                } catch (Exception e) {
                    // Any failure (network, JSON or toItem) shows a toast and leaves the previous
                    // results untouched.
                    hd.post(() -> toast(getString(R.string.metab_search_failed)));
                    return;
                }
                // Rows are replaced in one main-thread step. When two searches overlap, the one
                // that finishes last wins.
                hd.post(() -> {
                    items.clear();
                    items.addAll(found);
                    adapter.notifyDataSetChanged();
                });
            }
        }.start();
    }
}
