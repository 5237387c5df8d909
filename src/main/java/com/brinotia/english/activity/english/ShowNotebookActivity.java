/*
 * Reuses the lesson pager to show words stored in the notebook instead of a course's lessons.
 */
package com.brinotia.english.activity.english;

import cn.quavotia.model.data.Lesson;

import com.brinotia.english.db.DB;
import com.brinotia.english.db.dao.NotebookDao;
import com.brinotia.english.model.Notebook;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词本展示Activity<br>
 * layout:view_english_view_pager
 */
public class ShowNotebookActivity extends ShowLessonsActivity {


    @Override
    protected void initCourse(int type) {
        // Builds the pager and shows the first word directly, since the list comes from the
        // notebook rather than from a course.
        prepare();
        showLesson();
    }

    @Override
    protected void initData() {
        course = null;
        data = new ArrayList<>();
        int level = getIntent().getIntExtra("param_1_", 0);
        List<Notebook> files;
        // Level 0 lists the type 2 favourites; any other level lists type 1 entries at that level.
        if (level == 0) {
            files = NotebookDao.getInstance(getApplicationContext()).getLessonByLevel(2, 0);
        }else{
            files = NotebookDao.getInstance(getApplicationContext()).getLessonByLevel(1, level);
        }
        for (Notebook notebook : files) {
            Lesson wordLesson = DB.findLessonsByWord(getApplicationContext(), notebook.getContent());
            data.add(wordLesson);
        }
    }

}
