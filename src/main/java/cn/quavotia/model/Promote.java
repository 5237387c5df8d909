/*
 * Read-only record of a recommended app: id, name, description, image and package name. It has
 * getters only, with no setters and no constructor.
 */
package cn.quavotia.model;

/**
 * 推荐应用。
 */
public class Promote {
    private int id;
    private String name;
    private String description;
    private String image;
    private String packageName;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public String getPackageName() { return packageName; }
}
