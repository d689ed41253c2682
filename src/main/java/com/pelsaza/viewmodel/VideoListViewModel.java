/*
 * Holds the text, icon and checkbox state of one video list row for data binding. Position, name,
 * play time and size are ready-made strings from the caller. The icon and the checked state are
 * fixed at construction.
 */
package com.pelsaza.viewModel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class VideoListViewModel extends BaseObservable {
    private String position;
    private String name;
    private String playTime;
    private String size;
    private Drawable icon;
    private boolean isCheckBoxVisibility;
    private boolean isChecked;

    /**
     * The fileSize argument is stored in the size field, which getSize returns.
     */
    public VideoListViewModel(String position, Drawable icon, String name, String playTime, String fileSize, boolean isCheckBoxVisibility, boolean isChecked) {
        this.position = position;
        this.name = name;
        this.playTime = playTime;
        this.size = fileSize;
        this.isCheckBoxVisibility = isCheckBoxVisibility;
        this.isChecked = isChecked;
        this.icon = icon;
    }

    @Bindable
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
        notifyPropertyChanged(25);
    }

    @Bindable
    public Drawable getIcon() {
        return icon;
    }



    @Bindable
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(18);
    }

    @Bindable
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
        notifyPropertyChanged(28);
    }

    @Bindable
    public String getPlayTime() {
        return playTime;
    }

    /**
     * Unlike the other setters, this one sends no notification, so a bound view keeps showing the
     * old play time until it re-reads the property.
     */
    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public int getCheckBoxVisibility() {
        return isCheckBoxVisibility ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public boolean getIsChecked() {
        return isChecked;
    }
}
