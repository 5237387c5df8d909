/*
 * Loads daily sentences page by page into a pull-to-refresh list. Pull refresh requests page 0 and
 * replaces the list, while load-more requests the next page and appends it. Both share the page
 * counter, and every callback ends the list's loading state. onCreate triggers the first refresh,
 * and tapping a row opens the detail screen with that sentence.
 */
package com.brinotia.english.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.component.listview.RefreshListView;
import cn.quavotia.utils.RetrofitUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.DailySentenceAdapter;
import com.brinotia.english.data.CourseInterface;
import com.brinotia.english.model.DailySentence;

import java.util.ArrayList;
import java.util.List;

public class DailySentenceActivity extends BaseActivity
		implements RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {

	private RefreshListView listView;
	private List<DailySentence> data;
	private DailySentenceAdapter adapter;
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.listView = (RefreshListView) findViewById(R.id.lv_daily_sentence);
		this.data = new ArrayList<DailySentence>();
		adapter = new DailySentenceAdapter(getApplicationContext(), data);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(this.adapter);
		// The first page is loaded by the same path a manual pull uses.
		onPullRefresh();
		setHeaderText(R.string.title_study_sentence);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_daily_sentence;
	}

	@Override
	public void onLoadingMore() {
		// Incremented before the request is sent, and taken back if it fails.
		this.page++;
		CourseInterface service = RetrofitUtils.buildDataServer().create(CourseInterface.class);
		service.getDailySentences(this.page).enqueue(new QuavotiaCallback<List<DailySentence>>() {

			@Override
			public void onSuccess(List<DailySentence> data) {
				// A null or empty page adds nothing but leaves page advanced, so the next load
				// asks for the following page.
				if (data != null && data.size() > 0) {
					DailySentenceActivity.this.data.addAll(data);
					adapter.notifyDataSetChanged();
				}
				listView.completeRefresh();
			}

			@Override
			public void onFailed(String err) {
				// Ends the loading state on failure too, otherwise the list would stay in loading
				// mode. The next load asks for the same page again.
				page--;
				listView.completeRefresh();
			}

		});
	}

	@Override
	public void onPullRefresh() {
		// Resetting to 0 restarts paging, so a later load-more asks for page 1.
		this.page = 0;
		CourseInterface service = RetrofitUtils.buildDataServer().create(CourseInterface.class);
		service.getDailySentences(this.page).enqueue(new QuavotiaCallback<List<DailySentence>>() {

			@Override
			public void onSuccess(List<DailySentence> data) {
				// Cleared before adding so a refresh replaces the list; a null reply leaves it
				// empty.
				DailySentenceActivity.this.data.clear();
				if (data != null) {
					DailySentenceActivity.this.data.addAll(data);
				}
				adapter.notifyDataSetChanged();
				listView.completeRefresh();
			}

			@Override
			public void onFailed(String err) {
				listView.completeRefresh();
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one row before the first sentence, so position 1 maps to data
		// index 0.
		DailySentence ds = data.get(position - 1);
		Intent i = new Intent(this, DailySentenceDetailActivity.class);
		i.putExtra("param_1_", ds);
		startActivity(i);
	}

}
