/*
 * Models one course with its metadata, download and playback state, and an in-memory list of
 * lessons. Built-in and downloadable courses both use it. compareTo orders courses by fav from
 * high to low. Collections.sort is stable, so sorting puts favourites first and leaves the rest in
 * their original order.
 */
package cn.quavotia.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程：内置课程（DB）与可下载课程（CourseDao，服务器列表）共用。
 * 收藏的课程排在前面，其余保持原有顺序。
 */
public class Course implements Comparable<Course> {
    private int id;
    private String name;
    private String description;
    private String image;
    private String imageUrl;
    private int type;
    /**
     * Player code that CourseUtils.getStudyActivity maps to a study screen; any value outside 2 to
     * 12 opens the English screen.
     */
    private int player;
    private int age;
    /**
     * Download state; SearchResult.generateCourse sets 0 for a course that has not been
     * downloaded.
     */
    private int state;
    private int fav;
    private long currentTime;
    private long lastTime;
    private String lastRead;
    private String dataUrl;
    /**
     * Transient, so Gson skips it both when writing and when reading JSON. Lessons enter only
     * through addLesson or the list that getLessons returns.
     */
    private transient List<Lesson> lessons = new ArrayList<>();

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getPlayer() { return player; }
    public void setPlayer(int player) { this.player = player; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getFav() { return fav; }
    public void setFav(int fav) { this.fav = fav; }
    public long getCurrentTime() { return currentTime; }
    public void setCurrentTime(long currentTime) { this.currentTime = currentTime; }
    public long getLastTime() { return lastTime; }
    public void setLastTime(long lastTime) { this.lastTime = lastTime; }
    public String getLastRead() { return lastRead; }
    public void setLastRead(String lastRead) { this.lastRead = lastRead; }
    public String getDataUrl() { return dataUrl; }
    public void setDataUrl(String dataUrl) { this.dataUrl = dataUrl; }

    /**
     * Recreates the list when it was left null, so callers never receive null and addLesson can
     * always append.
     */
    public List<Lesson> getLessons() {
        if (lessons == null) {
            lessons = new ArrayList<>();
        }
        return lessons;
    }

    public void addLesson(Lesson lesson) {
        getLessons().add(lesson);
    }

    @Override
    public int compareTo(Course other) {
        // Orders descending by fav. For example, with fav values 1 and 0, the favourite gets -1
        // and sorts first; equal fav values give 0.
        return other.fav - this.fav;
    }
}
