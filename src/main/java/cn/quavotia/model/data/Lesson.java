/*
 * Holds one lesson, either a word card or a text passage, tied to its course through courseId.
 * Besides its name and description, it carries image and voice references and the effort and spell
 * strings. Every field except courseType has both a getter and a setter.
 */
package cn.quavotia.model.data;

/**
 * 课时：一个单词卡片或一段课文。
 */
public class Lesson {
    private int id;
    private int courseId;
    private int type;
    /**
     * Has a getter but no setter, so code can change it only through reflective readers such as
     * Gson; otherwise it keeps the default 0.
     */
    private int courseType;
    private String name;
    private String description;
    private String image;
    private String voice;
    private String effort;
    private String spell;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getCourseId() { return courseId; }
    public void setCourseId(int courseId) { this.courseId = courseId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getCourseType() { return courseType; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getVoice() { return voice; }
    public void setVoice(String voice) { this.voice = voice; }
    public String getEffort() { return effort; }
    public void setEffort(String effort) { this.effort = effort; }
    public String getSpell() { return spell; }
    public void setSpell(String spell) { this.spell = spell; }
}
