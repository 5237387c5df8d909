/*
 * Opens a category list or a course study screen, naming the screen class inside the app's
 * view.resource package. The processor registered in QuavotiaSDK gets the first chance, and the
 * default screen starts only if there is no processor or it returns false. For a course, the
 * default path first saves the course into CourseDao if it is not there, because the study screen
 * loads it by id. It then picks the screen from the player code.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.content.Intent;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.base.BaseSplashActivity;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;

/**
 * 打开分类或课程：先交给应用注册的处理者（启动页），它不处理时打开应用 view.resource 包里的列表或播放页
 * （按类名打开，库不依赖应用的类）。
 */
public class CourseUtils {
    private static final String SCREENS = "com.brinotia.english.view.resource.";

    public static void showCategory(Activity activity, int typeId) {
        BaseSplashActivity processor = QuavotiaSDK.getInstance().getProcessor();
        if (processor != null && processor.process(activity, typeId)) {
            return;
        }
        // The class name is resolved only when the activity starts, so a missing class throws
        // ActivityNotFoundException from startActivity.
        Intent intent = new Intent().setClassName(activity, SCREENS + "OnlineCourseListActivity");
        // The category id travels under the course_id key, the same key showCourse uses for a
        // course id.
        intent.putExtra("course_id", typeId);
        activity.startActivity(intent);
    }

    public static void showCourse(Activity activity, Course course) {
        if (course == null) {
            return;
        }
        BaseSplashActivity processor = QuavotiaSDK.getInstance().getProcessor();
        if (processor != null && processor.process(activity, course)) {
            return;
        }
        // 播放页按 id 从 CourseDao 读取课程（没有时下载），所以先保存尚未保存的课程（如搜索结果、广告）
        CourseDao dao = CourseDao.getInstance(activity.getApplicationContext());
        // Saving only when the course is absent keeps an existing stored record from being
        // replaced by thinner search or ad data.
        if (dao.getCourse(course.getId()) == null) {
            dao.saveUnempty(course);
        }
        Intent intent = new Intent().setClassName(activity, SCREENS + getStudyActivity(course.getPlayer()));
        intent.putExtra("course_id", course.getId());
        activity.startActivity(intent);
    }

    /**
     * 播放器类型：1 英语 2 语文 3 故事 4 诗词 5 儿歌 6 英文儿歌 7 国学 8 新国学 9 句子 10 音频 11 绘画 12 填色。
     */
    private static String getStudyActivity(int player) {
        // For example, player 4 opens StudyPoemActivity, while 1, 0 or any unknown code opens
        // StudyEnglishActivity.
        switch (player) {
            case 2: return "StudyChineseActivity";
            case 3: return "StudyStoryActivity";
            case 4: return "StudyPoemActivity";
            case 5: return "StudySongActivity";
            case 6: return "StudyEnglishSongActivity";
            case 7: return "StudySinologyActivity";
            case 8: return "NewStudySinologyActivity";
            case 9: return "StudySentenceActivity";
            case 10: return "StudyAudioActivity";
            case 11: return "StudyPaintActivity";
            case 12: return "StudyFillColorActivity";
            default: return "StudyEnglishActivity";
        }
    }
}
