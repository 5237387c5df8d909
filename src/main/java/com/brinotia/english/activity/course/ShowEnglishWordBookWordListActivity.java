/*
 * Shows every word of one book in a list. The book id comes from "param_1_" and the title from
 * "param_2_", with a default title when empty. Tapping a word opens ShowEnglishWordDetailActivity
 * with the whole list and the tapped position. Pull-to-refresh and load-more are switched off, so
 * the list is loaded only once.
 */
package com.brinotia.english.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.EnglishWordSearchResultItemAdapter;
import com.brinotia.english.db.dao.EnglishWordDao;
import com.brinotia.english.model.EnglishWord;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示单词本所有单词
 */
public class ShowEnglishWordBookWordListActivity extends BaseActivity {
    private EnglishWordSearchResultItemAdapter adapter;
    private ListView listView;
    private SmartRefreshLayout smartRefreshLayout;

    private List<EnglishWord> words = new ArrayList<>();

    /**
     * Stays 0 when the extra is missing.
     */
    private int bookid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bookid = getIntent().getIntExtra("param_1_",0);
        String bookName = getIntent().getStringExtra("param_2_");
        if(StringUtils.isEmpty(bookName)){
            bookName = "单词列表";
        }
        this.setHeaderText(bookName);

        this.initData();
    }

    /**
     * 初始化
     */
    private void initData(){
        // The same list feeds the adapter and is later passed to the detail screen, so positions
        // line up.
        words = EnglishWordDao.getInstance(this).fetchEnglishWordByBook(this.bookid);
        adapter = new EnglishWordSearchResultItemAdapter(this, words);
        listView = findViewById(R.id.lv_englis_word_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShowEnglishWordBookWordListActivity.this, ShowEnglishWordDetailActivity.class);
                // The detail screen receives every word plus the tapped index.
                intent.putExtra("param_1_",(Serializable)words);
                intent.putExtra("param_2_",position);
                startActivity(intent);
            }
        });


        smartRefreshLayout =findViewById(R.id.smart_refresh_layout);
        // Both gestures are disabled because the list is loaded once and never paged.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_english_word_list;
    }
}
