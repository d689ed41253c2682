/*
 * Holds one app entry with an icon, texts, a path and flags, all filled by the constructor; only
 * selected and path can change afterwards through setters.
 */
package com.pelsaza.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppInfo {
    private Drawable icon;
    private String title;
    private String summary;
    private String label;
    private String version;
    private boolean hidden;
    private boolean enabled;
    /**
     * Public and not set by the constructor, so it stays null until a caller assigns it.
     */
    public Bitmap bitmap;
    public boolean selected;
    private String path;

    /**
     * The parameter order is title, icon, summary, path, version, label, then hidden, enabled,
     * selected.
     */
    public AppInfo(String title, Drawable icon, String summary, String path, String version, String label, boolean hidden, boolean enabled, boolean selected) {
        this.title = title;
        this.icon = icon;
        this.summary = summary;
        this.label = label;
        this.selected = selected;
        this.path = path;
        this.hidden = hidden;
        this.enabled = enabled;
        this.version = version;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getLabel() {
        return label;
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

    public String getVersion() {
        return version;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
