/*
 * Mutable holder for one card entry: several texts, a bitmap, a path and three flags, all set by
 * the constructor. Afterwards only title, path and selected can change, and selected is also a
 * public field, so it can be written directly as well as through setSelected.
 */
package com.pelsaza.model;

import android.graphics.Bitmap;

public class AppCard {
    private String title;
    private String subtitle;
    private String status;
    private Bitmap bitmap;
    private String label;
    private String path;
    private String description;
    private boolean enabled;
    private boolean visible;
    public boolean selected;

    /**
     * Arguments come in a different order from the fields: title, bitmap, path, subtitle, label,
     * status, description, then enabled, visible, selected; most parameters are Strings, so a
     * swapped pair still compiles.
     */
    public AppCard(String title, Bitmap bitmap, String path, String subtitle, String label, String status, String description, boolean enabled, boolean visible, boolean selected) {
        this.title = title;
        this.path = path;
        this.description = description;
        this.selected = selected;
        this.subtitle = subtitle;
        this.visible = visible;
        this.enabled = enabled;
        this.status = status;
        this.label = label;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getLabel() {
        return label;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getStatus() {
        return status;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
