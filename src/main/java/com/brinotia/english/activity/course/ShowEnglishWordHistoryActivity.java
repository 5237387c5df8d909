/*
 * Shows the learner's most recent daily study records in a list. On creation it sets the header
 * text, then loads up to PAGE_SIZE history rows from the history DAO, newest date first. It binds
 * them through the history item adapter to the list view named in the activity's layout.
 */
package com.brinotia.english.activity.course;

import android.os.Bundle;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;

import com.brinotia.english.R;
import com.brinotia.english.adapter.EnglishWordStudyHistoryItemAdapter;
import com.brinotia.english.db.dao.EnglishWordHistoryDao;
import com.brinotia.english.model.EnglishWordHistory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示单词学习记录
 *
 */
public class ShowEnglishWordHistoryActivity extends BaseActivity {
	
	/**
	 * Replaced in initData by the list the DAO returns, and the adapter is built on that same list
	 * reference, so both see the same rows.
	 */
	private List<EnglishWordHistory> histories = new ArrayList<>();
	private EnglishWordStudyHistoryItemAdapter adapter ;

    /**
     * Passed to the DAO as the SQL row limit, so at most 20 days of history are loaded.
     */
    private static final int PAGE_SIZE = 20;//每页数据


	private SmartRefreshLayout smartRefreshLayout;
	private ListView listView;
	private int page = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText("学习记录");
		initData();
	}

	private void initData(){
        // Rows come back ordered by studyDate descending, so the first list item is the latest
        // recorded day.
        histories = EnglishWordHistoryDao.getInstance(this).getEnglishHistoryList(PAGE_SIZE);
		adapter = new EnglishWordStudyHistoryItemAdapter(ShowEnglishWordHistoryActivity.this, histories);
		listView = (ListView) findViewById(R.id.lv_englis_word_history);


		listView.setAdapter(adapter);

		// smart refresh layout
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_english_word_history;
	}

}
