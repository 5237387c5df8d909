/*
 * Shows a list of Feedback entries as rows of list_item_feedback, each with the question text, an
 * optional reply block and the creation time. Rows are recycled through a ViewHolder kept in the
 * view tag, and the adapter holds no state beyond the context and the list it was given.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.data.Constant;
import cn.quavotia.model.Feedback;
import cn.quavotia.utils.StringUtils;

import com.brinotia.english.R;

import java.util.Date;
import java.util.List;

public class FeedbackItemAdapter extends BaseAdapter {

	/**
	 * Holds the four child views of a row so getView looks them up only when a row is first
	 * inflated.
	 */
	private class ViewHolder {
		TextView tvFeedback;
		TextView tvTime;
		TextView tvReply;
		LinearLayout llAnswer;
	}

	public FeedbackItemAdapter(Context c, List<Feedback> feedbacks) {
		context = c;
		this.feedbacks = feedbacks;
	}

	Context context = null;

	private List<Feedback> feedbacks;

	@Override
	public int getCount() {
		return feedbacks.size();
	}

	/**
	 * Both getItem and getItemId hand back the position index itself.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_feedback, null);
			holder.tvFeedback = (TextView) convertView.findViewById(R.id.tv_feedback_question);
			holder.tvReply = (TextView) convertView.findViewById(R.id.tv_feedback_answer);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_feedback_time);
			holder.llAnswer = (LinearLayout) convertView.findViewById(R.id.ll_feedback_answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Feedback feedback = feedbacks.get(position);
		holder.tvFeedback.setText(feedback.getDescription());
		// With an empty reply the answer container is hidden and its text cleared, so a recycled
		// row never shows an earlier entry's reply.
		if (StringUtils.isEmpty(feedback.getReply())) {
			holder.tvReply.setText("");
			holder.llAnswer.setVisibility(View.GONE);
		} else {
			holder.tvReply.setText(feedback.getReply());
			holder.llAnswer.setVisibility(View.VISIBLE);
		}
		// createTime is read as epoch milliseconds and rendered with the shared
		// Constant.VIEW_FORMAT pattern.
		holder.tvTime.setText(Constant.VIEW_FORMAT.format(new Date(feedback.getCreateTime())));

		return convertView;
	}


}
