/*
 * Describes a resource category with its name, image and URL, plus a local visibility flag.
 */
package cn.quavotia.model.data;

/**
 * 资源分类。state 为本地开关：1 显示，0 隐藏（CategoryManageActivity 修改）。
 */
public class CourseType {
    private int id;
    private String name;
    private String image;
    private String url;
    /**
     * The initializer runs in the default constructor, so a category that never had setState
     * called stays visible (value 1).
     */
    private int state = 1;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
}
