/*
 * Describes one package entry: title, path, package name, version, label and source, plus system,
 * enabled and selected flags. Title, path and selected can be changed after construction, and
 * selected is also a public field.
 */
package com.pelsaza.model;

public class PackageInfo2 {
    private String title;
    private String version;
    private String path;
    private String label;
    private String source;
    private String packageName;
    public boolean selected;
    private boolean enabled;
    private boolean system;

    /**
     * The parameter order is title, path, packageName, version, label, source, then system,
     * enabled, selected; six Strings in a row mean a swapped pair still compiles.
     */
    public PackageInfo2(String title, String path, String packageName, String version, String label, String source, boolean system, boolean enabled, boolean selected) {
        this.title = title;
        this.path = path;
        this.source = source;
        this.selected = selected;
        this.packageName = packageName;
        this.system = system;
        this.enabled = enabled;
        this.label = label;
        this.version = version;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSystem() {
        return system;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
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
