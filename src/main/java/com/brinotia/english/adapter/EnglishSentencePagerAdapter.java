/*
 * Pager adapter that inflates one page per Line, showing content above spell; each page view is
 * also its own key object.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.quavotia.model.data.Line;

import com.brinotia.english.R;

import java.util.List;

/**
 * 英语句子：每句一页，上面是英文（content），下面是中文（spell）。
 */
public class EnglishSentencePagerAdapter extends PagerAdapter {
	private Context context;
	private List<Line> lines;

	public EnglishSentencePagerAdapter(Context context, List<Line> lines) {
		this.context = context;
		this.lines = lines;
	}

	@Override
	public int getCount() {
		// The page count follows the list size; changes to the list need notifyDataSetChanged.
		return lines.size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return view == object;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(R.layout.item_english_sentence_page, container, false);
		Line line = lines.get(position);
		((TextView) page.findViewById(R.id.tv_sentence_content)).setText(line.getContent());
		((TextView) page.findViewById(R.id.tv_sentence_spell)).setText(line.getSpell());
		container.addView(page);
		// Returning the page itself as the key is what makes the identity check in
		// isViewFromObject work.
		return page;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		// Removes the same view that instantiateItem added, so pages that leave the offscreen
		// range are dropped.
		container.removeView((View) object);
	}
}
