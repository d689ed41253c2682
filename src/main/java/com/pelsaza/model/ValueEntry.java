/*
 * Holder for a value, count, key and title that has no constructor, so its fields start as null or
 * 0 until set; value, count and title have getters.
 */
package com.pelsaza.model;

public class ValueEntry {
    private String value;
    private int count;
    private String key;
    private String title;

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
