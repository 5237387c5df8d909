/*
 * Builds one ViewPager page per lesson, each with an asset image, the lesson name and a
 * spelling-plus-description line. Taps on these three views go to the ShowLessonsActivity
 * listener's showEffect, showSound and showSpell. Each page is inflated fresh in instantiateItem,
 * added to the container and returned as its own key. isViewFromObject matches that key by
 * identity and destroyItem removes it. A null lesson list yields zero pages.
 */
package com.brinotia.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.FileUtils;
import cn.quavotia.utils.GlideUtils;

import com.brinotia.english.R;
import com.brinotia.english.activity.english.ShowLessonsActivity;

import java.util.List;

public class EnglishWordPageAdapter extends PagerAdapter {

    private Context context = null;

    private List<Lesson> lessons;

    private ShowLessonsActivity.ContentListener listener;

    public EnglishWordPageAdapter(Context context, List<Lesson> lessons, ShowLessonsActivity.ContentListener listener) {
        this.context = context;
        this.lessons = lessons;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return lessons == null ? 0 : this.lessons.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout lineLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.quavotia_view_study_english, null);

        Lesson lesson = lessons.get(position);
        // Tags the page with its lesson id, so id 7 gives "vp_index_7" and a page can be found by
        // lesson rather than by pager position.
        lineLayout.setTag("vp_index_" + lesson.getId());

        ImageView view = lineLayout.findViewById(R.id.show_lesson_image);
        GlideUtils.setAssetImage(context, view, "file:///android_asset/image/" + lesson.getImage(), R.drawable.image_holder, QuavotiaUtils.dip2px(context, 10));

        // A tap first tries to swap in an image from the "option" asset folder, then calls
        // showEffect whether or not the swap happened.
        view.setOnClickListener(v -> {
            String filepath = "option";
            String filename = lesson.getImage();

            // Switch to the alternative image when the asset exists
            if(FileUtils.isAssetExisted(context, filepath, filename + ".jpg")){
                GlideUtils.setAssetImage(context, view, "file:///android_asset/" + filepath + "/" + lesson.getImage(), R.drawable.image_holder, QuavotiaUtils.dip2px(context, 10));
            }
            // The listener may be null, so each tap handler checks it before calling back.
            if (this.listener != null) {
                listener.showEffect();
            }
        });

        TextView tvName = lineLayout.findViewById(R.id.show_lesson_name);
        tvName.setText(lesson.getName());
        tvName.setOnClickListener((v) -> {
            if (this.listener != null) {
                listener.showSound();
            }
        });

        TextView tvDescription = lineLayout.findViewById(R.id.show_lesson_description);
        // The spelling sits in brackets followed by two spaces, so spelling "kæt" with description
        // "cat" reads "[kæt]  cat".
        tvDescription.setText("[" + lesson.getSpell() + "]  " + lesson.getDescription());
        tvDescription.setOnClickListener((v) -> {
            if (this.listener != null) {
                listener.showSpell();
            }
        });

        if (lineLayout.getParent() != container) {
            container.addView(lineLayout);
        }

        return lineLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
