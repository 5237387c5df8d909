/*
 * Shows feedback records from Bmob: those sent from this installation plus those flagged for all
 * users, newest first. The records fill a list that the adapter shares. loadFeedbacks runs once on
 * create and is public, so it can be called again to refresh. Each successful query replaces the
 * list contents and notifies the adapter.
 */
package com.brinotia.english.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.model.Feedback;

import com.brinotia.english.R;
import com.brinotia.english.adapter.FeedbackItemAdapter;
import com.brinotia.english.component.FeedbackDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看意见反馈的内容
 */
public class FeedbackActivity extends BaseActivity{
	//反馈内容列表
	private List<Feedback> data = new ArrayList<Feedback>();
	/**
	 * The adapter wraps the same data list instance, so changing data and then notifying the
	 * adapter is enough to redraw.
	 */
	private FeedbackItemAdapter adapter;
	private ListView listFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置标题
		TextView title=(TextView) findViewById(R.id.titleTextView);
		title.setText(R.string.title_feedback);
		//显示反馈状态列表
		adapter = new FeedbackItemAdapter(this, data);
		listFeedback = (ListView) findViewById(R.id.list_feedback);
		listFeedback.setAdapter(adapter);
		loadFeedbacks();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_feedback;
	}
	
	/**
	 * 弹出反馈对话框
	 */
	public void onRightClick(View view) {
		new FeedbackDialog(this).show();
	}

	/**
	 * 获取所有反馈内容，比如回复的内容
	 */
	@SuppressWarnings("unchecked")
	public void loadFeedbacks() {
		List<BmobQuery<Feedback>> queries = new ArrayList<BmobQuery<Feedback>>();
		BmobQuery<Feedback> query1 = new BmobQuery<Feedback>();
		// The first condition matches feedback sent from this device's installation id.
		query1.addWhereEqualTo("installationId",BmobInstallation.getInstallationId(this));
		queries.add(query1);
		BmobQuery<Feedback> query2 = new BmobQuery<Feedback>();
		// The second condition matches records marked all=true, which every installation sees.
		query2.addWhereEqualTo("all", true);
		queries.add(query2);
		// 执行查询方法
		BmobQuery<Feedback> query4 = new BmobQuery<Feedback>();
		// or() matches a record that meets either condition, and "-createdAt" sorts them newest
		// first.
		query4.or(queries);
		query4.order("-createdAt");
		query4.findObjects(this, new FindListener<Feedback>() {
			@Override
			public void onSuccess(List<Feedback> feedbacks) {
				// The list is cleared and refilled in place, not reassigned, so the adapter keeps
				// pointing at the same object.
				data.clear();
				data.addAll(feedbacks);
				adapter.notifyDataSetChanged();
			}

			// Errors are ignored, so the list keeps its previous contents, which is empty on the
			// first load.
			@Override
			public void onError(int code, String msg) {
			}
		});
	}
}
