/*
 * Shows the courses from DB.findCourses in a grid and opens either the lesson view or the
 * word-selection screen, depending on a stored mode. onActivityCreated first reads the mode from
 * SettingDao and checks the matching radio button. It then loads the courses, marks each one as
 * favourite or not through LocalFavDao, and sorts them before building the adapter. The mode field
 * is shared by the adapter, the click handler and changeMode, which writes it back to settings
 * under "key_mode".
 */
package com.brinotia.english.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;

import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Course;

import com.brinotia.english.R;
import com.brinotia.english.activity.english.SelectWordActivity;
import com.brinotia.english.activity.english.ShowLessonsActivity;
import com.brinotia.english.adapter.CourseDataAdapter;
import com.brinotia.english.db.DB;
import com.brinotia.english.db.dao.LocalFavDao;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EnglishFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private CourseDataAdapter adapter;

    private List<Course> courses;

    private SettingDao settingDao;

    /**
     * 0 selects the study radio button and 1 the game one; kept in step with the "key_mode"
     * setting.
     */
    private int type = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.english_fragment_word, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settingDao = SettingDao.getInstance(getActivity());
        // Must run before loadLessonData because the adapter is built with the current mode.
        initStudyMode();
        loadLessonData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid on return without reloading or re-sorting the courses.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initStudyMode() {
        // Stored as a string with default "0"; any value other than 1 ends up checking the study
        // button and taking the lesson path.
        String typeStr = settingDao.getValue("key_mode","0");
        type = Integer.parseInt(typeStr);
        if (type == 1) {
            RadioButton rbtnGame = (RadioButton)getView().findViewById(R.id.rb_mode_game);
            rbtnGame.setChecked(true);
        } else {
            RadioButton rbtnStudy = (RadioButton)getView().findViewById(R.id.rb_mode_study);
            rbtnStudy.setChecked(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the sorted list, which is the same list the adapter shows.
        Course course = courses.get(position);
        if (course == null) {
            return;
        }

        // Both screens get the course id under "param_1_"; only the target activity depends on the
        // mode.
        if (type == 1) {
            Intent intent = new Intent(getActivity(), SelectWordActivity.class);
            intent.putExtra("param_1_", course.getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ShowLessonsActivity.class);
            intent.putExtra("param_1_", course.getId());
            startActivity(intent);
        }
    }

    /**
     * Needs the fragment's view to find the grid; each call builds a new adapter with the fresh
     * course list and the current mode.
     */
    public void loadLessonData() {
        GridView listView = (GridView) getView().findViewById(R.id.select_lesson);
        courses = DB.findCourses(getActivity());

        sort();

        adapter = new CourseDataAdapter(getActivity(), courses, type);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Refreshes each course's fav flag (1 favourite, 0 not) before sorting, so Course's natural
     * ordering sees current flags; null or empty lists are left untouched.
     */
    private void sort() {
        if (courses == null || courses.size() <= 0) {
            return;
        }
        LocalFavDao dao = LocalFavDao.getInstance(getContext());
        Iterator<Course> it = courses.iterator();
        while (it.hasNext()) {
            Course course = it.next();
            boolean isFav = dao.isFav(course.getId());
            if (isFav) {
                course.setFav(1);
            } else {
                course.setFav(0);
            }
        }
        Collections.sort(courses);
    }

    /**
     * Reads the study radio button: checked gives mode 0, otherwise mode 1. It then redraws and
     * persists the choice, and relies on loadLessonData having set adapter.
     */
    public void changeMode(View view) {
        if (this.getView() == null) {
            return;
        }

        RadioButton rbStudyMode = (RadioButton)this.getView().findViewById(R.id.rb_mode_study);

        if (rbStudyMode == null) {
            return;
        }

        if (rbStudyMode.isChecked()) {
            type = 0;
        } else {
            type = 1;
        }

        adapter.setMode(type);
        adapter.notifyDataSetChanged();

        settingDao.saveSetting("key_mode",type + "");
    }

    /**
     * The same layout that onCreateView inflates.
     */
    public int getLayoutId() {
        return R.layout.english_fragment_word;
    }
}
