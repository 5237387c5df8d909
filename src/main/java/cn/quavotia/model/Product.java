/*
 * A plain VIP product whose id, name, description and price can all be changed.
 */
package cn.quavotia.model;

/**
 * VIP 商品。
 */
public class Product {
    private int id;
    private String name;
    private String description;
    /**
     * A float, so decimal prices are stored approximately; 0.1, for example, is not exact.
     */
    private float price;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
}
