/*
 * Lists the user's courses from CourseDao and lets them open or delete one. The courses list is
 * shared with the adapter and refilled in place on every onResume and after each deletion, so the
 * adapter always sees the same list object. Row delete buttons call onDeleteClick, which reads the
 * course id from the button tag and asks for confirmation first.
 */
package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.component.QuavotiaCommonDialog;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.CourseUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.CourseManageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程：收藏、下载和学过的课程，最近学习的在前。点击打开课程，删除按钮确认后删除。
 */
public class CourseManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Shared with CourseManageAdapter; it is cleared and refilled, never replaced, so the adapter
     * keeps showing current data.
     */
    private final List<Course> courses = new ArrayList<>();
    private CourseManageAdapter adapter;
    private CourseDao courseDao;

    @Override
    public int getLayoutId() {
        return R.layout.quavotia_activity_course_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText(R.string.metab_course_manage_title);
        courseDao = CourseDao.getInstance(getApplicationContext());
        adapter = new CourseManageAdapter(this, courses, onDeleteClick);
        ListView lvCourse = findViewById(R.id.lv_course);
        lvCourse.setEmptyView(findViewById(R.id.tv_empty));
        lvCourse.setAdapter(adapter);
        lvCourse.setOnItemClickListener(this);
    }

    /**
     * 学习后上次学习时间会变，回到本页时重新读取。
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Loading here also covers the first display, since onResume follows onCreate.
        loadCourses();
    }

    private void loadCourses() {
        courses.clear();
        courses.addAll(courseDao.getMyCourses());
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除按钮的 tag 是课程 id。
     */
    private final View.OnClickListener onDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must parse as an integer; Integer.parseInt throws on anything else, and
            // toString throws if no tag is set.
            final int courseId = Integer.parseInt(v.getTag().toString());
            final QuavotiaCommonDialog dialog = new QuavotiaCommonDialog(CourseManageActivity.this,
                    getString(R.string.metab_course_delete_confirm), getString(R.string.metab_delete),
                    getString(R.string.quavotia_utils_cancel));
            dialog.setOnActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    courseDao.deleteCourse(courseId);
                    // Reloads after deleting so the removed row disappears and positions match the
                    // list again.
                    loadCourses();
                }
            });
            dialog.show();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes courses directly, which holds because the adapter was built on that
        // same list.
        CourseUtils.showCourse(this, courses.get(position));
    }
}
