/*
 * Describes one search hit. A COURSE or GAME hit names a course or a category, while other
 * categories are ad-style actions carried in target and params. generateCourse copies the course
 * fields into a Course that can be opened before it is downloaded.
 */
package cn.quavotia.model;

import cn.quavotia.model.data.Course;

/**
 * 搜索结果：category 为 COURSE（课程）、GAME（分类）或其他广告动作。
 */
public class SearchResult {
    private int id;
    private String name;
    private String description;
    private String image;
    private String category;
    private String target;
    private String params;
    private int type;
    private int player;
    private long lastTime;
    private String dataUrl;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    /**
     * Never returns null: a missing category becomes an empty string, which AdUtils.processAction
     * ignores without acting.
     */
    public String getCategory() { return category == null ? "" : category; }
    public String getTarget() { return target; }
    public String getParams() { return params; }

    /**
     * 由搜索结果生成一个尚未下载的课程。
     */
    public Course generateCourse() {
        Course course = new Course();
        course.setId(id);
        course.setName(name);
        course.setDescription(description);
        course.setImage(image);
        course.setType(type);
        course.setPlayer(player);
        course.setLastTime(lastTime);
        course.setDataUrl(dataUrl);
        // State 0 marks the course as not downloaded yet, and its lesson list starts empty.
        course.setState(0);
        return course;
    }
}
