/*
 * Data holder for one book entry. It has a numeric id, type and state, the wordId and textId
 * references, display strings, and an amount kept as a String. It also defines the settings key
 * name that stores which book is selected.
 */
package com.brinotia.english.model;

/**
 * 单词书/教材。
 */
public class EnglishWordBook {
    private int id;
    private int type;
    private int state;
    private int wordId;
    private int textId;
    private String name;
    private String description;
    private String image;
    private String label;
    private String nickname;
    private String amount;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getWordId() { return wordId; }
    public void setWordId(int wordId) { this.wordId = wordId; }
    public int getTextId() { return textId; }
    public void setTextId(int textId) { this.textId = textId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    /**
     * Here amount is a String, unlike the int amount on EnglishWord, so callers have to parse it
     * before doing arithmetic.
     */
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }

    /**
     * The key's value equals the constant's own name; a stored selection is looked up by exactly
     * this string.
     */
    public static final String KEY_SETTING_ENGLISH_BOOK_SELECTION = "KEY_SETTING_ENGLISH_BOOK_SELECTION";
}
