/*
 * One timed line of lyrics or text: start offset in milliseconds, content, a second-line spelling,
 * and a description. Every text setter turns null into an empty string, so the text getters never
 * return null.
 */
package cn.quavotia.model.data;

/**
 * 歌词/课文的一行：开始时间（毫秒）、内容、注音（第二行文字）与说明。
 */
public class Line {
    private int start;
    private String content = "";
    private String spell = "";
    private String description = "";

    public Line() {
    }

    /**
     * Goes through the setters so that a null content or spell also becomes an empty string.
     * LrcUtils passes null for spell when it creates a line.
     */
    public Line(int start, String content, String spell) {
        this.start = start;
        setContent(content);
        setSpell(spell);
    }

    public int getStart() { return start; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content == null ? "" : content; }
    public String getSpell() { return spell; }
    public void setSpell(String spell) { this.spell = spell == null ? "" : spell; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description == null ? "" : description; }
}
