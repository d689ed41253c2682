/*
 * Holds one audio file's display data as plain strings, with readable, writeable and selection
 * flags. AudioAdapter copies the name, size and play time straight into its row text views and
 * reads the selection flag into each row's checkbox.
 */
package com.pelsaza.model;

public class AudioInfo {
    private String name = null;
    private String path = null;
    private String size = null;
    private String playTime = null;
    private String type = null;
    private String lastModifyDate = null;
    /**
     * Public and also reachable through setChecked and getIsChecked, so the selection can be
     * changed either way; the adapter reads it again on every bind.
     */
    public boolean isChecked = false;
    private boolean readable = false;
    private boolean writeable = false;

    /**
     * The date parameter is stored as lastModifyDate; every value is kept as given, with no
     * parsing or null checks.
     */
    public AudioInfo(String name, String path, String size, String playTime, String type, String date,
                     boolean readable, boolean writeable, boolean isChecked) {
        this.name = name;
        this.path = path;
        this.lastModifyDate = date;
        this.isChecked = isChecked;
        this.size = size;
        this.readable = readable;
        this.writeable = writeable;
        this.type = type;
        this.playTime = playTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getLastModifyDate() {
        return lastModifyDate;
    }

    public boolean getReadable() {
        return readable;
    }

    public boolean getWriteable() {
        return writeable;
    }

    public boolean getIsChecked() {
        return isChecked;
    }
}
