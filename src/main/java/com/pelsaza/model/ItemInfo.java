/*
 * Holds a titled entry with an icon, path, summary and visibility flag given at construction, plus
 * a checked flag that starts false and is the only field with a setter.
 */
package com.pelsaza.model;

import android.graphics.drawable.Drawable;

import java.util.Vector;

public class ItemInfo {
    private String title;
    private String summary;
    private Drawable icon;
    private String path;
    private Vector<?> children = new Vector<>();
    private boolean visible;
    private boolean checked;

    /**
     * Arguments run title, icon, path, summary, visible, which differs from the order the fields
     * are declared in.
     */
    public ItemInfo(String title, Drawable icon, String path, String summary, boolean visible) {
        this.title = title;
        this.path = path;
        this.icon = icon;
        this.visible = visible;
        this.summary = summary;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
