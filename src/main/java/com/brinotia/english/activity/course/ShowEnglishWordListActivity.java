/*
 * Lists the words from EnglishWordDao in pages of 100 and fetches the next page when the refresh
 * layout asks for more. Tapping a row opens the detail pager with the whole list loaded so far and
 * the tapped position. The words list is shared by the initial fetch, the load-more handler and
 * the click handler, so pages appended later are also handed to the detail screen.
 */
package com.brinotia.english.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;

import com.brinotia.english.R;
import com.brinotia.english.adapter.EnglishWordSearchResultItemAdapter;
import com.brinotia.english.db.dao.EnglishWordDao;
import com.brinotia.english.model.EnglishWord;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowEnglishWordListActivity extends BaseActivity {
    private EnglishWordSearchResultItemAdapter adapter;
    private ListView listView;
    /**
     * Starts at 0 for the first fetch and is incremented before each load-more fetch, giving 1, 2
     * and so on.
     */
    private int page;
    private static final int PAGE_SIZE = 100;
    private List<EnglishWord> words = new ArrayList<>();

    private SmartRefreshLayout smartRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("单词列表");
        initData();
    }

    private void initData() {
        // Replaces the field's initial empty list with the first page; later pages are appended to
        // this object, followed by notifyDataSetChanged.
        words = EnglishWordDao.getInstance(this).fetchEnglishWordsList(page, PAGE_SIZE);
        adapter = new EnglishWordSearchResultItemAdapter(this, words);
        listView = (ListView) findViewById(R.id.lv_englis_word_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShowEnglishWordListActivity.this, ShowEnglishWordDetailActivity.class);
                // The position indexes this same list, so the detail pager opens on the tapped
                // word and can swipe across every loaded word.
                intent.putExtra("param_1_", (Serializable) words);
                intent.putExtra("param_2_", position);
                startActivity(intent);
            }
        });

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        //加载更多监听器
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page count rises even when the fetch returns nothing, and the loading
                // indicator is still closed below.
                page++;
                // The query runs synchronously inside the listener, before finishLoadMore is
                // called.
                List<EnglishWord> data = EnglishWordDao.getInstance(ShowEnglishWordListActivity.this).fetchEnglishWordsList(page, PAGE_SIZE);
                words.addAll(data);
                adapter.notifyDataSetChanged();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_english_word_list;
    }
}
