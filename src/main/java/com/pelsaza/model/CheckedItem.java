/*
 * Pairs a name with a checked flag; the name is fixed at construction and only the flag can be
 * changed afterwards.
 */
package com.pelsaza.model;

public class CheckedItem {
    private String name;
    private boolean checked;

    public CheckedItem(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getName() {
        return name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
