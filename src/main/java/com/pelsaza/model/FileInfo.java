/*
 * Describes one file row: name, icon, path, playtime, size, modification time, an extra string,
 * visibility and checked flags, and a list position. Visibility, checked and position are the only
 * parts that can change after construction.
 */
package com.pelsaza.model;

import android.graphics.drawable.Drawable;

public class FileInfo {
    /**
     * Not set by the constructor, so it is 0 until setPosition is called.
     */
    private int position;
    private String name;
    private Drawable icon;
    private String path;
    private String playtime;
    private String size;
    private String modifyTime;
    private String extra;
    private boolean checked;
    private boolean visible;

    /**
     * The title parameter becomes name and summary becomes playtime; visible comes before checked
     * here, although the fields are declared the other way round.
     */
    public FileInfo(String title, Drawable icon, String path, String summary, String size, String modifyTime, String extra, boolean visible, boolean checked) {
        this.name = title;
        this.icon = icon;
        this.path = path;
        this.playtime = summary;
        this.size = size;
        this.modifyTime = modifyTime;
        this.extra = extra;
        this.checked = checked;
        this.visible = visible;
    }

    public String getSize() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public String getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setPosition(final int position) {
        this.position = position;
    }
}
